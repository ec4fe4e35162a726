package com.calbedor.mainlib.business.view.videoplayer.callback;

/**
 * A mobile network prompt callback that does nothing unless overridden.
 */
public abstract class AbsShowVideo234GAlertCallback implements IShowVideo234GAlertCallback {

    @Override
    public boolean onInterceptAlert() {
        return false;
    }

    @Override
    public void confirm() {
    }

    @Override
    public void cancel() {
    }
}
