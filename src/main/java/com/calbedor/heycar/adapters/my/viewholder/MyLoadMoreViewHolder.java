/*
 * Renders the footer row of a paged list, choosing from the load-more status between a progress
 * footer, a no-more-items label and two empty-data panels. The isOther flag picks which of the two
 * panels is shown. render runs on each bind with the status, a footer click listener and that
 * flag, and sets every widget's visibility, the footer's state and its enabled flag. The
 * three-argument constructor also wires the empty panel's button to an action callback.
 */
package com.calbedor.heycar.adapters.my.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.RefreshableFooterView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.interfaces.OnMyItemActionListener;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

public class MyLoadMoreViewHolder extends BaseViewHolder {
    private RefreshableFooterView refreshableFooterView;
    private LinearLayout other_not_data_view;
    private LinearLayout not_data_view;
    private TextView not_more_tv;
    /**
     * Public so callers can change the empty panel's button and text.
     */
    public ImageButton not_data_btn;
    public TextView not_data_tv;
    /**
     * Set only by the three-argument constructor; it stays null with the two-argument one.
     */
    private OnMyItemActionListener mOnItemActionsListenerCb;

    /**
     * Finds the same views but sets no listener on not_data_btn; use the other constructor when
     * the button must report taps.
     */
    public MyLoadMoreViewHolder(View itemView, Context context) {
        super(itemView, context);

        refreshableFooterView = (RefreshableFooterView) itemView.findViewById(R.id.load_more_view);
        not_more_tv = (TextView) itemView.findViewById(R.id.not_more_tv);
        not_data_view = (LinearLayout) itemView.findViewById(R.id.not_data_view);
        other_not_data_view = (LinearLayout) itemView.findViewById(R.id.other_not_data_view);
        not_data_tv = (TextView) itemView.findViewById(R.id.not_data_tv);
        not_data_btn = (ImageButton) itemView.findViewById(R.id.not_data_btn);
    }

    /**
     * The listener must be non-null, because the button's click handler calls it without a check.
     */
    public MyLoadMoreViewHolder(View itemView, Context context, final OnMyItemActionListener mOnItemActionsListener) {
        super(itemView, context);
        mOnItemActionsListenerCb = mOnItemActionsListener;
        refreshableFooterView = (RefreshableFooterView) itemView.findViewById(R.id.load_more_view);
        not_more_tv = (TextView) itemView.findViewById(R.id.not_more_tv);
        not_data_view = (LinearLayout) itemView.findViewById(R.id.not_data_view);
        other_not_data_view = (LinearLayout) itemView.findViewById(R.id.other_not_data_view);
        not_data_tv = (TextView) itemView.findViewById(R.id.not_data_tv);
        not_data_btn = (ImageButton) itemView.findViewById(R.id.not_data_btn);
        // The handler captures the constructor parameter, which is the same object stored in
        // mOnItemActionsListenerCb.
        not_data_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemActionsListener.onPostContentListener();
            }
        });
    }

    /**
     * Every case sets the visibility of all four widgets, so a recycled row keeps nothing from its
     * last status. isOther matters only for LOADING_NOT_DATA.
     */
    public void render(LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus, View.OnClickListener onClickListener, boolean isOther) {
        // The listener is attached on every call, but the footer is disabled in every status
        // except LOADING_ERROR, so it only fires from the error footer.
        refreshableFooterView.setOnClickListener(onClickListener);

        switch (loadMoreStatus.loadMoreStatus) {
            case LOADING: {
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.GONE);
                other_not_data_view.setVisibility(View.GONE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOADING);
                refreshableFooterView.setEnabled(false);
            }
            break;

            case LOADING_NO_MORE: {
                refreshableFooterView.setVisibility(View.GONE);
                not_more_tv.setVisibility(View.VISIBLE);
                not_data_view.setVisibility(View.GONE);
                other_not_data_view.setVisibility(View.GONE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_NO_MORE);
                refreshableFooterView.setEnabled(false);
            }
            break;

            case LOADING_ERROR: {
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.GONE);
                other_not_data_view.setVisibility(View.GONE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_ERROR);
                // This is the only enabled state, which makes the error footer tappable.
                refreshableFooterView.setEnabled(true);
            }
            break;

            case LOADING_HIDE: {
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(View.GONE);
                other_not_data_view.setVisibility(View.GONE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
                refreshableFooterView.setEnabled(false);
            }
            break;

            // With isOther true, other_not_data_view shows and not_data_view hides; with false it
            // is the reverse, so exactly one empty panel is visible.
            case LOADING_NOT_DATA: {
                refreshableFooterView.setVisibility(View.GONE);
                not_more_tv.setVisibility(View.GONE);
                not_data_view.setVisibility(isOther ? View.GONE : View.VISIBLE);
                other_not_data_view.setVisibility(isOther ? View.VISIBLE : View.GONE);


                // The hidden footer is put in its no-more state here, whereas
                // MsgLoadMoreViewHolder uses the hide state for the same status.
                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_NO_MORE);
                refreshableFooterView.setEnabled(false);
            }
            break;

            // Any unlisted status hides the label and both empty panels and keeps the footer
            // visible in its hide state.
            default: {
                refreshableFooterView.setVisibility(View.VISIBLE);
                not_more_tv.setVisibility(View.GONE);
                other_not_data_view.setVisibility(View.GONE);
                not_data_view.setVisibility(View.GONE);

                refreshableFooterView.onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
                refreshableFooterView.setEnabled(false);
            }
            break;
        }
    }
}
