/*
 * Checks the React Native container screen end to end. The first test writes a bundle file, starts
 * the screen on it and checks that a root view runs the named component with the toast and share
 * modules attached. It then has the back-exit module settle a recording promise and close the
 * screen. The second test points the screen at a bundle file that does not exist and checks that
 * it shows the error layout and the close button instead of a root view. The main looper is
 * drained after each step that posts work, so the checks see its results.
 */
package com.calbedor.mainlib.business.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.AHCommRNActivity;
import com.calbedor.mainlib.business.reactnative.base.back.AHRNBackExitModule;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactRootView;
import com.calbedor.mainlib.business.reactnative.module.AHRNShareModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNToastModule;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Promise;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The React Native container screen, started the way AHCommRNActivity.invokeRNActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RNScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Searches depth first through the whole subtree and returns the first AHReactRootView found
     * in child order, or null when none exists, so a caller can tell a missing root view from a
     * wrong one.
     */
    private static AHReactRootView findRootView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof AHReactRootView) {
                return (AHReactRootView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                AHReactRootView found = findRootView((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void containerStartsTheBundleHandsOverModulesAndJsCanCloseIt() throws Exception {
        // Only the file's existence at the given path matters here: the second test shows that a
        // path with no file leads to the error layout instead.
        File bundle = folder.newFile("index.jsbundle");
        try (FileWriter writer = new FileWriter(bundle)) {
            writer.write("// bundle");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHCommRNActivity.class);
        intent.putExtra("filePath", bundle.getAbsolutePath());
        intent.putExtra("component", "App");
        // setup() takes the activity through create, start and resume, so the intent extras have
        // been read by the time it returns.
        ActivityController<AHCommRNActivity> controller = Robolectric.buildActivity(AHCommRNActivity.class, intent).setup();
        // Runs work the screen posted to the main thread while starting, which the root view
        // lookup below depends on.
        shadowOf(Looper.getMainLooper()).idle();
        AHCommRNActivity activity = controller.get();

        AHReactRootView rootView = findRootView((ViewGroup) activity.findViewById(R.id.ahlib_common_rn_container_layout));
        assertNotNull(rootView);
        assertEquals("App", rootView.getJSModuleName());
        // If the instance manager has no current context yet, this chain throws a
        // NullPointerException before any assertion can report it.
        CatalystInstance instance = rootView.getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
        assertNotNull(instance.getNativeModule(AHRNToastModule.class));
        assertNotNull(instance.getNativeModule(AHRNShareModule.class));

        // The back-exit module finds its container through the instance's launch parameters.
        final List<Object> answers = new ArrayList<>();
        // The promise writes into the test's own list, so the outcome can be read back after the
        // looper runs.
        instance.getNativeModule(AHRNBackExitModule.class).invokeExit(new RecordingPromise(answers));
        // The exit may be posted to the main thread, so the looper is drained before the promise's
        // answer and the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) throws when the promise was never settled; any reject adds text starting with
        // "rejected ", which never equals "success".
        assertEquals("success", answers.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void containerShowsTheErrorLayoutAndCloseButtonWhenTheBundleIsMissing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHCommRNActivity.class);
        intent.putExtra("filePath", new File(folder.getRoot(), "missing.jsbundle").getAbsolutePath());
        intent.putExtra("component", "App");
        AHCommRNActivity activity = Robolectric.buildActivity(AHCommRNActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The container layout is the root searched below, for both the missing root view and the
        // error views.
        ViewGroup fragmentRoot = (ViewGroup) activity.findViewById(R.id.ahlib_common_rn_container_layout);
        // No root view is expected at all when the bundle file is absent, not merely a hidden one.
        assertNull(findRootView(fragmentRoot));
        View error = fragmentRoot.findViewById(R.id.series_dealer_errorlayout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, fragmentRoot.findViewById(R.id.ahlib_close_activity).getVisibility());
    }

    /** Records what a promise was settled with. */
    static final class RecordingPromise implements Promise {
        /**
         * The list belongs to the caller; each settle appends one entry, so one call to invokeExit
         * should give exactly one entry.
         */
        final List<Object> answers;

        RecordingPromise(List<Object> answers) {
            this.answers = answers;
        }

        @Override
        public void resolve(Object value) {
            answers.add(value);
        }

        @Override
        public void reject(String code, String message) {
            // Every reject variant adds the "rejected " prefix, so a test comparing against a
            // resolve value fails on any rejection.
            answers.add("rejected " + code + ":" + message);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            // The throwable is dropped, so only the code shows in the recorded text.
            answers.add("rejected " + code);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            answers.add("rejected " + code);
        }

        @Override
        public void reject(Throwable throwable) {
            answers.add("rejected " + throwable);
        }

        @Override
        public void reject(String message) {
            answers.add("rejected " + message);
        }
    }
}
