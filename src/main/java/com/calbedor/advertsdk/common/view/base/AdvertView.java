package com.calbedor.advertsdk.common.view.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.visibility.AdvertVisibilityWrapper;
import com.calbedor.advertsdk.common.visibility.IVisibilityListener;

/**
 * The frame of one ad: it shows the view of the holder it is given (setViewHolder, then
 * setContentView), draws an ad through that holder (bindData / setViewData), and sends the ad's
 * show reports (pvurls, rdpvurls) once, the first time the frame is visible on screen after
 * setPVData (bindData does both).
 */
public class AdvertView extends FrameLayout implements IVisibilityListener {

    private AdvertItemLayoutBaseHolder mViewHolder;
    private AdvertVisibilityWrapper mVisibilityWrapper;
    private String mStatisticsTag;
    private AdvertItemBean mPVBean;
    private AdvertItemBean mReportedBean;
    private boolean mVisible;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AdvertView(Context context) {
        super(context);
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewHolder(AdvertItemLayoutBaseHolder holder) {
        mViewHolder = holder;
    }

    /** Puts the holder's view into this frame in place of what it held. */
    public void setContentView() {
        if (mViewHolder == null) {
            return;
        }
        if (mViewHolder.getRootView() == null) {
            mViewHolder.initView();
        }
        View content = mViewHolder.getRootView();
        if (content == null || (content.getParent() == this && getChildCount() == 1)) {
            return;
        }
        removeAllViews();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content);
    }

    /** Draws the ad and counts its show. */
    public void bindData(AdvertItemBean bean) {
        setViewData(bean);
        setPVData(bean, 0);
    }

    /** Draws the ad without counting its show. */
    public void setViewData(AdvertItemBean bean) {
        setContentView();
        if (mViewHolder != null) {
            mViewHolder.bindData(bean, 0);
        }
    }

    /** Counts the ad's show when this frame is (or next becomes) visible. */
    public void setPVData(AdvertItemBean bean, int position) {
        mPVBean = bean;
        if (mVisibilityWrapper == null) {
            mVisibilityWrapper = new AdvertVisibilityWrapper(this, false);
            mVisibilityWrapper.setVisibleStatisticsTag(mStatisticsTag);
            mVisibilityWrapper.addVisibilityListener(this);
            mVisibilityWrapper.init(getContext());
        }
        reportIfVisible();
    }

    public void setPVDataWithDelay(final AdvertItemBean bean, final int position, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPVData(bean, position);
            }
        }, delay);
    }

    public void setVisibleStatisticsTag(String tag) {
        mStatisticsTag = tag;
        if (mVisibilityWrapper != null) {
            mVisibilityWrapper.setVisibleStatisticsTag(tag);
        }
    }

    /** Stops watching this frame; a later setPVData starts again. */
    public void removeVisibleStatistics() {
        mHandler.removeCallbacksAndMessages(null);
        if (mVisibilityWrapper != null) {
            mVisibilityWrapper.removeVisibilityListener(this);
            mVisibilityWrapper.onDestroyView();
            mVisibilityWrapper = null;
        }
        mVisible = false;
    }

    @Override
    public void onVisible(boolean visible) {
        mVisible = visible;
        reportIfVisible();
    }

    private void reportIfVisible() {
        if (mVisible && mPVBean != null && mPVBean != mReportedBean) {
            mReportedBean = mPVBean;
            AdvertReporter.sendReportOnce(mPVBean.pvurls);
            AdvertReporter.sendReportOnce(mPVBean.rdpvurls);
        }
    }
}
