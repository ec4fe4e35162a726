/*
 * Serves calls from the H5 page in the hosting browser fragment. getMethodTags maps each tag the
 * page may send to a handler here. Each handler reads its JSON argument, acts on the fragment, its
 * activity or a device SDK, and replies through the callback with a JSON text of returncode,
 * message and result. View changes are posted to the WebView so they run on its thread. The
 * realtime speech handlers share the recognizer fields: the opening reply goes through the stored
 * callback, while later results and errors are pushed to the page through sendRSAcontent, and
 * onPause or a new page load stops recognition.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission.PermissionApplyUtils;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.AudioToTextUtils;
import com.calbedor.mainlib.common.util.Base64Util;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.utils.facedetector.FaceDetectorActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.pingan.paeauth.entity.PAFaceDetectorFrame;
import com.pingan.paeauth.mananger.IPaFaceDetector;
import com.pingan.sparta.ActFlighting;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面JS调用Java 协议之 私有协议,业务独立协议
 */

public class CommPrivateJsCallJavaProtocolImplV2 extends JSCallJavaProtocol {

    /**
     * Log tag for this class; the speech paths add the suffix RSA so recognizer logs can be
     * filtered apart.
     */
    public static final String TAG = "CommPrivateJsCallJavaProtocolImplV2";

    /**
     * Browser fragment that every handler works on: activity, WebView, scheme and navigation bar
     * all come from here, so it must be set before any handler runs.
     */
    CommonBrowserFragment mCommonBrowserFragment;
    /**
     * Shared protocol object; nativeschemeasyncresult hands its work to it.
     */
    CommJsCallJavaProtocolImplV2 jsCallJavaProtocolImpl;

    /**
     * Passed to SpeechUtility.createUtility as "appid=" plus this value before the recognizer is
     * first created.
     */
    private static final String APP_ID = "YOUR_IFLYTEK_APP_ID";//set appid

    /**
     * True from initRSA until onBeginOfSpeech; while true, recognizer errors are reported through
     * the stored start callback instead of pushed to the page.
     */
    public boolean isInitRealTimeRSA;
    /**
     * Recognizer for the current session, or null when none is active; stopRSA destroys and nulls
     * it, and onResult does the same after a delayed stop.
     */
    private SpeechRecognizer mIat;
    /**
     * Callback of the realtimeRSA call that started recognition; used once for the start reply or
     * a start error, then cleared in onBeginOfSpeech.
     */
    JsCallJavaCallback mRSAJsCallJavaCallback;
    /**
     * vad_bos and vad_eos values as strings, overwritten on each enable call and reused by the
     * retry runnable so restarts keep the page's last settings.
     */
    String vad_bos = "5000";
    String vad_eos = "2000";
    /**
     * Set only when the page disables recognition; a non-zero value means stopRSADelay, and 1 also
     * means onResult destroys the recognizer after the last result.
     */
    int delayStopFlag = 0;

    /**
     * Keeps both references; the handlers dereference the fragment without null checks, so a null
     * fragment fails on first use.
     */
    public CommPrivateJsCallJavaProtocolImplV2(CommonBrowserFragment commonBrowserFragment, CommJsCallJavaProtocolImplV2 jsCallJavaProtocolImpl) {
        this.mCommonBrowserFragment = commonBrowserFragment;
        this.jsCallJavaProtocolImpl = jsCallJavaProtocolImpl;
    }

    /**
     * Tags the page sends; they are lower-case, and for each of them getMethodTags lists a handler
     * here.
     */
    public static final String POP = "pop";
    public static final String H5SAFEINFO = "h5safeinfo";
    public static final String CURRENTSCHEME = "currentscheme";
    public static final String NAVIGATIONBARSTYLE = "navigationbarstyle";
    public static final String NATIVESCHEMEASYNCRESULT = "nativeschemeasyncresult";
    public static final String GETFACEDETECTSDKINFO = "getfacedetectsdkinfo";
    public static final String GETSIGNAUTOGRAPH = "getsignautograph";
    public static final String REALTIMERSA = "realtimersa";
    public static final String SETBGVISIBILITY = "setbgvisibility";
    public static final String GETUSERINFO = "getuserinfo";
    public static final String AGREEMENTAUTHORIZED = "agreementauthorized";
    public static final String NAVIGATIONCOLORSTYLE = "navigationcolorstyle";
    public static final String GETTOUCHCONFLICTAREAINFO = "gettouchconflictareainfo";

    /**
     * Protocol version reported to the bridge, as used by the JSCallJavaProtocol base.
     */
    @Override
    public String getVersion() {
        // Fixed at "v2" to match the V2 companion classes in this package.
        return "v2";
    }

