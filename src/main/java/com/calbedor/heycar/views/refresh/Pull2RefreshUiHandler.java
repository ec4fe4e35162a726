/*
 * Hooks a Pull2RefreshFrameLayout calls on its header: reset, prepare, begin and complete for
 * refresh stages, and position change with touch state, status byte and indicator as the header
 * moves.
 */
package com.calbedor.heycar.views.refresh;

/**
 * 这个接口用于处理HeaderView变化的各种状态，比如展示不同的文案,松开刷新等
 */
public interface Pull2RefreshUiHandler {
    public void onUIReset(final Pull2RefreshFrameLayout frame);
    
    public void onUIRefreshPrepare(final Pull2RefreshFrameLayout frame);
    
    public void onUIRefreshBegin(final Pull2RefreshFrameLayout frame);
    
    public void onUIRefreshComplete(final Pull2RefreshFrameLayout frame);
    
    public void onUIPositionChange(final Pull2RefreshFrameLayout frame, final boolean isUnderTouch,
            final byte status, final Pull2RefreshIndicator ptrIndicator);
}
