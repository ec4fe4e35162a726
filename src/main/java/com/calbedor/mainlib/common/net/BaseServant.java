/*
 * Base class for network request objects that adds a User-Agent header, keeps the PV content id
 * and current interface object for page-view statistics, and derives a module name from the
 * concrete class name. Before parsing, it uses reflection to point the inherited response listener
 * back at this servant, then reads pv.contentid from JSON responses. afterOnReceiveData sends the
 * parent's implementation through the PvTracer aspect, using a join point built once in the static
 * initializer. Both getData overloads rewrite the URL through HttpHttpsManager, and the
 * three-argument one also wraps the start and retry interceptors first.
 */
package com.calbedor.mainlib.common.net;

import android.text.TextUtils;

import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.statistics.pv.Interface.PvServantListener;
import com.calbedor.statistics.pv.aspectj.PvTracer;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络通信器基类
 */
public abstract class BaseServant<T> extends AHBaseServant<T> implements PvServantListener {

    private final static String TAG = "BaseServant";
    
    public BaseServant() {}
    
    public BaseServant(Object currentInterface) {
        mCurrentInterface = currentInterface;
    }
    
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, holding only the User-Agent entry.
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("User-Agent", NetConstant.USER_AGENT);
        return mMap;
    }
    
    
    @Override
    public boolean isReverseProxyEnable() {
        return true;
    }
    
    /***************************************************     PV 统计相关        **************************************/
    private Object mCurrentInterface;
    
    private String mCurrentContentId;
    
    public Object getCurrentInterface() {
        return mCurrentInterface;
    }
    
    public void setCurrentInterface(Object currentInterface) {
        mCurrentInterface = currentInterface;
    }
    
    public String getCurrentContentId() {
        return mCurrentContentId;
    }

    @Override
    public void beforParseData(String data) throws Exception {
        super.beforParseData(data);
        try {
            // The parent's mResponseListener field is read by reflection. Any failure, including a
            // null listener, is only logged, and JSON parsing still goes ahead.
            Field rlField = AHBaseServant.class.getDeclaredField("mResponseListener");
            rlField.setAccessible(true);
            ResponseListener rl = (ResponseListener) rlField.get(this);
            rl.setCurrentServant(this);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
        JSONObject jsonData;
        try {
            // Non-JSON bodies leave mCurrentContentId at whatever an earlier response set.
            jsonData = new JSONObject(data);
        } catch (JSONException e) {
            return;   // 非json数据，忽略
        }
        if (!jsonData.has("pv")) {
            LogUtil.i(TAG, "no pv");
        } else {
            // Only the constructor call is guarded. A pv value that is not an object makes
            // getJSONObject throw JSONException out of this method.
            JSONObject jsonPV = jsonData.getJSONObject("pv");
            if (!jsonPV.has("contentid")) {
                LogUtil.w(TAG, "no contentid");
            } else {
                // A response without pv or contentid keeps the value from an earlier response, so
                // this field always reflects the last response that carried one.
                mCurrentContentId = jsonPV.getString("contentid");
                LogUtil.d(TAG, "contentid:" + mCurrentContentId);
            }
        }
    }

    @Override
    public String getPvCurrentContentId() {
        return mCurrentContentId;
    }

    @Override
    public Object getPvCurrentInterface() {
        return mCurrentInterface;
    }
    
    @Override
    public void beforeOnReceiveData() {
        super.beforeOnReceiveData();
    }
    
    @Override
    public void afterOnReceiveData() {
        try {
            // The servant is passed as both this and target. The closure carries the servant and
            // the join point so PvTracer can run the parent's afterOnReceiveData through
            // afterOnReceiveDataAroundBody.
            JoinPoint jp = Factory.makeJP(afterOnReceiveDataJoinPoint, this,
                    this);
            PvTracer.aspectOf().Pointcut_afterOnReceiveData(
                    new AfterOnReceiveDataClosure(new Object[] { this, jp })
                            .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // Any Throwable from the aspect, checked or not, is rethrown unchanged by the generic
            // helper.
            throw rethrow(e);
        }
    }
    
    /**
     * Filled in by preClinit from the static initializer, so it is set before any instance can
     * call afterOnReceiveData.
     */
    private static JoinPoint.StaticPart afterOnReceiveDataJoinPoint = null;
    
    static  {
        preClinit();
    }
    
    private static void preClinit() {
        Factory jp = new Factory("BaseServant.java", BaseServant.class);
        // The static part identifies the afterOnReceiveData method execution on BaseServant for
        // the tracer.
        afterOnReceiveDataJoinPoint = jp.makeSJP("method-execution",
                jp.makeMethodSig("1", "afterOnReceiveData",
                        "com.calbedor.mainlib.common.net.BaseServant", "", "",
                        "", "void"), 114);
    }

    /**
     * Package-private so AfterOnReceiveDataClosure can call it. This is the path that finally
     * reaches AHBaseServant's afterOnReceiveData.
     */
    void afterOnReceiveDataAroundBody(JoinPoint joinPoint) {
        super.afterOnReceiveData();
    }

    // 不声明受检异常地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // E is inferred as an unchecked type at the call site, so the compiler accepts throwing
        // any Throwable. The RuntimeException return type only lets callers write throw
        // rethrow(e).
        throw (E) thrown;
    }
    
    @Override
    protected String parseModule() {
        // Lookup order is advert packages, then the AHUIAnalysis plugin lookup, then
        // "com.calbedor.common". The result is therefore never empty.
        String className = getClass().getName();
        String moduleName = null;
        // For example, a class named com.calbedor.advertsdk.Foo yields com.calbedor.advert without
        // consulting AHUIAnalysis.
        if (className.startsWith("com.calbedor.advertlib") || className.startsWith("com.calbedor.advertsdk")) {
            moduleName = "com.calbedor.advert";
        }
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = AHUIAnalysis.getInstance().parsePlugin(
                    AHUIAnalysis.PluginParser.ComponentType.NULL, className);
        }
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = "com.calbedor.common";
        }
        return moduleName;
    }
    
    /**********************************接口切换 Begin************************************/
    @Override
    public void getData(String url, ResponseListener responseListener) {
        // Only the URL is mapped here. Interceptor wrapping happens in the three-argument
        // overload.
        super.getData(HttpHttpsManager.getInstance().getCurAPIUrl(url), responseListener);
    }
    
    @Override
    public void getData(String url, ResponseListener responseListener, AHRequestQueue myRequestQueue) {
        // Wrapping runs before delegating, so any interceptor set on this servant is already
        // wrapped when super.getData is called.
        interceptorWrapper();
        super.getData(HttpHttpsManager.getInstance().getCurAPIUrl(url), responseListener, myRequestQueue);
    }
    
    private void interceptorWrapper() {
        StartInterceptor startInterceptor = getStartInterceptor();
        // The instanceof check keeps repeated getData calls from nesting wrappers around an
        // existing wrapper. A null interceptor is still wrapped.
        if (startInterceptor == null || (startInterceptor != null && !(startInterceptor instanceof StartInterceptorWrapper))) {
            setStartInterceptor(new StartInterceptorWrapper(startInterceptor));
        }
        RetryInterceptor retryInterceptor = getRetryInterceptor();
        if (retryInterceptor == null || (retryInterceptor != null && !(retryInterceptor instanceof RetryInterceptorWrapper))) {
            setRetryInterceptor(new RetryInterceptorWrapper(retryInterceptor));
        }
    }
    /**********************************接口切换 End************************************/
}
