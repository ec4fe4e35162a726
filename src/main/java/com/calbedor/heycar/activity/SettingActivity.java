/*
 * Settings screen that shows the image cache size and lets the user clear it, open the video
 * playback settings, the about page and three web documents, and log out. Every option row and
 * button sends its tap to onClick, which branches on the view id. Page-view tracking is driven by
 * hand: onCreate passes false to setPvEnabled, onResume opens the settings page view, and each
 * web-document tap closes the open page view and opens one labelled for that document. mPvOpen
 * records whether a page view begun here is still open. Logging out, once confirmed, sends a
 * sign-out request, clears the stored user and web cookies, posts an EventBus message and finishes
 * with RESULT_OK.
 */
package com.calbedor.heycar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.events.EventBusMessage;
import com.calbedor.heycar.servant.SignOutServant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.DiskUtil;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.dialog.GlobalDialog;
import com.calbedor.heycar.views.picbrowser.glide.ImageLoader;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.umeng.analytics.MobclickAgent;

/**
 * description:       设置页面
 */
public class SettingActivity extends HCBaseActivity implements View.OnClickListener {

    /**
     * Shows the formatted cache size; after clearing it is set to "0K" directly instead of being
     * measured again.
     */
    private TextView tvCacheCount;
    private HeyCarSPTools tools;
    /**
     * Captured once in initData and left at 0 when no user was logged in at that moment; used for
     * the page-view user_id and for the sign-out request.
     */
    private int mUserId = 0;
    /**
     * True while a page view started by this class is open, so endOpenPv ends it at most once.
     */
    private boolean mPvOpen = false;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }
    @Override
    public void initBundle() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, Color.parseColor("#FFEF7F"), 0);
        findViewById(R.id.layout_option0).setOnClickListener(this);
        findViewById(R.id.layout_option1).setOnClickListener(this);
        findViewById(R.id.layout_option_video).setOnClickListener(this);
        findViewById(R.id.layout_option2).setOnClickListener(this);
        findViewById(R.id.layout_option3).setOnClickListener(this);
        findViewById(R.id.layout_option4).setOnClickListener(this);
        findViewById(R.id.layout_option5).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        tvCacheCount = (TextView) findViewById(R.id.tv_cache_count);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The raw cache size from DiskUtil is turned into a readable size string before it is
        // shown.
        String cache = DiskUtil.getFormatSize(DiskUtil.getCacheSize());
        tvCacheCount.setText(cache);
        tools = new HeyCarSPTools(this);
        // getUserInfo is checked for null before userid is read, so a logged-out user leaves
        // mUserId at 0.
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            mUserId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
    }



    /**
     * endPv is called here whether or not mPvOpen is set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        endPv();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:// 返回
                finish();
                break;

            // Nothing is deleted until the confirm button is pressed; cancel only dismisses the
            // dialog.
            case R.id.layout_option0:// 清除缓存
                final GlobalDialog reportDialog = new GlobalDialog(this);
                reportDialog.setConfirmButtonTextColor("#555555");
                reportDialog.setConfirmButtonText("确认清除");
                reportDialog.setCancelButtonText("取消");
                reportDialog.setOnButtonClickListener(new GlobalDialog.OnButtonClickListener() {

                    @Override
                    public void onConfirmButtonClick() {
                        reportDialog.dismiss();
                        // Fresco's clearCaches empties both its memory and disk caches, and
                        // ImageLoader then cleans its own disk cache, so both image loaders are
                        // covered.
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        imagePipeline.clearCaches();
                        ImageLoader.cleanDiskCache(SettingActivity.this);

                        AHToastUtil.makeText(SettingActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "打扫干净！", Toast.LENGTH_LONG).show();
                        // The label is reset by hand because the size is not measured again after
                        // clearing.
                        tvCacheCount.setText("0K");

                    }

                    @Override
                    public void onCancelButtonClick() {
                        reportDialog.dismiss();
                    }
                });

                reportDialog.show();

                break;
            case R.id.layout_option_video:// 播放模式设置
                Intent videoIntent = new Intent(this, VideoPlaySettingActivity.class);
                this.startActivity(videoIntent);
                break;
            case R.id.layout_option1:// 用户协议
                // Closing the open page view first, then calling setPvParams, keeps at most one
                // page view open; when the user comes back, onResume ends the document page view
                // and reopens the settings one.
                String protocolUrl = "https://mobile-app.example/usereg_v7.4.0/static/register_protocol.html?nightmodel=*/";
                SchemeUtil.invokeBrowser2ActivityForResult(this, protocolUrl, "用户协议", 1001);
                endOpenPv();
                this.setPvParams("heicar_setup_protocol_page");
                break;

            case R.id.layout_option2:// 法律声明
                String statementUrl = "http://comm-app.example/comm_v1.0.0/static/legalDeclaration.html";
                SchemeUtil.invokeBrowser2ActivityForResult(this, statementUrl, "法律声明", 1002);
                endOpenPv();
                this.setPvParams("heicar_setup_statement_page");

                break;

            case R.id.layout_option3:// 隐私政策
                String policyUrl = "http://mobile-app.example/set_v7.5.0/html/protocols.json";
                SchemeUtil.invokeBrowser2ActivityForResult(this, policyUrl, "隐私政策", 1003);
                endOpenPv();
                this.setPvParams("heicar_setup_policy_page");
                break;

            case R.id.layout_option4:// 关于
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.exit:// 退出登录
                DialogUtils.showDialog(this, "您确定要退出登录吗?", "取消", "确定", new DialogUtils.PromptListener() {
                    @Override
                    public void onClick(DialogUtils.CLICK_LISTENER which) {
                        if (which == DialogUtils.CLICK_LISTENER.RIGHT) {

                            // RESULT_OK is set before finish so the screen that opened settings
                            // receives it.
                            setResult(RESULT_OK);
                            // The sign-out request is sent with the id captured in initData,
                            // before the local user info is cleared; its reply is ignored.
                            signOut(mUserId);
                            HeyCarUserHelper.getInstance().clearUserInfo();
                            // Resets a stored flag through HeyCarSPTools, which the inline comment
                            // ties to the red-envelope dialog shown again after logout.
                            tools.set_close_show_lottery_state(true);//注销还原红包弹框
                            EventBusMessage events = new EventBusMessage();
                            // Type 6 is the value posted on logout; whatever subscribes to
                            // EventBusMessage reads the type to react.
                            events.setType(6);
                            EventBus.getDefault().post(events);
                            clearWebViewCache();
                            MobclickAgent.onProfileSignOff();
                            finish();
                        }
                    }
                });
                break;

        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Any page view still open, such as one for a document page, is ended before the settings
        // page view begins again.
        endOpenPv();
        createPvParamsForSetting(true);
    }

    /**
     * Always sets the label to heicar_setup_page; a page view is begun only when isBeginPv is
     * true, so startActivityForResult can reset the label without opening one.
     */
    private void createPvParamsForSetting(boolean isBeginPv) {
        HCUmsParam params = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            // user_id is added only while a user is logged in, using the id captured in initData.
            params.put("user_id", String.valueOf(mUserId) , 1);
        }
        this.setPvLabel("heicar_setup_page");
        if (isBeginPv) {
            beginPv(params);
            mPvOpen = true;
        }
    }

    /**
     * Opens a page view under the given label with the same user_id parameter rule as
     * createPvParamsForSetting.
     */
    private void setPvParams(String pv) {
        HCUmsParam params = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            params.put("user_id", String.valueOf(mUserId) , 1);
        }
        this.setPvLabel(pv);
        beginPv(params);
        mPvOpen = true;
    }

    /**
     * Does nothing when no page view is open, so repeated calls are harmless.
     */
    private void endOpenPv() {
        if (mPvOpen) {
            endPv();
            mPvOpen = false;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Any launch through this method ends the page view that is running and sets the label
        // back to heicar_setup_page; the settings page view starts again in onResume.
        super.startActivityForResult(intent, requestCode);
        endOpenPv();
        createPvParamsForSetting(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; page views on this screen are then begun and ended only
        // through the beginPv and endPv calls in this class.
        setPvEnabled(false);
    }

    /**
     * Called during logout so web pages no longer carry the signed-in session cookies.
     */
    public void clearWebViewCache(){

        //清除cookie
        CookieSyncManager.createInstance(this);
        // CookieSyncManager.createInstance runs first because older Android versions need it
        // before the cookie manager is used.
        CookieManager.getInstance().removeAllCookie();

    }

    /**
     * Fire-and-forget sign-out: the listener body is empty, so logout continues locally whether or
     * not the request succeeds.
     */
    private void signOut(int userId){
        SignOutServant signOutServant = new SignOutServant();
        signOutServant.exit(userId, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom eDataFrom, Object ex) {

            }
        });
    }
}
