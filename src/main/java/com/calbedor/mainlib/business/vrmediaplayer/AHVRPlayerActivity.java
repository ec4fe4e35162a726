/*
 * Base activity for full-screen VR playback: a subclass supplies the MDVRLibrary through
 * createVRLibrary, and this class forwards resume, pause, destroy and orientation changes to it.
 * startVideo launches the video subclass with a Uri as intent data, which getUri reads back.
 * onCreate and onResume first hand AspectJ join points to the page-visit and PV tracer aspects;
 * onCreate's setup is reached through a closure given to PvTracer. busy, showError and their
 * opposites show or hide progress and retry views according to the library's display mode.
 */
package com.calbedor.mainlib.business.vrmediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.asha.vrlib.MDVRLibrary;
import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.R;
import com.calbedor.statistics.pv.aspectj.PvTracer;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.LinkedList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class AHVRPlayerActivity extends Activity {

    protected MDVRLibrary mVRLibrary;
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart onResumeJoinPoint = null;
    public MDVRLibrary getVRLibrary(){
        return mVRLibrary;
    }

    /**
     * The Uri travels as the intent's data, which is where getUri looks for it.
     */
    public static void startVideo(Context context,Uri uri){
        start(context,uri,AHVRVideoPlayerActivity.class);
    }

    private static void  start(Context context,Uri uri,Class<? extends Activity> clz){
        Intent i = new Intent(context,clz);
        i.setData(uri);
        context.startActivity(i);
    }
    static {
        // Join point descriptors are built once per class load and reused by every onCreate and
        // onResume call.
        initJoinPoints();
        sDisplayMode = new SparseArray<>();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("AHVRPlayerActivity.java", AHVRPlayerActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.mainlib.business.vrmediaplayer.AHVRPlayerActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 40);
        onResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.calbedor.mainlib.business.vrmediaplayer.AHVRPlayerActivity", "", "", "", "void"), 69);
    }
    /**
     * Real creation work, called from AHVRPlayerOnCreateClosure.run; super.onCreate, the window
     * feature and the flags are set before setContentView, as Android requires for
     * requestWindowFeature.
     */
    void onCreateBody(Bundle savedInstanceState, JoinPoint joinPoint) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置成全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ahlib_vrplayer_using_surface_view);

        // The subclass builds the library after the layout is set, so it can find its views;
        // onResume, onPause, onDestroy and onConfigurationChanged all rely on this field being set
        // here.
        mVRLibrary = createVRLibrary();

        // 设置手势模式
        mVRLibrary.switchInteractiveMode(this, 3);

        List<View> hotspotPoints=new LinkedList<>();
        hotspotPoints.add(findViewById(R.id.hotspot_point1));
        hotspotPoints.add(findViewById(R.id.hotspot_point2));
    }
    /**
     * The visit tracer sees the join point first, then PvTracer receives a closure whose run calls
     * onCreateBody with this activity, the bundle and the join point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(joinPoint);
            PvTracer.aspectOf().Pointcut_onCreate(new AHVRPlayerOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable from the aspects or the body leave unchanged although
            // onCreate declares no checked exceptions.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onResume() {
        // Both tracer hooks run before super.onResume and the library resume.
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            VisitPathTracer.aspectOf().onActivityResumeBefore(joinPoint);
            AHUIInjector.aspectOf().onOtherActivityOnResumeBefore(joinPoint);
            super.onResume();
            mVRLibrary.onResume(this);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVRLibrary.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mVRLibrary.onOrientationChanged(this);
    }


    protected abstract MDVRLibrary createVRLibrary();


    /**
     * Returns the intent's data Uri, or null when there is no intent or it carries no data.
     */
    protected Uri getUri(){
        Intent i = getIntent();
        if(i!=null&&i.getData()!=null){
            return i.getData();
        }

        return null;
    }


    public void cancelBusy() {
        findViewById(R.id.progress1).setVisibility(View.GONE);
        findViewById(R.id.progress2).setVisibility(View.GONE);
    }

    /**
     * Normal mode shows only progress1, glass mode shows both, and any other display mode leaves
     * the views as they were.
     */
    public void busy() {
        if (getVRLibrary().getDisplayMode()==MDVRLibrary.DISPLAY_MODE_NORMAL) {
            findViewById(R.id.progress1).setVisibility(View.VISIBLE);
            findViewById(R.id.progress2).setVisibility(View.GONE);
        } else if (getVRLibrary().getDisplayMode()==MDVRLibrary.DISPLAY_MODE_GLASS) {
            findViewById(R.id.progress1).setVisibility(View.VISIBLE);
            findViewById(R.id.progress2).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Glass mode shows both click-retry views and makes both retry buttons INVISIBLE, keeping
     * their space; normal mode shows only the first view and first button and removes the second
     * pair.
     */
    public void showError(){
        if (getVRLibrary().getDisplayMode()==MDVRLibrary.DISPLAY_MODE_GLASS) {
            findViewById(R.id.ah_vrplayer_click_retry1).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_click_retry2).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_btn_retry1).setVisibility(View.INVISIBLE);
            findViewById(R.id.ah_vrplayer_btn_retry2).setVisibility(View.INVISIBLE);
        } else if (getVRLibrary().getDisplayMode() ==MDVRLibrary.DISPLAY_MODE_NORMAL) {
            findViewById(R.id.ah_vrplayer_click_retry1).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_click_retry2).setVisibility(View.GONE);
            findViewById(R.id.ah_vrplayer_btn_retry1).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_btn_retry2).setVisibility(View.GONE);
        }

    }

    /**
     * Hides only the click-retry views; the retry buttons keep the visibility showError gave them.
     */
    public void hideError(){
        findViewById(R.id.ah_vrplayer_click_retry1).setVisibility(View.GONE);
        findViewById(R.id.ah_vrplayer_click_retry2).setVisibility(View.GONE);
    }

    // 将任意异常以非受检方式抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so the original throwable, checked or not,
        // is thrown as is; the RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    private static final SparseArray<String> sDisplayMode;
}
