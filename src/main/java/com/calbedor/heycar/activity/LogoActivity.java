/*
 * Runs the launch screen: it registers a push token chosen by device manufacturer, sizes the
 * bottom logo bar, requests splash settings from the server and stores them through HeyCarSPTools.
 * One second later it either opens the user guide on first launch or shows the stored splash image
 * with a countdown, then moves on to the main tabs. The stored SplashInfo is shared by the request
 * callback, the image download, startClock and the click handler. An image downloaded during this
 * launch is shown only if its path is recorded before startClock reads it. initView must run
 * before initListener, because the listeners attach to the views initView looks up.
 */
package com.calbedor.heycar.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.SplashEntity;
import com.calbedor.heycar.entity.SplashInfo;
import com.calbedor.heycar.push.controller.PushController;
import com.calbedor.heycar.servant.SplashScreenServant;
import com.calbedor.heycar.userlib.utils.HeyCarSpHelper;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.heycar.utils.CountDownTimerUtil;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.FileUtil;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.SplashDownloadUtils;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.main.article.util.DeviceUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class LogoActivity extends HCBaseActivity implements View.OnClickListener {

    private static final String TAG = "LogoActivity";
    /**
     * Delayed work is posted here: the launch decision and delayFinish. onDestroy clears all of
     * it, so none of it runs after the activity is gone.
     */
    private Handler mHandler = new Handler();
    /**
     * Only sets the timer's starting duration; startClock overwrites it with the server's
     * countDown value.
     */
    private int countDownTime = 3;

    /**
     * Used only to parse the stored offLineTime in startClock, as year-month-day
     * hour:minute:second.
     */
    private DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private HeyCarSPTools tools;
    private AHImageView spBgIv;
    private LinearLayout spJumpBtn;
    private TextView countDownTv;
    private LinearLayout logoBottomLayout;
    private SplashScreenServant splashScreenServant;

    /**
     * Starts as 3 × 1000 + 400 = 3400 ms with 1000 ms ticks, but startClock resets both the
     * interval and the duration before calling start.
     */
    private CountDownTimerUtil downTimerUtil = new CountDownTimerUtil(countDownTime * 1000 + 400, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so with 2700 ms left the label reads "2s".
            countDownTv.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            spJumpBtn.setVisibility(View.INVISIBLE);
            gotoLoginOrMainActivity();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.logo_activity;
    }

    @Override
    public void initBundle() {

    }

    @Override
    protected void initView() {
        statusBarHelper.setOver(true);
        tools = new HeyCarSPTools(this);
        spBgIv = (AHImageView) findViewById(R.id.sp_bg_iv);
        spJumpBtn = (LinearLayout) findViewById(R.id.sp_jump_btn);
        countDownTv = (TextView) findViewById(R.id.count_down_time_tv);
        logoBottomLayout = (LinearLayout) findViewById(R.id.logo_layout);
        // Must follow the findViewById calls, because it copies logoBottomLayout's current layout
        // params.
        setLogoLayout();  //改变运营图片大小
        // Must follow the creation of tools, which registerPush uses to store the token.
        registerPush(); //注册推送

    }

    @Override
    protected void initData() {
        //获取闪屏接口
        getSplashData();
        // The one-second wait gives the splash request started above a chance to replace the
        // stored SplashInfo before startClock reads it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The default of true makes a missing key count as a first launch. The flag is
                // written as false before the guide opens, so the guide shows only once.
                boolean isFist = HeyCarSpHelper.getBoolean("is_first_launch", true);
                if (isFist) {
                    HeyCarSpHelper.commitBoolean("is_first_launch", false);
                    Intent intent = new Intent(LogoActivity.this, UserGuideActivity.class);
                    startActivity(intent);
                    // The guide opens first and this activity finishes 100 ms later through
                    // mHandler, with no countdown or main screen.
                    delayFinish(100); //退出
                } else {
                    startClock();
                }
            }
        }, 1000);
    }

    @Override
    protected void initListener() {
        spBgIv.setOnClickListener(this);
        spJumpBtn.setOnClickListener(this);
        logoBottomLayout.setOnClickListener(this);
    }


    private void registerPush() {
        String pushToken = null;
        // Manufacturer names are compared exactly and are case-sensitive. In the Huawei branch
        // pushToken stays null, and the handlers only log their result codes, so nothing is stored
        // below for Huawei devices.
        if (DeviceUtil.getManufacturer().equals("HUAWEI")) {
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    LogUtil.i(TAG, "onConnect:rst====> " + rst);
                }
            });

            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rtnCode) {
                    LogUtil.i(TAG, "onResult: get token: end code=" + rtnCode);
                }
            });
        } else if (DeviceUtil.getManufacturer().equals("Xiaomi")) {
            pushToken = MiPushClient.getRegId(this);
        } else {
            pushToken = JPushInterface.getRegistrationID(this);
        }

        LogUtil.i(TAG, "registerPush: pushToken===>" + pushToken);

        // Only a non-empty token is saved in preferences and handed to PushController.
        if (!TextUtils.isEmpty(pushToken)) {
            tools.set_my_push_token(pushToken);
            PushController.getInstance().addPushToken(pushToken);
        }

    }

    /**
     * 屏幕尺寸改变，适配问题
     */
    private void setLogoLayout() {

        // These flags let the layout draw under the status and navigation bars and hide the
        // navigation bar in immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        // Copies the existing size params, pins the bar to the parent's bottom, and sets its
        // height to a quarter of the screen width. For example, a width of 1080 px gives a height
        // of 270 px, with the width matching the parent.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(logoBottomLayout.getLayoutParams());
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.height = width / 4;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        logoBottomLayout.setLayoutParams(p);
    }

    private void delayFinish(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, including the one-second launch decision.
        // Cancelling the timer stops onFinish from opening the main screen after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (downTimerUtil != null) {
            downTimerUtil.cancel();
        }
        if (null != splashScreenServant) {
            splashScreenServant.cancel();
            splashScreenServant = null;
        }
    }


    /***
     * 请求闪屏数据接口
     */
    private void getSplashData() {

        // Created lazily and reused. onDestroy cancels it and sets it back to null.
        if (splashScreenServant == null) {
            splashScreenServant = new SplashScreenServant();
        }
        splashScreenServant.getSplashScreenServant(new ResponseListener<SplashEntity>() {

            @Override
            public void onReceiveData(SplashEntity splashEntity, EDataFrom dataFrom, Object requestTag) {

                // Only stores the new settings; what is shown on this launch is decided by
                // startClock.
                updateLocalSplashData(splashEntity);
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                // On failure the stored SplashInfo stays as it was, so startClock uses the
                // settings from an earlier launch.
                BuglyUtils.reportErrorLog("闪频", error);
            }
        });
    }

    /**
     * The new SplashInfo replaces the stored one. It keeps the stored imageLocalUrl while the
     * image address is unchanged; a new address resets it to null, and the local path comes back
     * only when startDownLoadSplash records it, so until that download finishes startClock finds
     * no file and skips the splash.
     */
    private void updateLocalSplashData(SplashEntity splashEntity) {
        SplashInfo oldSplashInfo = tools.getSplashInfo();
        SplashInfo splashInfo = new SplashInfo();
        splashInfo.imageLocalUrl = oldSplashInfo != null && TextUtils.equals(oldSplashInfo.imageUrl, splashEntity.getResult().getSSImage())
                ? oldSplashInfo.imageLocalUrl : null;
        splashInfo.activationTime = splashEntity.getResult().getSSTime();
        splashInfo.offLineTime = splashEntity.getResult().getOffLineTime();
        splashInfo.imageUrl = splashEntity.getResult().getSSImage();
        splashInfo.countDown = splashEntity.getResult().getCountDown();
        splashInfo.url = splashEntity.getResult().getChainedUrl();
        splashInfo.IsH5Native = splashEntity.getResult().getIsH5Native();
        // The whole record is overwritten, so a new countDown, link or offline time takes effect
        // even when the image is unchanged.
        tools.setSplashInfo(splashInfo);

        // The download starts only when the autohomemain directory exists on external storage and
        // the kept image file is missing. The file is saved under DiskUtil.SaveDir.getSDCARD(), not
        // under that directory.
        File e = DiskUtil.getDirectory(Environment.getExternalStorageDirectory().getPath() + "/autohomemain");
        if (e != null && e.exists() && !FileUtil.isFileExist(splashInfo.imageLocalUrl)) {
            // tools.getSplashInfo().imageUrl is the address just saved above.
            startDownLoadSplash(DiskUtil.SaveDir.getSDCARD().getAbsolutePath(), tools.getSplashInfo().imageUrl);
        }
    }

    private void startClock() {
        // Three cases go straight to the main screen: no stored settings, an offline time already
        // past, or no local image file.
        if (tools.getSplashInfo() == null) {
            // 如果没有闪屏数据,直接跳转到相应界面
            gotoLoginOrMainActivity();
        } else {
            // An empty offLineTime means no expiry check. Otherwise the splash is skipped once the
            // parsed time is earlier than now.
            if (!TextUtils.isEmpty(tools.getSplashInfo().offLineTime)) {
                long t = DateTimeUtil.string2Millis(tools.getSplashInfo().offLineTime, DEFAULT_FORMAT);
                long cTime = System.currentTimeMillis();

                if (t < cTime) {
                    // 如果下线时间已经小于当前系统时间
                    // 直接跳转到相应界面
                    gotoLoginOrMainActivity();
                    return;
                }
            }

            if (!FileUtil.isFileExist(tools.getSplashInfo().imageLocalUrl)) {
                // 如果不存在该图片资源
                gotoLoginOrMainActivity();
            } else {

                spJumpBtn.setVisibility(View.VISIBLE);
                spBgIv.setVisibility(View.VISIBLE);
                Uri uri = Uri.fromFile(new File(tools.getSplashInfo().imageLocalUrl));
                spBgIv.setLocalImageUrl(uri);
                logoBottomLayout.setVisibility(View.VISIBLE);
                // 开始倒计时
                downTimerUtil.setCountdownInterval(500);

                countDownTime = tools.getSplashInfo().countDown;
                downTimerUtil.setMillisInFuture(countDownTime * 1000);
                downTimerUtil.start();

                // The exposure event is sent only on this path, where the image is actually
                // displayed.
                heicar_homepage_screen_show();
            }
        }
    }

    private void gotoLoginOrMainActivity() {
        // Always opens HCMainTabsActivity, whatever the login state. Finishing keeps Back from
        // returning to the splash.
        Intent intent = new Intent(LogoActivity.this, HCMainTabsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation on every path that finishes this activity, including the
        // timer, skip and guide paths.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // logoBottomLayout has this listener but no case here, so a tap on it does nothing.
        switch (v.getId()) {
            case R.id.sp_jump_btn: // 点击跳过按钮事件
                // Cancelling first keeps onFinish from opening the main screen a second time.
                if (downTimerUtil != null) {
                    downTimerUtil.cancel();
                }
                gotoLoginOrMainActivity();
                break;
            case R.id.sp_bg_iv:
                // Cancelling the timer stops automatic navigation. If the native-scheme branch
                // below is taken, this activity is not finished here.
                if (downTimerUtil != null) {
                    downTimerUtil.cancel();
                }

                String url = tools.getSplashInfo().url;

                if (!TextUtils.isEmpty(url)) {
                    LogoActivity.heicar_homepage_screen_click();
                    // An IsH5Native value of 0 opens the link in TopicDetailActivity2 through the
                    // "url" extra. Any other value passes the link to SchemeUtil.
                    if (tools.getSplashInfo().IsH5Native == 0) {
                        Intent i = new Intent();
                        i.putExtra("url",url);
                        i.setClass(LogoActivity.this, TopicDetailActivity2.class);
                        LogoActivity.this.startActivity(i);
                        finish();
                    } else {
                        SchemeUtil.invokeNativeActivity(LogoActivity.this, url);
                    }
                } else {
                    // With no link, a tap on the image behaves like the skip button.
                    gotoLoginOrMainActivity();
                }
                break;
        }
    }

    private void startDownLoadSplash(String splashPath, String burl) {
        SplashDownloadUtils.downLoad(splashPath, new SplashDownloadUtils.DownLoadInterFace() {
            @Override
            public void afterDownLoad(ArrayList<String> savePaths) {
                // The path is recorded only when exactly one saved path comes back. Otherwise
                // imageLocalUrl stays null and startClock keeps skipping the splash.
                if (savePaths.size() == 1) {
                    tools.setSplashLocalImagePath(savePaths.get(0));
                }
            }
        }, burl);
    }

    @SuppressWarnings("unused")
    private void setStyleCustom() {
        // Builds a JPush notification style from the custom layout and its icon and text views,
        // and registers it with JPush under builder id 2.
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
        builder.layoutIconDrawable = R.mipmap.logo;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    /**
     * 首页闪屏曝光事件
     */
    private void heicar_homepage_screen_show() {
        UmsParams umsParams;
        // The user_id parameter is 0 when no user info is stored.
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        umsParams = new HCUmsParam();
        umsParams.put("user_id", String.valueOf(userId), 1);
        UmsAnalytics.postEventWithShowParams("heicar_homepage_screen", umsParams);
    }

    /**
     * 首页闪屏点击事件
     */
    public static void heicar_homepage_screen_click() {
        UmsParams umsParams;
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        umsParams = new HCUmsParam();
        umsParams.put("user_id", String.valueOf(userId), 1);
        // Uses the same event name as the exposure event, but sends it through postEventWithParams
        // instead of the show variant. Being static, it can be called without an instance.
        UmsAnalytics.postEventWithParams("heicar_homepage_screen", umsParams);

    }
}
