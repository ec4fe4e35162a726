/*
 * Declares one no-argument callback, onLongPress, returning nothing.
 */
package com.calbedor.main.article.view.dragview.interfaces;

public interface OnLongPressListener {

    void onLongPress();
}
