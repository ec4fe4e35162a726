/*
 * A full-screen landscape screen that shows the download progress of the plugin held by
 * PluginLoadManager. onCreate passes through AspectJ tracing aspects, and their around-closure
 * calls onCreateBody. That body registers this activity in the manager, sets download type 0 and
 * calls scheduleLoad. scheduleLoad starts the download service at once, or on mobile data with
 * status -1 it first asks through a dialog whose buttons land in onClick. The back view and the
 * back key switch the load to type 1 and finish. finish always clears the manager's activity
 * reference.
 */
package com.calbedor.mainlib.business.pluginload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;
import com.calbedor.mainlib.business.pluginload.view.PluginProgressBar;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.statistics.pv.aspectj.PvTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PluginLoadActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PluginLoadActivity";
    private static final String SCHEME_LABLE = "backscheme";
    /**
     * Built once in preClinit and reused for every onCreate join point.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;
    private ImageView mBackView;
    public PluginProgressBar mPluginProgressBar;

    static {
        // Runs during class initialization, so the static part is ready before any instance's
        // onCreate.
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("PluginLoadActivity.java", PluginLoadActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.business.pluginload.PluginLoadActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 40);
    }

    /**
     * onCreate itself never calls super, so super.onCreate must stay here, where the aspects'
     * closure runs it.
     */
    final void onCreateBody(Bundle savedInstanceState, JoinPoint point) {
        super.onCreate(savedInstanceState);
        // Registered early so that receiver dialogs can use this activity as their window.
        PluginLoadManager.getInstance().mLoadActivity = this;
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        showLandscapeWindow();
        setContentView(R.layout.ahlib_activity_plugin_load_layout);
        initViews();
        // Without a pending bean the screen appears but no download starts.
        if(PluginLoadManager.getInstance().mInfoBean!=null){
            PluginLoadManager.getInstance().mInfoBean.mDownloadType = 0;
            scheduleLoad();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate body runs through the visit-path and PV tracing aspects
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            PvTracer tracer = PvTracer.aspectOf();
            Object[] state = {this, savedInstanceState, point};
            // The aspect advice receives the closure and decides when the body runs.
            tracer.Pointcut_onCreate(new PluginLoadActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any checked Throwable pass out unchanged instead of being wrapped.
            throw rethrow(throwable);
        }
    }

    private void showLandscapeWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (Build.VERSION.SDK_INT >= 11) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initViews(){
        mBackView = (ImageView) findViewById(R.id.plugin_load_layout_back);
        mBackView.setOnClickListener(this);
        mPluginProgressBar = (PluginProgressBar) findViewById(R.id.plugin_load_layout_ar_progress_bar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPluginProgressBar.getLayoutParams();
        // Integer math multiplies before dividing, e.g. width 1920 gives 3840/3 = 1280.
        params.width = ScreenUtils.getScreenWidth(this)*2/3;
        mPluginProgressBar.setLayoutParams(params);
    }

    public void scheduleLoad(){
        PluginLoadInfoBean infoBean = PluginLoadManager.getInstance().mInfoBean;
        // Only status -1 triggers the mobile-data check; any other status goes straight to the
        // download.
        if (infoBean.mDownloadStatus!=-1){
            realLoad();
        } else {
            if(NetUtil.isMobile()){
                // The bar stays hidden while the dialog waits, and realLoad shows it again.
                mPluginProgressBar.setVisibility(View.INVISIBLE);
                // This activity is passed as both button listeners, so the user's answer arrives
                // in onClick.
                AHCustomDialog.showOKAndCancelDialog(this, infoBean.mMobileDialogTitle, infoBean.mMobileDialogDesc, "继续下载", this, "暂不下载", this);
            } else {
                realLoad();
            }
        }
    }

    private void realLoad(){
        mPluginProgressBar.setVisibility(View.VISIBLE);
        // The bean is bound before the service starts, so the first progress refresh has data to
        // draw.
        mPluginProgressBar.bindData(PluginLoadManager.getInstance().mInfoBean);
        PluginLoadUtil.startDownService(this);
    }

    /**
     * Opens the backscheme carried in the plugin scheme, if any.
     */
    private void backScheme() {
        PluginLoadInfoBean infoBean = PluginLoadManager.getInstance().mInfoBean;
        if(infoBean!=null){
            String url = infoBean.mScheme;
            LogUtil.e(TAG, "backScheme url:" + url);
            if (!TextUtils.isEmpty(url)) {
                // getQueryParameter returns the decoded value of the backscheme query key, or null
                // if the key is absent.
                String backScheme = Uri.parse(url).getQueryParameter(SCHEME_LABLE);
                if (!TextUtils.isEmpty(backScheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(backScheme));
                    IntentHelper.startActivity(this, intent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.plugin_load_layout_back == id) {
            // loadBG runs first, so the download goes on as a background load before control moves
            // to the back scheme.
            loadBG();
            backScheme();
        } else if (R.id.leftBtn == id){
            // Declining drops the pending load, so another plugin can be opened later.
            finish();
            PluginLoadManager.getInstance().reset();
        } else if (R.id.rightBtn == id){
            // The user accepted downloading over mobile data.
            realLoad();
        }
    }

    @Override
    public void onBackPressed() {
        loadBG();
        backScheme();
    }

    /**
     * The download service is not stopped here; setting type 1 only changes how the receiver
     * reports the result.
     */
    private void loadBG() {
        if (PluginLoadManager.getInstance().mInfoBean != null) {
            PluginLoadManager.getInstance().mInfoBean.mDownloadType = 1;
        }
        finish();
    }

    @Override
    public void finish() {
        // Cleared so the receiver does not show dialogs on a finishing activity.
        PluginLoadManager.getInstance().mLoadActivity = null;
        super.finish();
    }

    public static void invoke(Context context) {
        if(context!=null){
            Intent intent = new Intent(context,PluginLoadActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
