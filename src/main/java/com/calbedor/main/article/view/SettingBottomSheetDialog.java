/*
 * Builds a bottom sheet of article settings: font size, small-picture mode and night mode, plus
 * read and author rows whose clicks go to listeners set later. Controls are filled from
 * ArticleSetUtil in init and again in every show(). Each control change is first written through
 * ArticleSetUtil, and the matching external listener is notified only when that write returns
 * true. Listener fields are read at event time, so they may be set after construction or replaced
 * at any time.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.util.ArticleSetUtil;
import com.calbedor.mainlib.common.view.BottomSheetDialog;
import com.calbedor.mainlib.common.view.FontSizeItemView;
import com.calbedor.mainlib.common.view.SwitchItemView;

/**
 * 页面设置浮层
 */
public class SettingBottomSheetDialog extends BottomSheetDialog {
    // 朗读
    private View vReadLayout = null;
    // 查看原创
    private View vAuthorPageLayout = null;
    // 图片模式
    private View vPicModeLayout = null;
    // 查看原创
    private TextView vAuthorPage = null;
    // 图片模式
    private SwitchItemView vPicMode = null;
    // 皮肤模式
    private SwitchItemView vSkinMode = null;
    // 字体大小
    private FontSizeItemView vFontSize = null;
    // 朗读按钮点击触发事件
    private View.OnClickListener mReadClickListener = null;
    // 作者点击触发事件
    private View.OnClickListener mAuthorClickListener = null;
    // 字体大小改变事件
    private FontSizeItemView.OnChangeListener mOnFontSizeChangeListener = null;
    // 图片模式改变事件
    private SwitchItemView.OnSwitchChangeListener mPicOnSwitchChangeListener = null;
    // 夜间模式改变事件
    private SwitchItemView.OnSwitchChangeListener mSkinOnSwitchChangeListener = null;

    public SettingBottomSheetDialog(Context context) {
        super(context);
        init();
    }

    /**
     * show回调
     */
    @Override
    public void show() {
        // 控件状态显示
        if (vFontSize != null) {
            // Re-reading stored values before each showing makes the controls reflect the settings
            // at that moment rather than those read at construction.
            vFontSize.setFontSizeType(getFontSize());
        }
        if (vPicMode != null) {
            vPicMode.setChecked(getArticlePicMode());
        }
        if (vSkinMode != null) {
            vSkinMode.setChecked(getArticleSkinMode());
        }
        super.show();
    }

