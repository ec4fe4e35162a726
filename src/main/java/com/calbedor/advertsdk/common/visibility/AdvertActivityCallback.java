/*
 * Implements every activity lifecycle callback as an empty method, so a subclass overrides only
 * the events it needs and can still be registered with the application for the rest.
 */
package com.calbedor.advertsdk.common.visibility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks with nothing done by default; the visibility wrapper overrides
 * the ones it follows.
 */
abstract class AdvertActivityCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Each empty body means an event the subclass does not override has no effect.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
