/*
 * Shows one of four load-more states by switching the visibility and text of an inflated layout: a
 * content area holding a ring animation and a text view. onState is the only place that changes
 * the views' visibility and records the current state. The two text setters check that state, so a
 * new text shows at once when its state is current. A new footer starts hidden.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.view.AHRingAnimView;

/**
 * The load-more row: a turning ring with "loading", a tap-to-retry text after an error, a
 * "no more" text at the end, and nothing when hidden.
 */
public class RefreshableFooterView extends FrameLayout {

    private AHRingAnimView vRingAnimView;
    private TextView vText;
    private View vContent;
    private RefreshableView.FooterState mState;
    private String mLoadingDataInfoText;
    private String mNoMoreDataInfoText;

    public RefreshableFooterView(Context context) {
        this(context, null);
    }

    public RefreshableFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this frame; the lookups that follow need these ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.ahlib_common_refreshable_footer, this);
        vContent = findViewById(R.id.ahlib_footer_content);
        vRingAnimView = (AHRingAnimView) findViewById(R.id.ring_anim_view);
        vText = (TextView) findViewById(R.id.ahlib_footer_text);
        mLoadingDataInfoText = context.getString(R.string.ahlib_common_loadmore_loading);
        mNoMoreDataInfoText = context.getString(R.string.ahlib_common_loadmore_nomore);
        // Starting hidden stops the ring and makes the content invisible before the row is first
        // shown.
        onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
    }

    public RefreshableView.FooterState getState() {
        return mState;
    }

    /** The text shown while loading; shown at once when loading now. */
    public void setLoadingDataInfoText(String text) {
        mLoadingDataInfoText = text;
        if (mState == RefreshableView.FooterState.STATE_LOADING) {
            vText.setText(text);
        }
    }

    /** The text shown when there is no more; shown at once when in that state now. */
    public void setNoMoreDataInfoText(String text) {
        mNoMoreDataInfoText = text;
        if (mState == RefreshableView.FooterState.STATE_LOAD_NO_MORE) {
            vText.setText(text);
        }
    }

    public void onState(RefreshableView.FooterState state) {
        // A null state is ignored, and the current state is kept.
        if (state == null) {
            return;
        }
        mState = state;
        switch (state) {
            case STATE_LOADING:
                vContent.setVisibility(VISIBLE);
                vRingAnimView.setVisibility(VISIBLE);
                vRingAnimView.start();
                vText.setText(mLoadingDataInfoText);
                break;
            case STATE_LOAD_ERROR:
                vContent.setVisibility(VISIBLE);
                vRingAnimView.stop();
                vRingAnimView.setVisibility(GONE);
                // The error text always comes from the resource; unlike the loading and no-more
                // texts, it has no setter.
                vText.setText(R.string.ahlib_common_loadmore_error);
                break;
            case STATE_LOAD_NO_MORE:
                vContent.setVisibility(VISIBLE);
                vRingAnimView.stop();
                vRingAnimView.setVisibility(GONE);
                vText.setText(mNoMoreDataInfoText);
                break;
            case STATE_LOAD_HIDE:
            default:
                vRingAnimView.stop();
                // INVISIBLE rather than GONE, so the content keeps its space while nothing shows.
                vContent.setVisibility(INVISIBLE);
                break;
        }
    }
}
