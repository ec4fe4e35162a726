/*
 * A small popup whose close icon dismisses it; callers fill in a name or a count after
 * construction. The one-argument constructor centers it on a transparent background with the
 * CommonDialog style. The two-argument constructor anchors it to the bottom with a window
 * animation the caller chooses. Both set the same layout and then run initView, which looks up the
 * views once for the setters and wires the close icon.
 */
package com.calbedor.heycar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;

/**
 * 点赞后的dialog
 */

public class LikeDialog extends Dialog {

    private ImageView ivHeart;
    private View mContentView;
    private Window window;
    private Context context;
    private TextView tvName;
    private TextView tvDes;
    private LinearLayout ll;
    private TextView tvCount;

    public LikeDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        this.setContentView(this.mContentView);
        this.window = this.getWindow();
        WindowManager.LayoutParams lp = this.window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A color of 0 is fully transparent, so only the layout itself is visible.
        this.window.setBackgroundDrawable(new ColorDrawable(0));
        this.window.setAttributes(lp);
        this.window.setGravity(Gravity.CENTER);
        this.window.setWindowAnimations(R.style.dialogWindowAnim);
        // Touching outside cancels the dialog as well, in addition to the close icon.
        this.setCanceledOnTouchOutside(true);
        this.initView();
    }

    /**
     * This variant sits at the bottom (Gravity.BOTTOM). It uses the comment_dialog
     * style and a caller-supplied window animation, and sets no background drawable.
     */
    public LikeDialog(Context context, int anim) {
        super(context, R.style.comment_dialog);
        this.mContentView = LayoutInflater.from(context).inflate(this.getContentViewResId(), null);
        this.setContentView(this.mContentView);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(anim);
        this.setCanceledOnTouchOutside(true);
        this.initView();
    }

    private int getContentViewResId() {
        return R.layout.layout_like_dialog;
    }

    /**
     * Must run after setContentView, since the lookups search the inflated content view.
     */
    private void initView() {
        ImageView iv = (ImageView)this.findViewById(R.id.iv_close);
        tvName = findViewById(R.id.tv_name);
        tvDes = findViewById(R.id.tv_des);
        ll = findViewById(R.id.ll);
        tvCount = findViewById(R.id.tv_count);
        ivHeart = findViewById(R.id.iv_heart);
        // Dismissing is the close icon's only effect; no callback reports it.
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LikeDialog.this.dismiss();
            }
        });
    }

    /**
     * Writing a name also hides the heart icon, so a dialog showing a name never shows the heart.
     */
    public void setTvName(String name) {
        if (tvName != null) {
            tvName.setText(name);
            ivHeart.setVisibility(View.GONE);
        }
    }

    /**
     * Hides tvDes, shows the ll row, and puts the string in tvCount rather than tvDes. For
     * example, setTvDes("12") shows 12 in the count field.
     */
    public void setTvDes(String des) {
        tvDes.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
        if (tvDes != null) {
            tvCount.setText(des);
        }
    }
}
