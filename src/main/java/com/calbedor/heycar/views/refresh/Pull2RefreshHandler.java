/*
 * Callback pair for a Pull2RefreshFrameLayout: checkCanDoRefresh decides from the frame, content
 * and header views whether a pull may refresh, and onRefreshBegin starts it.
 */
package com.calbedor.heycar.views.refresh;

import android.view.View;

public interface Pull2RefreshHandler {
    
    /**
     * 是否进行下拉刷新操作
     * 
     * @return 是否可以刷新
     */
    public boolean checkCanDoRefresh(final Pull2RefreshFrameLayout frame, final View content,
            final View header);
    
    /**
     * 开始刷新
     */
    public void onRefreshBegin(final Pull2RefreshFrameLayout frame);
}
