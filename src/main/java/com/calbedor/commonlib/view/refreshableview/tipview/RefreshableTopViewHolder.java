package com.calbedor.commonlib.view.refreshableview.tipview;

/**
 * Something that holds a RefreshableTopView, where TipViewController shows its tips.
 */
public interface RefreshableTopViewHolder {

    RefreshableTopView getRefreshableTopView();
}
