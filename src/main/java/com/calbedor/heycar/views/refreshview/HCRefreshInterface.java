/*
 * Lets a refresh header receive the pull state, one of six RefreshState stages, through
 * updatePullState.
 */
package com.calbedor.heycar.views.refreshview;

public interface HCRefreshInterface {
    void updatePullState(RefreshState refreshState);
    public enum RefreshState {
        REFRESH_COMMON,
        START_REFRESH,
        TRIGGER_REFRESH,
        RELEASE,
        REFRESHING,
        END_REFRESH
    }
}
