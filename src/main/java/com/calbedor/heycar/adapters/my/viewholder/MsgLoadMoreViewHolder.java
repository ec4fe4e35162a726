/*
 * Renders the footer row of a paged list by showing, for the given load-more status, a progress
 * footer, a no-more-items label or an empty-data panel. The holder is built once per inflated row
 * and render is called on every bind with the current status and a click listener. render sets the
 * visibility of each widget plus the footer's state and enabled flag, so a recycled row does not
 * keep its previous look.
 */
package com.calbedor.heycar.adapters.my.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.RefreshableFooterView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

public class MsgLoadMoreViewHolder extends BaseViewHolder {
    private RefreshableFooterView refreshableFooterView;
    private LinearLayout not_data_view;
    private TextView not_more_tv;
    /**
     * Public and never written here, so outside code can fill in the empty panel's text and image.
     */
    public TextView not_data_tv;
    public ImageView not_data_iv;

    public MsgLoadMoreViewHolder(View itemView, Context context) {
        super(itemView, context);

        refreshableFooterView = (RefreshableFooterView) itemView.findViewById(R.id.load_more_view);
        not_more_tv = (TextView) itemView.findViewById(R.id.not_more_tv);
        not_data_view = (LinearLayout) itemView.findViewById(R.id.not_data_view);
        not_data_iv = (ImageView) itemView.findViewById(R.id.not_data_iv);
        not_data_tv = (TextView) itemView.findViewById(R.id.not_data_tv);
    }

    /**
     * Each named case sets the visibility of all three widgets and leaves exactly one shown. For
     * example, LOADING_NOT_DATA shows only the empty panel and puts the hidden footer in its hide
     * state.
     */
    public void render(LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus, View.OnClickListener onClickListener) {
        // The listener is attached on every call, but a disabled view fires no clicks, so it only
        // acts after the LOADING_ERROR case enables the footer.
        refreshableFooterView.setOnClickListener(onClickListener);

        switch (loadMoreStatus.loadMoreStatus) {
            case LOADING: {
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.GONE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOADING);
                refreshableFooterView.setEnabled(false);
            }
            break;

            case LOADING_NO_MORE: {
                refreshableFooterView.setVisibility(View.GONE);
                not_more_tv.setVisibility(View.VISIBLE);
                not_data_view.setVisibility(View.GONE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_NO_MORE);
                refreshableFooterView.setEnabled(false);
            }
            break;

            case LOADING_ERROR: {
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.GONE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_ERROR);
                // This is the only case that enables the footer, so a tap on the error footer
                // reaches the listener.
                refreshableFooterView.setEnabled(true);
            }
            break;

            case LOADING_HIDE: {
                // Unlike LOADING_NO_MORE, the footer view stays VISIBLE here and only its state
                // changes to STATE_LOAD_HIDE.
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.GONE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
                refreshableFooterView.setEnabled(false);
            }
            break;

            case LOADING_NOT_DATA: {
                refreshableFooterView.setVisibility(View.GONE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.VISIBLE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
                refreshableFooterView.setEnabled(false);
            }
            break;

            // Any other status falls back to a visible footer in its hide state, with the no-more
            // label hidden.
            default: {
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
                refreshableFooterView.setEnabled(false);
            }
            break;
        }
    }
}
