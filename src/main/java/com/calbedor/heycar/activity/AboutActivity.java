/*
 * Shows the about screen with the app version read from the package manager, and a back button
 * that closes it. The image also has a hidden gesture: each tap raises a counter field, and a long
 * press then acts on that count, showing the channel in a toast after three taps and flipping the
 * stored "is_debug" flag after five. Every long press clears the counter. Each resume starts a
 * page-view record labelled for the about page, with the user id added when a user is logged in.
 */
package com.calbedor.heycar.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.userlib.utils.HeyCarSpHelper;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.ChannelUtil;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.StatusBarUtil;

public class AboutActivity extends HCBaseActivity {

    private ImageView mBack, mImage;
    /**
     * Counts taps on the image since the last long press; only the long-press listener reads it
     * and clears it.
     */
    private int debug;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_fff18e), 0);
        mBack = (ImageView) findViewById(R.id.img_back);
        TextView versionName = (TextView) findViewById(R.id.version_name);
        // Shows "版本" followed by the version name, or "版本" alone if the lookup failed.
        versionName.setText("版本" + getVersionName(this));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImage = (ImageView) findViewById(R.id.image);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debug++;

            }
        });
        // 点击次数后长按：3次显示渠道，5次切换debug模式
        mImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The counts must match exactly: four taps and then a long press does nothing,
                // though the counter is still cleared.
                if (debug == 3) {
                    String channel=ChannelUtil.getChannel(AboutActivity.this,"def_channel");
                    Toast.makeText(AboutActivity.this, channel, Toast.LENGTH_LONG).show();
                }
                if (debug == 5) {
                    boolean isDebug = HeyCarSpHelper.getBoolean("is_debug", false);
                    if(isDebug){
                        HeyCarSpHelper.commitBoolean("is_debug",false);
                        Toast.makeText(AboutActivity.this, "debug模式已关闭", Toast.LENGTH_LONG).show();
                    }else{
                        HeyCarSpHelper.commitBoolean("is_debug",true);
                        Toast.makeText(AboutActivity.this, "debug模式已开启", Toast.LENGTH_LONG).show();
                    }
                }
                // Cleared after every long press, whatever the count was, so the next gesture
                // starts again from zero.
                debug = 0;
                return true;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initBundle() {

    }
    /**
     * Returns the versionName of this app's own package; on any exception it prints the stack
     * trace and returns the empty string.
     */
    public static String getVersionName(Context context) {
        String name = "";
        try {
            PackageManager manager = context.getPackageManager();

            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            name = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    @Override
    public void onResume() {
        super.onResume();
        createPvParamsForAbout(true);
    }

    /**
     * Sets the page label before beginPv so the record carries it, and adds user_id only when user
     * info exists; with beginPv false only the label is set.
     */
    private void createPvParamsForAbout(boolean beginPv) {
        HCUmsParam params = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            params.put("user_id",
                    String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }
        setPvLabel("heicar_setup_about_page");

        if (beginPv) {
            beginPv(params);
        }
    }
}
