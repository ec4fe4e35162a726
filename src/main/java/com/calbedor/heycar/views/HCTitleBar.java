/*
 * Wraps a title bar layout inflated from resources inside a FrameLayout and exposes setters for
 * its title, left slot and right slot. init looks up the child views once, hides the left text and
 * the right text and image, and sizes the bar to full width by 48 dp. It then applies the title
 * bar color and only after that adds the bar. Each side slot holds a text and an image in the same
 * place; the setters switch one to VISIBLE and the other to INVISIBLE and make the surrounding
 * container visible. Click listeners go on the containers, so the whole slot reacts to a tap.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.ScreenUtils;

public class HCTitleBar extends FrameLayout {

    private LinearLayout llTitleBar;
    private FrameLayout flLeft;
    private TextView tvLeft;
    private ImageView ivLeft;
    private TextView tvTitle;
    private RelativeLayout rlRight;
    private TextView tvRight;
    private ImageView ivRight;

    public HCTitleBar(Context context) {
        this(context, null);
    }

    public HCTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HCTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null root drops any layout params from the XML root, which is why
        // setTitleBarHeight assigns fresh params before addView.
        llTitleBar = (LinearLayout) inflate(context, R.layout.app_layout_title_bar, null);
        flLeft = (FrameLayout) llTitleBar.findViewById(R.id.fl_left);
        tvLeft = (TextView) llTitleBar.findViewById(R.id.tv_left);
        ivLeft = (ImageView) llTitleBar.findViewById(R.id.iv_back_last);
        tvTitle = (TextView) llTitleBar.findViewById(R.id.tv_title_name);
        rlRight = (RelativeLayout) llTitleBar.findViewById(R.id.rl_right);
        tvRight = (TextView) llTitleBar.findViewById(R.id.tv_right);
        ivRight = (ImageView) llTitleBar.findViewById(R.id.iv_right);

        // The left image keeps the visibility the layout gives it, while the right slot starts
        // with both children hidden; the right container's own visibility is not changed here.
        tvLeft.setVisibility(INVISIBLE);
        tvRight.setVisibility(INVISIBLE);
        ivRight.setVisibility(INVISIBLE);

        // This must run before addView so the bar is added with these params rather than defaults.
        setTitleBarHeight(ScreenUtils.dp2Px(48));
        setTitleBarBackground(getResources().getColor(R.color.title_bar_color));

        addView(llTitleBar);
    }

    public void setTitleBarHeight(int height) {
        // Width always matches the parent; height is in pixels, such as dp2Px(48) from init.
        llTitleBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setTitleBarBackground(int color) {
        llTitleBar.setBackgroundColor(color);
    }

    public void setTitleBarAlpha(int alpha) {
        // alpha is an int, so only 0 (fully transparent) and 1 (opaque) pass this check; any other
        // value leaves the bar unchanged.
        if (alpha < 0 || (alpha > 1)) {
            return;
        }
        llTitleBar.setAlpha(alpha);
    }

    public void setTitle(int resid) {
        tvTitle.setText(resid);
    }

    public String getTitle() {
        // tvTitle is assigned in init, so after construction this returns the current title text.
        return tvTitle == null ? "" : tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int textcolor) {
        tvTitle.setTextColor(textcolor);
    }

    public void setTitleDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setTitleDrawable(int left, int top, int right, int bottom) {
        // Resource id overload; 0 means no drawable on that side.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setTitleDrawablePadding(int paddingDrawable) {
        tvTitle.setCompoundDrawablePadding(paddingDrawable);
    }

    public void setTitleClickListener(OnClickListener listener) {
        tvTitle.setOnClickListener(listener);
    }

    public void setTitleSize(int titleSize) {
        // The size is interpreted as sp.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
    }

    /**
     * Using INVISIBLE rather than GONE keeps the hidden child in layout, so the slot's size stays
     * stable when switching between text and image.
     */
    public void setLeftText(String text) {
        setLeftVisibility(VISIBLE);
        tvLeft.setVisibility(VISIBLE);
        ivLeft.setVisibility(INVISIBLE);
        tvLeft.setText(text);
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        setLeftVisibility(VISIBLE);
        tvLeft.setVisibility(INVISIBLE);
        ivLeft.setVisibility(VISIBLE);
        ivLeft.setImageDrawable(leftDrawable);
    }

    public void setRightText(String text) {
        setRightVisibility(VISIBLE);
        tvRight.setVisibility(VISIBLE);
        ivRight.setVisibility(INVISIBLE);
        tvRight.setText(text);
    }

    public void setRightText(int resid) {
        setRightVisibility(VISIBLE);
        tvRight.setVisibility(VISIBLE);
        ivRight.setVisibility(INVISIBLE);
        tvRight.setText(resid);
    }

    public void setRightTextColor(int textColor) {
        tvRight.setTextColor(textColor);
    }

    public void setRightTextColorStateList(ColorStateList color) {
        tvRight.setTextColor(color);
    }

    public void setRightTextSize(int fontSize) {
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    public void setRightDrawable(Drawable rightDrawable) {
        setRightVisibility(VISIBLE);
        tvRight.setVisibility(INVISIBLE);
        ivRight.setVisibility(VISIBLE);
        ivRight.setImageDrawable(rightDrawable);
    }

    /**
     * Only swaps the children. The right container must already be visible, for example after
     * setRightText or setRightDrawable, or nothing shows.
     */
    public void showRightDrawable() {
        tvRight.setVisibility(INVISIBLE);
        ivRight.setVisibility(VISIBLE);
    }

    public void showRightText() {
        tvRight.setVisibility(VISIBLE);
        ivRight.setVisibility(INVISIBLE);
    }

    /**
     * Shows text and image together, unlike the other right setters, which keep them exclusive;
     * setRightTextDrawableGap spaces the two.
     */
    public void setRightTextAndDrawable(String text, Drawable drawable) {
        tvRight.setVisibility(VISIBLE);
        ivRight.setVisibility(VISIBLE);
        rlRight.setVisibility(VISIBLE);
        tvRight.setText(text);
        ivRight.setImageDrawable(drawable);
    }

    public void setRightTextDrawableGap(int gap) {
        // The gap is left padding on the text in pixels, and it sets the view's other padding
        // sides to 0.
        tvRight.setPadding(gap, 0, 0, 0);
    }

    public void setLeftVisibility(int visible) {
        flLeft.setVisibility(visible);
    }

    public void setRightVisibility(int visible) {
        rlRight.setVisibility(visible);
    }

    public void setRightEnable(boolean enable) {
        // The right click listener sits on rlRight, and a disabled view does not deliver clicks,
        // so disabling the container is what blocks taps.
        tvRight.setEnabled(enable);
        ivRight.setEnabled(enable);
        rlRight.setEnabled(enable);
    }

    public void setLeftClickListener(OnClickListener listener) {
        // The listener goes on the whole left container, so taps on either its text or its image
        // reach it.
        flLeft.setOnClickListener(listener);
    }

    public void setRightListener(OnClickListener listener) {
        rlRight.setOnClickListener(listener);
    }
}
