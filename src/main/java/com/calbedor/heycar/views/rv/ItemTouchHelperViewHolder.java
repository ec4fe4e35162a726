/*
 * Lets a list row react when drag selection starts and clears.
 */
package com.calbedor.heycar.views.rv;

public interface ItemTouchHelperViewHolder {

    public void onItemSelected();

    public void onItemClear();
}
