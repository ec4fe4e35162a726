/*
 * Lets a list adapter respond to item moves and swipe dismissals.
 */
package com.calbedor.heycar.views.rv;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
