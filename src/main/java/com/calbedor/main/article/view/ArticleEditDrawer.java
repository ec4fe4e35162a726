/*
 * Fills a slide-up drawer with a comment editor: a pre-IME EditText, send and cancel buttons,
 * title and counter labels, and a face grid that inserts codes into the text. openDrawer and
 * openDrawerNoAnim clear the text, reset the counter to 0/300, then focus the editor and show the
 * keyboard. closeDrawer hides the keyboard and face grid, hands the current text to the
 * EditDrawerCallBack and, 100 ms later, notifies the OnEditDrawerCloseListener through a Handler
 * message. Callers attach behavior through the finish, cancel, callback and close listeners.
 */
package com.calbedor.main.article.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.ui.picture.adapter.FaceGridViewAdapter;
import com.calbedor.mainlib.business.ui.picture.bean.FaceEntity;
import com.calbedor.mainlib.common.util.ResUtil;

public class ArticleEditDrawer extends AHUpDrawer {

    private View viewface;

    private EditTextPreIme edit;
    private View faceLayout;
    private GridView faceGrid;
    private FaceGridViewAdapter faceGridViewAdapter;
    private int fromtype = 0;
    private boolean flag = false;
    private boolean flagOpen = false;
    private boolean isOpening = false;
    /**
     * Only stored and returned here; opening or closing the drawer does not change it.
     */
    public boolean isOpening() {
        return isOpening;
    }

    public void setOpening(boolean opening) {
        isOpening = opening;
    }

    /**
     * 底部 评论发送
     */
    private TextView tvFinish;
    /**
     * 底部 评论取消
     */
    private TextView tvCancel;
    /**
     * 文章详情页输入字数限制框
     */
    private TextView tvTitleTip;
    private OnClickListener mOnFinishClickListener;
    private Context ctx;

    private OnClickListener mCancelOnClickListener;

    /**
     * 输入字数提示框
     */
    private TextView tvTip;

    /**
     * 关闭面板时回调
     */
    public interface OnEditDrawerCloseListener {

        public void onClose();
    }

    /**
     * Type 0 hides the face area. Type 1 shows it and relabels the finish button 完成, replacing the
     * 发送 label set in initdrawer. Other values only store the type. This relies on initdrawer
     * having found faceLayout and tvFinish, which both constructors ensure.
     */
    public void setFromtype(int fromtype) {
        this.fromtype = fromtype;
        switch (fromtype) {
            case 0:
                faceLayout.setVisibility(View.GONE);
                break;
            case 1:
                faceLayout.setVisibility(View.VISIBLE);
                tvFinish.setText("完成");
                break;
            default:
                break;
        }

    }

    public EditText getEdit() {
        return edit;
    }

    public TextView getTip() {
        return tvTip;
    }

    public TextView getTitleTip() {
        return tvTitleTip;
    }

    public void setCommentTitleTip() {
        tvTitleTip.setVisibility(View.VISIBLE);
        tvTitleTip.setText("评论");
        tvTitleTip.setTextColor(ResUtil.getColor(context, "ahlib_textcolor03"));
    }

    public void setCommentTitleTip(String title) {
        tvTitleTip.setVisibility(View.VISIBLE);
        tvTitleTip.setText(title);
        tvTitleTip.setTextColor(ResUtil.getColor(context, "ahlib_textcolor03"));
    }

    public void setEditorHint(String hintText) {
        edit.setHint(hintText);
        edit.setTextColor(ResUtil.getColor(context, "ahlib_textcolor05"));
    }

    public TextView getFinish() {
        return tvFinish;
    }

