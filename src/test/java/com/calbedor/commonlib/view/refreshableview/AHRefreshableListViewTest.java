/*
 * Drives an AHRefreshableListView in a Robolectric activity that has a 40-row adapter and three
 * recording callbacks, then checks its load-more and refresh behaviour from outside. setUp wires
 * the recorders: the load-more callback logs each isUserManual flag and returns true, the
 * pull-to-refresh callback logs its flag and returns false, and the listener counts onRefresh
 * calls. Each test moves the list, by selection or by synthetic touch events, then runs the main
 * looper through idle(). The list's layout and scroll handling therefore run before the assertions
 * read the recorders and the footer or header state.
 */
package com.calbedor.commonlib.view.refreshableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The refreshable list's rules: reaching the end loads more once at a time until "no more" (once
 * per reach: at rest no more, a drag there again), a
 * manual tap loads when auto load-more is off, and a refresh (started or pulled) asks the
 * callback and then the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AHRefreshableListViewTest {

    /**
     * Row count; scrollToEnd selects index ITEMS - 1, that is 39, the last row.
     */
    private static final int ITEMS = 40;

    private AHRefreshableListView list;
    /**
     * One entry per onLoadMore call, holding its isUserManual flag, so size() is the number of
     * loads asked.
     */
    private final List<Boolean> loadMores = new ArrayList<>();
    /**
     * One entry per onPullToRefresh call, holding its isUserManual flag.
     */
    private final List<Boolean> refreshes = new ArrayList<>();
    /**
     * Counts OnRefreshListener.onRefresh calls, to show that the listener runs after the refresh
     * callback.
     */
    private int listenerRefreshes;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the list sits in a live
        // window and can be laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new AHRefreshableListView(activity);
        activity.setContentView(list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < ITEMS; i++) {
            items.add("item " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        list.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isUserManual) {
                loadMores.add(isUserManual);
                // Returns true; after this the first test finds the footer in STATE_LOADING.
                return true;
            }
        });
        list.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                refreshes.add(isUserManual);
                // Returns false; refreshAsksTheCallbackThenTheListener still sees onRefresh run
                // once, so this answer does not stop the listener being told.
                return false;
            }
        });
        list.setOnRefreshListener(new RefreshableView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listenerRefreshes++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Lays the list out at rest at its top before each test, which is why the first test can
        // expect loadMores to be empty.
        idle();
    }

    /** Runs the main looper long enough for a layout pass. */
    private static void idle() {
        // idleFor moves the paused main looper's clock on 100 ms and runs every task due in that
        // time, including posted layout and scroll work.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private void scrollToEnd() {
        // Selection on the inner ListView jumps straight to the last row; the end is only noticed
        // during the idle that follows.
        list.getListView().setSelection(ITEMS - 1);
        idle();
    }

    @Test
    public void reachingTheEndLoadsMoreOnceUntilNoMore() {
        assertTrue(loadMores.isEmpty());
        scrollToEnd();
        assertEquals(1, loadMores.size());
        // False, because a reach by scrolling counts as automatic rather than manual.
        assertFalse(loadMores.get(0));
        assertEquals(RefreshableView.FooterState.STATE_LOADING, list.getRefreshableFooter().getState());

        // Scrolls back to the top and down again while the first load is still open.
        list.getListView().setSelection(0);
        idle();
        scrollToEnd();
        assertEquals("no second load while one runs", 1, loadMores.size());

        // Ending the running load is what lets a later reach of the end ask again, taking the
        // count to 2.
        list.onLoadMoreComplete();
        list.getListView().setSelection(0);
        idle();
        scrollToEnd();
        assertEquals(2, loadMores.size());

        list.onLoadMoreComplete();
        // Marking "no more" after completing the load means the next reach asks nothing, and the
        // footer keeps STATE_LOAD_NO_MORE.
        list.showFooterInfoNoMore();
        list.getListView().setSelection(0);
        idle();
        scrollToEnd();
        assertEquals(2, loadMores.size());
        assertEquals(RefreshableView.FooterState.STATE_LOAD_NO_MORE, list.getRefreshableFooter().getState());
    }

    @Test
    public void theEndAtRestAsksOnceAndADragThereAsksAgain() {
        scrollToEnd();
        list.onLoadMoreComplete();
        // the page brought nothing: the list's own layouts at the end ask no more
        list.getListView().requestLayout();
        // Lays the list out again while it stays at the end with no touch; the count must stay at
        // 1.
        idle();
        assertEquals(1, loadMores.size());

        long t = SystemClock.uptimeMillis();
        // A finger drags 100 px upward (y 300 to 200) while at the end; this user drag makes the
        // list ask a second time.
        list.getListView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.getListView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.getListView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
        idle();
        assertEquals(2, loadMores.size());
    }

    @Test
    public void withoutAutoLoadMoreATapOnTheFooterLoads() {
        // Auto load-more is switched off before the end is reached, so scrolling there asks
        // nothing.
        list.setAutoLoadMore(false);
        scrollToEnd();
        assertTrue(loadMores.isEmpty());
        // The footer tap runs onLoadMore synchronously, with isUserManual true.
        list.getRefreshableFooter().performClick();
        assertEquals(1, loadMores.size());
        assertTrue(loadMores.get(0));
    }

    @Test
    public void noMoreStaysWhenAutoLoadMoreIsSwitchedOff() {
        // "No more" is set before auto load-more is switched off; the tap must then neither load
        // nor change the footer state.
        list.showFooterInfoNoMore();
        list.setAutoLoadMore(false);
        list.getRefreshableFooter().performClick();
        assertTrue(loadMores.isEmpty());
        assertEquals(RefreshableView.FooterState.STATE_LOAD_NO_MORE, list.getRefreshableFooter().getState());
    }

    @Test
    public void refreshAsksTheCallbackThenTheListener() {
        // The true argument reaches the callback as its isUserManual flag, as the check on
        // refreshes.get(0) confirms.
        list.startRefreshing(true);
        assertTrue(list.isDataRefreshing());
        assertEquals(RefreshableView.HeaderState.STATE_REFRESHING, list.mHeaderState);
        assertEquals(1, refreshes.size());
        assertTrue(refreshes.get(0));
        assertEquals(1, listenerRefreshes);

        // A second start while refreshing calls neither the callback nor the listener again.
        list.startRefreshing(true);
        assertEquals("no second refresh while one runs", 1, refreshes.size());

        // Completing clears isDataRefreshing and returns the header to STATE_RESET.
        list.onRefreshComplete();
        assertFalse(list.isDataRefreshing());
        assertEquals(RefreshableView.HeaderState.STATE_RESET, list.mHeaderState);
    }

    @Test
    public void pullingPastTheThresholdRefreshes() {
        long t = SystemClock.uptimeMillis();
        // Events go to the outer view rather than its ListView. A drag from y 50 to 120 (70 px)
        // leaves the header at PULL_TO_REFRESH, a drag to 600 (550 px) passes the threshold to
        // RELEASE_TO_REFRESH, and lifting there starts a manual refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 90, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 120, 0));
        assertEquals(RefreshableView.HeaderState.STATE_PULL_TO_REFRESH, list.mHeaderState);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 600, 0));
        assertEquals(RefreshableView.HeaderState.STATE_RELEASE_TO_REFRESH, list.mHeaderState);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 600, 0));
        assertEquals(1, refreshes.size());
        assertTrue(refreshes.get(0));
        assertTrue(list.isDataRefreshing());
    }
}
