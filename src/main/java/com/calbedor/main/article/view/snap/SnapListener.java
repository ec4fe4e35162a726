package com.calbedor.main.article.view.snap;

/**
 * RecyclerView 快照监听器
 */

public interface SnapListener {
    /**
     * 开始拖动
     */
    void onDragging();

    /**
     * 拖动空闲
     */
    void onDragingIdle();

    /**
     * 快照更新
     *
     * @param snapPosition 快照位置
     */
    void onSnap(int snapPosition);
}
