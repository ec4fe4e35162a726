/*
 * Presents a lottery invitation popup with a name line, a count of lottery chances, a prompt and a
 * button that hands the entity's link to a listener. Construction inflates the layout and binds
 * the views. setData then fills them from a LuckDrawLotteryEntity.ResultBean and wires the go
 * button, so that button does nothing until setData has run. The first constructor centers a
 * wrap-sized dialog on a transparent background that touching outside cannot dismiss. The second
 * anchors it at the bottom with a caller-given animation and allows dismissal by touching outside.
 */
package com.calbedor.heycar.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.LuckDrawLotteryEntity;
import com.calbedor.heycar.views.tv.SpanUtils;

public class HomeLotteryDialog extends Dialog {

    private TextView lotteryNameTv;
    private TextView lotteryCountTv;
    private TextView lotteryPrpmptTv;
    private ImageView goLotteryBtn;
    private View mContentView;
    private OnButtonClickListener mOnButtonClickListener;
    private Context context;
    private Window window;
    private ImageView closeTv;

    public interface OnButtonClickListener {
        void onCancelButtonClick();

        void onGoLottery(String url);
    }

    public HomeLotteryDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A transparent window background means only the layout's own drawing shows around the
        // wrap-sized content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogWindowAnim2);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public HomeLotteryDialog(Context context, int anim) {
        super(context, R.style.comment_dialog);
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(anim);
        setCanceledOnTouchOutside(true);
        initView();
    }


    public int getContentViewResId() {
        return R.layout.layout_home_lottery_dialog;
    }

    /**
     * findViewById on the dialog works here only because setContentView has already run in the
     * constructor; calling this earlier would find nothing.
     */
    public void initView() {
        lotteryNameTv = findViewById(R.id.lottery_name_tv);
        lotteryCountTv = findViewById(R.id.lottery_count_tv);
        lotteryPrpmptTv = findViewById(R.id.lottery_prpmpt_tv);
        goLotteryBtn = findViewById(R.id.go_lottery_btn);

        closeTv = findViewById(R.id.iv_close);
        initListeners();
    }

    private void initListeners() {
        // The close image only notifies the listener; closing the dialog is left to
        // onCancelButtonClick.
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onCancelButtonClick();
                }
            }
        });
    }

    /**
     * Calling setData again replaces the go button's click listener, so the button always sends
     * the link of the latest entity. The name line joins the leading text, the nickname and the
     * trailing text, with appendSpace(12) between each part. The count line is times followed by
     * fixed text, so a times of 3 yields "3次抽奖机会".
     */
    public void setData(final LuckDrawLotteryEntity.ResultBean entity) {
        lotteryNameTv.setText(new SpanUtils()
                .append("收到")
                .appendSpace(12)
                .append(entity.getNickname())
                .appendSpace(12)
                .append("送来的").create());
        lotteryCountTv.setText(entity.getTimes() + "次抽奖机会");
        lotteryPrpmptTv.setText(entity.getDescribe());
        goLotteryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link turns the tap into a no-op, so onGoLottery only ever
                // receives a non-empty link.
                if (TextUtils.isEmpty(entity.getLinkurl())) {
                    return;
                }
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onGoLottery(entity.getLinkurl());
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }
}
