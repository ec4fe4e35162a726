/*
 * Shows a feedback screen with a fixed title and a back button that closes it; it loads no data
 * and reads no intent extras.
 */
package com.calbedor.heycar.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.utils.StatusBarUtil;

public class FeedBackActivity extends HCBaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ffef7f), 0);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.img_left);
        tv_title.setText("意见反馈");
        // The back-button listener is attached here through initListeners, while the overridden
        // initListener stays empty.
        initListeners();
    }

    @Override
    protected void initListener() {

    }

    private void initListeners() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feed_back_activity;
    }

    @Override
    protected void initBundle() {

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }
}
