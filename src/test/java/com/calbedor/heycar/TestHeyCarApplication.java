package com.calbedor.heycar;

import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;

/**
 * The application each test runs (robolectric.properties): HeyCarApplication, started as in a new process.
 * Robolectric creates the application again for each test but keeps the classes' static state, so the
 * React Native bundle manager, which the application's one-time set-up fills (its listeners, the bundles
 * it knows), is made anew first, as a new process would have it.
 */
public class TestHeyCarApplication extends HeyCarApplication {

    @Override
    public void onCreate() {
        newBundleManager();
        super.onCreate();
    }

    /**
     * Drops the bundle manager; the next one asked for is new and, until initialised, does nothing. A test
     * that counts the statistics records calls it after the start, so the application's React Native
     * set-up (which asks for the common bundle half a second after the start) records nothing.
     */
    public static void newBundleManager() {
        try {
            java.lang.reflect.Field manager = RNBundleUpdateManager.class.getDeclaredField("mInstance");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