    /**
     * 初始化
     */
    private void init() {
        // The view is inflated without a parent and handed to setCustomeView; every findViewById
        // below searches this inflated tree.
        View view = View.inflate(getContext(), R.layout.article_page_seeting_dialog, null);
        setCustomeView(view);

        vReadLayout = view.findViewById(R.id.read_layout);
        // Clicks on the whole read row are forwarded; with no listener set they do nothing.
        vReadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReadClickListener != null) {
                    mReadClickListener.onClick(v);
                }
            }
        });


        vAuthorPageLayout = view.findViewById(R.id.author_page_layout);
        vAuthorPage = (TextView) view.findViewById(R.id.author_page);
        // The click listener sits on the author text, while setAuthorVisibility hides the
        // surrounding layout.
        vAuthorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthorClickListener != null) {
                    mAuthorClickListener.onClick(v);
                }
            }
        });

        vFontSize = (FontSizeItemView) view.findViewById(R.id.font_size);
        vFontSize.setFontSizeType(getFontSize());
        vFontSize.setOnChangeListener(new FontSizeItemView.OnChangeListener() {
            @Override
            public void onChanged(int currentType) {
                // The control type is mapped to a stored size and saved; the listener only hears
                // of sizes that were saved.
                boolean success = setFontSize(currentType);
                if (success && mOnFontSizeChangeListener != null) {
                    mOnFontSizeChangeListener.onChanged(currentType);
                }
            }
        });

        vPicModeLayout = view.findViewById(R.id.pic_mode_layout);
        vPicMode = (SwitchItemView) view.findViewById(R.id.pic_mode);
        vPicMode.setTitle("文章/帖子小图模式");
        vPicMode.setChecked(getArticlePicMode());
        vPicMode
                .setOnSwitchChangeListener(new SwitchItemView.OnSwitchChangeListener() {
                    @Override
                    public void onSwitch(CompoundButton compoundButton, boolean flag) {
                        // The external listener is told only when the new mode was saved.
                        boolean success = setArticlePicMode(flag);
                        if (success && mPicOnSwitchChangeListener != null) {
                            mPicOnSwitchChangeListener.onSwitch(
                                    compoundButton, flag);
                        }
                    }
                });

        vSkinMode = (SwitchItemView) view.findViewById(R.id.skin_mode);
        vSkinMode.setTitle("夜间模式");
        vSkinMode.setChecked(getArticleSkinMode());
        vSkinMode
                .setOnSwitchChangeListener(new SwitchItemView.OnSwitchChangeListener() {
                    @Override
                    public void onSwitch(CompoundButton compoundButton, boolean flag) {
                        boolean success = setArticleSkinMode(flag);
                        if (success && mSkinOnSwitchChangeListener != null) {
                            mSkinOnSwitchChangeListener.onSwitch(
                                    compoundButton, flag);
                        }
                    }
                });
    }

    /**
     * 设置阅读按钮显示状态
     */
    public void setReadVisibility(int visibility) {
        vReadLayout.setVisibility(visibility);
    }

    /**
     * 设置作者行显示状态
     */
    public void setAuthorVisibility(int visibility) {
        vAuthorPageLayout.setVisibility(visibility);
    }

    /**
     * 设置作者点击事件
     */
    public void setAuthorClickListener(View.OnClickListener listener) {
        mAuthorClickListener = listener;
    }

    /**
     * 设置阅读按钮点击事件
     */
    public void setReadClickListener(View.OnClickListener listener) {
        mReadClickListener = listener;
    }

    /**
     * 设置夜间模式开关切换监听
     */
    public void setOnSkinModeSwitchChangeListener(SwitchItemView.OnSwitchChangeListener listener) {
        mSkinOnSwitchChangeListener = listener;
    }

    /**
     * 设置图片小图模式开关切换监听
     */
    public void setOnPicModeSwitchChangeListener(SwitchItemView.OnSwitchChangeListener listener) {
        mPicOnSwitchChangeListener = listener;
    }

    /**
     * 设置字体切换监听
     */
    public void setOnFontSizeChangeListener(FontSizeItemView.OnChangeListener listener) {
        mOnFontSizeChangeListener = listener;
    }

    /**
     * 获取字号（将存储的字号映射为字号控件的类型）
     */
    private int getFontSize() {
        // Maps the stored size to the control's type: stored 0 becomes type 1, 1 becomes 2, 2
        // becomes 0, and any other value becomes type 1.
        int tempFontSize = ArticleSetUtil.getFontSize();
        int fontSize;
        switch (tempFontSize) {
            case 0:
                fontSize = 1;
                break;
            case 1:
                fontSize = 2;
                break;
            case 2:
                fontSize = 0;
                break;

            default:
                fontSize = 1;
                break;
        }
        return fontSize;
    }

    /**
     * 设置字号（将字号控件的类型映射为存储的字号）
     */
    private boolean setFontSize(int currentType) {
        // Inverse of getFontSize for types 0 to 2: type 0 stores 2, type 1 stores 0, type 2 stores
        // 1, so choosing type 0 after a stored 2 writes 2 back. Unknown types store 0, which
        // getFontSize shows as type 1.
        int fontSize;
        switch (currentType) {
            case 0:
                fontSize = 2;
                break;
            case 1:
                fontSize = 0;
                break;
            case 2:
                fontSize = 1;
                break;
            default:
                fontSize = 0;
                break;
        }
        return ArticleSetUtil.setFontSize(fontSize);
    }

    /**
     * 获取是否处于夜间模式
     */
    private boolean getArticleSkinMode() {
        // Only a stored 1 means night mode; 0 and any other value read as off.
        int tempSkinMode = ArticleSetUtil.getSkinMode(true);
        boolean skinMode;
        switch (tempSkinMode) {
            case 0:
                skinMode = false;
                break;
            case 1:
                skinMode = true;
                break;
            default:
                skinMode = false;
                break;
        }
        return skinMode;
    }

    /**
     * 设置是否为夜间模式
     */
    private boolean setArticleSkinMode(boolean flag) {
        // Stores 1 for on and 0 for off, the two values getArticleSkinMode recognises; the result
        // gates the skin listener.
        return ArticleSetUtil.setSkinMode(flag ? 1 : 0);
    }

    /**
     * 设置图片模式的显示、隐藏
     */
    public void setPicModeVisibility(int visibility) {
        vPicModeLayout.setVisibility(visibility);
    }

    /**
     * 获取图片小图模式
     */
    private boolean getArticlePicMode() {
        // Same rule as night mode: only a stored 1 turns small pictures on.
        int tempPicMode = ArticleSetUtil.getPicMode();
        boolean skinMode;
        switch (tempPicMode) {
            case 0:
                skinMode = false;
                break;
            case 1:
                skinMode = true;
                break;
            default:
                skinMode = false;
                break;
        }
        return skinMode;
    }

    /**
     * 设置图片模式
     */
    private boolean setArticlePicMode(boolean flag) {
        // Writes 1 or 0 and returns the flag that decides whether the pic-mode listener is told.
        return ArticleSetUtil.setPicMode(flag ? 1 : 0);
    }

}
