package com.calbedor.main.article.inteface;

/**
 * Told when a web page's video enters or leaves full screen.
 */
public interface ToggledFullscreenCallback {
    void toggledFullscreen(boolean fullscreen);
}
