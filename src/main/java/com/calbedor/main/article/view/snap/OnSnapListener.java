package com.calbedor.main.article.view.snap;

/**
 * Callbacks of the pager snap helper.
 */
public interface OnSnapListener {

    interface OnPagerSnap {
        /** The page now centred, and the one that was. */
        void returnSelectedView(android.view.View newSelect, android.view.View oldSelect);
    }
}
