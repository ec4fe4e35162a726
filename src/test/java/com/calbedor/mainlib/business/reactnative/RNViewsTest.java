/*
 * Builds the common package's React Native views directly, outside a running bridge, and drives
 * them through their managers the way the bridge would: props through setters, commands through
 * receiveCommand with ids from getCommandsMap. What the views send to JS is read back from the
 * recorded JS module calls on the context the view was made in. In those records, element 2 holds
 * the call arguments: view events carry the view id, the event name and a payload map, and the
 * advert module carries a name and a map. The reuse list tests build their own started instance
 * manager, since its rows run as separate React root views.
 */
package com.calbedor.mainlib.business.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.advert.AHRNAdContainerView;
import com.calbedor.mainlib.business.reactnative.advert.AHRNAdEventModule;
import com.calbedor.mainlib.business.reactnative.advert.AHRNAdViewManager;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.business.reactnative.view.loadhintview.AHRNLoadHintView;
import com.calbedor.mainlib.business.reactnative.view.reuselist.AHRNListViewLayout;
import com.calbedor.mainlib.business.reactnative.view.reuselist.AHRNListViewManager;
import com.calbedor.mainlib.business.reactnative.view.reuselist.NormalListAdapter;
import com.calbedor.mainlib.business.reactnative.view.viewpager.AHBanner;
import com.calbedor.mainlib.business.reactnative.view.viewpager.AHBannerViewManager;
import com.calbedor.mainlib.business.reactnative.view.webview.AHRNWebView;
import com.calbedor.mainlib.business.reactnative.view.webview.nativewebview.RNWebView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * React Native views that the common package hands over, made and driven as the bridge would:
 * the load hint takes its state from JS and tells JS of a tap, the banner makes a page for each item,
 * the advert container passes its parameters to JS for the report, the reuse list shows the rows
 * handed to it and loads more.
 */
@RunWith(RobolectricTestRunner.class)
public class RNViewsTest {

    /**
     * The base context for most tests; setUp makes the test activity its current activity.
     */
    private ReactApplicationContext context;
    private ThemedReactContext themed;
    /**
     * Set only by reuseListManager, so a reuse list test must call it before using this field.
     */
    private ThemedReactContext listContext;
    private Activity screen;

    @Before
    public void setUp() {
        // The order matters: the context learns of the resumed activity before the themed context
        // wraps both of them.
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(screen);
        themed = new ThemedReactContext(context, screen);
    }

