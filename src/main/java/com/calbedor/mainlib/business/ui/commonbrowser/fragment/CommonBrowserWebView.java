/*
 * A WebView that wires a page's JS bridge to a CommonBrowserFragment through pairs of public and
 * private protocol objects. setCommonBrowserFragment() stores the fragment and at once registers
 * the v1 JS-to-Java pair. When the bridge framework reports ready, the two Java-to-JS protocols
 * are created once, and the JS-to-Java pair is replaced by the v1 or v2 pair the page asks for.
 * The JS-to-Java callbacks forward current-URL, login and image-picking requests to the fragment.
 * Pause and page-start events reach only the private v2 JS-to-Java protocol, scroll changes go to
 * an optional listener, and payFinish() and kjPayProcess() push payment results into the page.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJavaCallJsProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommPrivateJavaCallJsProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommPrivateJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommPrivateJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JsCallJavaProtocolV1;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JavaCallJsProtocolV2;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;
import com.calbedor.mainlib.common.view.AHLoadProgressWebView;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import org.json.JSONObject;

public class CommonBrowserWebView extends AHLoadProgressWebView {

    /**
     * Java-to-JS protocols; addJavaCallJsProtocolV2() builds only the ones still null, so each is
     * created on the first bridge-ready call and then kept.
     */
    CommJavaCallJsProtocolImplV2 commJavaCallJsProtocolImplV2;

    CommPrivateJavaCallJsProtocolImplV2 commPrivateJavaCallJsProtocolImplV2;

    /**
     * JS-to-Java protocols; each registration path first removes all four, so one public/private
     * pair of a single version is registered at a time, and each private one wraps the public one
     * of its version.
     */
    CommJsCallJavaProtocolImplV1 jsCallJavaProtocolImplV1;
    CommPrivateJsCallJavaProtocolImplV1 commPrivateJsCallJavaProtocolImplV1;

    CommJsCallJavaProtocolImplV2 jsCallJavaProtocolImplV2;
    CommPrivateJsCallJavaProtocolImplV2 commPrivateJsCallJavaProtocolImplV2;

    private CommonBrowserFragment commonBrowserFragment;

    public CommonBrowserWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonBrowserWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the v2 private protocol is told of pauses; while v1 is active, nothing beyond the
        // WebView's own pause happens.
        if(commPrivateJsCallJavaProtocolImplV2!=null){
            commPrivateJsCallJavaProtocolImplV2.onPause();
        }
    }

    /**
     * Not an override of a WebView method; it forwards page-start to the v2 private protocol and
     * does nothing while v1 is active.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(commPrivateJsCallJavaProtocolImplV2!=null){
            commPrivateJsCallJavaProtocolImplV2.onPageStarted(view,url,favicon);
        }
    }

    private OnScrollChangedListener mOnScrollChangeListener;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the WebView's own scroll handling is done before the listener sees
        // the new (l, t) and old (oldl, oldt) offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private void init(Context context) {
    }

    /**
     * Public entry point, and also the path taken for any protocol version other than "v2";
     * clearing every JS-to-Java registration first keeps an old and a new pair from being
     * registered together.
     */
    public void addJsCallJavaProtocolV1(){
        removeJSCallJavaProtocol();

        // The callback reads commonBrowserFragment through the outer instance on each call, so it
        // follows a later setCommonBrowserFragment() rather than keeping the fragment passed to
        // the constructor.
        jsCallJavaProtocolImplV1 = new CommJsCallJavaProtocolImplV1(commonBrowserFragment, new JsCallJavaProtocolV1.BaseJsCallJavaProtocolV1ImplCallback() {
            @Override
            public String getmCurrentPageUrl() {
                return CommonBrowserWebView.this.commonBrowserFragment.getmCurrentPageUrl();
            }

            @Override
            public void setLoginSuccessCallback(JsCallJavaProtocolV1.LoginResultCallback loginResultCallback) {
                CommonBrowserWebView.this.commonBrowserFragment.setLoginSuccessCallback(loginResultCallback);
            }

            @Override
            public void selectImage(JsCallJavaProtocolV1.SelectImageCallback selectImageCallback) {
                CommonBrowserWebView.this.commonBrowserFragment.selectImage(selectImageCallback);
            }

            @Override
            public void selectImageDirectFromAlbum(JsCallJavaProtocolV1.SelectImageCallback selectImageCallback) {
                CommonBrowserWebView.this.commonBrowserFragment.selectImageDirectFromAlbum(selectImageCallback);
            }

            @Override
            public void selectImageDirectFromCamera(JsCallJavaProtocolV1.SelectImageCallback selectImageCallback) {
                CommonBrowserWebView.this.commonBrowserFragment.selectImageDirectFromCamera(selectImageCallback);
            }
        });
        addJSCallJavaProtocol(jsCallJavaProtocolImplV1);


        // Takes the public v1 protocol just built, so it has to be created after it.
        commPrivateJsCallJavaProtocolImplV1 = new CommPrivateJsCallJavaProtocolImplV1(commonBrowserFragment, jsCallJavaProtocolImplV1);
        addJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV1);

    }

    /**
     * Same shape as the v1 path but with the v2 callback types; it is reached only from
     * onJsBridgeFrameworkReady() when the version is "v2".
     */
    private void addJsCallJavaProtocolV2(){
        removeJSCallJavaProtocol();

        jsCallJavaProtocolImplV2 = new CommJsCallJavaProtocolImplV2(commonBrowserFragment, new JsCallJavaProtocolV2.BaseJsCallJavaProtocolV1ImplCallback() {
            @Override
            public String getmCurrentPageUrl() {
                return CommonBrowserWebView.this.commonBrowserFragment.getmCurrentPageUrl();
            }

            @Override
            public void setLoginSuccessCallback(JsCallJavaProtocolV2.LoginResultCallback loginResultCallback) {
                CommonBrowserWebView.this.commonBrowserFragment.setLoginSuccessCallback(loginResultCallback);
            }

            @Override
            public void selectImage(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                CommonBrowserWebView.this.commonBrowserFragment.selectImage(selectImageCallback);
            }

            @Override
            public void selectImageDirectFromAlbum(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                CommonBrowserWebView.this.commonBrowserFragment.selectImageDirectFromAlbum(selectImageCallback);
            }

            @Override
            public void selectImageDirectFromCamera(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                CommonBrowserWebView.this.commonBrowserFragment.selectImageDirectFromCamera(selectImageCallback);
            }
        });
        addJSCallJavaProtocol(jsCallJavaProtocolImplV2);

        commPrivateJsCallJavaProtocolImplV2 = new CommPrivateJsCallJavaProtocolImplV2(commonBrowserFragment, jsCallJavaProtocolImplV2);
        addJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV2);
    }

    /**
     * Unregisters all four JS-to-Java protocols whatever version is active; the v2 fields are then
     * nulled, so onPause() and onPageStarted() forward nothing until v2 is registered again.
     */
    private void removeJSCallJavaProtocol(){
        remJSCallJavaProtocol(jsCallJavaProtocolImplV1);
        remJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV1);

        remJSCallJavaProtocol(jsCallJavaProtocolImplV2);
        remJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV2);
        jsCallJavaProtocolImplV2 = null;
        commPrivateJsCallJavaProtocolImplV2 = null;
    }

    /**
     * The null checks make repeat bridge-ready calls reuse the existing objects instead of
     * registering duplicates; they keep whatever fragment was set at the first call, so the
     * fragment should be set before the bridge reports ready.
     */
    private void addJavaCallJsProtocolV2(){
        if(commJavaCallJsProtocolImplV2==null){
            commJavaCallJsProtocolImplV2 = new CommJavaCallJsProtocolImplV2(commonBrowserFragment);
            addJavaCallJSProtocol(commJavaCallJsProtocolImplV2);
        }

        if(commPrivateJavaCallJsProtocolImplV2==null){
            commPrivateJavaCallJsProtocolImplV2 = new CommPrivateJavaCallJsProtocolImplV2(commonBrowserFragment);
            addJavaCallJSProtocol(commPrivateJavaCallJsProtocolImplV2);
        }
    }

    /**
     * JavaCallJS接口先于JsCallJava接口添加
     * @param result protocolVersion
     */
    @Override
    public void onJsBridgeFrameworkReady(Object result, AHJsBridgeWebViewClient.Callback callback) {
        super.onJsBridgeFrameworkReady(result, callback);

        // Runs before the version switch, as the Javadoc requires; the private Java-to-JS protocol
        // is then told the view is in the foreground.
        addJavaCallJsProtocolV2();
        if(getCommPrivateJavaCallJsProtocolImplV2()!=null){
            getCommPrivateJavaCallJsProtocolImplV2().onWebViewForeground();
        }

        // Version choice: "v2" registers the v2 pair, while "v1", any other string such as "v3",
        // or a null result registers v1 again, replacing the pair setCommonBrowserFragment()
        // added.
        if (result != null) {
            String protocolVersion = result.toString();
            switch (protocolVersion) {
                case "v1":
                    addJsCallJavaProtocolV1();
                    break;
                case "v2":
                    addJsCallJavaProtocolV2();
                    break;
                default:
                    addJsCallJavaProtocolV1();
                    break;
            }
        } else {
            addJsCallJavaProtocolV1();
        }
    }

    /**
     * Returned as the JavaCallJsProtocolV2 interface; it stays null until the bridge framework has
     * reported ready.
     */
    public JavaCallJsProtocolV2 getJavaCallJsProtocol() {
        return commJavaCallJsProtocolImplV2;
    }

    public CommPrivateJavaCallJsProtocolImplV2 getCommPrivateJavaCallJsProtocolImplV2() {
        return commPrivateJavaCallJsProtocolImplV2;
    }

    public CommonBrowserFragment getCommonBrowserFragment() {
        return commonBrowserFragment;
    }

    /**
     * Also registers the v1 JS-to-Java pair at once, so a pair is in place before
     * onJsBridgeFrameworkReady() picks the version.
     */
    public void setCommonBrowserFragment(CommonBrowserFragment commonBrowserFragment) {
        this.commonBrowserFragment = commonBrowserFragment;
        addJsCallJavaProtocolV1();
    }

    public void setOnScrollChangeListener(OnScrollChangedListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }

    /**
     * Tells the page that a payment ended, with its result.
     */
    public void payFinish(JSONObject result) {
        // "payfinish" is the page-side method name, and with a null callback no reply from the
        // page is handled here.
        invokeMethod("payfinish", result, null);
    }

    /**
     * Hands the page the quick-pay address to continue the payment.
     */
    public void kjPayProcess(JSONObject result) {
        // Same pattern as payFinish(), calling the page-side "kjpayprocess" with no callback.
        invokeMethod("kjpayprocess", result, null);
    }

    /**
     * Told of every scroll of the page.
     */
    public interface OnScrollChangedListener {
        /**
         * Offsets follow View.onScrollChanged: the current horizontal and vertical scroll, then
         * the previous ones.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
