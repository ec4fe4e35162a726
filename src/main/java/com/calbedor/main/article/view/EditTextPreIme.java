package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An edit text that hands key events to a listener before the input method sees them, so the
 * back key can close the editor together with the keyboard.
 */
public class EditTextPreIme extends EditText {

    public interface OnKeyPreImeListener {
        boolean onKey(android.view.View v, KeyEvent event);
    }

    private OnKeyPreImeListener mListener;

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (mListener != null && mListener.onKey(this, event)) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
