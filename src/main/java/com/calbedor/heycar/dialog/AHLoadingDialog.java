/*
 * A fixed-size modal progress dialog whose one text line shows either a plain message or a
 * formatted "progress of max" string. Both constructors inflate the layout and size the window
 * through init. setMax stores the total that update later formats. createDialog builds an instance
 * that cannot be cancelled and has a window background from the translucent_40p color.
 */
package com.calbedor.heycar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.ContextUtil;

/**
 * 进度对话框
 * 
 * 
 */
public class AHLoadingDialog extends Dialog {
    Context context;
    TextView messageTv;
    private View mainView;
    /**
     * Total used as the second format argument in update; it stays 0 until setMax is called.
     */
    int mMax;

    public AHLoadingDialog(Context context) {
        super(context, R.style.progress_dialog);
        this.context = context;
        init();
    }

    public AHLoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    /**
     * Inflates the progress layout and keeps its message TextView. The window is sized from the
     * progress_dialog_width and progress_dialog_height dimensions, and touches outside it do not
     * close it.
     */
    protected void init() {
        mainView = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
        messageTv = (TextView)mainView.findViewById(R.id.message);
        setContentView(mainView);
        Window dialogWindow = getWindow();

        int width = context.getResources().getDimensionPixelOffset(R.dimen.progress_dialog_width);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.progress_dialog_height);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = width; // 宽度
        lp.height = height; // 高度

        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    // 设置文字
    public AHLoadingDialog setMessage(String message) {
        if (messageTv != null)
            messageTv.setText(message);

        return this;
    }

    // 设置点击后的监听事件
    public AHLoadingDialog setClickLisnter(int resId, View.OnClickListener onClickListener) {
        // Looks the view up in the whole dialog window. An id that is not found is ignored, and
        // this is returned either way so calls can be chained.
        View targe = getWindow().findViewById(resId);
        if (targe != null) {
            targe.setOnClickListener(onClickListener);
        }
        return this;
    }

    @Override
    public void show() {
        // Calls super.show() only when the dialog is not already showing. Any exception it throws
        // is printed and dropped, so a failed show leaves the dialog hidden without reaching the
        // caller.
        try {
            if (!isShowing())
                super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMax(int max) {
        mMax = max;
    }

    public int getMax() {
        return mMax;
    }

    public void updateProgress(int progress) {
    }

    public void update(int progress) {
        if (messageTv != null) {
            // Example: after setMax(10), update(3) formats sending_progress with 3 and 10.
            String text = context.getString(R.string.sending_progress, progress, mMax);
            messageTv.setText(text);
        }
    }

    /**
     * 获取dialog
     */
    public static AHLoadingDialog createDialog(Context context) {
        AHLoadingDialog dialog = new AHLoadingDialog(context);
        // Turns off back-key cancel, in addition to the outside-touch cancel already turned off in
        // init.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(ContextUtil.ResourceUtil.getColorByResId(R.color.translucent_40p)));
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return dialog;
    }
}
