/*
 * FrameLayout header that implements HCRefreshInterface; the shorter constructors chain into the
 * three-argument one with null attributes and style 0, and updatePullState accepts every
 * RefreshState without changing the view.
 */
package com.calbedor.heycar.views.refreshview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HCBaseRefreshHeaderView extends FrameLayout implements HCRefreshInterface{
    public HCBaseRefreshHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public HCBaseRefreshHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HCBaseRefreshHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void updatePullState(RefreshState refreshState) {
        // Each case breaks at once, so no state has any effect here; subclasses can override this
        // method to react to states.
        switch (refreshState) {
            case REFRESH_COMMON:
                break;
            case START_REFRESH:
                break;
            case TRIGGER_REFRESH:
                break;
            case RELEASE:
                break;
            case REFRESHING:
                break;
            case END_REFRESH:
                break;
        }
    }

}
