/*
 * Web view used as a React Native component that, once the JS bridge framework reports it is
 * ready, registers a V2 JS-to-Java protocol bound to the activity captured at construction.
 * Registration depends on that activity: if none was current when the view was built, the ready
 * event passes through and no protocol is added.
 */
package com.calbedor.mainlib.business.reactnative.view.webview.nativewebview;

import android.app.Activity;

import com.calbedor.mainlib.business.view.jsbridgewebview.BaseJSBridgeWebView;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.facebook.react.uimanager.ThemedReactContext;

public class RNWebView extends BaseJSBridgeWebView {

    public RNWebView(ThemedReactContext context) {
        super(context);
        // getCurrentActivity may return null, and the value is read only here and never refreshed,
        // so a null at this point disables protocol registration for this view.
        mActivity = context.getCurrentActivity();
    }

    Activity mActivity;

    public void addRNJsCallJavaProtocolImplV2(){
        if(mActivity != null) {
            addJSCallJavaProtocol(new RNJsCallJavaProtocolImplV2(
                            mActivity, new JsCallJavaProtocolV2.BaseJsCallJavaProtocolV1ImplCallback() {
                        @Override
                        public String getmCurrentPageUrl() {
                            return null;
                        }

                        @Override
                        public void selectImage(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {

                        }

                        @Override
                        public void selectImageDirectFromCamera(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {

                        }

                        @Override
                        public void selectImageDirectFromAlbum(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {

                        }

                        @Override
                        public void setLoginSuccessCallback(JsCallJavaProtocolV2.LoginResultCallback loginResultCallback) {

                        }
                    }
            ));
        }
    }

    @Override
    public void onJsBridgeFrameworkReady(Object object, AHJsBridgeWebViewClient.Callback callback) {
        // The base class handles the ready event before the protocol is added.
        super.onJsBridgeFrameworkReady(object, callback);
        addRNJsCallJavaProtocolImplV2();
    }

}
