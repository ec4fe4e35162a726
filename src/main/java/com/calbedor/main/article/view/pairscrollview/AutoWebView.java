package com.calbedor.main.article.view.pairscrollview;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.webview.view.AHWebView;

/**
 * The web view of a final page inside an AutoScrollView: it is as tall as its content, so the
 * page and the comments under it scroll as one.
 */
public class AutoWebView extends AHWebView {

    public AutoWebView(Context context) {
        super(context);
    }

    public AutoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
