/*
 * A horizontal settings row: a title that takes the spare width, followed by one tappable text per
 * size type, with the current type kept in mType. setFontSizeType marks the matching choice as
 * selected, colours it, and greys the others. A tap calls setFontSizeType and then notifies the
 * listener, but only when the type actually changes. The row starts on type 1.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;

/**
 * A settings row to pick the text size: type 0 small, 1 medium, 2 large. The picked one shows
 * highlighted; the listener hears the user's picks only, not setFontSizeType.
 */
public class FontSizeItemView extends LinearLayout {

    public interface OnChangeListener {
        void onChanged(int currentType);
    }

    /**
     * The order of this array defines the type numbers: indexes 0, 1 and 2 are small, medium and
     * large, and the choice views are created in the same order.
     */
    private static final int[] LABELS = {R.string.ahlib_font_small, R.string.ahlib_font_medium, R.string.ahlib_font_large};

    private final TextView[] mChoices = new TextView[LABELS.length];
    private int mType = 1;
    private OnChangeListener mListener;

    public FontSizeItemView(Context context) {
        this(context, null);
    }

    public FontSizeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(R.string.ahlib_font_size);
        title.setTextColor(getResources().getColor(R.color.ahlib_textcolor01));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        for (int i = 0; i < LABELS.length; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int type = i;
            TextView choice = new TextView(context);
            choice.setText(LABELS[i]);
            choice.setGravity(Gravity.CENTER);
            // Vertical padding is a third of the horizontal. At density 3, 15dp is 45 pixels,
            // giving 45 on the sides and 15 at top and bottom.
            choice.setPadding(padding, padding / 3, padding, padding / 3);
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the size already chosen does nothing, so the listener never hears
                    // the same value twice in a row.
                    if (type != mType) {
                        setFontSizeType(type);
                        if (mListener != null) {
                            mListener.onChanged(type);
                        }
                    }
                }
            });
            mChoices[i] = choice;
            addView(choice);
        }
        // Applies the starting type so one choice is highlighted before any outside call.
        setFontSizeType(mType);
    }

    /**
     * A type outside 0 to 2 is stored but matches no choice, so all three show grey.
     */
    public void setFontSizeType(int type) {
        mType = type;
        for (int i = 0; i < mChoices.length; i++) {
            mChoices[i].setSelected(i == type);
            mChoices[i].setTextColor(getResources().getColor(i == type ? R.color.ahlib_color06 : R.color.ahlib_textcolor04));
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }
}
