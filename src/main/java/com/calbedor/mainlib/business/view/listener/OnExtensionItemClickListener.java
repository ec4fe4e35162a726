/*
 * Callback for a click on a row's extension area, by section.
 */
package com.calbedor.mainlib.business.view.listener;

import android.view.View;

/**
 * 列表行右侧扩展区域被点击
 */
public interface OnExtensionItemClickListener {
    void onExtensionItemClick(View view, int section, int position);
}
