/*
 * A one-button layer whose button simply dismisses it, reporting its visibility as an analytics
 * page view. Layout and view lookup go through the BaseDialog hooks. show() begins a page view
 * under a fixed page name, and every dismiss() ends a page view under the same name, so the time
 * between the two is what gets measured.
 */
package com.calbedor.heycar.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;

/**
 * 个人中心签到未登录提示弹框
 *
 */

public class MineJfDialog extends BaseDialog {

    private TextView tv_finish;
    private TextView tv_des;

    public MineJfDialog(Context context) {
        super(context);
    }

    public MineJfDialog(Context context, int anim) {
        super(context, anim);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.dialog_mine_jf;
    }

    @Override
    public void initView() {
        tv_finish = findViewById(R.id.tv_finish);
        tv_des = findViewById(R.id.tv_des);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineJfDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show() returns, so the page view starts once the dialog has been
        // asked to appear.
        createPvParams(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        createPvParams(false);
    }

    /**
     * The user id is added only when user info exists. The params are built on both paths, but
     * only pvBegin receives them.
     */
    private void createPvParams(boolean beginPv) {
        HCUmsParam params = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            params.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }
        if (beginPv) {
            UmsAnalytics.pvBegin("heicar_owner_page_layer_unsign", params);
        } else {
            UmsAnalytics.pvEnd("heicar_owner_page_layer_unsign");
        }
    }
}