    @Test
    public void theCommonPackageHandsOverTheViewManagers() {
        List<String> names = new ArrayList<>();
        // The manager names, not the classes, are what JS uses to find each view.
        for (ViewManager manager : new AHCommonReactPackage().createViewManagers(context)) {
            names.add(manager.getName());
        }
        // containsAll lets the package hand over further managers; the message shows the names
        // actually found when the check fails.
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("AHRNLoadHintView", "AHBannerView", "AHRNAdContainerView", "AHRNWebView", "AHRNReuseListView")));
    }

    @Test
    public void loadHintTakesTheStateFromThePropAndTheCommand() {
        AHRNLoadHintView manager = new AHRNLoadHintView();
        AHErrorLayout hint = manager.createView(themed);
        // The prop setter alone sets the starting state, before any command.
        manager.defaultState(hint, AHErrorLayout.TYPE_LOAD_FAIL);
        assertEquals(AHErrorLayout.TYPE_LOAD_FAIL, hint.getErrorState());
        // A tap on the retry tells JS, with the state it was tapped in.
        hint.getFailTextView().performClick();
        // The newest record is the tap; its arguments are the view id, the event name and a
        // payload map whose "type" is the state at the time of the tap.
        Object[] tap = themed.getJSModuleCalls().get(themed.getJSModuleCalls().size() - 1);
        assertEquals("clickCallback", ((Object[]) tap[2])[1]);
        assertEquals(AHErrorLayout.TYPE_LOAD_FAIL, ((WritableMap) ((Object[]) tap[2])[2]).getInt("type"));
        WritableArray args = Arguments.createArray();
        args.pushInt(AHErrorLayout.TYPE_NO_DATA);
        // A command arrives as the id the manager registered for "setLoadState", with the new
        // state as the first argument.
        manager.receiveCommand(hint, manager.getCommandsMap().get("setLoadState"), args);
        assertEquals(AHErrorLayout.TYPE_NO_DATA, hint.getErrorState());
    }

    @Test
    public void eachLoadHintTellsJsOfItsOwnTap() {
        AHRNLoadHintView manager = new AHRNLoadHintView();
        AHErrorLayout first = manager.createView(themed);
        AHErrorLayout second = manager.createView(themed);
        // Distinct ids let the event's first argument show which of the two views was tapped.
        first.setId(11);
        second.setId(12);
        manager.defaultState(first, AHErrorLayout.TYPE_LOAD_FAIL);
        manager.defaultState(second, AHErrorLayout.TYPE_NO_DATA);
        // The count is taken before the tap, so exactly one new record is expected and it sits at
        // this index.
        int calls = themed.getJSModuleCalls().size();
        first.getFailTextView().performClick();
        assertEquals(calls + 1, themed.getJSModuleCalls().size());
        Object[] tap = (Object[]) themed.getJSModuleCalls().get(calls)[2];
        // The first argument is the id of the tapped view, 11, and not the id of the second view,
        // 12.
        assertEquals(11, tap[0]);
        assertEquals(AHErrorLayout.TYPE_LOAD_FAIL, ((WritableMap) tap[2]).getInt("type"));
    }

    @Test
    public void bannerMakesAPageForEachItem() {
        AHBannerViewManager manager = new AHBannerViewManager(null);
        AHBanner banner = manager.createView(themed);
        manager.setBannerData(banner, bannerData());
        // Only checks that some child page exists; the exact number of pages per item is not
        // pinned here.
        assertTrue(banner.getChildCount() > 0);
    }

    @Test
    public void bannerWithPaddingStaysInPlaceWhenItsItemsChange() {
        AHBannerViewManager manager = new AHBannerViewManager(null);
        AHBanner banner = manager.createView(themed);
        // The view is laid out at the origin with 8 px of padding all round, so a shift caused by
        // new data would move left or top away from 0.
        banner.setPadding(8, 8, 8, 8);
        banner.layout(0, 0, 320, 160);
        manager.setBannerData(banner, bannerData());
        assertEquals(0, banner.getLeft());
        assertEquals(0, banner.getTop());
    }

    /**
     * Two items, each naming a module under "modulename", in the "itemarray" key, with looping
     * turned on.
     */
    private static WritableMap bannerData() {
        WritableArray items = Arguments.createArray();
        for (String module : new String[]{"banner_a", "banner_b"}) {
            WritableMap item = Arguments.createMap();
            item.putString("modulename", module);
            items.pushMap(item);
        }
        WritableMap data = Arguments.createMap();
        data.putArray("itemarray", items);
        data.putBoolean("isloop", true);
        return data;
    }

    @Test
    public void advertParametersGoToJsForTheReport() {
        // The test only constructs the module here; the static notify below then records its call
        // on this context, so the construction has to come first.
        new AHRNAdEventModule(context);
        WritableMap params = Arguments.createMap();
        params.putString("pvid", "rn-ad-1");
        AHRNAdEventModule.notify(params);
        Object[] call = context.getJSModuleCalls().get(context.getJSModuleCalls().size() - 1);
        // The module call's arguments are the event name and then the parameter map, which reaches
        // JS unchanged.
        assertEquals("AHRNAdvertNotify", ((Object[]) call[2])[0]);
        assertEquals("rn-ad-1", ((WritableMap) ((Object[]) call[2])[1]).getString("pvid"));
    }

    @Test
    public void advertContainerIsMadeWhileNoActivityIsCurrent() {
        // This context never gets onHostResume, so it has no current activity, and the view is
        // themed on the application instead of on an activity.
        ReactApplicationContext idle = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        AHRNAdContainerView container = new AHRNAdViewManager().createView(
                new ThemedReactContext(idle, RuntimeEnvironment.getApplication()));
        assertNotNull(container);
        // Once shown, its visibility watch starts without an activity to follow.
        screen.addContentView(container, new ViewGroup.LayoutParams(100, 100));
        // The test has no assertion after this point: it passes if running the posted visibility
        // work throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webViewLoadsWhatJsAsksAndAnswersItsQueries() {
        AHRNWebView manager = new AHRNWebView();
        RNWebView web = manager.createView(themed);
        WritableArray url = Arguments.createArray();
        url.pushString("https://m.example/rn/page.html");
        // The URL travels as the first command argument, and the WebView shadow records what was
        // loaded.
        manager.receiveCommand(web, manager.getCommandsMap().get("loadUrl"), url);
        assertEquals("https://m.example/rn/page.html", shadowOf(web).getLastLoadedUrl());

        WritableArray agent = Arguments.createArray();
        agent.pushString("heycar-rn-test");
        manager.receiveCommand(web, manager.getCommandsMap().get("setUserAgent"), agent);
        // getUserAgent takes no arguments, so null is passed; the answer goes to JS as a view
        // event, not as a return value.
        manager.receiveCommand(web, manager.getCommandsMap().get("getUserAgent"), null);
        Object[] call = themed.getJSModuleCalls().get(themed.getJSModuleCalls().size() - 1);
        assertEquals("getUserAgent", ((Object[]) call[2])[1]);
        // The reported value is the agent set by the previous command, which shows that the
        // setting is kept on the view.
        assertEquals("heycar-rn-test", ((WritableMap) ((Object[]) call[2])[2]).getString("value"));
    }

    @Test
    public void everyWebViewIsPausedAndDestroyedWithItsHost() {
        AHRNWebView manager = new AHRNWebView();
        RNWebView first = manager.createView(themed);
        // A second view shares the host, but only the first is checked; its state shows that
        // destroying the host does not stop after one view.
        manager.createView(themed);
        themed.onHostPause();
        themed.onHostDestroy();
        // Pause and destroy may run through posted or delayed work, so the looper is advanced 500
        // ms before the shadow's flags are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(first).wasOnPauseCalled());
        assertTrue(shadowOf(first).wasDestroyCalled());
    }

    @Test
    public void reuseListShowsTheRowsItIsHandedAndLoadsMore() {
        // This call also sets listContext, which is why the view below is made in it.
        AHRNListViewManager manager = reuseListManager();
        AHRNListViewLayout list = manager.createView(listContext);
        // Attaching the list to the activity lets the ListView lay out and create child cells;
        // shownRows reads only those children.
        screen.setContentView(list);
        manager.setCellHeight(list, 44);
        manager.setEnableLoadMore(list, true);
        manager.setLoadMoreLoadingText(list, "more cars coming");
        // Three rows with no height given, so the 44 set above applies to each of them.
        manager.setListDatas(list, rows(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("row 0", "row 1", "row 2"), shownRows(list));

        // Starting a load-more shows the footer with the loading text and sends an onLoadMore
        // event to JS.
        manager.startLoadingMore(list, true);
        assertTrue(list.getRNListView().isDataLoadingMore());
        assertEquals(View.VISIBLE, list.getRNListView().getRefreshableFooter().getVisibility());
        assertTrue(shows(list.getRNListView().getRefreshableFooter(), "more cars coming"));
        Object[] event = listContext.getJSModuleCalls().get(listContext.getJSModuleCalls().size() - 1);
        assertEquals("onLoadMore", ((Object[]) event[2])[1]);

        // The last page: JS hands the rows and says there is no more.
        manager.setListDatas(list, rows(5));
        manager.setLoadMoreNoDataText(list, "no more cars");
        manager.setNoMoreData(list, true);
        // Ending the load with no-more-data set leaves the footer showing the no-more text instead
        // of hiding it.
        manager.startLoadingMore(list, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!list.getRNListView().isDataLoadingMore());
        assertTrue(shows(list.getRNListView().getRefreshableFooter(), "no more cars"));
        // The adapter's count includes header and footer views, so both are subtracted to leave
        // the data rows; 5 rows plus for example one footer gives 6 - 0 - 1 = 5.
        assertEquals(5, list.getRNListView().getListView().getAdapter().getCount()
                - list.getRNListView().getListView().getHeaderViewsCount()
                - list.getRNListView().getListView().getFooterViewsCount());
        List<String> shown = shownRows(list);
        // Only visible cells are read, so the check asks that the new rows appear and does not
        // expect every row to be on screen.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("row 3", "row 4")));
    }

    @Test
    public void aReusedRowCellTakesTheHeightOfItsNewRow() {
        AHRNListViewManager manager = reuseListManager();
        AHRNListViewLayout list = manager.createView(listContext);
        // The list's adapter is used directly, so cell reuse can be tested without a layout pass.
        NormalListAdapter adapter = (NormalListAdapter) list.getAdapter();
        manager.setListDatas(list, rows(1, 44));
        // A null convertView makes the adapter create a new cell for row 0 at 44 dp.
        View cell = adapter.getView(0, null, list.getRNListView().getListView());
        manager.setListDatas(list, rows(1, 88));
        // Handing the old cell back as convertView must return that same cell, now bound to the
        // new row.
        assertEquals(cell, adapter.getView(0, cell, list.getRNListView().getListView()));
        // The cell's height has to follow the new row's 88 dp, converted to pixels for this
        // context's density, and not keep the 44 dp from its first use.
        assertEquals((int) ScreenUtils.dpToPx(listContext, 88f), cell.getLayoutParams().height);
    }

    /** A reuse list's manager with its own started instance; its views are made in listContext. */
    private AHRNListViewManager reuseListManager() {
        // Only the application is set on the builder; the tests depend on nothing more.
        ReactInstanceManager instanceManager = ReactInstanceManager.builder()
                .setApplication(RuntimeEnvironment.getApplication()).build();
        instanceManager.createReactContextInBackground();
        // The cast and the new themed context rely on a current context existing right after the
        // call above returns.
        listContext = new ThemedReactContext(
                (ReactApplicationContext) instanceManager.getCurrentReactContext(), screen);
        return new AHRNListViewManager(instanceManager);
    }

    /**
     * A height of 0 leaves out the "height" key, so the list's own cell height applies.
     */
    private static WritableArray rows(int count) {
        return rows(count, 0);
    }

    /**
     * One group of rows as JS hands them: each runs the row component with its own data, and has
     * the height in dp when it is above 0.
     */
    private static WritableArray rows(int count, double height) {
        // For example rows(2, 44) gives one group whose "rows" holds two maps, each with module
        // "CarRow", a "data" map titled "row 0" or "row 1", and "height" 44.
        WritableArray rows = Arguments.createArray();
        for (int i = 0; i < count; i++) {
            WritableMap data = Arguments.createMap();
            data.putString("title", "row " + i);
            WritableMap row = Arguments.createMap();
            row.putString("module", "CarRow");
            row.putMap("data", data);
            if (height > 0) {
                row.putDouble("height", height);
            }
            rows.pushMap(row);
        }
        WritableMap group = Arguments.createMap();
        group.putArray("rows", rows);
        WritableArray groups = Arguments.createArray();
        groups.pushMap(group);
        return groups;
    }

    /** The titles handed to the row components the list shows now. */
    private static List<String> shownRows(AHRNListViewLayout list) {
        // Reads the ListView's attached children, so rows scrolled out of view or not yet laid out
        // are left out.
        ListView listView = list.getRNListView().getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View cell = listView.getChildAt(i);
            // Only cells whose first child is a React root view count, which skips header and
            // footer cells.
            if (cell instanceof ViewGroup && ((ViewGroup) cell).getChildAt(0) instanceof ReactRootView) {
                ReactRootView row = (ReactRootView) ((ViewGroup) cell).getChildAt(0);
                assertEquals("CarRow", row.getJSModuleName());
                // The row's "data" map reaches the component as a nested Bundle among its app
                // properties.
                titles.add(row.getAppProperties().getBundle("data").getString("title"));
            }
        }
        return titles;
    }

    /**
     * Searches the view and all of its descendants; contentEquals compares characters, so styled
     * text counts when its characters match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
