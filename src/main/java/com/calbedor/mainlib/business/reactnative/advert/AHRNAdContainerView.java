/*
 * Wraps React Native ad content in a frame whose on-screen visibility is tracked by an
 * AdvertVisibilityWrapper, and sends the current ad params to AHRNAdEventModule.notify. Two
 * triggers reach onReportNotify: a visibility change from the wrapper's listener, and new data
 * from setData. Both report only while the view is visible, so data that arrives off screen is
 * reported once the view becomes visible. The wrapper is built in the constructor and initialised
 * when the view attaches to a window.
 */
package com.calbedor.mainlib.business.reactnative.advert;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.visibility.AdvertVisibilityWrapper;
import com.calbedor.advertsdk.common.visibility.IVisibilityListener;
import com.facebook.react.bridge.ReadableMap;

/**
 * <p>描述：RN广告容器View
 */
public class AHRNAdContainerView extends FrameLayout {

    /**
     * Assigned in the constructor before any other instance method can run, so it is non-null
     * afterwards.
     */
    private AdvertVisibilityWrapper mVisibilityWrapper;
    private ReadableMap data;
    /**
     * Last visibility reported by the wrapper; it starts false, so nothing is reported until the
     * first onVisible(true).
     */
    private boolean isAdvertVisible;
    /**
     * Defaults to true and is pushed into the wrapper in the constructor; setForceVisibleOnAxisZ
     * can change it later.
     */
    private boolean forceVisibleOnAxisZ = true;

    public AHRNAdContainerView(Context context) {
        this(context, null);
    }

    public AHRNAdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AdvertSDKConfig.initContext(context);

        mVisibilityWrapper = new AdvertVisibilityWrapper(this, false);
        mVisibilityWrapper.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);
        mVisibilityWrapper.addVisibilityListener(new IVisibilityListener() {
            @Override
            public void onVisible(boolean visible) {
                if (AdvertSDKConfig.sDebug) {
                    L.d("ad-rn", AHRNAdContainerView.this.hashCode() + " visible:" + visible);
                }
                // Routed through setAdvertVisible so repeated callbacks with the same value do not
                // cause duplicate reports.
                AHRNAdContainerView.this.setAdvertVisible(visible);
            }
        });
    }

    /**
     * rn参数数据赋值
     */
    public void setData(ReadableMap data) {
        // Passing the same map object again is ignored before any strings are built.
        if (this.data != data) {
            String oldData = this.data == null ? "" : this.data.toString();
            String newData = data == null ? "" : data.toString();
            //未填充过数据或者数据发送变化的情况下
            boolean needReport = newData.equals("") || !newData.equals(oldData);
            // needReport is true when the new data is null or its string form differs from the old
            // one. Two distinct maps with equal toString() output cause no report, but the field
            // still takes the new object.
            this.data = data;
            if (needReport) {
                if (AdvertSDKConfig.sDebug) {
                    L.d("ad_rn_pv", "ReadableMap hashCode=" + (data == null ? "" : data.hashCode()));
                }
                onReportNotify();
            }
        }
    }

    /**
     * 设置当前广告的可见性
     * 1.当从非可见状态转为可见状态时，立即通知上报。
     */
    private void setAdvertVisible(boolean visible) {
        // Only a real change counts. A switch to visible reports the current data. A switch to
        // hidden reaches onReportNotify, which then does nothing because isAdvertVisible is false.
        if (isAdvertVisible != visible) {
            isAdvertVisible = visible;
            onReportNotify();
        }
    }

    /**
     * 通知RN广告数据监播上报
     */
    private void onReportNotify() {
        // Nothing is reported while hidden; data may be null here and is passed to notify as it
        // is.
        if (isAdvertVisible) {
            if (AdvertSDKConfig.sDebug) {
                if (data == null) {

                    L.d("ad_rn_pv", "AHRNAdEventModule.notify：hashcode=null");
                } else {
                    L.d("ad_rn_pv", "AHRNAdEventModule.notify：hashcode=" + data.hashCode() + ",data=" + data);
                }
            }

            AHRNAdEventModule.notify(data);
        }
    }

    public void setForceVisibleOnAxisZ(boolean forceVisibleOnAxisZ) {
        this.forceVisibleOnAxisZ = forceVisibleOnAxisZ;
        // Forwarded at once, so the wrapper follows the new value without being re-created.
        mVisibilityWrapper.setForceVisibleOnAxisZ(this.forceVisibleOnAxisZ);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Wrapper initialisation waits until the view is attached to a window, and runs again on
        // each re-attach.
        if (mVisibilityWrapper != null)
            mVisibilityWrapper.init(getContext());
    }

    /**
     * 数据评估模块 数据统计标志tag
     *
     * @param visibleStatisticsTag 在数据统计中使用的标志
     */
    public void setVisibleStatisticsTag(String visibleStatisticsTag) {
        if (mVisibilityWrapper != null) {
            // A null or empty tag is replaced with "???", so the wrapper always receives a
            // non-empty tag.
            if (TextUtils.isEmpty(visibleStatisticsTag))
                visibleStatisticsTag = "???";
            mVisibilityWrapper.setVisibleStatisticsTag(visibleStatisticsTag);
        }
    }

    /**只改变第一个子View的可见性，容器自身保持可见**/
    @Override
    public void setVisibility(int visibility) {
        // super.setVisibility is not called; with no child, the call has no effect.
        View child = getChildAt(0);
        if (child != null) {
            child.setVisibility(visibility);
        }
    }
}
