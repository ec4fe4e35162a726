package com.calbedor.webview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.calbedor.webview.listener.WebViewJSListener;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * The object pages reach as window.AHJSObject: postMessage(json) hands a JSON object to the
 * listener on the main thread (URL-decoded first when autoDecode is set). Subclasses add their
 * own @JavascriptInterface methods.
 */
public class JavaScriptObject {

    /** The name pages use. */
    public static final String NAME = "AHJSObject";

    protected final Context mContext;
    private final boolean mAutoDecode;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private WebViewJSListener mListener;

    public JavaScriptObject(Context context, boolean autoDecode) {
        mContext = context;
        mAutoDecode = autoDecode;
    }

    public void setListener(WebViewJSListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void postMessage(String json) {
        try {
            String text = mAutoDecode ? URLDecoder.decode(json, "UTF-8") : json;
            final JSONObject object = new JSONObject(text);
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.jsListener(object);
                    }
                }
            });
        } catch (Exception e) {
            android.util.Log.w("JavaScriptObject", "bad message: " + e);
        }
    }
}
