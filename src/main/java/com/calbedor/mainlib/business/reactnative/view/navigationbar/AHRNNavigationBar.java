/*
 * Builds a native navigation bar for React Native inside a FrameLayout wrapper and rebuilds it
 * each time JS sends new style parameters. createViewInstance inflates a row with three sections
 * (left, middle, right) and, on first use, fills the pixel-size fields that all later layout maths
 * reads. The "styleParameters" prop parses the map into an entity and refills the sections with
 * left icons, right text or image items, and a title or embedded ReactRootView. It balances the
 * side widths so the middle stays centred, wires click handlers that emit both a device event and
 * a bubbling component event, then forces measure and layout. The "data" prop stores a Bundle on
 * the wrapper and pushes it to any embedded root view.
 */
package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.calbedor.mainlib.business.reactnative.entity.NavRightEntity;
import com.calbedor.mainlib.business.reactnative.entity.NavigationBarEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * The size fields below live on the manager, not on each view, so every bar made by one manager
 * shares them once the first createViewInstance call has filled them.
 */
public class AHRNNavigationBar extends AHBaseViewManager<FrameLayout> {
    /**
     * Passed to sendMsg2JS as the action position; LEFT selects the "onLeftButtonClick" event, and
     * any other value selects "onRightButtonClick".
     */
    public static final int POSOTION_TYPE_LEFT = 1;
    public static final int POSOTION_TYPE_RIGHT = 2;

    /**
     * These codes arrive as leftFirstType and leftSecondType; getResId maps each one to a
     * drawable, and an unknown code falls back to the black close icon.
     */
    public static final int LEFT_ICON_CLOSE_BLACK = 1;//① ×符号（黑色）
    public static final int LEFT_ICON_ARROW_BLACK = 2;//② 返回箭头符号（黑色）
    public static final int LEFT_ICON_CLOSE_WHITE = 3;//③ ×符号（白色）
    public static final int LEFT_ICON__ARROW_WHITE = 4;//④ 返回箭头符号（白色）

    /**
     * Only the first right item's type is checked; TEXT builds text items, and any other value
     * treats every item's content as an icon URL or sdcard path.
     */
    public static final int RIGHT_STYLE_TYPE_TEXT = 1;// 文字
    public static final int RIGHT_STYLE_TYPE_IMAGE = 2;

    public final static String TAG = "860rn";

    /**
     * -1 marks a value not yet computed; createViewInstance fills it. For the colour fields an int
     * of -1 is also opaque white, so a resolved white colour still reads as unset and is loaded
     * again on each new view.
     */
    private int mLeftItemMargin = -1;
    private float mTitleTextSize = -1;
    private int mTitleTextColor = -1;

    private float mRightTextSize = -1;
    private int mRightTextColor = -1;

    /**
     * mDrawableShowSize is the decode size passed to the image loader, and mDrawableViewSize is
     * the icon view's side including padding on both sides, e.g. a show size of 50px with 4px
     * padding gives a 58px view.
     */
    private int mDrawableShowSize = -1;
    private int mIconPadding = -1;
    private int mDrawableViewSize = -1;
    private int mRightItemMargin = -1;

    /**
     * The instance manager kept by the base class is later used to start embedded ReactRootViews
     * and to read the dev server source URL in formatIconUrl.
     */
    public AHRNNavigationBar(ReactInstanceManager mInstanceManager) {
        super(mInstanceManager);
    }

