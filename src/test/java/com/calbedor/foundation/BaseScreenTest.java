/*
 * Opens mainlib's BaseFragmentActivity and BaseFragment under Robolectric through two small
 * subclasses. It checks that the activity lands on ActivityStack, that the fragment's load cycle
 * ends in fillUI, and how the error layout looks after a good or a failed load. Before each test
 * the A/B testing SDK is initialised, because resuming reaches it. open() adds a ListFragment to
 * the activity's container and polls the main looper until fillUI has run. The skin-change check
 * uses a bare activity that has no fragment.
 */
package com.calbedor.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.utils.abtest.AHABLogReporterFactory;
import com.calbedor.mainlib.utils.abtest.AHABNetworkClient;
import com.calbedor.mainlib.utils.abtest.AHParamsGetter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * mainlib's base activity and base fragment, opened under the program's application: the
 * activity joins the activity stack, the fragment runs its data cycle (LoadDataBegin, loadData
 * off the main thread, fillUI) and shows the load-failed state of its error layout.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    /**
     * Its content is a FrameLayout with id android.R.id.custom, which is the container open() adds
     * the fragment to.
     */
    public static class ScreenActivity extends BaseFragmentActivity {
        /**
         * Counts calls that reach the activity's own skin hook.
         */
        int skinChanges;

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
        }

        @Override
        public void onSkinChangedFragmentActivity() {
            skinChanges++;
        }
    }

    public static class ListFragment extends BaseFragment {
        /**
         * When set, loadData throws, so the cycle ends on the failure path.
         */
        boolean fail;
        /**
         * Set by fillUI; open() waits on it, and the failure test finds it true as well, so fillUI
         * runs after a failed load too.
         */
        boolean filled;
        AHErrorLayout errorLayout;

        public ListFragment() {
            // These are BaseFragment fields, set in the constructor so they are already in place
            // when the fragment is attached and its load cycle begins.
            openThread = true;
            isShowErrorLayout = true;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The error layout is the fragment's whole view, and getErrorLayout hands the base
            // class this same instance.
            errorLayout = new AHErrorLayout(getActivity());
            return errorLayout;
        }

        @Override
        protected AHErrorLayout getErrorLayout() {
            return errorLayout;
        }

        @Override
        public void loadData() throws ApiException {
            if (fail) {
                // Code -1. After this throw, failedLoadShowsTheRetryState expects the layout to be
                // visible in TYPE_LOAD_FAIL and not loading.
                throw new ApiException(-1, "no data");
            }
        }

        @Override
        public void fillUI() {
            filled = true;
            // After a good load this leaves the layout GONE; after a failure the test still finds
            // it VISIBLE in the fail state, so that state outlasts this dismiss.
            errorLayout.dismiss();
        }

        @Override
        public void onSkinChangedFragment() {
        }
    }

    /**
     * UmsAnalytics.onResume reads the A/B test SDK, which the article module's application sets up
     * (ArticleApplication.initABTest); the same set-up here.
     */
    @Before
    public void initABTest() {
        // Built on the application's context; it runs before each test, so every activity resume
        // finds the SDK ready.
        AHABTesting.get().init(new ABTestConfig.Builder(AHBaseApplication.getContext())
                .setAppKey("auto_android")
                .setParamsGetter(AHParamsGetter.create())
                .setNetworkClient(AHABNetworkClient.create())
                .setLogReporterFactory(AHABLogReporterFactory.create())
                .build());
    }

    private ListFragment open(boolean fail) throws Exception {
        // setup() takes the activity to resumed before the fragment is added.
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity activity = controller.get();
        ListFragment fragment = new ListFragment();
        fragment.fail = fail;
        // commitNow adds the fragment synchronously, so onCreateView has run and errorLayout is
        // set when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        // the fragment loads on its own thread and posts back to the main looper
        for (int i = 0; i < 50 && !fragment.filled; i++) {
            // At most 50 rounds of 20 ms, about one second. The sleep gives the worker thread
            // time, and the idle runs whatever it has posted back.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One last idle runs anything posted in the round that set filled, so the assertions read
        // settled views.
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void baseActivityAndFragmentOpenUnderTheApplication() throws Exception {
        ListFragment fragment = open(false);
        assertTrue(AHBaseApplication.getInstance() != null);
        // The freshly opened activity is the top of ActivityStack, which shows that the base
        // activity registers itself as it opens.
        assertSame(fragment.getActivity(), ActivityStack.getStackTop());
        assertTrue(fragment.filled);
        assertEquals(View.GONE, fragment.errorLayout.getVisibility());
    }

    @Test
    public void aSkinChangeReachesTheScreen() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        // Calling the base's onSkinChanged must reach the subclass hook exactly once.
        activity.onSkinChanged();
        assertEquals(1, activity.skinChanges);
    }

    @Test
    public void failedLoadShowsTheRetryState() throws Exception {
        ListFragment fragment = open(true);
        assertTrue(fragment.filled);
        assertEquals(View.VISIBLE, fragment.errorLayout.getVisibility());
        assertEquals(AHErrorLayout.TYPE_LOAD_FAIL, fragment.errorLayout.getErrorState());
        // The fail state is not loading and carries a fail text that the user can tap to retry.
        assertFalse(fragment.errorLayout.isLoading());
        assertNotNull(fragment.errorLayout.getFailTextView().getText());
    }
}