    /**
     * Builds a new list on each call, pairing each tag with the name of a public method in this
     * class.
     */
    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        List<JSCallJavaMethodInfo> jsCallJavaMethodInfos = new ArrayList<>();
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(POP, POP));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(CURRENTSCHEME, CURRENTSCHEME));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(H5SAFEINFO, H5SAFEINFO));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NAVIGATIONBARSTYLE, NAVIGATIONBARSTYLE));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NATIVESCHEMEASYNCRESULT, NATIVESCHEMEASYNCRESULT));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(GETFACEDETECTSDKINFO, GETFACEDETECTSDKINFO));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(GETSIGNAUTOGRAPH, GETSIGNAUTOGRAPH));
        // The speech tag is paired with realtimeRSA, the camel-case method name, rather than the
        // tag itself, so that string must change if the method is renamed.
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(REALTIMERSA, "realtimeRSA"));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(SETBGVISIBILITY, SETBGVISIBILITY));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(GETUSERINFO, GETUSERINFO));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(AGREEMENTAUTHORIZED, AGREEMENTAUTHORIZED));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NAVIGATIONCOLORSTYLE, NAVIGATIONCOLORSTYLE));
        jsCallJavaMethodInfos.add(new JSCallJavaMethodInfo(GETTOUCHCONFLICTAREAINFO, GETTOUCHCONFLICTAREAINFO));
        return jsCallJavaMethodInfos;
    }

    /**
     * 区分私有协议还是公共协议
     *
     * @return
     */
    @Override
    public List<String> getPrivateProtocol() {
        // Starts from the parent's list and adds navigationbarstyle and getuserinfo; when the
        // parent returns null a new list is used so the two tags are still reported.
        List<String> stringList = super.getPrivateProtocol();
        if (stringList == null) {
            stringList = new ArrayList<String>();
        }
        stringList.add(NAVIGATIONBARSTYLE);
        stringList.add(GETUSERINFO);
        return stringList;
    }

    /**
     * Stopping here means leaving the page releases the microphone session and cancels any pending
     * restart.
     */
    public void onPause() {
        stopRSA();

    }

    /**
     * A new page load ends any recognition that the previous page started, so results never reach
     * a page that did not ask for them.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        stopRSA();
    }

    /**
     * 重要：添加私有协议实现类中的对应方法
     */
    /**
     * 内页面返回协议
     *
     * @param jsMethod {"pop",数据}
     * @param callback 回调函数, H5赋值
     */
    public void pop(JSONObject jsMethod, final JsCallJavaCallback callback) {
        // Finishes the hosting activity first, then opens the given url with that same activity as
        // context; replies returncode 0 when a url was given and 1 with "no url" when it was
        // empty, with an empty result in both cases.
        String url = jsMethod.optString("url");
        LogUtil.w(TAG, "pop protocol url is:" + url);
        JSONObject jsSetDataReturn = null;
        String retData = "";
        // The isFinishing check keeps a repeated pop from calling finish twice on an activity that
        // is already closing.
        if (!mCommonBrowserFragment.getActivity().isFinishing()) {
            mCommonBrowserFragment.getActivity().finish();
            LogUtil.w(TAG, "=====> finished ");
        }

        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            IntentHelper.startActivity(mCommonBrowserFragment.getActivity(), intent);
            retData = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
        } else {
            retData = "{\"returncode\":1,\"message\":\"no url\",\"result\":{}}";
        }

        try {
            jsSetDataReturn = new JSONObject(retData);
        } catch (JSONException e) {
            LogUtil.e(TAG, "app browser", e);
        }
        //实现类中的调用
        if (callback != null) {
            callback.onCallback(jsSetDataReturn);
        }
    }

    /**
     * 获取当前页携带的Scheme
     *
     * @param jsMethod {"kit_method",""}
     * @param callback 回调函数, H5赋值
     */
    public void currentscheme(JSONObject jsMethod, final JsCallJavaCallback callback) {
        // Replies with the scheme this page was opened with, read from the fragment, or returncode
        // 1 with "current scheme empty" when there is none.
        String resultJsonStr = "";
        if (!TextUtils.isEmpty(mCommonBrowserFragment.getScheme())) {
            // The scheme is placed between quotes in the result, for example result
            // {"scheme":"abc"} for scheme abc.
            resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"scheme\": " + "\"" + mCommonBrowserFragment.getScheme() + "\"" + "}}";
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"current scheme empty\",\"result\":{}}";
        }
        LogUtil.w(TAG, "resultJsonStr: " + resultJsonStr);
        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                JSONObject resultJson = new JSONObject(resultJsonStr);
                // Unlike pop, callback is not checked for null here; the Throwable catch logs any
                // failure, including a missing callback.
                callback.onCallback(resultJson);
            } catch (Throwable e) {
                LogUtil.e(TAG, "currentscheme", e);
            }
        }
    }

    /**
     * 获取当前支持安全验证信息
     *
     * @param jsMethod {"kit_method",""}
     * @param callback 回调函数, H5赋值
     */
    public void h5safeinfo(JSONObject jsMethod, final JsCallJavaCallback callback) {
        // Returns an identifier string from ActFlighting for the page's safety checks; a null
        // context gives "context empty", and an empty or failed value gives "content empty", both
        // with returncode 1.
        String resultJsonStr = "";
        if (mCommonBrowserFragment.getContext() != null) {
            String content = "";
            try {
                // Any Throwable from constructing ActFlighting or calling actflighting is caught,
                // so the content stays empty and the reply falls to "content empty".
                ActFlighting af = new ActFlighting(mCommonBrowserFragment.getContext());
                content = af.actflighting();
            } catch (Throwable e) {
                LogUtil.e(TAG, "ActFlighting", e);
            }

            if (!TextUtils.isEmpty(content)) {
                resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"identifier\": " + "\"" + content + "\"" + "}}";
            } else {
                resultJsonStr = "{\"returncode\":1,\"message\":\"content empty\",\"result\":{}}";
            }
        } else {
            resultJsonStr = "{\"returncode\":1,\"message\":\"context empty\",\"result\":{}}";
        }
        if (!TextUtils.isEmpty(resultJsonStr)) {
            try {
                JSONObject resultJson = new JSONObject(resultJsonStr);
                callback.onCallback(resultJson);
            } catch (Throwable e) {
                LogUtil.e(TAG, "h5safeinfo", e);
            }
        }
    }

    /**
     * 设置导航栏关闭按钮图片、可见性、返回键是否支持
     *
     * @param jsMethod {"style": "", "image":"", "image_visible": ""}
     * @param callback 回调函数, H5赋值
     */
    public void navigationbarstyle(JSONObject jsMethod, final JsCallJavaCallback callback) {
        // Applies navigation bar style, close icon and close icon visibility; a null argument does
        // nothing and sends no reply.
        if (jsMethod != null) {
            String style = jsMethod.optString("style");
            if (TextUtils.isEmpty(style)) {
                // A missing or empty style is treated as style 0.
                style = "0";
            }
            final String imageString = jsMethod.optString("image");
            // image_visible defaults to "1", so the close icon stays shown unless the page sends
            // "0".
            final String imageVisible = jsMethod.optString("image_visible", "1");

            String retData = "";
            // The style is stored on the fragment before the post, so getCurrConfig inside the
            // runnable already sees it.
            mCommonBrowserFragment.setNavigationBarStyle(Integer.parseInt(style));
            // View changes run later on the WebView's thread; the ok reply below is sent before
            // they are applied.
            mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
                @Override
                public void run() {
                    mCommonBrowserFragment.setHideShowNavigationBar(mCommonBrowserFragment.getCurrConfig());
                    // The image is a base64 string; an empty or undecodable one leaves the current
                    // close icon.
                    setCloseViewImage(imageString);
                    setCloseImageVisibility(imageVisible);
                }
            });
            JSONObject jsSetDataReturn = null;
            retData = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
            try {
                jsSetDataReturn = new JSONObject(retData);
            } catch (JSONException e) {
                LogUtil.e(TAG, "setNavigationBarStyle", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "setNavigationBarStyle callback null");
            } else {
                callback.onCallback(jsSetDataReturn);
            }
        }
    }

    /**
     * 设置导航颜色
     *
     * @param jsMethod {"bgcolor": "", "titlecolor":"", "shareImageStyle": 1, "closeImageStyle": -1}
     * @param callback 回调函数, H5赋值
     */
    public void navigationcolorstyle(JSONObject jsMethod, final JsCallJavaCallback callback) {
        // Sets navigation bar background and title colours plus share and close styles; both
        // colours are checked before anything changes, so a bad colour leaves the bar as it was.
        if (jsMethod != null) {
            // Defaults are white background, black title, shareImageStyle 1 and closeImageStyle -1
            // when the page omits them.
            String rgba = jsMethod.optString("bgcolor", "#FFFFFF");
            String titleColor = jsMethod.optString("titlecolor", "#000000");
            int maskHeight = jsMethod.optInt("shareImageStyle", 1);
            int closeImageStyle = jsMethod.optInt("closeImageStyle", -1);
            // A missing hash is added, so "FF0000" becomes "#FF0000" and is accepted by
            // Color.parseColor, while "red" becomes "#red" and is rejected.
            if (!rgba.startsWith("#")) {
                rgba = "#" + rgba;
            }
            if (!titleColor.startsWith("#")) {
                titleColor = "#" + titleColor;
            }
            String retData = null;
            try {
                // Color.parseColor is used only to validate here; the fragment is given the
                // strings, not the parsed ints.
                Color.parseColor(rgba);
                Color.parseColor(titleColor);
            } catch (Exception e) {
                // Any parse failure sets the error reply, which also makes the check below skip
                // the fragment updates.
                retData = "{\"returncode\":1,\"message\":\"Unknown color\",\"result\":{}}";
            }
            if (!TextUtils.isEmpty(retData)) {
                try {
                    JSONObject resultJson = new JSONObject(retData);
                    callback.onCallback(resultJson);
                } catch (Throwable e) {
                    LogUtil.e(TAG, "error color");
                }
                // Returns after the error reply so none of the four setters runs.
                return;
            }
            mCommonBrowserFragment.setNavigationBarColor(rgba);
            mCommonBrowserFragment.setNavigationBarTitleColor(titleColor);
            // The shareImageStyle value is read into maskHeight and passed as the share style.
            mCommonBrowserFragment.setNavigationBarShareStyle(maskHeight);
            mCommonBrowserFragment.setNavigationBarCloseStyle(closeImageStyle);
            mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
                @Override
                public void run() {
                    // changeNavigationBar redraws the bar from the four values stored just above,
                    // so they must be set before this post.
                    mCommonBrowserFragment.changeNavigationBar();
                }
            });

            JSONObject jsSetDataReturn = null;
            retData = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";
            try {
                jsSetDataReturn = new JSONObject(retData);
            } catch (JSONException e) {
                LogUtil.e(TAG, "setNavigationBarStyle", e);
            }
            if (callback == null) {
                LogUtil.w(TAG, "setNavigationBarStyle callback null");
            } else {
                callback.onCallback(jsSetDataReturn);
            }
        }
    }

    /**
     * 设置导航关闭按钮的图标
     *
     * @param base64String
     */
    private void setCloseViewImage(String base64String) {
        // Decodes the base64 image into a Drawable; a null result changes nothing.
        Drawable drawable = Base64Util.stringToDrawable(base64String);
        if (drawable != null) {
            if (mCommonBrowserFragment != null && mCommonBrowserFragment.getActivity() != null) {
                Activity activity = mCommonBrowserFragment.getActivity();
                // The icon can only be set when the hosting activity is a CommBrowserActivity;
                // other hosts ignore the request.
                if (activity instanceof CommBrowserActivity) {
                    ((CommBrowserActivity) activity).setCloseViewImage(drawable);
                }
            }
        }
    }

    /**
     * Maps "1" to visible and "0" to hidden; any other value, including empty, keeps the icon
     * visible.
     */
    private void setCloseImageVisibility(String visible) {
        try {
            boolean isVisible = true;
            if ("1".equals(visible)) {
                isVisible = true;
            } else if ("0".equals(visible)) {
                isVisible = false;
            }
            Activity activity = mCommonBrowserFragment.getActivity();
            // Only CommBrowserActivity hosts get the change, and any exception is printed instead
            // of thrown to the bridge.
            if (activity != null && activity instanceof CommBrowserActivity) {
                ((CommBrowserActivity) activity).setCloseImageVisibility(isVisible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 透明蒙层控制
     *
     * @param jsMethod JsonObject
     * @param callback H5赋值, 目前都没有返回值
     */
    public void setbgvisibility(final JSONObject jsMethod, JsCallJavaCallback callback) {
        // Shows the fragment's background layer only when bg_visible is "1"; any other or missing
        // value hides it, and no reply is sent.
        if (jsMethod != null) {
            try {
                mCommonBrowserFragment.getBrowserWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        // The argument is read inside the runnable, so the page's JSON object must
                        // not change before the post runs.
                        boolean isShow = false;
                        String bgVisible = jsMethod.optString("bg_visible");
                        if ("1".equals(bgVisible)) {
                            isShow = true;
                        }
                        if (mCommonBrowserFragment != null) {
                            mCommonBrowserFragment.showBgView(isShow);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取scheme跳转界面后返回的数据
     *
     * @param jsMethod {"kit_method",""}
     * @param callback 回调函数, H5赋值
     */
    public void nativeschemeasyncresult(JSONObject jsMethod, final JsCallJavaCallback callback) {
        // Hands the request to the shared protocol object and forwards its JSON reply unchanged to
        // this call's callback.
        jsCallJavaProtocolImpl.nativeSchemeAsyncResult(jsMethod, new JsCallJavaCallback() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                callback.onCallback(jsonObject);
            }
        });
    }

    /**
     * 启用平安人脸识别sdk检测功能
     *
     * @param jsMethod {"kit_method",""}
     * @param callback 回调函数, H5赋值
     */
    public void getfacedetectsdkinfo(final JSONObject jsMethod, final JsCallJavaCallback callback) {
        // Camera permission is checked first; when denied the reply is returncode 401 and the
        // detector is not started.
        if (PermissionApplyUtils.deniedPermission(mCommonBrowserFragment.getActivity(), Manifest.permission.CAMERA)) {
            String retData = "";
            retData = "{\"returncode\":401,\"message\":\"系统权限拒绝\",\"result\":{}}";
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(retData);
            } catch (JSONException e) {
                LogUtil.e(TAG, "getcallrecordlist", e);
            }
            callback.onCallback(resultJson);
        } else {
            // Starts face detection with mode 2; the outcome comes back later through
            // detectSuccess or detectFailed on the callback.
            FaceDetectorActivity.executeDetector(2, mCommonBrowserFragment.getActivity(), new IPaFaceDetector() {
                @Override
                public void detecting(int progress) {
                }

                @Override
                public void detectSuccess(PAFaceDetectorFrame faceDetectorBean) {
                    String resultJsonStr = "";
                    String result = "";
                    if (faceDetectorBean != null) {
                        // The data URI prefix lets the page use each string directly as an image
                        // source.
                        String encodeHeader = "data:image/jpeg;base64,";

                        try {
                            JSONObject json = new JSONObject();
                            json.put("livnessBitmapBase64", encodeHeader + com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.Base64Util.bitmapToBase64(faceDetectorBean.getLivnessBitmap()));
                            json.put("livnessHeadBitmapBase64", encodeHeader + com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.Base64Util.bitmapToBase64(faceDetectorBean.getLivnessHeadBitmap()));
                            json.put("frameWidth", faceDetectorBean.getFrameWidth());
                            json.put("frameHeight", faceDetectorBean.getFrameHeight());
                            json.put("rectX", faceDetectorBean.getRect_x());
                            json.put("rectY", faceDetectorBean.getRect_y());
                            json.put("rectWidth", faceDetectorBean.getRect_width());
                            json.put("rectHeight", faceDetectorBean.getRect_height());
                            json.put("yaw", faceDetectorBean.getYaw());
                            json.put("pitch", faceDetectorBean.getPitch());
                            json.put("motionBlurness", faceDetectorBean.getMotionblurness());
                            json.put("eyeHwratio", faceDetectorBean.getEyeHwratio());
                            json.put("brightness", faceDetectorBean.getBrightness());
                            json.put("rotate", faceDetectorBean.getRotate());
                            json.put("mouthMotion", faceDetectorBean.getMouthMotion());
                            json.put("headMotion", faceDetectorBean.getHeadMotion());
                            result = json.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // result holds the JSON text built above, placed inline as the value of result
                    // in the reply.
                    resultJsonStr = "{\"returncode\":0,\"message\":\"获取成功\",\"result\":" + result + "}";

                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "getcallrecordlist", e);
                    }
                    callback.onCallback(resultJson);
                }

                @Override
                public void detectFailed(int palivessfaileorerror) {
                    String resultJsonStr = "";
                    String msg = "";
                    switch (palivessfaileorerror) {
                        case 302:
                            msg = "人脸移动太快或间歇性检测不到人脸";
                            break;
                        case 303:
                            msg = "检测中断";
                            break;
                    }
                    resultJsonStr = "{\"returncode\":" + 1 + ",\"message\":\"" + msg + "\",\"result\":{}}";

                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(resultJsonStr);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "getcallrecordlist", e);
                    }
                    callback.onCallback(resultJson);
                }
            });
        }
    }

    /**
     * 获取签名
     *
     * @param jsMethod 获取sign
     * @param callback 回调函数, H5赋值
     */

    public void getsignautograph(final JSONObject jsMethod, final JsCallJavaCallback callback) {
        // Signs a set of key/value pairs for the page; keymap must be a JSON object encoded as a
        // string, and a null argument sends no reply.
        if (jsMethod != null) {
            String keymap = jsMethod.optString("keymap", "");
            if (!TextUtils.isEmpty(keymap)) {
                try {
                    Gson gson = new Gson();
                    // Example: {"keymap":"{\"a\":\"1\",\"b\":\"2\"}"} becomes a map of a to 1 and
                    // b to 2 before SignHelper.getInterfaceSign builds the sign.
                    Map<String, String> map = gson.fromJson(keymap, new TypeToken<Map<String, String>>(){}.getType());
                    String retData = "";
                    retData = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"sign\": " + "\"" + SignHelper.getInterfaceSign(map) + "\"" + "}}";
                    JSONObject jsSetDataReturn = null;
                    try {
                        jsSetDataReturn = new JSONObject(retData);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "setNavigationBarStyle", e);
                    }
                    if (callback == null) {
                        LogUtil.w(TAG, "setNavigationBarStyle callback null");
                    } else {
                        callback.onCallback(jsSetDataReturn);
                    }
                } catch (Exception e) {
                    // A malformed keymap makes Gson throw; the exception message goes back through
                    // callbackError.
                    callbackError(callback, e.getMessage());
                }
            } else {
                // An empty or missing keymap is refused without calling the signer.
                callbackError(callback, "keymap is empty");
            }
        }
    }

    /**
     * 实时获取语音转文字
     * @param jsMethod
     * @param callback
     */
    public void realtimeRSA(JSONObject jsMethod, JsCallJavaCallback callback) {
        // Starts or stops realtime speech to text. enable defaults to 1; 1 starts and the reply
        // comes later from the listener, 0 stops and replies at once; any other value is refused.
        if (jsMethod != null) {
            int enable = jsMethod.optInt("enable", 1);
            if(enable !=1 && enable !=0){
                callbackError(callback, "enable parameter setting error");
                return;
            }

            // bos and eos default to 5000 and 2000 and are stored only on enable, so
            // {"enable":1,"bos":4000} sets vad_bos "4000" and vad_eos "2000".
            int bos = jsMethod.optInt("bos",5000);
            int eos = jsMethod.optInt("eos",2000);

            if(enable == 0){
                // delayStop is read only on a disable call and kept in the field for onResult;
                // omitting it resets it to 0.
                delayStopFlag = jsMethod.optInt("delayStop",0);
                LogUtil.i(TAG,"delayStopFlag:"+delayStopFlag);
            }

            if (enable == 1) {
                LogUtil.i(TAG + "RSA", "开启");
                vad_bos = String.valueOf(bos);
                vad_eos = String.valueOf(eos);
                initRSA(callback);
            } else {
                LogUtil.i(TAG + "RSA", "关闭");
                // With 0 the recognizer is destroyed now; any other value stops listening but
                // waits for the final result before onResult destroys it.
                if(delayStopFlag==0){
                    stopRSA();
                }else{
                    stopRSADelay();
                }
                callbackSuccess(callback,"关闭成功");
            }
        }
    }

    /**
     * Matches the whole string against digits only; the pattern allows zero digits, so "" returns
     * true, "123" true and "12a" false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 初始化RSA
     * @param callback
     */
    private void initRSA(final JsCallJavaCallback callback) {
        // Any earlier session and pending retry are ended first, so only one recognizer listens at
        // a time.
        stopRSA();
        // Marks that the start has not yet been confirmed; onBeginOfSpeech and onError use this to
        // route the first reply.
        isInitRealTimeRSA = true;
        if (mIat == null) {
            // The SDK utility is set up with the app id before a recognizer is created, using the
            // application context so the recognizer does not hold the activity.
            SpeechUtility.createUtility(mCommonBrowserFragment.getContext().getApplicationContext(), "appid=" + APP_ID);
            // 1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
            mIat = SpeechRecognizer.createRecognizer(mCommonBrowserFragment.getContext().getApplicationContext(), new InitListener() {

                @Override
                public void onInit(int code) {
                    // A non-zero init code reports a 103 error on this call's callback and does
                    // not start listening.
                    if (code != 0) {
                        normalErrorRSA(callback, "初始化失败，错误码:" + code);
                    } else {
                        startRSA(vad_bos, vad_eos);
                        // The callback is stored for onBeginOfSpeech or onError, which send the
                        // start reply.
                        mRSAJsCallJavaCallback = callback;
                    }
                }
            });
        } else {
            startRSA(vad_bos, vad_eos);
            mRSAJsCallJavaCallback = callback;
        }
    }

    /**
     * 开始RSA
     */
    private void startRSA(String bos, String eos) {
        // Applies the dictation settings and starts listening with the shared listener; it does
        // nothing when no recognizer exists.
        LogUtil.i(TAG + "RSA", "startRSA");
        // Called for each listening session, including each retry, before listening starts.
        AudioToTextUtils.clearData();
        // 2.设置听写参数
        if (mIat != null) {
            mIat.setParameter("engine_type", "cloud");// 设置引擎
            mIat.setParameter("result_type", "json");// 设置返回结果格式
            mIat.setParameter("domain", "iat");// 应用领域
            mIat.setParameter("language", "zh_cn");// 语言
            mIat.setParameter("accent", "mandarin ");// 方言
            // These are the page's bos and eos values, kept as strings because setParameter takes
            // strings.
            mIat.setParameter("vad_bos", bos);
            mIat.setParameter("vad_eos", eos);
            mIat.setParameter("speech_timeout", "-1");
            mIat.setParameter("asr_ptt", "0");// 标点符号

            // Every session uses the same recognizerListener field, so all results and errors take
            // one path.
            mIat.startListening(recognizerListener);
        }
    }

    /**
     * 停止RSA
     */
    private void stopRSA() {
        // Cancels a pending retry, then stops and destroys the recognizer and clears mIat;
        // exceptions are logged so callers never fail.
        try {
            LogUtil.i(TAG + "RSA", "stopRSA");
            Handler handler = mCommonBrowserFragment.getBrowserWebView().getHandler();
            if (handler != null) {
                // Removing the retry first keeps a queued restart from creating a new session
                // after the stop.
                handler.removeCallbacks(runnable);
            }
            if (mIat != null) {
                mIat.stopListening();
                mIat.destroy();
                mIat = null;
            }
        } catch (Exception e) {//可能会出现未初始化异常
            LogUtil.i(TAG + "RSA", "stopRSA error");
        }
    }

    /**
     * 停止监听但不销毁识别器，销毁在最后一次结果返回后进行
     */

    private void stopRSADelay() {
        // Stops capturing audio but keeps mIat so the final result can still arrive; onResult
        // destroys it when delayStopFlag is 1.
        try {
            LogUtil.i(TAG + "RSA", "stopRSA");
            Handler handler = mCommonBrowserFragment.getBrowserWebView().getHandler();
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            if (mIat != null) {
                mIat.stopListening();
            }
        } catch (Exception e) {
            LogUtil.i(TAG + "RSA", "stopRSA error");
        }
    }

    /**
     * 正常节点中断
     *
     * @param callback
     * @param speechError
     */
    private void normalErrorRSA(JsCallJavaCallback callback, String speechError) {
        // Replies on the given callback with returncode 103 and the error text as message.
        String resultJsonStr = "{\"returncode\":" + 103 + ",\"message\":\"" + speechError + "\",\"result\":{}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        callback.onCallback(resultJson);
    }

    /**
     * 网络异常节点中断
     *
     * @param speechError
     */
    private void netErrorRSA(String speechError) {
        // Same reply with returncode 100, but always on the stored start callback, so it is only
        // called while that callback is set.
        String resultJsonStr = "{\"returncode\":" + 100 + ",\"message\":\"" + speechError + "\",\"result\":{}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        mRSAJsCallJavaCallback.onCallback(resultJson);
    }


    /**
     * 语音转写监听
     */
    RecognizerListener recognizerListener = new RecognizerListener() {

        // The first sign of speech confirms the start: the stored callback gets the success reply
        // once, then the start state is cleared, so later errors take the push path.
        @Override
        public void onBeginOfSpeech() {
            LogUtil.i(TAG + "RSA", "onBeginOfSpeech");
            if (mRSAJsCallJavaCallback != null && isInitRealTimeRSA) {
                callbackSuccess(mRSAJsCallJavaCallback, "开启成功");
            }
            isInitRealTimeRSA = false;
            mRSAJsCallJavaCallback = null;
            // Clearing isErrorStartRSA lets the next error in a listed group push its 100 message
            // again.
            if (isErrorStartRSA) {
                isErrorStartRSA = false;
            }
        }

        // Speech end needs no action; results and the restart logic are handled in onResult and
        // onError.
        @Override
        public void onEndOfSpeech() {
            LogUtil.i(TAG + "RSA", "onEndOfSpeech");

        }

        // Each partial result is converted, but only the last one of a session is pushed to the
        // page with code "0" and the converted text.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String resultString = AudioToTextUtils.changeResultToText(results);
            LogUtil.i(TAG + "RSA", "onResult:" + resultString);
            if(isLast){
                mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().sendRSAcontent("0", "ok",resultString);

                // After a delayed stop the recognizer is kept only until this final result, then
                // destroyed and cleared.
                if(delayStopFlag == 1){
                    try{
                        if(mIat!=null) {
                            mIat.destroy();
                            mIat = null;
                        }
                    } catch (Exception e){
                        LogUtil.e(TAG,"destory iat error");
                    }
                }
            }
        }

        // Errors before the start is confirmed go to the stored callback and end the session;
        // errors after it are pushed to the page, with the listed codes also scheduling a restart.
        @Override
        public void onError(SpeechError error) {
            LogUtil.i(TAG + "RSA", "onError:" + error.getPlainDescription(true));

            if (mRSAJsCallJavaCallback != null && isInitRealTimeRSA) {
                // Codes in this list reply with returncode 100 through netErrorRSA; all others
                // reply 103, and the session is stopped in either case.
                if (error.getErrorCode() == 20001 ||
                        error.getErrorCode() == 20002 ||
                        error.getErrorCode() == 20003 ||
                        error.getErrorCode() == 10200 ||
                        error.getErrorCode() == 10202 ||
                        error.getErrorCode() == 10201 ||
                        error.getErrorCode() == 10204 ||
                        error.getErrorCode() == 10203 ||
                        error.getErrorCode() == 10205 ||
                        error.getErrorCode() == 10206 ||
                        error.getErrorCode() == 10207 ||
                        error.getErrorCode() == 20008 ||
                        error.getErrorCode() == 20009 ||
                        error.getErrorCode() == 20010 ||
                        error.getErrorCode() == 20011 ||
                        error.getErrorCode() == 20012 ||
                        error.getErrorCode() == 20013 ||
                        error.getErrorCode() == 10114 ||
                        error.getErrorCode() == 10214) {
                    netErrorRSA(error.getPlainDescription(true));
                } else {
                    normalErrorRSA(mRSAJsCallJavaCallback, error.getPlainDescription(true));
                }
                stopRSA();
            } else {
                if (error.getErrorCode() == 20001 ||
                        error.getErrorCode() == 20002 ||
                        error.getErrorCode() == 20003 ||
                        error.getErrorCode() == 10200 ||
                        error.getErrorCode() == 10202 ||
                        error.getErrorCode() == 10201 ||
                        error.getErrorCode() == 10204 ||
                        error.getErrorCode() == 10203 ||
                        error.getErrorCode() == 10205 ||
                        error.getErrorCode() == 10206 ||
                        error.getErrorCode() == 10207 ||
                        error.getErrorCode() == 20008 ||
                        error.getErrorCode() == 20009 ||
                        error.getErrorCode() == 20010 ||
                        error.getErrorCode() == 20011 ||
                        error.getErrorCode() == 20012 ||
                        error.getErrorCode() == 20013 ||
                        error.getErrorCode() == 10114 ||
                        error.getErrorCode() == 10214) {
                    // Only the first error in a run of listed codes is pushed; the flag stays set
                    // until speech begins again, so repeated retries do not resend.
                    if (!isErrorStartRSA) {
                        mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().sendRSAcontent(String.valueOf(100), error.getPlainDescription(true), "");
                        isErrorStartRSA = true;
                    }
                    try {
                        Handler handler = mCommonBrowserFragment.getBrowserWebView().getHandler();
                        if (handler != null) {
                            // Restarts listening after 1000 ms with the stored bos and eos;
                            // stopRSA removes this runnable if recognition is stopped first.
                            handler.postDelayed(runnable, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (error.getErrorCode() == 10118) {
                    // Code 10118 is pushed as "102" without a restart.
                    mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().sendRSAcontent("102", error.getPlainDescription(true), "");
                } else {
                    // Any other code is pushed as "103" and no restart is scheduled.
                    mCommonBrowserFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2().sendRSAcontent("103", error.getPlainDescription(true), "");
                }
            }
        }

        // Events and volume changes are ignored; nothing is sent to the page for them.
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onVolumeChanged(int volume, byte[] arg1) {

        }
    };
    /**
     * Set when an error push was sent during the retry loop, cleared in onBeginOfSpeech.
     */
    boolean isErrorStartRSA;
    /**
     * Retry task posted by onError on the WebView handler; it restarts listening on the current
     * mIat with the last stored bos and eos.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            startRSA(vad_bos, vad_eos);
        }
    };

    /**
     * 获取用户信息
     *
     * @param jsData   JsonObject
     * @param callback 回调函数, H5赋值
     */
    public void getuserinfo(final JSONObject jsData, final JsCallJavaCallback callback) {
        // Replies with user id and URL-encoded token for a logged-in user; not logged in replies
        // via callbackNormal with 100, and a null argument or callback sends nothing.
        if (jsData != null) {
            if (callback == null) {
                LogUtil.w(TAG, "getuserinfo callback null");
            } else {
                try {
                    User user = UserHelper.getUser();
                    if (user != null && UserHelper.isLogin()) {
                        String retData = "";
                        // The token is URL-encoded as UTF-8 before being placed under pcpopclub,
                        // so characters such as + or = reach the page escaped.
                        retData = "{\"returncode\":0,\"message\":" + "\"获取成功\"" + ",\"result\":{" + "\"userid\": " + "\"" + user.getUserId() + "\"" + ",\"pcpopclub\": " + "\"" + URLEncoder.encode(user.getUserToken(), "utf-8") + "\"}}";

                        JSONObject jsSetDataReturn = null;
                        try {
                            jsSetDataReturn = new JSONObject(retData);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getuserinfo", e);
                        }
                        callback.onCallback(jsSetDataReturn);
                    } else {
                        callbackNormal(callback, 100, "用户未登录");
                    }
                } catch (Exception e) {
                    callbackError(callback, e.getMessage());
                }
            }
        }
    }

    /**
     * 获取设置WebView上的滑动冲突区域，传递过来的数据为数组[[x,y,width,height],[x,y,width,height]]
     *
     * @param obj
     * @param callback
     */
    public void gettouchconflictareainfo(JSONObject obj, JsCallJavaCallback callback) {
        // Reads array as a list of [x, y, width, height] boxes and passes them to the fragment; no
        // reply is sent.
        ArrayList<Integer[]> areaInfos = new ArrayList<>();
        try {
            JSONArray array = obj.optJSONArray("array");
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONArray jsonArray = (JSONArray) array.get(i);
                    // Entries that do not have exactly four items are skipped.
                    if (jsonArray != null && jsonArray.length() == 4) {
                        Integer[] positionInfos = new Integer[4];
                        for (int j = 0; j <= 3; j++) {
                            // Integer values are kept, Double values are cut toward zero, so 12.7
                            // becomes 12; any other type leaves that slot null.
                            if (jsonArray.get(j) instanceof Integer) {
                                positionInfos[j] = (Integer) jsonArray.get(j);
                            } else if (jsonArray.get(j) instanceof Double) {
                                Double value = (Double) jsonArray.get(j);
                                positionInfos[j] = value.intValue();
                            }
                        }
                        areaInfos.add(positionInfos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mCommonBrowserFragment != null) {
            // Called even when no box was read, with an empty list.
            mCommonBrowserFragment.onScrollConflict(areaInfos);
        }
    }

    /**
     * Native记录用户协议是否同意
     *
     * @param jsonObject
     * @param callback
     */
    public void agreementauthorized(JSONObject jsonObject,final JsCallJavaCallback callback) {
        // Stores the page's agreement choice; enable 1 means agreed and any other number means not
        // agreed.
        if (jsonObject != null) {
            if (callback == null) {
                LogUtil.w(TAG, "agreementauthorized callback null");
            } else {
                try {
                    // getInt throws when enable is missing or not a number; the catch prints it
                    // and no reply is sent.
                    boolean isEnable = jsonObject.getInt("enable")==1?true:false;
                    PermissionApplyUtils.getInstance().setPrivacyStatement(isEnable);
                    // The success reply is sent only after the choice has been stored.
                    callbackSuccess(callback, "ok");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