    @Override
    public String getName() {
        // JS looks up the native component by this exact string.
        return "AHRNNavigationBar";
    }
    @Override
    protected WrapperView createViewInstance(ThemedReactContext reactContext) {
        // The wrapper's id becomes the React tag that the click handlers later read back through
        // three getParent() calls to address component events.
        WrapperView vp = new WrapperView(reactContext);
        LayoutInflater inflater = LayoutInflater.from(reactContext);
        // Inflated with a null parent, so no layout params come from the XML root; MATCH_PARENT
        // params are set explicitly before adding it to the wrapper.
        LinearLayout mLayout = (LinearLayout) inflater.inflate(R.layout.ahlib_rn_common_navigation_bar, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(layoutParams);
        vp.addView(mLayout);

        LinearLayout parent_layout01 = (LinearLayout) mLayout.findViewById(R.id.ah_common_navigation_layout_left);
        LinearLayout parent_layout02 = (LinearLayout) mLayout.findViewById(R.id.ah_common_navigation_layout_middle);
        LinearLayout parent_layout03 = (LinearLayout) mLayout.findViewById(R.id.ah_common_navigation_layout_right);

        // Each default is resolved once against this context's resources and display metrics, then
        // reused by every later bar from this manager.
        if (mLeftItemMargin == -1) {
            mLeftItemMargin = ScreenUtils.dpToPxInt(reactContext, 11);
        }
        if(mTitleTextSize == -1 || mTitleTextColor == -1){
            mTitleTextSize = reactContext.getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize01);
            mTitleTextColor = reactContext.getResources().getColor(R.color.ahlib_common_color02);
        }
        if(mRightTextSize == -1 || mRightTextColor == -1){
            mRightTextSize = reactContext.getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize04);
            mRightTextColor = reactContext.getResources().getColor(R.color.ahlib_common_color01);
        }
        if (mRightItemMargin == -1) {
            mRightItemMargin = ScreenUtils.dpToPxInt(reactContext, 11);
        }
        // mIconPadding is only set here, so its value depends on the show and view sizes being
        // computed together in this block.
        if (mDrawableShowSize == -1 || mDrawableViewSize == -1) {
            mDrawableShowSize = ScreenUtils.dpToPxInt(reactContext, 25);
            mIconPadding = ScreenUtils.dpToPxInt(reactContext, 2);
            mDrawableViewSize = mDrawableShowSize + 2 * mIconPadding;
        }

