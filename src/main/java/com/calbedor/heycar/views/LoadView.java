/*
 * An overlay that shows either a loading layout or a result layout with a message, and hides
 * itself completely on success. It starts in the loading state. A click anywhere on it switches
 * back to loading and then calls the reload listener. The owner then sets the outcome through
 * setLoadState or one of the state setters. A click while already loading still fires another
 * reload call.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.heycar.R;

/**
 * load加载过程负责显示当前状态
 */

public class LoadView extends FrameLayout {

    /**
     * Codes accepted by setLoadState. Any other value is treated like LOAD_STATE_SUCCESS and hides
     * the view.
     */
    public static final int LOAD_STATE_LOADING = 0, LOAD_STATE_FAIL = 1, LOAD_STATE_NODATA = 2, LOAD_STATE_SUCCESS = 3;
    private View mRootView;
    private View mLoadResultLayout, mLoadingLayout;
    private ImageView mIconImg;
    private TextView mTextTv;

    public LoadView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // When a parent is given and attached, inflate returns that parent, so mRootView is this
        // view and the click listener below covers the whole overlay.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loadfail_view, this);
        mLoadResultLayout = findViewById(R.id.layout_load_result);
        mLoadingLayout = findViewById(R.id.layout_loading);
        mIconImg = (ImageView) findViewById(R.id.img_icon);
        mTextTv = (TextView) findViewById(R.id.tv_text);

        mLoadResultLayout.setVisibility(GONE);
        mLoadingLayout.setVisibility(VISIBLE);

        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state switches to loading before the callback runs. If the listener sets
                // fail or no-data right away, that result is what stays on screen.
                setLoadStateLoading();
                if (mOnReLoadListener != null) {
                    mOnReLoadListener.onReLoad();
                }
            }
        });
    }

    public void setLoadState(int loadState) {
        if (loadState == LOAD_STATE_LOADING) {
            setLoadStateLoading();
        } else if (loadState == LOAD_STATE_FAIL) {
            setLoadStateFail();
        } else if (loadState == LOAD_STATE_NODATA) {
            setLoadStateNoData();
        } else if (loadState == LOAD_STATE_SUCCESS) {
            setLoadStateSuccess();
        } else {
            setLoadStateSuccess();
        }
    }


    public void setLoadStateLoading() {
        // Every non-success setter makes the view visible again, because success hides it as a
        // whole.
        setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(VISIBLE);
        mLoadResultLayout.setVisibility(GONE);
    }


    public void setLoadStateFail() {
        setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
        mLoadResultLayout.setVisibility(VISIBLE);
        mTextTv.setText("轻触屏幕，重新加载");
    }


    public void setLoadStateNoData() {
        setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
        mLoadResultLayout.setVisibility(VISIBLE);
        mTextTv.setText("暂无数据");
    }


    public void setLoadStateSuccess() {
        // Only this view's own visibility changes. The inner layouts keep their last state until
        // the next setter resets both.
        setVisibility(GONE);
    }

    private OnReLoadListener mOnReLoadListener;

    public void setOnReLoadListener(OnReLoadListener listener) {
        mOnReLoadListener = listener;
    }

    public interface OnReLoadListener {
        void onReLoad();
    }
}
