/*
 * Lets the user choose one of three video autoplay options and stores the choice as an int under
 * "video_play_setting". The stored value is read with 1 as the default, and the matching check
 * icon is shown. Each row click writes its value and redraws the icons at once.
 */
package com.calbedor.heycar.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.manager.SharePreferenceManager;

public class VideoPlaySettingActivity extends HCBaseActivity {
    private LinearLayout llWifi4g;
    private ImageView ivWifi4g;
    private LinearLayout llWifi;
    private ImageView ivWifi;
    private LinearLayout llClose;
    private ImageView ivClose;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_play_setting;
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void initView() {
        llWifi4g = findViewById(R.id.ll_wifi_4g);
        ivWifi4g = findViewById(R.id.iv_wifi_4g);
        llWifi = findViewById(R.id.ll_wifi);
        ivWifi = findViewById(R.id.iv_wifi);
        llClose = findViewById(R.id.ll_close);
        ivClose = findViewById(R.id.iv_close);
    }

    @Override
    protected void initData() {
        showTitleBar();
        titleBar.setTitle(R.string.title_video_play_setting);
        statusBarHelper.setStatusBarColor(getResources().getColor(R.color.title_bar_color));
        // Nothing is stored on first launch, so the default of 1 marks the Wi-Fi row.
        int videoPlaySetting = SharePreferenceManager.getIntData("video_play_setting", 1);
        setVideoPlay(videoPlaySetting);
    }

    /**
     * Exactly one icon is visible. The others use INVISIBLE rather than GONE, so the rows keep
     * their layout.
     */
    private void setVideoPlay(int videoPlaySetting) {
        if (videoPlaySetting == 0) {
            ivWifi4g.setVisibility(View.VISIBLE);
            ivWifi.setVisibility(View.INVISIBLE);
            ivClose.setVisibility(View.INVISIBLE);
        } else if (videoPlaySetting == 1) {
            ivWifi4g.setVisibility(View.INVISIBLE);
            ivWifi.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.INVISIBLE);
        } else {
            // Any value other than 0 or 1 marks the close option; a click on that row stores 2.
            ivWifi4g.setVisibility(View.INVISIBLE);
            ivWifi.setVisibility(View.INVISIBLE);
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        llWifi4g.setOnClickListener(this);
        llWifi.setOnClickListener(this);
        llClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, such as the title bar; ids not matched
        // below are ignored here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_wifi_4g:
                // The value is saved before the icons update, so the screen always shows what was
                // saved.
                SharePreferenceManager.putIntData("video_play_setting", 0);
                setVideoPlay(0);
                break;
            case R.id.ll_wifi:
                SharePreferenceManager.putIntData("video_play_setting", 1);
                setVideoPlay(1);
                break;
            case R.id.ll_close:
                SharePreferenceManager.putIntData("video_play_setting", 2);
                setVideoPlay(2);
                break;
        }
    }
}
