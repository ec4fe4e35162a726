/*
 * Text view capped at COLLAPSED_LINES lines with an end ellipsis. Each click is handed to an
 * OnCollapsibleListener, together with the view itself.
 */
package com.calbedor.heycar.views.tv;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可收起的正文：收起时最多显示 COLLAPSED_LINES 行，点击时通知 OnCollapsibleListener
 */
public class CollapsibleTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 4;

    public interface OnCollapsibleListener {
        void onCollapsibleClick(View collapsibleText);
    }

    private OnCollapsibleListener mOnCollapsibleListener;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        // The internal listener only forwards the click. A later setOnClickListener call on this
        // view replaces it, and the collapsible listener is then no longer called.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (mOnCollapsibleListener != null) {
                    mOnCollapsibleListener.onCollapsibleClick(CollapsibleTextView.this);
                }
            }
        });
    }

    public void setOnCollapsibleListener(OnCollapsibleListener listener) {
        mOnCollapsibleListener = listener;
    }

    public void setFullString(String text) {
        setText(text);
    }
}
