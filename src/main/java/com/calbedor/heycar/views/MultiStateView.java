package com.calbedor.heycar.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表页的四种状态：0 内容、1 出错、2 无数据、3 加载中。内容是布局里的子 View（可以没有），
 * 其他三种状态各显示一个居中的提示，布局里标了 tag "error"/"empty" 的子 View 替代对应的提示。
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private View mContentView;
    private View mErrorView;
    private View mEmptyView;
    private View mLoadingView;
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mErrorView = createTip(context, "网络不给力，请稍后重试");
        mEmptyView = createTip(context, "暂无内容");
        ProgressBar progressBar = new ProgressBar(context);
        mLoadingView = progressBar;
        addView(mErrorView, centered());
        addView(mEmptyView, centered());
        addView(mLoadingView, centered());
        applyState();
    }

    private static TextView createTip(Context context, String text) {
        TextView tip = new TextView(context);
        tip.setText(text);
        tip.setTextColor(Color.parseColor("#999999"));
        tip.setTextSize(14);
        tip.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        return tip;
    }

    private static LayoutParams centered() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A layout child tagged "error" or "empty" takes the place of that state's tip (the
        // screens bind their own retry button and empty picture in it); the first other child
        // is the content.
        View[] children = new View[getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = getChildAt(i);
        }
        // Walked over a copy: removing a tip shifts the indices of the children after it. A tip
        // removed on the way is no child any more.
        for (int i = children.length - 1; i >= 0; i--) {
            View child = children[i];
            if (child.getParent() != this) {
                continue;
            }
            if ("error".equals(child.getTag())) {
                removeView(mErrorView);
                mErrorView = child;
            } else if ("empty".equals(child.getTag())) {
                removeView(mEmptyView);
                mEmptyView = child;
            } else if (child != mErrorView && child != mEmptyView && child != mLoadingView) {
                mContentView = child;
            }
        }
        applyState();
    }

    public int getViewState() {
        return mViewState;
    }

    public void setViewState(int state) {
        mViewState = state;
        applyState();
    }

    private void applyState() {
        if (mContentView != null) {
            mContentView.setVisibility(mViewState == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
        mErrorView.setVisibility(mViewState == VIEW_STATE_ERROR ? VISIBLE : GONE);
        mEmptyView.setVisibility(mViewState == VIEW_STATE_EMPTY ? VISIBLE : GONE);
        mLoadingView.setVisibility(mViewState == VIEW_STATE_LOADING ? VISIBLE : GONE);
    }
}
