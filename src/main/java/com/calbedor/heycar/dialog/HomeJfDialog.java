/*
 * A dialog that shows a day count, a score, a task count, a countdown and three bars scaled by
 * ratios from a TaskListEntity.ResultBean; touching outside it does not close it. BaseDialog's
 * constructor inflates dialog_home_jf and calls initView, which finds the views and registers this
 * class as their click handler. setData then stores the entity and fills the views through
 * initData. Clicks are reported to the caller's OnClickListener, and some also open
 * TopicDetailActivity2 pages or post a task execution request. Both the listener and the data must
 * be set before the related buttons are clicked.
 */
package com.calbedor.heycar.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.constant.HCMPortConstant;
import com.calbedor.heycar.entity.TaskListEntity;
import com.calbedor.heycar.servant.ExecuteTaskEntity;
import com.calbedor.heycar.servant.ExecuteTaskServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.DensityUtil;
import com.calbedor.heycar.views.CountDownTimerView;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class HomeJfDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_jf_function;
    private RelativeLayout rl_not_tip;

    private CountDownTimerView cdtv;
    private ImageView iv_number;
    private TextView tv_for_completion;
    private TextView tv_get;
    private TextView tv_3day;
    private TextView tv_7day;
    private TextView tv_14day;
    private RelativeLayout iv_3day;
    private RelativeLayout iv_7day;
    private RelativeLayout iv_14day;
    private TextView tv_think_about;
    private TextView tv_go_task;
    private TextView tv_get_task;
    private ImageView iv_number1;
    private RelativeLayout ll_number;
    private TextView tv_score;
    /**
     * Caller callbacks. onClick calls them without a null check, so setOnClickListener must come
     * before any handled button is clicked.
     */
    private OnClickListener mOnClickListener;
    private LinearLayout ll_flash_sale_time;
    /**
     * Last entity passed to setData; onClick reads its introduce URL and task id.
     */
    private TaskListEntity.ResultBean data;
    private ImageView sign_in_bg_iv;

    public HomeJfDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.dialog_home_jf;
    }

    /**
     * Runs from BaseDialog's constructor, before this class's constructor body. The view fields
     * have no initializers, so the values assigned here are kept; giving any of them an explicit
     * initializer would overwrite it afterwards. Outside-touch cancel is turned back off here
     * after BaseDialog enabled it.
     */
    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        cdtv = (CountDownTimerView) findViewById(R.id.cdtv);
        tv_jf_function = (TextView) findViewById(R.id.tv_jf_function);
        tv_jf_function.setText(R.string.integral_use);
        tv_jf_function.setOnClickListener(this);
        sign_in_bg_iv = (ImageView) findViewById(R.id.sign_in_bg_iv);
        rl_not_tip = (RelativeLayout) findViewById(R.id.rl_not_tip);
        rl_not_tip.setOnClickListener(this);

        iv_number = (ImageView) findViewById(R.id.iv_number);
        tv_for_completion = (TextView) findViewById(R.id.tv_for_completion);
        tv_get = (TextView) findViewById(R.id.tv_get);

        tv_3day = (TextView) findViewById(R.id.tv_3day);
        tv_7day = (TextView) findViewById(R.id.tv_7day);
        tv_14day = (TextView) findViewById(R.id.tv_14day);
        iv_3day = (RelativeLayout) findViewById(R.id.iv_3day);
        iv_7day = (RelativeLayout) findViewById(R.id.iv_7day);
        iv_14day = (RelativeLayout) findViewById(R.id.iv_14day);

        tv_think_about = (TextView) findViewById(R.id.tv_think_about);

        tv_go_task = (TextView) findViewById(R.id.tv_go_task);
        tv_go_task.setOnClickListener(this);
        tv_get_task = (TextView) findViewById(R.id.tv_get_task);

        tv_think_about.setOnClickListener(this);
        tv_get_task.setOnClickListener(this);

        iv_number1 = (ImageView) findViewById(R.id.iv_number1);
        ll_number = (RelativeLayout) findViewById(R.id.ll_number);
        tv_score = (TextView) findViewById(R.id.tv_score);
        ll_flash_sale_time = (LinearLayout) findViewById(R.id.ll_flash_sale_time);
    }

    /**
     * When isCome is true, enables rl_not_tip and uses the home background. Otherwise it disables
     * rl_not_tip and uses the my-task background. Does nothing if either view was not found.
     */
    public void setMyTaskSignBg(boolean isCome) {
        if (rl_not_tip == null || sign_in_bg_iv == null) {
            return;
        }
        rl_not_tip.setEnabled(isCome);
        sign_in_bg_iv.setImageResource(isCome ? R.drawable.app_home_sign_in_bg : R.drawable.my_task_sign_in_bg);
    }

    private void initData(TaskListEntity.ResultBean data) {
        // Current time in seconds. Formatting it as a zero-padded ten-digit string and parsing it
        // back gives the same number.
        long sdf = System.currentTimeMillis() / 1000;
        String sf = String.format("%010d", sdf);
        // A timestamp at or before now hides the countdown row. Otherwise the countdown starts
        // from the remaining seconds; for example, a timestamp 3600 s ahead passes 3600 to
        // initLeftTime.
        if (data.getTimestamp() - Long.valueOf(sf) <= 0) {
            ll_flash_sale_time.setVisibility(View.GONE);
        } else {
            ll_flash_sale_time.setVisibility(View.VISIBLE);
            cdtv.initLeftTime(data.getTimestamp() - Long.valueOf(sf));
        }

        setIvNumberStatus(data.getDays());
        tv_for_completion.setText(data.getDays() + "");
        tv_get.setText(data.getScore() + "");
        tv_get_task.setText(data.getCount() + "");

        // The three bars share a full width of 243 dp converted to pixels, and each is scaled by
        // its entry's ratio. For example, with len at 486 px, a ratio of 0.5 gives a 243 px bar.
        // getList() must hold at least three entries, used for the 3-, 7- and 14-day bars in that
        // order.
        int len = DensityUtil.dip2px(context, 243);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) iv_3day.getLayoutParams();
        params3.width = (int) (len * data.getList().get(0).getRatio());
        iv_3day.setLayoutParams(params3);

        RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) iv_7day.getLayoutParams();
        params7.width = (int) (len * data.getList().get(1).getRatio());
        iv_7day.setLayoutParams(params7);

        RelativeLayout.LayoutParams params14 = (RelativeLayout.LayoutParams) iv_14day.getLayoutParams();
        params14.width = (int) (len * data.getList().get(2).getRatio());
        iv_14day.setLayoutParams(params14);

        tv_score.setText(data.getScore() + "");
    }

    /**
     * Shows the day count with digit images. Values 0 to 9 use only iv_number, centered alone by
     * oneNumber. Values 10 to 14 put a 1 in iv_number and the units digit in iv_number1; for
     * example, 12 sets images 1 and 2. Any other value leaves the images unchanged.
     */
    public void setIvNumberStatus(int ivNumberStatus) {
        switch (ivNumberStatus) {
            case 0:
                iv_number.setBackgroundResource(R.drawable.app_home_number_0);
                oneNumber();
                break;
            case 1:
                iv_number.setBackgroundResource(R.drawable.app_home_number_1);
                oneNumber();
                break;
            case 2:
                iv_number.setBackgroundResource(R.drawable.app_home_number_2);
                oneNumber();
                break;
            case 3:
                iv_number.setBackgroundResource(R.drawable.app_home_number_3);
                oneNumber();
                break;
            case 4:
                iv_number.setBackgroundResource(R.drawable.app_home_number_4);
                oneNumber();
                break;
            case 5:
                iv_number.setBackgroundResource(R.drawable.app_home_number_5);
                oneNumber();
                break;
            case 6:
                iv_number.setBackgroundResource(R.drawable.app_home_number_6);
                oneNumber();
                break;
            case 7:
                iv_number.setBackgroundResource(R.drawable.app_home_number_7);
                oneNumber();
                break;
            case 8:
                iv_number.setBackgroundResource(R.drawable.app_home_number_8);
                oneNumber();
                break;
            case 9:
                iv_number.setBackgroundResource(R.drawable.app_home_number_9);
                oneNumber();
                break;
            case 10:
                iv_number.setBackgroundResource(R.drawable.app_home_number_1);
                iv_number1.setBackgroundResource(R.drawable.app_home_number_0);
                break;
            case 11:
                iv_number.setBackgroundResource(R.drawable.app_home_number_1);
                iv_number1.setBackgroundResource(R.drawable.app_home_number_1);
                break;
            case 12:
                iv_number.setBackgroundResource(R.drawable.app_home_number_1);
                iv_number1.setBackgroundResource(R.drawable.app_home_number_2);
                break;
            case 13:
                iv_number.setBackgroundResource(R.drawable.app_home_number_1);
                iv_number1.setBackgroundResource(R.drawable.app_home_number_3);
                break;
            case 14:
                iv_number.setBackgroundResource(R.drawable.app_home_number_1);
                iv_number1.setBackgroundResource(R.drawable.app_home_number_4);
                break;
        }
    }

    private void oneNumber() {
        // Rebuilds ll_number with iv_number as its only child, centered, and hides iv_number1 so
        // that a single digit is shown.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ll_number.removeAllViews();
        ll_number.addView(iv_number, lp);
        iv_number1.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_not_tip:
                // Notifies the listener and closes the dialog; whether this view can be clicked is
                // set by setMyTaskSignBg.
                mOnClickListener.onNoTtip();
                dismiss();
                break;
            case R.id.tv_jf_function:
                mOnClickListener.onJfFunction();
                // After the listener is notified, a detail page opens only when the entity
                // supplies a non-empty introduce URL. The dialog stays open.
                String introduceurl = data.getIntroduceurl();
                if (introduceurl != null && introduceurl.length() > 0) {
                    if (context != null) {
                        Intent intent = new Intent(context, TopicDetailActivity2.class);
                        intent.putExtra("url", introduceurl);
                        intent.putExtra("title", "兑换商城");
                        intent.putExtra("isShowReport", false);
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.tv_think_about:
                // Here the dialog closes before the listener is called.
                dismiss();
                mOnClickListener.onThinkAboutClick();
                break;
            case R.id.tv_go_task:
                mOnClickListener.onGoTaskClick();
                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                // When HeyCarUserHelper returns no UserInfo, nothing is posted and the dialog
                // stays open. Otherwise the task is executed for that user and task id. Success
                // closes the dialog and opens the sign page; failure shows the error message in a
                // long toast and closes the dialog.
                if (userInfo != null) {
                    ExecuteTaskServant executeTaskServant = new ExecuteTaskServant();
                    executeTaskServant.postData(userInfo.PcpopClub, data.getTaskid(), new ResponseListener<ExecuteTaskEntity>() {
                        @Override
                        public void onReceiveData(ExecuteTaskEntity profile, EDataFrom from, Object data) {
                            dismiss();
                            Intent intent = new Intent(context, TopicDetailActivity2.class);
                            intent.putExtra("url", HCMPortConstant.MY_SIGN_URL);
                            intent.putExtra("title", "嘿一下，领福利");
                            intent.putExtra("isShowReport", false);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onFailure(AHError error, Object handle) {
                            super.onFailure(error, handle);
                            AHCustomToast.makeText(context, error.errorMsg, Toast.LENGTH_LONG).show();
                            dismiss();
                        }
                    });
                }
                break;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * A null entity is ignored and any earlier data is kept. Otherwise the entity is stored for
     * onClick and the views are refilled.
     */
    public void setData(TaskListEntity.ResultBean data) {
        if (data != null) {
            this.data = data;
            initData(data);
        }
    }

    /**
     * Callbacks for the dialog's buttons. Each is called before the dialog's own action for that
     * button, except onThinkAboutClick, which follows dismiss().
     */
    public interface OnClickListener {
        void onJfFunction();

        void onNoTtip();

        void onGoTaskClick();

        void onThinkAboutClick();
    }
}
