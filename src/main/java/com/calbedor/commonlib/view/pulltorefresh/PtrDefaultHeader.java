/*
 * Pull-to-refresh header for PtrFrameLayout that shows a ring animation, an indicator label and an
 * ellipsis. The frame drives it through the PtrUIHandler callbacks. Prepare shows the pull label.
 * Begin starts the ring and shows the loading label with the ellipsis. Complete stops the ring and
 * shows the done label, and reset stops the ring and hides the ellipsis. Position changes swap the
 * pull and release labels only when a finger-driven move crosses the refresh offset.
 */
package com.calbedor.commonlib.view.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.LibLogUtil;
import com.calbedor.commonlib.view.AHRingAnimView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    private static final String TAG = "PtrDefaultHeader";

    private AHRingAnimView vRingAnimView;
    private TextView vIndictor;
    private TextView vEllipsis;

    public PtrDefaultHeader(Context context) {
        super(context);
        initViews(null);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    /**
     * Inflates the ring header layout into this view and looks up the three children; resetView
     * must run after the lookups because it calls into them.
     */
    protected void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_ring_anim_refresh_header, this);
        vRingAnimView = (AHRingAnimView) findViewById(R.id.ring_anim_view);
        vIndictor = (TextView) findViewById(R.id.tv_pull_indicator);
        vEllipsis = (TextView) findViewById(R.id.tv_ellipsis);
        resetView();
    }


    private void resetView() {
        vRingAnimView.stop();
        vEllipsis.setVisibility(View.GONE);
    }

    /**
     * Null or empty text is ignored, so the label already shown stays visible.
     */
    private void showIndicatorText(String text) {
        if (!TextUtils.isEmpty(text)) {
            vIndictor.setText(text);
        }

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        LibLogUtil.e(TAG, "onUIReset");
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        LibLogUtil.e(TAG, "onUIRefreshPrepare");
        vRingAnimView.stop();
        vEllipsis.setVisibility(View.GONE);
        showIndicatorText(getResources().getString(R.string.ahlib_common_pull_to_refresh_pull_label));
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        LibLogUtil.e(TAG, "onUIRefreshBegin");
        vRingAnimView.start();
        vEllipsis.setVisibility(View.VISIBLE);
        showIndicatorText(getResources().getString(R.string.ahlib_common_loadmore_loading));
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        LibLogUtil.e(TAG, "onUIRefreshComplete");
        vRingAnimView.stop();
        vEllipsis.setVisibility(View.GONE);
        showIndicatorText(getResources().getString(R.string.ahlib_common_pull_to_refresh_complete));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        LibLogUtil.e(TAG, "onUIPositionChange");

        // Each move is compared with the refresh offset, and only a move that crosses that line
        // changes the label, not every move.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();

        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // With an offset of 100, a move from 110 to 95 drops below the offset and restores the
        // pull label, while a move from 90 to 105 passes it and shows the release label.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // The label only changes while the finger is down and the frame reports status 2;
            // crossings under any other condition leave the header as it is.
            if (isUnderTouch && status == 2) {
                vRingAnimView.stop();
                vEllipsis.setVisibility(View.GONE);
                showIndicatorText(getResources().getString(R.string.ahlib_common_pull_to_refresh_pull_label));
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                vRingAnimView.stop();
                vEllipsis.setVisibility(View.GONE);
                showIndicatorText(getResources().getString(R.string.ahlib_common_pull_to_refresh_release_label));
            }
        }
    }

}
