package com.calbedor.main.article.view.dragview.interfaces;

/**
 * A cell was swiped out of the drag grid.
 */
public interface OnItemRemovedListener<T> {

    void onItemRemoved(int position, T removedItem);
}
