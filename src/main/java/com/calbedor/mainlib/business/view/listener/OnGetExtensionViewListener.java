/*
 * Supplies a row's extension-area view, addressed by section and position.
 */
package com.calbedor.mainlib.business.view.listener;

import android.view.View;

/**
 * 为列表行提供右侧扩展区域的视图
 */
public interface OnGetExtensionViewListener {
    View getExtensionView(int section, int position);
}
