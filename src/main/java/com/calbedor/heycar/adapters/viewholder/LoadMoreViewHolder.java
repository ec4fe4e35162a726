/*
 * Renders the footer row of a load-more list from a status value. render attaches the click
 * listener to the footer view, and the switch then picks which of the three footer views is
 * visible. It also sets which footer state is shown and whether the footer accepts clicks.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.RefreshableFooterView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.heycar.R;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

/**
 * 更多
 */
public class LoadMoreViewHolder extends BaseViewHolder {

    private RefreshableFooterView refreshableFooterView;
    private TextView not_more_tv;
    private LinearLayout not_data_view;

    public LoadMoreViewHolder(View view, Context context) {
        super(view, context);
        refreshableFooterView = (RefreshableFooterView) view.findViewById(R.id.load_more_view);
        not_more_tv = (TextView) view.findViewById(R.id.not_more_tv);
        not_data_view = (LinearLayout) view.findViewById(R.id.not_data_view);
    }


    public void render(LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus, View.OnClickListener moreOnClickListener) {

        // The listener is attached on every render, but only the error state enables the footer,
        // so a tap can retry only after a failed load; every other branch disables it.
        refreshableFooterView.setOnClickListener(moreOnClickListener);

        switch (loadMoreStatus.loadMoreStatus) {
            case LOADING:
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.GONE);
                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOADING);
                refreshableFooterView.setEnabled(false);
                break;

            // When nothing more can be loaded, the footer is hidden and the not-more text replaces
            // it, while the footer still records the no-more state.
            case LOADING_NO_MORE:
                refreshableFooterView.setVisibility(View.GONE);
                not_more_tv.setVisibility(View.VISIBLE);
                not_data_view.setVisibility(View.GONE);
                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_NO_MORE);
                refreshableFooterView.setEnabled(false);
                break;

            case LOADING_ERROR:
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.GONE);
                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_ERROR);
                refreshableFooterView.setEnabled(true);
                break;
            // LOADING_HIDE keeps the footer visible but puts it in its hide state, so what appears
            // depends on how RefreshableFooterView draws that state.
            case LOADING_HIDE:
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.GONE);
                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
                refreshableFooterView.setEnabled(false);
                break;
            // An empty result shows the not-data view instead of the not-more text, reusing the
            // same no-more footer state as LOADING_NO_MORE.
            case LOADING_NOT_DATA:
                refreshableFooterView.setVisibility(View.GONE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.VISIBLE);
                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_NO_MORE);
                refreshableFooterView.setEnabled(false);
                break;

            // Unlisted statuses behave like LOADING_HIDE, except that not_data_view keeps whatever
            // visibility the previous render gave it.
            default:
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
                refreshableFooterView.setEnabled(false);
                break;

        }
    }
}
