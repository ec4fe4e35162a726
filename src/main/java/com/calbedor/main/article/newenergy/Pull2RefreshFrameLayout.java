/*
 * Wraps ultra-ptr's PtrFrameLayout so callers can use this package's Pull2RefreshHandler and
 * Pull2RefreshUiHandler and an optional PullAction. Each constructor installs a
 * Pull2RefreshIndicator; the setPtrHandler and addPtrUIHandler overloads wrap the caller's handler
 * in the library's interface and pass this layout in place of the library's frame.
 * onPositionChange reports to the PullAction on every move while a finger is down.
 */
package com.calbedor.main.article.newenergy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh frame (ultra-ptr's PtrFrameLayout) that takes this package's handler
 * interfaces and reports each pull under the finger to its PullAction.
 */
public class Pull2RefreshFrameLayout extends PtrFrameLayout {

    public interface PullAction {
        void performPullAction();
    }

    private PullAction mPullAction;

    public Pull2RefreshFrameLayout(Context context) {
        super(context);
        // Installing this indicator type in every constructor is what lets the UI handler wrapper
        // cast the library's PtrIndicator to Pull2RefreshIndicator.
        setPtrIndicator(new Pull2RefreshIndicator());
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPtrIndicator(new Pull2RefreshIndicator());
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPtrIndicator(new Pull2RefreshIndicator());
    }

    public void setPtrHandler(final Pull2RefreshHandler handler) {
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library's frame argument is dropped; the handler gets this layout as its own
                // type, with the content and header views passed through.
                return handler.checkCanDoRefresh(Pull2RefreshFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                handler.onRefreshBegin(Pull2RefreshFrameLayout.this);
            }
        });
    }

    public void addPtrUIHandler(final Pull2RefreshUiHandler handler) {
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                handler.onUIReset(Pull2RefreshFrameLayout.this);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                handler.onUIRefreshPrepare(Pull2RefreshFrameLayout.this);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                handler.onUIRefreshBegin(Pull2RefreshFrameLayout.this);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                handler.onUIRefreshComplete(Pull2RefreshFrameLayout.this);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                           PtrIndicator ptrIndicator) {
                handler.onUIPositionChange(Pull2RefreshFrameLayout.this, isUnderTouch, status,
                        (Pull2RefreshIndicator) ptrIndicator);
            }
        });
    }

    public void setPullAction(PullAction pullAction) {
        mPullAction = pullAction;
    }

    @Override
    protected void onPositionChange(boolean isInTouching, byte status, PtrIndicator ptrIndicator) {
        super.onPositionChange(isInTouching, status, ptrIndicator);
        // Called after super so the library's own offset handling is done first; only moves under
        // the finger count, so the release and refresh animations never trigger the PullAction,
        // while a single pull triggers it many times.
        if (isInTouching && mPullAction != null) {
            mPullAction.performPullAction();
        }
    }
}
