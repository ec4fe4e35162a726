/*
 * Extends the bridge web view so that page scripts can call native protocol methods and native
 * code can call page methods, with both directions gated by a shared access-control object. Adding
 * a JS-call-Java protocol binds each of its labels to a handler. The handler rejects arguments
 * that are not JSON objects and checks permission for labels the protocol marks private. It may
 * then report an analytics event, dispatch by method name to the protocol and pass its JSON reply
 * back to the page. Setting a bridge client binds a "config" method that feeds the page's appkey
 * and appid to the access control, and framework readiness triggers a host check and notifies
 * every registered JS-call-Java protocol.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JavaCallJSProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.JsBridgeAccessControl;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.calbedor.webview.jsbridge.v2.LogUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 略微封装AHWebView,增加JSBridge相关内容
 */
public class BaseJSBridgeWebView extends AHJsBridgeWebView {
    private final static String TAG = "BaseJSBridgeWebView";
    private Context                          mContext;
    private List<JavaCallJSProtocol>         mJavaCallJSProtocols;
    private List<JSCallJavaProtocol>         mJSCallJavaProtocols;
    /**
     * Created in init with this view and shared by every path. It receives the config keys,
     * answers permission checks, supplies the failure code for rejected calls and runs the host
     * check once the framework is ready.
     */
    JsBridgeAccessControl   mJsBridgeAccessControl;
    /**
     * Set only when the client passed to setWebViewClient is a bridge client; otherwise it stays
     * null.
     */
    AHJsBridgeWebViewClient mJsBridgeWebViewClient;

    public BaseJSBridgeWebView(Context context) {
        super(context);
        // Every constructor calls init, so the lists and the access control exist before any add
        // or remove call.
        init(context);
    }

