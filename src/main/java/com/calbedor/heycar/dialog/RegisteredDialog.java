/*
 * A completion layer with a description line and a single button that dismisses it, reporting its
 * visibility as an analytics page view. Layout and view lookup go through the BaseDialog hooks.
 * show() begins the page view and dismiss() ends it under its own page name, so it is counted
 * apart from the similar layer in MineJfDialog.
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
 *
 * 注册成功弹窗
 */

public class RegisteredDialog extends BaseDialog {

    private TextView tv_finish;
    private TextView tv_des;
    private String textDes;
    public RegisteredDialog(Context context) {
        super(context);
    }

    public RegisteredDialog(Context context, int anim) {
        super(context, anim);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.dialog_registered_jf;
    }

    @Override
    public void initView() {
        tv_finish = findViewById(R.id.tv_finish);
        tv_des = findViewById(R.id.tv_des);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisteredDialog.this.dismiss();
            }
        });
    }

    /**
     * Writes straight into tv_des, so initView must already have run; before that, tv_des is null
     * and this throws a NullPointerException.
     */
    public void setTextDes(String textDes) {
        this.textDes = textDes;
        tv_des.setText(textDes);
    }

    @Override
    public void show() {
        super.show();
        createPvParams(true);
    }

    /**
     * The user id is attached only when user info exists, and only pvBegin takes the params; pvEnd
     * is matched by page name alone.
     */
    private void createPvParams(boolean beginPv) {
        HCUmsParam params = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            params.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }
        if (beginPv) {
            UmsAnalytics.pvBegin("heicar_owner_page_layer_signed", params);
        } else {
            UmsAnalytics.pvEnd("heicar_owner_page_layer_signed");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        createPvParams(false);
    }
}
