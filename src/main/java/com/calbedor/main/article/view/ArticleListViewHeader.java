/*
 * Plain pull-to-refresh header. A container inflated at zero height holds a ring animation and an
 * indicator text, and onState maps each refresh state to a fixed text, starting the ring only
 * while refreshing. The visible height is driven from outside through setVisiableHeight, which
 * writes the container's layout height.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.AHRingAnimView;
import com.calbedor.commonlib.view.refreshableview.AbsRefreshableHeaderView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.main.article.R;

public class ArticleListViewHeader extends AbsRefreshableHeaderView {

    private RelativeLayout mContainer;
    private AHRingAnimView vRingAnimView;
    private TextView vIndictor;
    
    public ArticleListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public ArticleListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void init(Context context) {
        initView(context);
    }

    @Override
    public void onState(RefreshableView.HeaderState state) {
        if (state == null) {
            return;
        }

        switch (state) {

        case STATE_RESET:
            vRingAnimView.stop();
            break;

        case STATE_PULL_TO_REFRESH:
            vRingAnimView.stop();
            vIndictor.setText("下拉刷新");
            break;

        case STATE_RELEASE_TO_REFRESH:
            vRingAnimView.stop();
            vIndictor.setText("松开刷新");
            break;

        case STATE_REFRESHING:
            // Only the refreshing state starts the ring. Reset, pull and release all stop it.
            vRingAnimView.start();
            vIndictor.setText("刷新中...");
            break;

        default:
            break;
        }
    }

    @Override
    public void setProgress(float progress) {
    }
    
    private void initView(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);

        mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header, null);
        mContainer.setLayoutParams(lp);
        addView(mContainer, lp);

        vRingAnimView = (AHRingAnimView) mContainer
                .findViewById(R.id.ring_anim_view);
        vIndictor = (TextView) mContainer
                .findViewById(R.id.tv_pull_indicator);
    }
    
    /**
     * 设置头部视图可视高度(mContainer的高度)
     */
    public void setVisiableHeight(int height) {
        if (height < 0) {
            // Negative heights are clamped to 0. For example, a value of -15 hides the container
            // instead of setting a negative height.
            height = 0;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * 头部视图可视高度(mContainer的高度)
     */
    public int getVisiableHeight() {
        // Returns the height last written to the layout params, or 0 at first, not the measured
        // height.
        return mContainer.getLayoutParams().height;
    }

}
