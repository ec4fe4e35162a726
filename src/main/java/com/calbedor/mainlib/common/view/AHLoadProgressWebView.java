/*
 * Wraps a JS-bridge WebView so that it draws its own progress bar as a fixed-height strip across
 * the top of the visible page, and rewrites every URL through HttpHttpsManager before loading it.
 * `init` creates the bar as a child view and builds a WebLoadProgressHelper around this view and
 * the bar. `onDraw` paints the bar only when it is visible and its progress is non-zero.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.jsbridgewebview.BaseJSBridgeWebView;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.WebLoadProgressHelper;

import java.util.Map;

public class AHLoadProgressWebView extends BaseJSBridgeWebView {
    /**
     * 进度条高度
     */
    private float mWebLoadProgressHeight;
    /**
     * 进度条
     */
    private WebLoadProgressBar mWebLoadProgressBar;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 页面加载监听与进度控制器
     */
    private WebLoadProgressHelper mWebLoadProgressHelper;

    public AHLoadProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public AHLoadProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHLoadProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        mWebLoadProgressBar = new WebLoadProgressBar(mContext);
        this.addView(mWebLoadProgressBar);
        // The bar starts hidden at progress 0, so `onDraw` draws nothing until something makes it
        // visible with non-zero progress.
        mWebLoadProgressBar.setVisibility(GONE);
        mWebLoadProgressBar.setCurrentProgress(0);
        mWebLoadProgressBar.setReachedBarColor(Color.rgb(40, 115, 255));
        // 设置固定只显示进度条高度的内容
        mWebLoadProgressHeight = mContext.getResources().getDimension(R.dimen.webview_load_progress_height);
        mWebLoadProgressHelper = new WebLoadProgressHelper(mContext, this, mWebLoadProgressBar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 不显示进度条
         */
        int progressState = mWebLoadProgressBar.getVisibility();
        if (progressState == View.INVISIBLE || progressState == View.GONE
                || mWebLoadProgressBar.getCutrrentProgress() == 0) {
            return;
        }
        canvas.save();
        // Shifting by the scroll offset keeps the bar at the top of the visible area. For example,
        // with scrollY 300 the bar is drawn at content y 300 instead of scrolling off with the
        // page.
        canvas.translate(0, getScrollY());
        canvas.clipRect(0, 0, getMeasuredWidth(), mWebLoadProgressHeight);
        mWebLoadProgressBar.draw(canvas);
        canvas.restore();
    }

    /**
     * 获取页面加载监听与进度控制器
     * @return
     */
    public WebLoadProgressHelper getWebLoadProgressHelper() {
        return mWebLoadProgressHelper;
    }

    @Override
    public void loadUrl(String url) {
        // The URL given by the caller is not loaded as is: `getCurH5Url` chooses the actual URL.
        // The log line calls it a second time rather than reusing the result.
        super.loadUrl(HttpHttpsManager.getInstance().getCurH5Url(url));
        Log.i("RetryConnectionMonitor","h5 url---------->>>"+ HttpHttpsManager.getInstance().getCurH5Url(url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The header-taking overload applies the same URL conversion, so both entry points load
        // the same converted address.
        super.loadUrl(HttpHttpsManager.getInstance().getCurH5Url(url), additionalHttpHeaders);
    }
}
