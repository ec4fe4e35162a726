/*
 * A horizontal settings row: a title that takes the spare width, followed by a platform Switch.
 * The switch's change listener forwards to the row's listener, unless the change came from
 * setChecked, which raises the mSetting flag around its own call.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.calbedor.mainlib.R;

/**
 * A settings row: a title and an on/off switch. The listener hears the user's switching only, not
 * setChecked.
 */
public class SwitchItemView extends LinearLayout {

    public interface OnSwitchChangeListener {
        void onSwitch(CompoundButton compoundButton, boolean checked);
    }

    private final TextView mTitle;
    private final Switch mSwitch;
    private OnSwitchChangeListener mListener;
    /**
     * True only while setChecked runs, marking changes that come from code rather than from the
     * user.
     */
    private boolean mSetting;

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setTextColor(getResources().getColor(R.color.ahlib_textcolor01));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSwitch = new Switch(context);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // CompoundButton calls its change listener inside setChecked, so the flag raised
                // in setChecked is still set when this runs.
                if (!mSetting && mListener != null) {
                    mListener.onSwitch(button, checked);
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Setting the state the switch already has fires no change callback at all. In either case the
     * row's listener stays silent.
     */
    public void setChecked(boolean checked) {
        mSetting = true;
        mSwitch.setChecked(checked);
        mSetting = false;
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        mListener = listener;
    }
}
