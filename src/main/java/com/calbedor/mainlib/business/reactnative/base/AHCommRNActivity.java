/*
 * Hosts one AHCommRNFragment that renders a React Native page, with onCreate and onResume routed
 * through visit-path and PV tracing aspects. onCreate builds a join point, notifies
 * VisitPathTracer, then gives PvTracer a closure. That closure's run calls onCreateAround, where
 * super.onCreate, intent parsing and fragment setup happen. Back presses, new intents and activity
 * results go to the fragment first, and fall back to default Activity handling when the fragment
 * is absent or declines. The static invoke helpers build the launch Intent whose extras become the
 * fragment's arguments.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.core.AHRNBaseActivity;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.statistics.pv.aspectj.PvTracer;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 描述： ReactNative 初始化Activity
 */

public class AHCommRNActivity extends AHRNBaseActivity {
    /**
     * Join point static parts for the two traced methods, built once in the static initialiser and
     * shared by every instance.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;
    private static JoinPoint.StaticPart onResumeStaticPart;
    public static final String TAG = AHCommRNActivity.class.getSimpleName();
    /**
     * Result of ActivityHeightUtil.showCreateAnimation, stored during onCreateAround.
     */
    private boolean defaultAnimationEnable;
    /**
     * Null until initView runs; several callbacks below check it and fall back to the superclass
     * when it is missing.
     */
    private AHCommRNFragment mFragment;

    static {
        initStaticParts();
    }

    /**
     * 方法描述：初始化切面使用的连接点信息
     */
    private static void initStaticParts() {
        // Describes each traced method by name, modifiers and parameter types, so the tracers can
        // inspect the join point's signature.
        Factory factory = new Factory("AHCommRNActivity.java", AHCommRNActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate",
                "com.calbedor.mainlib.business.reactnative.base.AHCommRNActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 29);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume",
                "com.calbedor.mainlib.business.reactnative.base.AHCommRNActivity", "", "", "", "void"), 134);
    }

    /**
     * 方法描述：经 PvTracer 切面执行，实际逻辑在 onCreateAround 中
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Records this instance as target and the Bundle as argument, so the tracers see the
            // actual call.
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            PvTracer tracer = PvTracer.aspectOf();
            // Closure state layout: index 0 is the activity, 1 the Bundle, 2 the join point;
            // AHCommRNActivityOnCreateClosure.run reads them in this order.
            Object[] state = {this, savedInstanceState, point};
            tracer.Pointcut_onCreate(new AHCommRNActivityOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Throwables from the aspects leave unchanged and unwrapped, even checked ones that
            // onCreate cannot declare.
            throw rethrow(thrown);
        }
    }

    /**
     * 方法描述：静态切面方法
     */
    static final void onCreateAround(AHCommRNActivity context, Bundle savedInstanceState, JoinPoint jp) {
        // A static method cannot call super, so Activity.onCreate is reached through
        // superOnCreate. It runs before initView calls setContentView.
        context.superOnCreate(savedInstanceState);
        context.defaultAnimationEnable = ActivityHeightUtil.showCreateAnimation(context);
        // A failure in parsing or view setup is only printed, and the activity goes on to
        // initActivityHeight, possibly without a fragment. This is why mFragment is null-checked
        // elsewhere.
        try {
            context.parseIntent();
            context.initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityHeightUtil.initActivityHeight(context);
    }

    /**
     * 方法描述：调用super()方法
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 方法描述：处理Scheme
     */
    private void parseIntent() throws Exception {
        Intent intent = getIntent();
        if (intent != null) {

            // scheme外链跳装rn
            Uri uri = intent.getData();
            if(uri!=null) {
                // A data Uri carrying a url query parameter has that value copied to the "rnUrl"
                // extra. parseIntent must run before initView, which hands getExtras() to the
                // fragment.
                String url = uri.getQueryParameter("url");
                if(!TextUtils.isEmpty(url)) {
                    intent.putExtra("rnUrl", url);
                }
            }
        }
    }

    /**
     * 方法描述：初始化
     */
    private void initView() {
        setContentView(R.layout.ahlib_common_react_native_page);
        mFragment = new AHCommRNFragment();
        mFragment.setBackExitHandler(this);
        // The fragment receives every extra, including those set by invokeRNActivity and the rnUrl
        // added in parseIntent.
        mFragment.setArguments(getIntent().getExtras());
        mFragment.setHideCloseImageView(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ahlib_common_rn_container_layout, mFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }


    /**
     * 方法描述：　接收到跳转目标新Intent唤起应用
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // A true result from the fragment means it handled the intent; false or no fragment falls
        // through to default handling.
        if (mFragment==null || !mFragment.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    /**
     * 方法描述：点击物理返回键时触发
     */
    @Override
    public void onBackPressed() {
        if (mFragment==null || !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 方法描述：获取该AHRNBaseActivity页面允许返回到的页面模块列表 null标识不限制
     */
    @Override
    public List<String> getAllowExitModules() {
        return null;
    }

    /**
     * 方法描述：拉起 AHCommRNActivity 页面
     */
    public static void invokeRNActivity(Context context, String module, String file, String filePath, String component,
                                        Bundle launchOptions) {
        Intent intent = new Intent(context, AHCommRNActivity.class);
        intent.putExtra("module", module);
        intent.putExtra("file", file);
        intent.putExtra("filePath", filePath);
        intent.putExtra("component", component);
        intent.putExtra("launchOptions", launchOptions);
        context.startActivity(intent);
    }

    /**
     * 方法描述：用于自己调试RN页面,通过真机连接计算机开发
     */
    public static void invokeRNActivityDebug(Context context, String jsMainModulePath, String filePath, String component,
                                             Bundle launchOptions) {
        Intent intent = new Intent(context, AHCommRNActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context. Unlike
        // invokeRNActivity, it passes jsMainModulePath instead of module and file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jsMainModulePath", jsMainModulePath);
        intent.putExtra("filePath", filePath);
        intent.putExtra("component", component);
        intent.putExtra("launchOptions", launchOptions);
        context.startActivity(intent);
    }

    /**
     * 方法描述：换肤
     */
    @Override
    public void onSkinChangedActivity() {

    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Tells the fragment first, then runs the superclass back handling directly, skipping this
        // class's onBackPressed so the fragment is not asked again.
        mFragment.invokeDefaultOnBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        try {
            // Unlike onCreate, resume only notifies VisitPathTracer before super.onResume;
            // PvTracer is not involved.
            JoinPoint point = Factory.makeJP(onResumeStaticPart, this, this);
            VisitPathTracer.aspectOf().onActivityResumeBefore(point);
            super.onResume();
            LogUtil.i(TAG, "onResume");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
    }

    @Override
    public void finish() {
        super.finish();
        ActivityHeightUtil.showFinishAnimation(this);
        LogUtil.i(TAG, "finish");
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the fragment exists the result goes only to it, and super.onActivityResult is not
        // called.
        if(mFragment!=null){
            mFragment.onActivityResult(requestCode,resultCode,data);
        } else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 方法描述：原样抛出切面中产生的异常
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred type parameter lets any Throwable, checked or not, be
        // thrown without being declared. The return type exists only so callers can write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
