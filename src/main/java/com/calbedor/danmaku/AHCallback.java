package com.calbedor.danmaku;

/**
 * Events of a {@link AHDanmakuView}.
 */
public interface AHCallback {

    /** Every item added so far has been shown and has left the screen. */
    void drawingFinished();

    /** An item came onto the screen. */
    void onDanmakuShow(String string);

    /** The view is ready: items added from now on are shown on its timeline. */
    void onPrepared();
}
