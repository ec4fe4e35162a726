/*
 * Extends the pull indicator to sum vertical movement since the last press and report it, with the
 * header height, to an optional listener on each move.
 */
package com.calbedor.heycar.views.refresh;

/**
 * 在原本的Pull2RefreshIndicator的基础上对偏移量提供了监听功能
 */
public class Pull2RefreshOnScrollIndicator extends Pull2RefreshIndicator {
    
    private OnOffsetYListener mOnOffsetYListener;
    
    public float totalOffsetY = 0;
    
    @Override
    public void onPressDown(float x, float y) {
        super.onPressDown(x, y);
        // Reset on every press, so the total counts only from this gesture.
        totalOffsetY = 0;
    }
    
    @Override
    protected void processOnMove(float currentX, float currentY, float offsetX, float offsetY) {
        super.processOnMove(currentX, currentY, offsetX, offsetY);
        // Deltas are signed and summed: moves of +10 then -4 leave 6.
        totalOffsetY += offsetY;
        
        if (mOnOffsetYListener != null) {
            mOnOffsetYListener.onOffsetY(totalOffsetY, getHeaderHeight());
        }
    }
    
    public void setOnOffsetYListener(OnOffsetYListener l) {
        this.mOnOffsetYListener = l;
    }
    
    public interface OnOffsetYListener {
        public void onOffsetY(float offsetY, float headerHeight);
    }
}