        return vp;
    }

    /**
     * Rebuilds the whole bar from the map each time it is called. Later steps read the section
     * widths set by earlier steps, so the left section, then the right, then the middle must be
     * built in this order.
     */
    @ReactProp(name = "styleParameters")
    public void setStyleParameters(final WrapperView viewGroup, ReadableMap jsonObject) {
        // parseJSON returns an entity whenever it returns at all; if a right item's type cannot be
        // parsed, the entity comes back with its list left unset, which is why getList is checked
        // for null below.
        final NavigationBarEntity entity = parseJSON(jsonObject);
        final ThemedReactContext context = (ThemedReactContext) viewGroup.getContext();
        LinearLayout parent_layout01 = (LinearLayout) viewGroup.findViewById(R.id.ah_common_navigation_layout_left);
        LinearLayout parent_layout02 = (LinearLayout) viewGroup.findViewById(R.id.ah_common_navigation_layout_middle);
        LinearLayout parent_layout03 = (LinearLayout) viewGroup.findViewById(R.id.ah_common_navigation_layout_right);
        // All three sections are emptied first, so repeated prop updates replace the previous
        // items instead of stacking them.
        parent_layout01.removeAllViews();
        parent_layout02.removeAllViews();
        parent_layout03.removeAllViews();

        // added layout_1
        int layout_1_width = 0;
        // Pixel widths accumulated for the left section and, despite its name, layout_2_width for
        // the right section.
        int layout_2_width = 0;

        // These references stay null unless their item is created; the listener block further down
        // attaches handlers only to the non-null ones.
        ImageView leftIcon1 = null;
        ImageView leftIcon2 = null;
        TextView rightText1 = null;
        TextView rightText2 = null;
        AHImageView rightIcon1 = null;
        AHImageView rightIcon2 = null;

        // The type is a double with -1 meaning absent, matching the default passed in parseJSON.
        if (entity.getLeftFristType() != -1) {
            leftIcon1 = new ImageView(context);
            leftIcon1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            leftIcon1.setPadding(mIconPadding, 0, mIconPadding, 0);
            LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams(mDrawableViewSize, mDrawableViewSize);
            params01.leftMargin = mLeftItemMargin; // 左边距
            // The double is truncated to int before lookup, e.g. 2.0 becomes 2 and shows the black
            // arrow.
            leftIcon1.setImageResource(getResId((int) entity.getLeftFristType()));
            leftIcon1.setLayoutParams(params01);

            parent_layout01.addView(leftIcon1);
            // With a 22px margin, 58px view and 4px padding this gives 22 + 58 + 8 = 88px.
            layout_1_width = params01.leftMargin + mDrawableViewSize + 2 * mIconPadding;
        } else {
            // 预留
            leftIcon1 = new ImageView(context);
            leftIcon1.setPadding(mIconPadding, 0, mIconPadding, 0);
            LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams(mDrawableViewSize, mDrawableViewSize);
            params01.leftMargin = mLeftItemMargin; // 左边距
            leftIcon1.setLayoutParams(params01);

            parent_layout01.addView(leftIcon1);
            layout_1_width = params01.leftMargin + mDrawableViewSize + 2 * mIconPadding;

            // INVISIBLE keeps the placeholder's space in the row, so the left section still
            // reserves the same width as a real first icon and the title position does not shift.
            leftIcon1.setVisibility(View.INVISIBLE);
        }

        if (entity.getLeftSecondType() != -1) {
            leftIcon2 = new ImageView(context);
            leftIcon2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            leftIcon2.setPadding(mIconPadding, 0, mIconPadding, 0);
            LinearLayout.LayoutParams params02 = new LinearLayout.LayoutParams(mDrawableViewSize, mDrawableViewSize);
            // With a 22px item margin and 4px padding the margin is 14px, so the gap between the
            // two drawn glyphs, which includes both paddings, comes to 4 + 14 + 4 = 22px.
            params02.leftMargin = mLeftItemMargin - 2 * mIconPadding; // 左边距
            leftIcon2.setImageResource(getResId((int) entity.getLeftSecondType()));
            leftIcon2.setLayoutParams(params02);

            parent_layout01.addView(leftIcon2);
            // rightMargin is still the LayoutParams default of 0 here; continuing the example, 88
            // + 14 + 58 + 8 = 168px.
            layout_1_width = layout_1_width + params02.leftMargin + mDrawableViewSize + 2 * mIconPadding + params02.rightMargin;
        }

        LinearLayout.LayoutParams params_layout01 = new LinearLayout.LayoutParams(layout_1_width, ViewGroup.LayoutParams.MATCH_PARENT);
        parent_layout01.setLayoutParams(params_layout01);

        // added layout_3
        if (entity.getList() != null && entity.getList().size() != 0) {
            if (entity.getList().get(0).getType() == RIGHT_STYLE_TYPE_TEXT) {
                // A single text item, or a first item longer than two characters, shows only the
                // first item even when a second exists; the first item is cut to seven characters.
                if (entity.getList().size() == 1 || entity.getList().get(0).getContent().length() > 2) {
                    if (entity.getList().get(0).getContent().length() > 7) {
                        entity.getList().get(0).setContent(entity.getList().get(0).getContent().substring(0, 7));
                    }
                    // Measured text width plus room on both sides, e.g. 60px of text with a 22px
                    // margin gives 60 + 44 = 104px.
                    layout_2_width = getTextLength(context, entity.getList().get(0).getContent());
                    layout_2_width = layout_2_width + mLeftItemMargin * 2;
                    rightText2 = new TextView(context);
                    rightText2.setGravity(Gravity.CENTER);
                    rightText2.setSingleLine(true);
                    rightText2.setMaxEms(7);
                    try {
                        // A missing or malformed colour string makes Color.parseColor throw; it is
                        // caught and the view keeps its default text colour.
                        rightText2.setTextColor(Color.parseColor(entity.getList().get(0).getColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rightText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
                    rightText2.setEllipsize(TextUtils.TruncateAt.END);
                    rightText2.setText(entity.getList().get(0).getContent());
                    LinearLayout.LayoutParams params02 = new LinearLayout.LayoutParams(layout_2_width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    parent_layout03.addView(rightText2, params02);
                    Log.d(TAG, "right2width:" + layout_2_width);
                } else if (entity.getList().size() == 2) {
                    if (entity.getList().get(1).getContent().length() > 2) {
                        entity.getList().get(1).setContent(entity.getList().get(1).getContent().substring(0, 2));
                    }
                    // Both widths are measured after the second item has been cut to two
                    // characters.
                    int location1_width = getTextLength(context, entity.getList().get(1).getContent());
                    int location2_width = getTextLength(context, entity.getList().get(0).getContent());

                    rightText1 = new TextView(context);
                    rightText1.setGravity(Gravity.CENTER);
                    rightText1.setSingleLine(true);
                    rightText1.setMaxEms(2);
                    // The content is already at most two characters, so this filter passes it
                    // through unchanged.
                    rightText1.setFilters(new InputFilter[]{new LengthFilter(2)});
                    rightText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
                    rightText1.setEllipsize(TextUtils.TruncateAt.END);
                    rightText1.setText(entity.getList().get(1).getContent());
                    LinearLayout.LayoutParams params02_01 = new LinearLayout.LayoutParams(location1_width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    parent_layout03.addView(rightText1, params02_01);
                    layout_2_width = location1_width;
                    rightText2 = new TextView(context);
                    rightText2.setGravity(Gravity.CENTER);
                    rightText2.setSingleLine(true);
                    rightText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
                    rightText2.setEllipsize(TextUtils.TruncateAt.END);
                    rightText2.setText(entity.getList().get(0).getContent());
                    // Unlike the single-item branch, a bad colour here is ignored silently and the
                    // default colour stays.
                    try {
                        rightText1.setTextColor(Color.parseColor(entity.getList().get(1).getColor()));
                    } catch (Exception e) {
                    }
                    try {
                        rightText2.setTextColor(Color.parseColor(entity.getList().get(0).getColor()));
                    } catch (Exception e) {
                    }
                    LinearLayout.LayoutParams params02_02 = new LinearLayout.LayoutParams(location2_width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The outer item gets the item margin on both sides, separating it from the
                    // inner item and from the screen edge.
                    params02_02.leftMargin = mRightItemMargin;
                    params02_02.rightMargin = mRightItemMargin;
                    parent_layout03.addView(rightText2, params02_02);
                    layout_2_width = layout_2_width + location2_width;

                    Log.d(TAG, "right1width:" + location1_width);
                    Log.d(TAG, "right2width:" + location2_width);
                    // Both widths plus three item margins, e.g. 30 + 40 + 3 × 22 = 136px.
                    layout_2_width = layout_2_width + mRightItemMargin * 3;
                }
            } else {
                // Icon branch: each item's content is an http(s) URL or an sdcard path, resolved
                // by formatIconUrl before loading.
                if (entity.getList().size() == 1) {
                    rightIcon2 = new AHImageView(context);
                    rightIcon2.setId(new Random().nextInt());
                    rightIcon2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    rightIcon2.setPadding(mIconPadding, 0, mIconPadding, 0);
                    LinearLayout.LayoutParams params02 = new LinearLayout.LayoutParams(mDrawableViewSize, mDrawableViewSize);
                    params02.rightMargin = mRightItemMargin;
                    parent_layout03.addView(rightIcon2, params02);
                    // Sized with the left margin constant although the view uses the right one;
                    // with default values both equal 11dp, e.g. 22 + 58 + 8 = 88px.
                    layout_2_width = mLeftItemMargin + mDrawableViewSize + 2 * mIconPadding;

                    // The loader is asked to decode at the show size, smaller than the padded
                    // view, and CENTER_INSIDE fits it within the padding.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().imageSize(new ImageSize(mDrawableShowSize, mDrawableShowSize)).build();
                    rightIcon2.setImageUrl(formatIconUrl(entity.getList().get(0).getContent()), options);
                } else if (entity.getList().size() == 2) {
                    // As with text, list index 1 becomes the inner (left) icon and index 0 the
                    // outer (right) icon.
                    rightIcon1 = new AHImageView(context);
                    rightIcon1.setId(new Random().nextInt());
                    rightIcon1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    rightIcon1.setPadding(mIconPadding, 0, mIconPadding, 0);
                    LinearLayout.LayoutParams params02_01 = new LinearLayout.LayoutParams(mDrawableViewSize, mDrawableViewSize);
                    parent_layout03.addView(rightIcon1, params02_01);

                    rightIcon2 = new AHImageView(context);
                    rightIcon2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    rightIcon2.setPadding(mIconPadding, 0, mIconPadding, 0);
                    LinearLayout.LayoutParams params02_02 = new LinearLayout.LayoutParams(mDrawableViewSize, mDrawableViewSize);
                    // Same spacing rule as the second left icon: the visible gap between glyphs
                    // equals the item margin once both paddings are counted.
                    params02_02.leftMargin = mRightItemMargin - 2 * mIconPadding;
                    params02_02.rightMargin = mRightItemMargin;
                    parent_layout03.addView(rightIcon2, params02_02);

                    // With the example sizes, 88 + 58 + 8 = 154px.
                    layout_2_width = mLeftItemMargin + mDrawableViewSize + 2 * mIconPadding;
                    layout_2_width = layout_2_width + mDrawableViewSize + 2 * mIconPadding;

                    DisplayImageOptions options = new DisplayImageOptions.Builder().imageSize(new ImageSize(mDrawableShowSize, mDrawableShowSize)).build();
                    rightIcon2.setImageUrl(formatIconUrl(entity.getList().get(0).getContent()), options);
                    rightIcon1.setImageUrl(formatIconUrl(entity.getList().get(1).getContent()), options);
                }
            }
        }

        // The right section's width is fixed to the sum computed above and pinned to the right end
        // of the row.
        LinearLayout.LayoutParams params_layout03 = new LinearLayout.LayoutParams(layout_2_width, ViewGroup.LayoutParams.MATCH_PARENT);
        params_layout03.gravity = Gravity.RIGHT;
        parent_layout03.setLayoutParams(params_layout03);

        // added layout_2
        int middle_width = 0;
        // The bar is laid out against the full screen width, not the wrapper's measured width.
        int screenWidth = ScreenUtils.getScreenWidth(context);

        // First pass: when exactly one side is empty, that side is given the other side's width,
        // so the middle is centred, e.g. left 0 and right 136 on a 1080px screen gives left 136
        // and middle 1080 − 272 = 808.
        if (params_layout01.width == 0 && params_layout03.width > 0) {
            middle_width = screenWidth - params_layout03.width - params_layout03.width;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(params_layout03.width, ViewGroup.LayoutParams.MATCH_PARENT);
            parent_layout01.setLayoutParams(params);
        } else if (params_layout01.width > 0 && params_layout03.width == 0) {
            middle_width = screenWidth - params_layout01.width - params_layout01.width;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(params_layout01.width, ViewGroup.LayoutParams.MATCH_PARENT);
            parent_layout03.setLayoutParams(params);
        } else if (params_layout01.width == 0 && params_layout03.width == 0) {
            middle_width = screenWidth;
        } else {
            middle_width = screenWidth - params_layout01.width - params_layout03.width;
        }

        // Second pass, read from the sections' current params: the narrower side is widened to
        // match the wider one and the middle becomes the screen less twice that width, e.g. left
        // 168 and right 104 on 1080px gives both 168 and a middle of 744. When the two widths are
        // already equal and non-zero, the first pass's value stays.
        if (params_layout01.width == 0 && params_layout03.width == 0) {
            middle_width = screenWidth;
        } else if (parent_layout01.getLayoutParams().width > parent_layout03.getLayoutParams().width) {
            ViewGroup.LayoutParams params = parent_layout03.getLayoutParams();
            params.width = parent_layout01.getLayoutParams().width;
            parent_layout03.setLayoutParams(params);
            middle_width = screenWidth - parent_layout01.getLayoutParams().width - parent_layout01.getLayoutParams().width;
        } else if (parent_layout01.getLayoutParams().width < parent_layout03.getLayoutParams().width) {
            ViewGroup.LayoutParams params = parent_layout01.getLayoutParams();
            params.width = parent_layout03.getLayoutParams().width;
            parent_layout01.setLayoutParams(params);
            middle_width = screenWidth - parent_layout03.getLayoutParams().width - parent_layout03.getLayoutParams().width;
        }

        LinearLayout.LayoutParams params_layout02 = new LinearLayout.LayoutParams(middle_width, ViewGroup.LayoutParams.MATCH_PARENT);
        parent_layout02.setLayoutParams(params_layout02);

        // Twice the distance from the screen centre to the inner edge of the wider side, e.g. (540
        // − 168) × 2 = 744px on a 1080px screen.
        int titleWidth = 0;
        if((params_layout01.width > params_layout03.width) ){
            titleWidth = (screenWidth/2 - params_layout01.width)*2;
        }else{
            titleWidth = (screenWidth/2 - params_layout03.width)*2;
        }
        // A non-empty custom view tag always wins: the plain title is shown only when a title is
        // present and no tag is set.
        if (!TextUtils.isEmpty(entity.getTitle()) && TextUtils.isEmpty(entity.getCustomViewTag())) {
            Log.d(TAG, "titleWidth:" + titleWidth);
            LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(titleWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView title_text = new TextView(context);
            title_text.setGravity(Gravity.CENTER);
            title_text.setSingleLine(true);
            title_text.setTextColor(context.getResources().getColor(R.color.voice_text_color));
            title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
            // Long titles are shortened in the middle, so both the start and the end stay visible.
            title_text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            if (parent_layout01.getLayoutParams().width > parent_layout03.getLayoutParams().width) {
                params_title.gravity = Gravity.LEFT;
                title_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            } else if (parent_layout01.getLayoutParams().width < parent_layout03.getLayoutParams().width) {
                // When the right side is wider, the title width is recomputed as the screen less
                // twice the right width and the text is aligned to the right.
                params_title.width = screenWidth - parent_layout03.getLayoutParams().width - parent_layout03.getLayoutParams().width;
                params_title.gravity = Gravity.RIGHT;
                title_text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                params_title.gravity = Gravity.CENTER;
                title_text.setGravity(Gravity.CENTER);
            }
            title_text.setLayoutParams(params_title);
            title_text.setText(entity.getTitle());
            parent_layout02.addView(title_text);
        }else if (!TextUtils.isEmpty(entity.getCustomViewTag())) {
            viewGroup.setCustomName(entity.getCustomViewTag());
            Object oldView = viewGroup.getCustomView();
            if (oldView instanceof ReactRootView) {
                ((ReactRootView) oldView).unmountReactApplication();
            }
            ReactRootView view = new ReactRootView(context);
            viewGroup.setCustomView(view);
            if (mInstanceManager != null) {
                Object data = viewGroup.getCustomData();
                // instanceof is already false for null, so properties is null whenever no Bundle
                // has been stored.
                Bundle properties = (data != null && data instanceof Bundle) ? (Bundle) data : null;
                view.startReactApplication(mInstanceManager, entity.getCustomViewTag(), properties);
            }
            // Without an instance manager the new root view is stored on the wrapper but never
            // attached to the middle section.
            if (mInstanceManager != null && parent_layout02 != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
                parent_layout02.addView(view);
            }
        }


        // Each handler first emits a global device event carrying a type index, then a bubbling
        // component event to the wrapper. Index 0 means the first left icon or the outer right
        // item, and index 1 means the second left icon or the inner right item. Any failure, such
        // as an unexpected view hierarchy, is caught and only printed.
        if (leftIcon1 != null) {
            leftIcon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        WritableMap event = Arguments.createMap();
                        event.putInt("type", 0);
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("leftButtonOnPressEvent", event);
                        // Walks item → section → inflated row → WrapperView; the wrapper's id is
                        // the React tag that receiveEvent needs.
                        FrameLayout parent = (FrameLayout) v.getParent().getParent().getParent();
                        sendMsg2JS(context, 0, AHRNNavigationBar.POSOTION_TYPE_LEFT, parent.getId());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        if (leftIcon2 != null) {
            leftIcon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        WritableMap event = Arguments.createMap();
                        event.putInt("type", 1);
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("leftButtonOnPressEvent", event);
                        FrameLayout parent = (FrameLayout) v.getParent().getParent().getParent();
                        sendMsg2JS(context, 1, AHRNNavigationBar.POSOTION_TYPE_LEFT, parent.getId());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        // The inner text item corresponds to list index 1, hence type 1.
        if (rightText1 != null) {
            rightText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        WritableMap event = Arguments.createMap();
                        event.putInt("type", 1);
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("rightButtonOnPressEvent", event);
                        FrameLayout parent = (FrameLayout) v.getParent().getParent().getParent();
                        sendMsg2JS(context, 1, AHRNNavigationBar.POSOTION_TYPE_RIGHT, parent.getId());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        if (rightText2 != null) {
            rightText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        WritableMap event = Arguments.createMap();
                        event.putInt("type", 0);
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("rightButtonOnPressEvent", event);
                        FrameLayout parent = (FrameLayout) v.getParent().getParent().getParent();
                        sendMsg2JS(context, 0, AHRNNavigationBar.POSOTION_TYPE_RIGHT, parent.getId());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        // The inner icon also corresponds to list index 1.
        if (rightIcon1 != null) {
            rightIcon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        WritableMap event = Arguments.createMap();
                        event.putInt("type", 1);
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("rightButtonOnPressEvent", event);
                        FrameLayout parent = (FrameLayout) v.getParent().getParent().getParent();
                        sendMsg2JS(context, 1, AHRNNavigationBar.POSOTION_TYPE_RIGHT, parent.getId());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        if (rightIcon2 != null) {
            rightIcon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        WritableMap event = Arguments.createMap();
                        event.putInt("type", 0);
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("rightButtonOnPressEvent", event);
                        FrameLayout parent = (FrameLayout) v.getParent().getParent().getParent();
                        sendMsg2JS(context, 0, AHRNNavigationBar.POSOTION_TYPE_RIGHT, parent.getId());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        // Child 0 is the inflated row; its params are replaced to centre it vertically in the
        // wrapper.
        LinearLayout child = (LinearLayout) viewGroup.getChildAt(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        child.setLayoutParams(layoutParams);

        // 手动测量并布局
        viewGroup.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(viewGroup.getHeight(), View.MeasureSpec.EXACTLY));
        // Uses the wrapper's current height, which is 0 if the wrapper has not yet been laid out
        // when this prop arrives.
        viewGroup.layout(0, 0, screenWidth, viewGroup.getHeight());
    }

    /**
     * Stores the map as a Bundle so a custom view started later receives it, and updates the
     * properties of a root view already running.
     */
    @ReactProp(name = "data")
    public void setData(final WrapperView viewGroup, ReadableMap jsonObject){
        if(jsonObject != null){
            Bundle properties = Arguments.toBundle(jsonObject);
            viewGroup.setCustomData(properties);
            Object mCustomView = viewGroup.getCustomView();
            if (mCustomView != null && mCustomView instanceof ReactRootView && properties != null) {
                ((ReactRootView)mCustomView).setAppProperties(properties);
            }
        }
    }
    /**
     * Measures with UNSPECIFIED specs, so the result is the text's natural single-line width at
     * the right item text size.
     */
    private int getTextLength(ThemedReactContext context, String text) {
        TextView tv = createText(context, text);
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.measure(widthMeasureSpec, heightMeasureSpec);
        int width = tv.getMeasuredWidth();
        return width;
    }
    /**
     * A throwaway TextView styled like the right text items, used only so getTextLength measures
     * the same font size and line settings.
     */
    private TextView createText(ThemedReactContext context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        int size = 7;
        textView.setFilters(new InputFilter[]{new LengthFilter(size)});
        textView.setSingleLine(true);
        textView.setMaxEms(7);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
        return textView;
    }
    /**
     * Limits text to mMax characters. Instead of a hard cut, it replaces the tail with "..." when
     * the kept part has more than one character.
     */
    private static class LengthFilter implements InputFilter {
        private final int mMax;

        public LengthFilter(int max) {
            mMax = max;
        }

        public int getMax() {
            return mMax;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left for new characters: the maximum minus what remains of dest once the
            // replaced range is removed; for a plain setText dest is empty, so keep equals mMax.
            int keep = mMax - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                keep += start;
                // Avoids cutting between the two chars of a surrogate pair; if only that pair
                // would fit, nothing is inserted.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                // Drops one more char to make room for the ellipsis, e.g. with max 7 a ten-char
                // input keeps six chars plus "...", and with max 2 a five-char input keeps one
                // char plus "...".
                return source.subSequence(start, keep > start ? keep - 1 : keep) + (keep > start + 1 ? "..." : "");
            }
        }
    }
    /**
     * Numbers from JS arrive as doubles in the Bundle, which is why the left icon types are read
     * with getDouble.
     */
    private NavigationBarEntity parseJSON(ReadableMap jsonObject) {
        Log.i(TAG, "parseJSON:" + jsonObject);
        NavigationBarEntity entity = null;
        try {
            Bundle properties = Arguments.toBundle(jsonObject);

            entity = new NavigationBarEntity();
            entity.setTitle(properties.getString("title"));
            entity.setCustomViewTag(properties.getString("rnCustomViewTag"));
            // -1 when the key is absent, the value setStyleParameters treats as no icon.
            entity.setLeftFristType(properties.getDouble("leftFirstType", -1));
            entity.setLeftSecondType(properties.getDouble("leftSecondType", -1));

            @SuppressWarnings("unchecked")
            ArrayList<Bundle> rightList = (ArrayList<Bundle>) properties.get("rightList");
            ArrayList<NavRightEntity> list = new ArrayList<NavRightEntity>();
            if(rightList != null){

                for (int i = 0; i < rightList.size(); i++) {
                    Bundle bundleData = rightList.get(i);
                    NavRightEntity rightEntity = new NavRightEntity();
                    rightEntity.setContent(bundleData.getString("content"));
                    // The type must arrive as a numeric string; a number or a missing key makes
                    // getString return null, and Integer.valueOf then throws
                    // NumberFormatException, which stops the loop before setList runs.
                    rightEntity.setType(Integer.valueOf(bundleData.getString("type")));
                    rightEntity.setColor(bundleData.getString("color"));
                    list.add(rightEntity);
                }
            }
            entity.setList(list);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Any code outside the four constants, including a truncated fractional value, keeps the black
     * close drawable.
     */
    private int getResId(int type) {
        int resId = R.drawable.ahlib_icon_close_black;
        switch (type) {
            case LEFT_ICON_CLOSE_BLACK:
                resId = R.drawable.ahlib_icon_close_black;
                break;
            case LEFT_ICON_ARROW_BLACK:
                resId = R.drawable.ahlib_icon_arrow_black;
                break;
            case LEFT_ICON_CLOSE_WHITE:
                resId = R.drawable.ahlib_icon_close_white;
                break;
            case LEFT_ICON__ARROW_WHITE:
                resId = R.drawable.ahlib_icon_arrow_white;
                break;
        }

        return resId;
    }

    /**
     * receiveEvent targets the view with the given React tag; the two event names must match those
     * registered in getExportedCustomBubblingEventTypeConstants.
     */
    private void sendMsg2JS(ThemedReactContext context, int typeIndex, int actionPosition, int reactTag) {
        String flagMsg;
        if (actionPosition == AHRNNavigationBar.POSOTION_TYPE_LEFT) {
            flagMsg = "onLeftButtonClick";
        } else {
            flagMsg = "onRightButtonClick";
        }
        WritableMap event = Arguments.createMap();
        event.putInt("type", typeIndex);
        Log.d(TAG, "id:" + reactTag);
        context.getJSModule(RCTEventEmitter.class).receiveEvent(reactTag, flagMsg, event);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }

    /**
     * Registers both click events as bubbling, with the same name used as the JS handler prop.
     */
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();

        builder.put(
                "onLeftButtonClick",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onLeftButtonClick")));
        builder.put(
                "onRightButtonClick",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onRightButtonClick")));
        return builder.build();
    }

    /**
     * Any value starting with "http", which includes https, is returned unchanged; values starting
     * with "sdcard" are rewritten; all others pass through as given.
     */
    private String formatIconUrl(String urls) {
        if (TextUtils.isEmpty(urls)) return urls;
        if (urls.startsWith("http") || urls.startsWith("https")) {
            return urls;
        } else if (urls.startsWith("sdcard")) {// 需要从框架的目录中找到对应的文件
            String path = "";
            try {
                URI uri = new URI(urls);
                path = uri.getHost()+ uri.getPath();
            } catch (Exception e) {
                path = urls;
            }

            String prePath = "";// 访问host部分
            String sourceUrl = mInstanceManager.getDevSupportManager().getSourceUrl();
            if(!TextUtils.isEmpty(sourceUrl) && sourceUrl.startsWith("http")){
                try {
                    URI uri = new URI(sourceUrl);
                    prePath = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
                } catch (Exception e) {
                    prePath = "";
                }
            }else{
                // Otherwise the prefix is the local bundle directory for the current module name.
                prePath = AHRNDirManager.getRNDirPath(getModuleName());
            }
            urls = prePath + File.separator + "sdcard_images" + File.separator + path;
        }

        return urls;
    }

    /**
     * Reads PARAM_MODULE_NAME from the base class parameters; a missing or non-string value yields
     * an empty string.
     */
    private String getModuleName(){
        String result = "";
        Object obj = getParamValue("PARAM_MODULE_NAME");
        if(obj != null && obj instanceof String){
            result = (String) obj;
        }

        return result;
    }

    /**
     * Per-view state that must outlive single prop calls: the custom view tag, the embedded
     * ReactRootView to unmount on the next rebuild, and the Bundle from the "data" prop.
     */
    private class WrapperView extends FrameLayout {
        private Object mCustomName;
        private Object mCustomView;
        private Object mCustomData;

        public WrapperView(Context context) {
            super(context);
        }

        public Object getCustomName() {
            return mCustomName;
        }

        public void setCustomName(Object customName) {
            this.mCustomName = customName;
        }

        public Object getCustomView() {
            return mCustomView;
        }

        public void setCustomView(Object customView) {
            this.mCustomView = customView;
        }

        public Object getCustomData() {
            return mCustomData;
        }

        public void setCustomData(Object customData) {
            this.mCustomData = customData;
        }
    }
}
