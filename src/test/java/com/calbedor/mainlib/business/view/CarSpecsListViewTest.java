/*
 * Runs the car specs list view against a local StubServer that answers from files under
 * stubs/server/data. setUp starts the server and puts its address in the api.base system property,
 * and tearDown removes both. Each test hosts the view in a plain activity and calls
 * loadCarSpecsData("33", "66"). It then polls the main looper until the adapter reports at least
 * one section. The first test checks the sections, the preselected row and the footer that appends
 * a further section. The second test sends real touch events to a header row and records which
 * callback of the list's click listener fires.
 */
package com.calbedor.mainlib.business.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.specslistview.CarSpecsAdapter;
import com.calbedor.mainlib.business.view.specslistview.CarSpecsEntity;
import com.calbedor.mainlib.business.view.specslistview.CarSpecsListView;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The specs list view shows a series' specs that the car server lists, on-sale model years first;
 * the footer adds the years no longer on sale.
 */
@RunWith(RobolectricTestRunner.class)
public class CarSpecsListViewTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        // The value returned by server.start(0) is used as the port, so the view's requests reach
        // this server instance.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property means each test starts from the state that
        // setUp creates.
        server.stop();
        System.clearProperty("api.base");
    }

    @Test
    public void showsTheSeriesSpecsAndTheFooterAddsThoseNoLongerOnSale() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarSpecsListView view = new CarSpecsListView(activity);
        activity.setContentView(view);
        // Single selection with spec 66003 preset is what makes row (1,0) below draw as selected;
        // that row's name shows which spec carries id 66003.
        view.setSingleSelectedMode(true);
        view.setSelectedSpecId(66003);
        view.loadCarSpecsData("33", "66");

        CarSpecsAdapter adapter = (CarSpecsAdapter) view.getSpecsAdapter();
        // The load completes asynchronously. This loop runs pending main-looper tasks and sleeps
        // 10 ms per pass until a section exists or 10 seconds pass. On a timeout the loop ends
        // quietly and the assertions below fail.
        long deadline = System.currentTimeMillis() + 10000;
        while (adapter.getSectionCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("2025款", "2024款"), adapter.getSections());
        // getItem takes a section and a position within it, so (0,1) is the second spec of the
        // first section.
        assertEquals("2025款 2.0T 旗舰型", adapter.getItem(0, 1).getName());
        assertEquals(View.GONE, view.findViewById(R.id.ahlib_specs_error_layout).getVisibility());
        // The row is built straight from the adapter with no convertView. Its selected flag
        // therefore comes from the adapter's own binding, not from any laid-out child.
        TextView selected = adapter.getItemView(1, 0, null, view.getSpecsListView()).findViewById(R.id.ahlib_car_specs_name);
        assertEquals("2024款 1.5T 舒适型", selected.getText().toString());
        assertTrue(selected.isSelected());

        // The footer ("more") is the list's last row.
        ListView list = view.getSpecsListView().getPinnedHeaderListView();
        // No looper idle runs between the footer click and the check. The click must therefore add
        // the third section synchronously.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertEquals(Arrays.asList("2025款", "2024款", "2021款"), adapter.getSections());
        // Section 2 is the section the footer appended; its first spec has id 66004.
        CarSpecsEntity old = adapter.getItem(2, 0);
        assertEquals(66004, old.getId());
    }

    @Test
    public void aTapOnASectionHeaderIsToldAsASectionClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarSpecsListView view = new CarSpecsListView(activity);
        activity.setContentView(view);
        view.loadCarSpecsData("33", "66");
        CarSpecsAdapter adapter = (CarSpecsAdapter) view.getSpecsAdapter();
        long deadline = System.currentTimeMillis() + 10000;
        while (adapter.getSectionCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        final List<String> clicks = new ArrayList<String>();
        // The listener is installed after loading has finished, so it only sees the tap below.
        view.getSpecsListView().setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int section, int position, long id) {
                clicks.add("item " + section + "," + position);
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View row, int section, long id) {
                clicks.add("section " + section);
            }
        });

        // a finger taps the 2024款 header row in the list
        ListView list = view.getSpecsListView().getPinnedHeaderListView();
        // Converts the adapter position of section 1's header (position -1) into a child index:
        // add the list's header view count, then subtract the first visible position. For example,
        // with no header views, first visible position 0 and the header at adapter position 3, the
        // index is child 3.
        View header = list.getChildAt(list.getHeaderViewsCount() + adapter.getPositionForSection(1, -1) - list.getFirstVisiblePosition());
        float x = header.getWidth() / 2f;
        float y = (header.getTop() + header.getBottom()) / 2f;
        long t = System.currentTimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap. Idling one second
        // afterwards lets the list's posted click handling run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one callback is expected: the section one, for section 1, and no item click.
        assertEquals(Arrays.asList("section 1"), clicks);
    }
}
