/*
 * Builds every child in code in the constructor and keeps a reference to each: a square left icon,
 * a right row, and a middle frame that holds the title, all one 44dp bar height tall. Each setter
 * changes one child, and an icon or text item is hidden when given null (or empty text), so items
 * appear only once set. The middle frame spans the bar between equal 44dp margins, and the right
 * row runs text, second icon, first icon from left to right.
 */
package com.calbedor.commonlib.view.navigationbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The top bar: a left icon (back/close), a centred title or a middle view in its place, and on the
 * right up to two icons and a text button. An item without an icon or text is hidden.
 */
public class AHCommonNavigationBar extends RelativeLayout {

    private final ImageView vLeftIcon;
    private final TextView vTitle;
    private final FrameLayout vMiddle;
    private final LinearLayout vRight;
    private final ImageView vRightIcon1;
    private final ImageView vRightIcon2;
    private final TextView vRightText1;

    public AHCommonNavigationBar(Context context) {
        this(context, null);
    }

    public AHCommonNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHCommonNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 44dp in pixels, for example 66px at density 1.5; used for the bar's minimum height, the
        // icon squares and the middle margins.
        int size = dp(44);
        // White only when no background came from the attributes or style.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setMinimumHeight(size);

        vLeftIcon = new ImageView(context);
        vLeftIcon.setId(View.generateViewId());
        vLeftIcon.setScaleType(ImageView.ScaleType.CENTER);
        vLeftIcon.setVisibility(GONE);
        LayoutParams leftLp = new LayoutParams(size, size);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        leftLp.addRule(CENTER_VERTICAL);
        addView(vLeftIcon, leftLp);

        vRight = new LinearLayout(context);
        vRight.setId(View.generateViewId());
        vRight.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(vRight, rightLp);

        vRightText1 = new TextView(context);
        vRightText1.setTextSize(15);
        vRightText1.setTextColor(Color.parseColor("#3E7BF8"));
        vRightText1.setGravity(Gravity.CENTER);
        vRightText1.setPadding(dp(8), 0, dp(12), 0);
        vRightText1.setVisibility(GONE);
        vRightIcon2 = new ImageView(context);
        vRightIcon2.setScaleType(ImageView.ScaleType.CENTER);
        vRightIcon2.setVisibility(GONE);
        vRightIcon1 = new ImageView(context);
        vRightIcon1.setScaleType(ImageView.ScaleType.CENTER);
        vRightIcon1.setVisibility(GONE);
        // Added in this order, so the first icon sits at the far right and the text is leftmost.
        vRight.addView(vRightText1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
        vRight.addView(vRightIcon2, new LinearLayout.LayoutParams(size, size));
        vRight.addView(vRightIcon1, new LinearLayout.LayoutParams(size, size));

        vMiddle = new FrameLayout(context);
        LayoutParams midLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        midLp.addRule(CENTER_VERTICAL);
        // Equal margins of one icon width on both sides keep the title centred on the bar.
        midLp.leftMargin = size;
        midLp.rightMargin = size;
        addView(vMiddle, midLp);

        vTitle = new TextView(context);
        vTitle.setTextSize(17);
        vTitle.setTextColor(Color.parseColor("#333333"));
        vTitle.setSingleLine();
        vTitle.setGravity(Gravity.CENTER);
        vMiddle.addView(vTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 8dp at density 2.625 is 21.0 + 0.5 = 21.5, truncated to 21.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Slides the bar back into view. */
    public void show() {
        setVisibility(VISIBLE);
        // Only undoes a vertical offset set elsewhere; with no offset, the call just makes the bar
        // visible.
        animate().translationY(0).setDuration(200).start();
    }

    public void setTitleText(String title) {
        vTitle.setText(title);
    }

    /** The title's text size in px. */
    public void setTitleTextSize(int px) {
        // Takes raw pixels, unlike setTextSize(float), which the constructor uses in sp.
        vTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setTitleTextColor(int color) {
        vTitle.setTextColor(color);
    }

    public TextView getTitleTextView() {
        return vTitle;
    }

    /** Shows this view in the middle in place of the title. */
    public void setMiddleNavigationView(View view) {
        // Removing all children also removes the title; passing null leaves the middle empty, and
        // this class does not put the title back.
        vMiddle.removeAllViews();
        if (view != null) {
            // A view can have only one parent, so it is detached first; addView throws for a view
            // that already has one.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            vMiddle.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setLeftIcon(Drawable icon) {
        vLeftIcon.setImageDrawable(icon);
        vLeftIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public ImageView getLeftIconView() {
        return vLeftIcon;
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        vLeftIcon.setOnClickListener(listener);
    }

    public void setRightIcon1(Drawable icon) {
        vRightIcon1.setImageDrawable(icon);
        vRightIcon1.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setRightIcon2(Drawable icon) {
        vRightIcon2.setImageDrawable(icon);
        vRightIcon2.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public ImageView getRightIconView1() {
        return vRightIcon1;
    }

    public ImageView getRightIconView2() {
        return vRightIcon2;
    }

    public void setRightOnClickListener1(OnClickListener listener) {
        vRightIcon1.setOnClickListener(listener);
    }

    public void setRightOnClickListener2(OnClickListener listener) {
        vRightIcon2.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        vRightText1.setText(text);
        // Null and empty text both hide the button, so it takes no space in the right row.
        vRightText1.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public TextView getRightTextView1() {
        return vRightText1;
    }

    public void setRightTextColorStateList(ColorStateList color) {
        vRightText1.setTextColor(color);
    }

    public void setRightTextOnClickListener(OnClickListener listener) {
        vRightText1.setOnClickListener(listener);
    }

    /** Space (px) between the right items and the bar's right edge. */
    public void setRightItemMargin(int margin) {
        LayoutParams lp = (LayoutParams) vRight.getLayoutParams();
        lp.rightMargin = margin;
        // Setting the params back requests a new layout, so the margin takes effect.
        vRight.setLayoutParams(lp);
    }
}
