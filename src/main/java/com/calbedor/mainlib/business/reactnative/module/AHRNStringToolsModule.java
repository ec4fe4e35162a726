/*
 * Offers two string helpers to React Native, each answering through a callback. hanziToPinyin
 * converts text with PinyinUtils, giving "" for empty input or a failed conversion. measureHTML
 * reads html, width and fontSize from the map, plus an optional linkFontSize, measures the markup
 * with one reused off-screen AHRNRichTextView, and returns the height in dp. It answers 0 when a
 * required key is missing or cannot be read.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.view.richtextview.AHRNRichTextView;
import com.calbedor.mainlib.common.util.PinyinUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * 字符串工具类（汉字转拼音、测量富文本高度）
 */
public class AHRNStringToolsModule extends AHBaseJavaModule {

    private Context mContext;
    /**
     * Created on the first measureHTML call and reused; both text sizes are set again on each
     * call, so earlier sizes do not carry over.
     */
    private AHRNRichTextView mAHRNRichTextView;

    public AHRNStringToolsModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext, instanceManager);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "AHRNStringToolsModule";
    }

    @ReactMethod
    public void hanziToPinyin(String text, Callback okCallback) {

        // Null or empty text answers "" without calling PinyinUtils.
        if(TextUtils.isEmpty(text)) {
            okCallback.invoke("");
            return;
        }
        try {
            // If the conversion throws, the callback answers "".
            okCallback.invoke(PinyinUtils.getPingYin(text));
        } catch (Exception e) {
            okCallback.invoke("");
        }
    }

    /**
     * 测量富文本高度.dp
     * @param param
     * {"html": "<span color='blue'></span>", "width": 333, "fontSize": 14}
     * @param okCallback
     */
    @ReactMethod
    public void measureHTML(ReadableMap param, Callback okCallback) {

        String html;
        float width;
        int fontSize;
        int linkFontSize;
        // Reads the keys in order and stops at the first missing one, answering 0; a read that
        // throws, such as a wrong value type, also answers 0.
        try {
            if(!param.hasKey("html")) {
                okCallback.invoke(0);
                return;
            }
            html = param.getString("html");
            if(!param.hasKey("width")) {
                okCallback.invoke(0);
                return;
            }
            // The double is narrowed to float and handed to measureRichTextHeight unchanged.
            width = (float) param.getDouble("width");
            if(!param.hasKey("fontSize")) {
                okCallback.invoke(0);
                return;
            }
            fontSize = param.getInt("fontSize");
            // Link text takes the normal font size unless "linkFontSize" is given.
            linkFontSize = fontSize;
            if(param.hasKey("linkFontSize")) {
                linkFontSize = param.getInt("linkFontSize");
            }
        } catch (Exception e) {
            okCallback.invoke(0);
            return;
        }

        if(null == mAHRNRichTextView) {
            mAHRNRichTextView = new AHRNRichTextView(mContext);
        }

        mAHRNRichTextView.setNormalTextSize(fontSize);
        mAHRNRichTextView.setLinkedTextSize(linkFontSize);
        int textH = mAHRNRichTextView.measureRichTextHeight(html, width);

        // The measured height is taken as pixels and converted to dp for JavaScript.
        okCallback.invoke(px2dp(mContext, textH));
    }

    /**
     * px转dp
     */
    private static float px2dp(Context context, float pxValue) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 is added but the result stays a float, so nothing is rounded; e.g. 42 px at
        // density 3 gives 14 + 0.5 = 14.5.
        return (pxValue / scale + 0.5f);
    }
}
