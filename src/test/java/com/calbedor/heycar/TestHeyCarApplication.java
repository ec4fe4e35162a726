package com.calbedor.heycar;

import android.database.Observable;
import android.support.v4.content.FileProvider;

import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.mainlib.business.reactnative.base.instance.RNPreloadConfig;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/**
 * The application each test runs (robolectric.properties): HeyCarApplication, started as in a new process.
 * Robolectric creates the application again for each test but keeps the classes' static state, so what the
 * application's one-time React Native set-up registers with (the bundle manager, with its listeners and the
 * bundles it knows, and the instance manager's preload listeners) is made anew first, as a new process has it,
 * and the file provider forgets the roots it read from an earlier test's storage.
 */
public class TestHeyCarApplication extends HeyCarApplication {

    private static long started;

    @Override
    public void onCreate() {
        started = System.currentTimeMillis();
        try {
            dropBundleManager();
            Field listeners = AHRNInstanceManager.class.getDeclaredField("mPreloadStatusObservable");
            listeners.setAccessible(true);
            ((Observable<?>) listeners.get(AHRNInstanceManager.getInstance())).unregisterAll();
            // read again from this test's storage when first asked
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * As the test ends, so does its process: the React Native set-up's thread, still waiting its half second,
     * goes with it rather than reaching the next test's bundle manager (where it would register the set-up's
     * listener a second time).
     */
    @Override
    public void onTerminate() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(thread.getValue()).contains(RNPreloadConfig.class.getName())) {
                thread.getKey().interrupt();
                try {
                    thread.getKey().join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        super.onTerminate();
    }

    private static Field bundleManager() throws ReflectiveOperationException {
        Field manager = RNBundleUpdateManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        return manager;
    }

    /**
     * Drops the bundle manager: the application's React Native set-up, which asks it for the common bundle
     * half a second after the start, then finds none set up and asks nothing (nor records its statistics).
     */
    public static void dropBundleManager() throws ReflectiveOperationException {
        bundleManager().set(null, null);
    }

    /**
     * For a test that asks the application's bundle manager for bundles itself: the manager is held aside
     * until the application's React Native set-up has found none, then put back.
     */
    public static void skipReactNativeSetUp() throws Exception {
        Object manager = bundleManager().get(null);
        dropBundleManager();
        Thread.sleep(Math.max(0, started + 600 - System.currentTimeMillis()));
        bundleManager().set(null, manager);
    }
}
