/*
 * Builds a vertically stacked, centered error placeholder made of an image, a description text and
 * a button, all created in code rather than inflated. The three-argument constructor reads twelve
 * styled attributes into the fields, and init then builds the three children from those fields and
 * adds them in image, text, button order. After construction the public setters change the child
 * views directly. Apart from setButtonBackground they leave the fields untouched, so the fields
 * only describe the state taken from XML.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.ScreenUtils;

public class HCErrorView extends LinearLayout {

    /**
     * These initial values are the defaults used when an attribute is absent; field initializers
     * run after super() but before the attribute reads, so they are in place when the reads take
     * them as fallbacks.
     */
    private Drawable errorImgDrawable;
    /**
     * getString returns null when the attribute is not set, which replaces this empty default.
     */
    private String errorDescText = "";
    /**
     * Treated as a pixel size: when the attribute is missing, 14 passes through
     * getDimensionPixelSize unchanged and init applies it as 14 px, not 14 sp.
     */
    private int descTextSize = 14;
    private int descTextColor = Color.parseColor("#000000");
    private int descTopMargin = ScreenUtils.dp2Px(90);
    private String errorButtonText = "";
    /**
     * WRAP_CONTENT (-2) survives getDimensionPixelSize as the default when the attribute is
     * absent, so the button then wraps its content.
     */
    private int buttonWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int buttonHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int buttonTextSize = 18;
    private int buttonTextColor = Color.parseColor("#000000");
    private int buttonTopMargin = ScreenUtils.dp2Px(40);
    private Drawable buttonBackground;

    private ImageView ivErrorImg;
    private TextView tvErrorDesc;
    private Button btErrorButton;

    public HCErrorView(Context context) {
        this(context, null);
    }

    public HCErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HCErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The numeric indices 0 to 11 below must follow the order of the attributes in the
        // HCErrorView styleable; reordering that declaration would feed the wrong values into
        // these fields.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HCErrorView);
        errorImgDrawable = typedArray.getDrawable(0);
        errorDescText = typedArray.getString(1);
        descTextSize = typedArray.getDimensionPixelSize(2, descTextSize);
        descTextColor = typedArray.getColor(3, descTextColor);
        descTopMargin = typedArray.getDimensionPixelSize(4, descTopMargin);
        errorButtonText = typedArray.getString(5);
        buttonWidth = typedArray.getDimensionPixelSize(6, buttonWidth);
        buttonHeight = typedArray.getDimensionPixelSize(7, buttonHeight);
        buttonTextSize = typedArray.getDimensionPixelSize(8, buttonTextSize);
        buttonTextColor = typedArray.getColor(9, buttonTextColor);
        buttonTopMargin = typedArray.getDimensionPixelSize(10, buttonTopMargin);
        buttonBackground = typedArray.getDrawable(11);

        // Recycling must come after the last read, because the array cannot be used afterwards.
        typedArray.recycle();

        // init reads the fields filled above, so it has to run last.
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        ivErrorImg = new ImageView(context);
        tvErrorDesc = new TextView(context);
        btErrorButton = new Button(context);

        LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivErrorImg.setLayoutParams(imgParams);
        ivErrorImg.setImageDrawable(errorImgDrawable);

        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = descTopMargin;
        tvErrorDesc.setText(errorDescText);
        // Sizes from attributes are already pixels, hence COMPLEX_UNIT_PX here, whereas the public
        // size setters interpret their argument as sp.
        tvErrorDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
        tvErrorDesc.setTextColor(descTextColor);
        tvErrorDesc.setLayoutParams(descParams);

        LayoutParams buttonParams = new LayoutParams(buttonWidth, buttonHeight);
        buttonParams.topMargin = buttonTopMargin;
        btErrorButton.setLayoutParams(buttonParams);
        btErrorButton.setText(errorButtonText);
        btErrorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        btErrorButton.setTextColor(buttonTextColor);
        btErrorButton.setGravity(Gravity.CENTER);
        btErrorButton.setBackground(buttonBackground);

        // Adding order fixes the vertical order and decides what each top margin separates: image,
        // then text, then button.
        addView(ivErrorImg);
        addView(tvErrorDesc);
        addView(btErrorButton);
    }

    public void setErrorImgDrawable(Drawable errorImgDrawable) {
        ivErrorImg.setImageDrawable(errorImgDrawable);
    }

    public void setErrorDescText(String errorDescText) {
        tvErrorDesc.setText(errorDescText);
    }

    /**
     * The argument is taken as sp, unlike the pixel values used during construction: 14 here is 14
     * sp scaled by the display, while 14 from XML stays 14 px.
     */
    public void setDescTextSize(int descTextSize) {
        tvErrorDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, descTextSize);
    }

    public void setDescTextColor(int descTextColor) {
        tvErrorDesc.setTextColor(descTextColor);
    }

    public void setDescTopMargin(int descTopMargin) {
        // The cast holds because init gave the child LinearLayout.LayoutParams; setting the params
        // again requests a new layout with the changed margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvErrorDesc.getLayoutParams();
        params.topMargin = descTopMargin;
        tvErrorDesc.setLayoutParams(params);
    }

    /**
     * Width and height are pixels or MATCH_PARENT/WRAP_CONTENT, and the top margin is set in the
     * same pass, so one relayout covers all three values.
     */
    public void setButtonWH(int buttonWidth, int buttonHeight, int buttonTopMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btErrorButton.getLayoutParams();
        params.width = buttonWidth;
        params.height = buttonHeight;
        params.topMargin = buttonTopMargin;
        btErrorButton.setLayoutParams(params);
    }

    public void setErrorButtonText(String errorButtonText) {
        btErrorButton.setText(errorButtonText);
    }

    public void setButtonTextSize(int buttonTextSize) {
        btErrorButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
    }

    public void setButtonTextColor(int buttonTextColor) {
        btErrorButton.setTextColor(buttonTextColor);
    }

    public void setButtonBackground(Drawable buttonBackground) {
        // This is the only setter that also stores its value in the field.
        this.buttonBackground = buttonBackground;
        btErrorButton.setBackground(buttonBackground);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        btErrorButton.setOnClickListener(listener);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE; INVISIBLE keeps the button's space and
     * margin in the stack, while GONE removes them.
     */
    public void setButtonVisibility(int visible) {
        btErrorButton.setVisibility(visible);
    }

}
