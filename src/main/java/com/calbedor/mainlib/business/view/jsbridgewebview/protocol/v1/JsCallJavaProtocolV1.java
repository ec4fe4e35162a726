/*
 * Base for "v1" JS-to-Java protocols: it keeps the host page's callback, through which subclasses
 * ask for the page URL, login and image picking, and hear the results through LoginResultCallback
 * and SelectImageCallback.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1;

import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;

import java.util.List;

/**
 * 第1版 JS 调用 java 的公共协议：登录、选图等需要宿主页面配合的操作经 BaseJsCallJavaProtocolV1ImplCallback 交给宿主
 */
public abstract class JsCallJavaProtocolV1 extends JSCallJavaProtocol {

    /**
     * Set only by the constructor, which accepts null; subclasses use it for every host-side
     * operation.
     */
    protected BaseJsCallJavaProtocolV1ImplCallback mImplCallback;

    public JsCallJavaProtocolV1(BaseJsCallJavaProtocolV1ImplCallback implCallback) {
        mImplCallback = implCallback;
    }

    @Override
    public String getVersion() {
        // The version string this protocol family reports to the base protocol type.
        return "v1";
    }

    /**
     * 宿主页面实现的能力
     */
    public interface BaseJsCallJavaProtocolV1ImplCallback {
        String getmCurrentPageUrl();

        void setLoginSuccessCallback(LoginResultCallback loginResultCallback);

        void selectImage(SelectImageCallback selectImageCallback);

        void selectImageDirectFromAlbum(SelectImageCallback selectImageCallback);

        void selectImageDirectFromCamera(SelectImageCallback selectImageCallback);
    }

    /**
     * 登录结果
     */
    public interface LoginResultCallback {
        void onLoginResult(boolean success);
    }

    /**
     * 选图结果：选中图片的本地路径，取消时为空列表
     */
    public interface SelectImageCallback {
        void onSelectImage(List<String> imagePaths);
    }
}
