/*
 * Renders one plugin-loading progress card: the holder supplies its layout, and each bind looks up
 * the title, description, bar, speed and size views and then fills them from a PluginLoadInfoBean
 * passed as the first argument. bindLogicData always looks the views up before filling them, so
 * setData can rely on the view fields being set.
 */
package com.calbedor.mainlib.business.pluginload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;

public class PluginProgressBar extends CardViewHolder {

    private TextView mTitleView;//标题
    private TextView mDescView;//描述
    private ProgressBar mProgressBarView;//进度条
    private TextView mSpeedView;//加载速度
    private TextView mCurrentSizeView;//当前加载数
    private TextView mTotalSizeView;//总数

    /**
     * Holds the last bean bound. It is replaced only when the first bind argument is a
     * PluginLoadInfoBean; otherwise it keeps its previous value.
     */
    private PluginLoadInfoBean mPluginLoadInfoBean;

    public PluginProgressBar(Context context) {
        super(context);
    }

    public PluginProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahlib_plugin_load_progress_layout;
    }

    @Override
    public void bindLogicData(Object... objects) {
        // The views are looked up again on every bind, so setData never meets view fields left
        // unset on a holder that was never bound.
        setViews();
        setData(objects);
    }

    private void setViews() {
        mTitleView = (TextView) findView(R.id.plugin_load_layout_progress_title);
        mDescView = (TextView) findView(R.id.plugin_load_layout_progress_desc);
        mProgressBarView = (ProgressBar) findView(R.id.plugin_load_layout_progress_bar);
        mSpeedView = (TextView) findView(R.id.plugin_load_layout_progress_speed);
        mCurrentSizeView = (TextView) findView(R.id.plugin_load_layout_progress_current_size);
        mTotalSizeView = (TextView) findView(R.id.plugin_load_layout_progress_total_size);
    }

    /**
     * Only objects[0] is read. Null, empty or non-bean input returns early and leaves the views
     * showing whatever they held before.
     */
    private void setData(Object... objects) {
        if (objects == null || objects.length == 0)
            return;

        Object object = objects[0];

        if (object != null) {
            if (object instanceof PluginLoadInfoBean) {
                mPluginLoadInfoBean = (PluginLoadInfoBean) object;

                mTitleView.setText(mPluginLoadInfoBean.mProgressTitle);
                mDescView.setText(mPluginLoadInfoBean.mProgressDesc);
                mProgressBarView.setProgress(mPluginLoadInfoBean.mProgressNumber);
                // Speed is taken as KB/s and switches to MB/s from 1024 upward. For example, 512
                // shows as 512KB/s, while 2048 becomes 2 before formatNumber and gets the MB/s
                // suffix.
                String speedString = mPluginLoadInfoBean.mProgressSpeed + "KB/s";
                if (mPluginLoadInfoBean.mProgressSpeed >= 1024) {
                    double speed = mPluginLoadInfoBean.mProgressSpeed / 1024;
                    speed = PluginLoadUtil.formatNumber(speed);
                    speedString = speed + "MB/s";
                }
                mSpeedView.setText(speedString);
                mCurrentSizeView.setText(mPluginLoadInfoBean.mProgressCurrentSize + "MB");
                // The total gets a leading slash so it reads as the denominator of the current
                // size. For example, current 12 and total 30 give "12MB" and "/30MB".
                mTotalSizeView.setText("/" + mPluginLoadInfoBean.mProgressTotalSize + "MB");
            }
        }
    }


}
