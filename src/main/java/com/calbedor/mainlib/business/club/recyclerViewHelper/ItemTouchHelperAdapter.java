/*
 * Implemented by ReplyTopicImageAdapter and called by SimpleItemTouchHelperCallback during a drag.
 */
package com.calbedor.mainlib.business.club.recyclerViewHelper;

/**
 * 可拖动排序的列表适配器
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