    /**
     * Unlike openDrawer, this always defers focus and the keyboard by 300 ms. The text is cleared
     * first, so each opening starts empty.
     */
    @Override
    public void openDrawerNoAnim() {
        super.openDrawerNoAnim();
        Log.i("oylog", "opennoanim");
        flag = false;
        flagOpen = true;
        edit.setText("");
        tvTip.setText("0/300");
        // 此处由于动画效果，无法及时获取焦点，所以延迟若干毫秒获取
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                flagOpen = false;
                showKeyboard(edit);
            }
        }, 300);
    }

    /**
     * 打开界面，更改相应的设置
     */
    @Override
    public void openDrawer() {
        super.openDrawer();
        Log.i("oylog", "open");
        flag = false;
        flagOpen = true;
        edit.setText("");
        tvTip.setText("0/300");

        // On Android 5.0 and later, when isFlyme() is false, the editor is focused and the
        // keyboard shown at once, and the method returns. Every other case falls through to the
        // 300 ms delayed version below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android5.0+
            if (!isFlyme()) {
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                flagOpen = false;
                showKeyboard(edit);
                return;

            }

        }


        //此处由于动画效果，无法及时获取焦点，所以延迟若干毫秒获取
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                flagOpen = false;
                showKeyboard(edit);
            }
        }, 300);
    }

    /**
     * Matches the brand ignoring case, or either spelling inside Build.DISPLAY. A null DISPLAY
     * leaves only the brand test.
     */
    public boolean isFlyme() {
        String display = Build.DISPLAY;
        String brand = Build.BRAND;
        return "meizu".equalsIgnoreCase(brand) || (display != null && (display.contains("Flyme") || display.contains("flyme")));
    }

    private EditDrawerCallBack mCallBack = null;


    public ArticleEditDrawer(Context context) {
        super(context);
        ctx = context;
        initdrawer();
    }

    public ArticleEditDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initdrawer();
    }



    private OnEditDrawerCloseListener onEditDrawerCloseListener;

    /**
     * Bound to the thread that created the drawer. Message 1 is the delayed close notice that
     * closeDrawer posts only when a close listener is set.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    onEditDrawerCloseListener.onClose();
                    break;
                default:
                    break;
            }
        }

    }

            ;

    private void initdrawer() {
        setCancelButtonEnable(false);

        // Inflated without a parent and added to content further down. Its children are then
        // looked up by ID.
        View view = LayoutInflater.from(context).inflate(R.layout.article_comment_drawer, null);
        view.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor01"));
        ImageView line = (ImageView) view.findViewById(R.id.ah_comment_line);
        ImageView linebefore = (ImageView) view.findViewById(R.id.ah_comment_before_line);
        line.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor02"));
        linebefore.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor02"));
        View operationLayout = view.findViewById(R.id.operationlayout);
        operationLayout.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor05"));
        // The empty click listener makes the operation bar clickable, so taps on it are consumed
        // there and do not reach the views below.
        operationLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        viewface = view.findViewById(R.id.img_face);
        faceLayout = view.findViewById(R.id.faceLayout);
        faceLayout.setVisibility(View.GONE);
        viewface.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the grid is open, it is hidden and the keyboard is forced back. Otherwise the
                // keyboard is hidden first and the grid appears only 300 ms later. The icon shows
                // what the next tap will bring back.
                if (faceGrid.getVisibility() == View.VISIBLE) {
                    faceGrid.setVisibility(View.GONE);
                    viewface.setBackgroundResource(R.drawable.article_bar_btn_icon_phiz);
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    viewface.setBackgroundResource(R.drawable.article_bar_btn_icon_keyboard);
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                    flag = true;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            faceGrid.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
                invalidate();
            }
        });


        content.addView(view);
        tvFinish = (TextView) view.findViewById(R.id.unifiedcomment_submit);
        tvCancel = (TextView) view.findViewById(R.id.unifiedcomment_cancel);
        tvTip = (TextView) view.findViewById(R.id.unifiedcomment_tip);
        tvTitleTip = (TextView) view.findViewById(R.id.title_tip);
        edit = (EditTextPreIme) view.findViewById(R.id.unifiedcomment_edit);
        edit.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor01"));
        edit.setTextColor(ResUtil.getColor(context, "ahlib_textcolor04"));
        // Back is intercepted before the input method handles it: the drawer closes, which also
        // hides the keyboard, and returning true consumes the event. Other keys pass through.
        edit.setOnKeyPreImeListener(new EditTextPreIme.OnKeyPreImeListener() {
            @Override
            public boolean onKey(View v, KeyEvent event) {
                boolean result = false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    closeDrawer();
                    result = true;
                }
                return result;
            }
        });

        edit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text decides the state, so input of only spaces counts as empty and
                // leaves the finish button disabled.
                String content = s.toString().trim();
                if (!TextUtils.isEmpty(content) && content.length() > 0) {
                    //有内容
                    edit.setTextColor(ResUtil.getColor(ctx, "ahlib_textcolor04"));
                    tvFinish.setEnabled(true);
                    tvFinish.setTextColor(ResUtil.getColor(context, "ahlib_textcolor02"));
                } else {
                    //无内容
                    edit.setTextColor(ResUtil.getColor(ctx, "ahlib_textcolor05"));
                    tvFinish.setEnabled(false);
                    tvFinish.setTextColor(ResUtil.getColor(context, "ahlib_textcolor05"));
                }
            }
        });
        // The context must be an Activity because the face adapter is built from one. Any other
        // Context throws ClassCastException here.
        Activity act = (Activity) context;
        faceGrid = (GridView) view.findViewById(R.id.face_icon);
        faceGridViewAdapter = new FaceGridViewAdapter(act);
        faceGrid.setAdapter(faceGridViewAdapter);
        faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                // The code is inserted at the cursor, but the cursor then moves to the end of the
                // whole text. Inserting in the middle therefore leaves the cursor after the last
                // character, not after the code.
                FaceEntity facee = (FaceEntity) faceGridViewAdapter.faces[position];
                edit.getText().insert(edit.getSelectionStart(), facee.faceCode);
                edit.setSelection(edit.getText().toString().length());

            }
        });


        tvFinish.setText("发送");
        // The listener receives the inflated drawer layout, not the button that was tapped.
        tvFinish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFinishClickListener != null)
                    mOnFinishClickListener.onClick(view);
            }
        });
        // The cancel listener runs first, and the drawer then closes every time, even when no
        // listener is set.
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCancelOnClickListener != null)
                    mCancelOnClickListener.onClick(view);
                closeDrawer();
            }
        });

    }

    /**
     * Moves the cursor to the end of non-empty text; null or empty text skips the cursor move.
     */
    public void setEditText(String txt) {
        edit.setText(txt);
        if (!TextUtils.isEmpty(txt))
            edit.setSelection(txt.length());
    }

    public void setEditSelection(int index) {
        edit.setSelection(index);
    }

    public String getEditContent() {
        return getContent();
    }

    /**
     * 获取编辑文本内容
     */
    public String getEditString() {
        return edit.getText().toString();
    }

    /**
     * Replaces every ASCII double quote with a curly opening quote. If the text ends in a
     * backslash, only that last backslash becomes a full-width one. For example, a, quote, b,
     * backslash becomes a“b＼, while a backslash in the middle is kept. Empty text comes back
     * empty.
     */
    private String getContent() {
        String replyContent = edit.getText().toString().replace("\"", "“");
        if (replyContent.lastIndexOf("\\") != -1
                && replyContent.lastIndexOf("\\") == replyContent.length() - 1) {
            replyContent = replyContent.substring(0, replyContent.length() - 1);
            replyContent += "＼";
        }
        return replyContent;
    }

    public void setOnFinishClickListener(OnClickListener listener) {
        mOnFinishClickListener = listener;
    }

    public void setOnCancelClickListener(OnClickListener listener) {
        mCancelOnClickListener = listener;
    }

    /**
     * 关闭界面，清除相应的设置
     */
    @Override
    public void closeDrawer() {
        // The keyboard and face grid are hidden and the callback gets the text before the close
        // notice is scheduled. Removing any pending message 1 first means several closes within
        // 100 ms produce a single onClose call.
        super.closeDrawer();
        Log.i("oylog", "close");
        hideKeyboard(edit);
        faceGrid.setVisibility(View.GONE);
        viewface.setBackgroundResource(R.drawable.article_bar_btn_icon_phiz);
        if (mCallBack != null) {
            mCallBack.getEditText(edit.getText().toString());
        }
        if (onEditDrawerCloseListener != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 100);
        }


    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    private void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 如果编辑框中有草稿的话，弹弹菜单问是否要保存草稿
     */
    public void showDraftDialog() {
        // The prompt is offered only when the editor holds text and a callback is set. Unlike the
        // finish-button check, text of only spaces counts here, because it is not trimmed.
        if (!TextUtils.isEmpty(edit.getText())) {
            if (mCallBack != null) {
                mCallBack.showAlertDialog();
            }
        }
    }

    /**
     * 草稿 回调接口
     */
    public interface EditDrawerCallBack {
        public void showAlertDialog();

        public void getEditText(String editText);
    }

    public void setCallBack(EditDrawerCallBack callback) {
        mCallBack = callback;
    }

    public void setOnEditDrawerCloseListener(
            OnEditDrawerCloseListener editDrawerCloseListener) {
        this.onEditDrawerCloseListener = editDrawerCloseListener;
    }

}
