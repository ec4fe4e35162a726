package com.calbedor.mainlib.business.view.videoplayer.callback;

/**
 * The prompt before playing on a mobile (3G/4G) network: the caller may take it over, and is told
 * whether the user went on or not.
 */
public interface IShowVideo234GAlertCallback {

    /** True when the caller handles the prompt itself, so the player shows none. */
    boolean onInterceptAlert();

    void confirm();

    void cancel();
}
