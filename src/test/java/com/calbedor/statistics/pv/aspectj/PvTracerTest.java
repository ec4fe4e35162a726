/*
 * Checks the page-view records that the aspect adds to BaseFragment subclasses. It hosts a minimal
 * fragment in a plain FragmentActivity and reads UmsAgent's local records. setUp initializes
 * PvCore and UmsAgent; records() drops event records so that only pv_begin and pv records are
 * counted. Counts are compared with the number present before the activity is built.
 */
package com.calbedor.statistics.pv.aspectj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.statistics.pv.PvCore;
import com.calbedor.ums.UmsAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The page-view aspect on the app's base fragment: a shown page begins its view when it
 * resumes and ends it (with its duration) when it pauses or its menu is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class PvTracerTest {

    /**
     * Smallest BaseFragment: onSkinChangedFragment does nothing and the view is a bare TextView;
     * it is public static so the fragment manager can instantiate it.
     */
    public static class PageFragment extends BaseFragment {
        @Override
        public void onSkinChangedFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PvCore.init(context, true);
        UmsAgent.initSDK(context);
        UmsAgent.setUseHttp(false);
    }

    /** The page-view records (the application's own set-up records events meanwhile). */
    private JSONArray records() throws Exception {
        JSONArray views = new JSONArray();
        JSONArray all = UmsAgent.getLocalRecords(context);
        for (int i = 0; i < all.length(); i++) {
            // Anything whose type is not event is kept, so both pv_begin and pv records count.
            if (!"event".equals(all.getJSONObject(i).getString("type"))) {
                views.put(all.getJSONObject(i));
            }
        }
        return views;
    }

    @Test
    public void shownPageViewBeginsOnResumeAndEndsOnPause() throws Exception {
        // Records left from the app's own start-up are counted first, so later assertions use
        // offsets from this number.
        int before = records().length();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        PageFragment page = new PageFragment();
        // commitNow attaches the fragment at once; idling the looper lets it reach resumed, which
        // adds one pv_begin.
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        JSONArray afterResume = records();
        assertEquals(before + 1, afterResume.length());
        JSONObject begin = afterResume.getJSONObject(afterResume.length() - 1);
        assertEquals("pv_begin", begin.getString("type"));
        // The identifier is the fragment's simple class name followed by _pv.
        assertEquals("PageFragment_pv", begin.getString("event_identifier"));

        // A hidden page ends its view once; showing it again begins a new one.
        page.setMenuVisibility(false);
        // The repeated hide with the same value must add nothing: the count rises by one only.
        page.setMenuVisibility(false);
        JSONArray afterHide = records();
        assertEquals(before + 2, afterHide.length());
        assertEquals("pv", afterHide.getJSONObject(afterHide.length() - 1).getString("type"));

        page.setMenuVisibility(true);
        controller.pause();
        JSONArray afterPause = records();
        // Showing again adds a pv_begin (before + 3), and pausing ends it with a pv (before + 4).
        assertEquals(before + 4, afterPause.length());
        JSONObject end = afterPause.getJSONObject(afterPause.length() - 1);
        assertEquals("pv", end.getString("type"));
        // The activity field holds the fragment's class name, not the hosting activity's.
        assertEquals("PageFragment", end.getString("activity"));
    }
}