    public BaseJSBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseJSBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Deprecated
    public void invoke(String method, JSONObject jsonObject, AHJsBridgeWebViewClient.Callback callback) {
        super.invokeMethod(method, jsonObject, callback);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The super call comes first so the view uses the new client. "config" is bound on each
        // bridge client set here, so replacing the client binds it again on the new one.
        super.setWebViewClient(client);
        if (client instanceof AHJsBridgeWebViewClient) {
            mJsBridgeWebViewClient = (AHJsBridgeWebViewClient) client;
            mJsBridgeWebViewClient.bindMethod("config", new AHJsBridgeWebViewClient.Method() {
                @Override
                public void execute(final Object args, final AHJsBridgeWebViewClient.Callback callback) {
                    // Posting defers the work to the view's message queue, so the callback fires
                    // later rather than inside execute.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Null args skip the token step, but the page still gets the success
                            // reply below.
                            if (args != null) {
                                try {
                                    // Args are re-parsed from toString(), so either a JSONObject
                                    // or a JSON string is accepted. A parse failure is only
                                    // printed, and the reply still carries returncode 0.
                                    JSONObject obj = new JSONObject(args.toString());
                                    mJsBridgeAccessControl.decryptAccessToken(obj.optString("appkey", ""),
                                            obj.optString("appid", ""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            JSONObject result = null;
                            try {
                                result = new JSONObject("{\"returncode\":0,\"message\":\"成功\",\"result\":{}}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "app browser", e);
                            }
                            callback.execute(result);
                        }
                    });
                }
            });
        }
    }

    private void init(Context context) {
        mContext  = context;
        // The access control is given this view itself, so it can act on this view's state.
        mJsBridgeAccessControl  = new JsBridgeAccessControl(this);

        mJSCallJavaProtocols = new ArrayList<>();
        mJavaCallJSProtocols = new ArrayList<>();
    }

    /**
     * 添加JS协议
     *
     * @param jsCallJavaProtocol JS调用java的协议
     */
    public void addJSCallJavaProtocol(final JSCallJavaProtocol jsCallJavaProtocol) {
        // A null protocol is ignored. For a real one, each method tag's label becomes a bound
        // bridge method, whose handler captures this protocol and that tag.
        if (jsCallJavaProtocol != null) {
            mJSCallJavaProtocols.add(jsCallJavaProtocol);
            List<JSCallJavaProtocol.JSCallJavaMethodInfo> methodTags = jsCallJavaProtocol.getMethodTags();
            for (final JSCallJavaProtocol.JSCallJavaMethodInfo methodInfo : methodTags) {
                // Captured once so the handler's log lines name the label the page called.
                final String methodLable = methodInfo.getMethodLable();
                bindProtocolMethod(methodInfo.getMethodLable(), new AHJsBridgeWebViewClient.Method() {
                    @Override
                    public void execute(Object args, final AHJsBridgeWebViewClient.Callback callback) {
                        // Null args are only logged and the callback is never invoked, so the page
                        // gets no reply.
                        if (args == null) {
                            LogUtil.w(TAG, methodLable + " args null");
                        } else {
                            if (args instanceof JSONObject) {
                                JSONObject jsonString = (JSONObject) args;
                                try {
                                    final AHJsBridgeWebViewClient.Callback currentCallback = callback;

                                    // The permission check applies only to labels listed by
                                    // getPrivateProtocol. The default list is null, so by default
                                    // no label is checked.
                                    if (jsCallJavaProtocol.getPrivateProtocol() != null) {
                                        // 检查需要授权的协议方法
                                        for (String str : jsCallJavaProtocol.getPrivateProtocol()) {
                                            // 在此拦截协议中的方法
                                            if (str.equals(methodInfo.getMethodLable())) {
                                                if (!mJsBridgeAccessControl.checkPermission(methodInfo.getMethodLable())) {
                                                    LogUtil.w(TAG, methodLable + " Invalid authorization check");
                                                    // Failure codes 301, 302 and 303 keep their value
                                                    // and get their own message. Any other code falls
                                                    // into default, which shares case 300 and forces
                                                    // 300. For example, 500 becomes returncode 300
                                                    // "方法未授权", while 302 stays 302 "APPID不匹配".
                                                    int returnCode = mJsBridgeAccessControl.getFailureCode();

                                                    String returnMessage = "方法未授权";
                                                    switch (returnCode){
                                                        default:
                                                        case 300:
                                                            returnCode = 300;
                                                            returnMessage = "方法未授权";
                                                            break;
                                                        case 301:
                                                            returnMessage = "TOKEN过期";
                                                            break;
                                                        case 302:
                                                            returnMessage = "APPID不匹配";
                                                            break;
                                                        case 303:
                                                            returnMessage = "域名不匹配";
                                                            break;
                                                    }

                                                    String temp = "{\"returncode\":" + String.valueOf(returnCode) + ",\"message\":\"" + returnMessage + "\",\"result\":{}}";
                                                    JSONObject returnJSONObject = null;
                                                    try {
                                                        returnJSONObject = new JSONObject(temp);
                                                    } catch (JSONException e) {
                                                        LogUtil.e(TAG, "app browser", e);
                                                    }
                                                    // The rejection is sent to the page and the return
                                                    // skips both the analytics event and the dispatch.
                                                    callback.execute(returnJSONObject);

                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    // Analytics fire only when getVersion is empty. The base class
                                    // returns "", so any protocol that does not override it
                                    // reports every call.
                                    if (TextUtils.isEmpty(jsCallJavaProtocol.getVersion())) {
                                        createPvParamsForClick(methodLable);
                                    }

                                    // The page calls by label, but dispatch uses the method name
                                    // paired with it. A reply is relayed only when both the result
                                    // object and the page callback are non-null; otherwise it is
                                    // logged and dropped.
                                    jsCallJavaProtocol.executeMethod(methodInfo.getMethodName(), jsonString, new JSCallJavaProtocol.JsCallJavaCallback() {
                                        @Override
                                        public void onCallback(JSONObject obj) {
                                            if (obj == null) {
                                                LogUtil.w(TAG, methodLable + " callback obj null");
                                            } else {
                                                if (currentCallback == null) {
                                                    LogUtil.w(TAG, methodLable + " callback null");
                                                } else {
                                                    currentCallback.execute(obj);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // Any exception from dispatch or from the protocol method is
                                    // logged with the label, and the page receives no reply.
                                    LogUtil.w(TAG, methodLable + e.getMessage());
                                }
                            } else {
                                // Args that are present but are not a JSONObject, such as a plain
                                // string, are answered with returncode 202.
                                LogUtil.w(TAG, methodLable + " args not json object");
                                JSONObject returnJSONObject = null;
                                try {
                                    returnJSONObject = new JSONObject("{\"returncode\":202,\"message\":\"参数校验失败\",\"result\":{}}");
                                } catch (JSONException e) {
                                    LogUtil.e(TAG, "app browser", e);
                                }
                                callback.execute(returnJSONObject);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 移除JS协议
     *
     * @param jsCallJavaProtocol JS调用java的协议
     */
    public void remJSCallJavaProtocol(JSCallJavaProtocol jsCallJavaProtocol) {
        if (jsCallJavaProtocol != null) {
            // Removal drops the list entry and unbinds each label the protocol currently reports.
            mJSCallJavaProtocols.remove(jsCallJavaProtocol);

            List<JSCallJavaProtocol.JSCallJavaMethodInfo> methodTags = jsCallJavaProtocol.getMethodTags();
            for (JSCallJavaProtocol.JSCallJavaMethodInfo methodName : methodTags) {
                unBindProtocolMethod(methodName.getMethodLable());
            }
        }
    }

    /**
     * 移除所有JS协议
     */
    public void clearJSCallJavaProtocol() {
        // Every label of every registered protocol is unbound before the list is emptied.
        for (JSCallJavaProtocol jsCallJavaProtocol : mJSCallJavaProtocols) {
            List<JSCallJavaProtocol.JSCallJavaMethodInfo> methodTags = jsCallJavaProtocol.getMethodTags();
            for (JSCallJavaProtocol.JSCallJavaMethodInfo methodName : methodTags) {
                unBindProtocolMethod(methodName.getMethodLable());
            }
        }

        mJSCallJavaProtocols.clear();
    }

    /**
     * 添加java协议
     *
     * @param javaCallJSProtocol java调用js的协议
     */
    public void addJavaCallJSProtocol(final JavaCallJSProtocol javaCallJSProtocol) {
        if (javaCallJSProtocol != null) {
            // The intercept returns true only when the name is listed as private and
            // checkPermission fails. It returns false for names that are not listed private and
            // for names that pass the check.
            javaCallJSProtocol.setExecuteMethodIntercept(new JavaCallJSProtocol.ExecuteMethodIntercept() {
                @Override
                public boolean executeMethod(String name, JSONObject jsonObject, AHJsBridgeWebViewClient.Callback callback) {
                    if (javaCallJSProtocol.getPrivateProtocol() != null) {
                        // 检查需要授权的协议方法
                        for (String str : javaCallJSProtocol.getPrivateProtocol()) {
                            // 在此拦截协议中的方法
                            if (str.equals(name)) {
                                if (!mJsBridgeAccessControl.checkPermission(name)) {
                                    LogUtil.w(TAG, name + " Invalid authorization check");
                                    return true;
                                }
                            }
                        }
                    }

                    return false;
                }
            });

            // The protocol is added to the list only after its intercept is set.
            mJavaCallJSProtocols.add(javaCallJSProtocol);
        }
    }

    /**
     * 移除java协议
     *
     * @param javaCallJSProtocol java调用js的协议
     */
    public void remJavaCallJSProtocol(JavaCallJSProtocol javaCallJSProtocol) {
        if (javaCallJSProtocol != null) {
            mJavaCallJSProtocols.remove(javaCallJSProtocol);
        }
    }

    /**
     * 移除所有java协议
     */
    public void clearJavaCallJSProtocol() {
        mJavaCallJSProtocols.clear();
    }

    @Override
    public void onJsBridgeFrameworkReady(Object args, AHJsBridgeWebViewClient.Callback callback) {
        // The super call comes first. The host check is posted and so runs later on the UI thread,
        // while the protocol notifications below run synchronously in this call, before that
        // check.
        super.onJsBridgeFrameworkReady(args, callback);
        post(new Runnable() {
            @Override
            public void run() {
                mJsBridgeAccessControl.checkHost();
            }
        });

        for (JSCallJavaProtocol jsCallJavaProtocol : mJSCallJavaProtocols) {
            jsCallJavaProtocol.onJsBridgeFrameworkReady();
        }
    }

    /**
     * Reloads the page, e.g. after a share changed what it shows or when its host comes back.
     */
    public void autoRefresh() {
        reload();
    }

    /**
     * 上报H5调用原生方法的事件，lable为方法标识
     */
    private void createPvParamsForClick(final String lable) {
        // Posting means getUrl is read on the UI thread when the runnable runs, so the event
        // records the URL current at that moment.
        post(new Runnable() {
            @Override
            public void run() {
                UmsParams umsParams = new UmsParams();
                umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                umsParams.put("url", BaseJSBridgeWebView.this.getUrl(), 2);
                umsParams.put("lable", lable, 3);
                UmsAnalytics.postEventWithParams("app_h5_tuen_up_page", umsParams);
            }
        });
    }
}
