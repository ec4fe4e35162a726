/*
 * Holds one public boolean, isFold, set by the constructor but still writable afterwards.
 */
package com.calbedor.heycar.events;

/**
 * @Description:信息流是否折叠事件
 */
public class FoldRefreshEvents {
    public FoldRefreshEvents(boolean isFold) {
        this.isFold = isFold;
    }
    public boolean isFold;
}
