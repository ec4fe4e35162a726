/*
 * A Toast with a custom layout, placed at top centre with a downward offset taken from the
 * navigator_height dimension. Every constructor inflates the layout through init, which must run
 * before any text is set. The static makeText factories build an instance, set its text and
 * duration, and return it without showing it. The four-argument factory also sets the background
 * colour from a success or fail type.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.ContextUtil;
import com.calbedor.heycar.utils.ScreenUtils;

public class TopToast extends Toast {
    private Context mContext;

    private ImageView mIconImg;
    private TextView mMessageTv;
    /**
     * This default reaches the text view only through the message constructor; the one-argument
     * constructor leaves the layout's own text.
     */
    private String mMessage = "未知错误，请重试！";

    public static final int TOAST_TYPE_SUCCESS = 1;
    public static final int TOAST_TYPE_FAIL = -1;

    public TopToast(Context context) {
        super(context);
        mContext = context;
        init();

    }

    public TopToast(Context context, String message) {
        super(context);
        mContext = context;
        // A null or empty message is replaced by the default text.
        mMessage = TextUtils.isEmpty(message) ? "未知错误，请重试！" : message;
        init();
        mMessageTv.setText(mMessage);
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_toptoast, null);
        mIconImg = (ImageView) view.findViewById(R.id.icon);
        mMessageTv = (TextView) view.findViewById(R.id.message);
        mMessageTv.setSingleLine(false);
        mMessageTv.setGravity(Gravity.CENTER);
        setView(view);
        // The x offset is 0, and the y offset is the navigator_height dimension, so the toast sits
        // that far below the top edge.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, ScreenUtils.getDimenDP(R.dimen.navigator_height));
    }


    @Override
    public void setText(CharSequence s) {
        // Null is ignored and the current text is kept.
        if (s != null) {
            mMessageTv.setText(s);
        }
    }

    @Override
    public void setText(@StringRes int resId) {
        mMessageTv.setText(resId);
    }

    /**
     * Takes a TOAST_TYPE_ constant, not a resource. It sets the background colour of toast_layout,
     * and any value other than 1 or -1 leaves the background unchanged.
     */
    private void setIcon(int resId) {
        View view = getView().findViewById(R.id.toast_layout);
        switch (resId) {
            case TOAST_TYPE_SUCCESS:
                view.setBackgroundColor(ContextUtil.ResourceUtil.getColorByResId(R.color.toast_for_success));
                break;
            case TOAST_TYPE_FAIL:
                view.setBackgroundColor(ContextUtil.ResourceUtil.getColorByResId(R.color.toast_for_fail));
                break;
        }
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * Callers still have to call show() on the returned toast.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        TopToast result = new TopToast(context);
        result.setText(text);
        result.setDuration(duration);
        return result;
    }

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        TopToast result = new TopToast(context);
        result.setText(resId);
        result.setDuration(duration);
        return result;
    }

    public static Toast makeText(Context context, int type, CharSequence text, int duration) {
        TopToast result = new TopToast(context);
        result.setText(text);
        result.setIcon(type);
        result.setDuration(duration);
        return result;
    }
}
