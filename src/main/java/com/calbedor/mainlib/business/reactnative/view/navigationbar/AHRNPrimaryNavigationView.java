/*
 * Runs a React Native native view: a full-size RelativeLayout container that holds an extended
 * sliding tab bar wrapping an inner tab strip. JavaScript props restyle the inner tab bar, and
 * commands, dispatched by receiveCommand, replace tab titles, change the selection, show or hide
 * badges, or attach a React component on the right. All views share one set of fields, so each
 * entry point calls bind first to point them at the container it acts on. Sizing waits for the
 * first global layout, when the container's height is known; that pass also replays a recorded
 * badge or right extension. Tab taps and selection changes from commands both emit a native
 * "onClick" event carrying an "index", which JavaScript receives as the bubbling "onItemSelected".
 */
package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHSlidingTabBar;
import com.calbedor.mainlib.R;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Layout helpers that share width logic use screenWidth, minus the width of container child 1 when
 * that child exists, as the width of the tab strip.
 */
public class AHRNPrimaryNavigationView extends SimpleViewManager<RelativeLayout> {

    /**
     * Each id appears only as a switch case in receiveCommand. JavaScript reaches the ids by the
     * names that getCommandsMap assigns, so the values must stay distinct.
     */
    public static final int SHOWBADGE = 0;
    public static final int HIDEBADGE = 1;
    public static final int SETITEMTEXT = 7;
    public static final int SETSELECTEDITEM = 8;
    public static final int SETITEMTEXTWITHSELECTEDITEM = 9;
    public static final int SHOWBADGEWITHTEXT = 10;
    public static final int SHOWBADGEWITHTEXTANDSHARPCORNER = 11;
    public static final int SETRIGHTEXTENSIONVIEW = 12;

    public static final String TAG = "PrimaryNavigationBar";
    private ThemedReactContext themedReactContext;
    private int leftMargin;
    /**
     * Applied as each tab's horizontal padding in the first layout pass, and as the tab margin in
     * setItemTextWithSelectedItem and showBadge. Setting the prop does not restyle tabs that
     * already exist.
     */
    private int itemPadding = 0;
    private boolean showindicator;
    private String indicatorColor;
    private double indicatorHeight;
    private String itemTextColor;
    private String selectedItemTextColor;
    private double itemTextSize;
    /**
     * Starts at 0. It is updated by setItemTextWithSelectedItem and setSelectItem, and the first
     * layout pass selects it.
     */
    private int selectPosition;
    private RelativeLayout parent;

    /**
     * Measured in pixels when a view is created and reused by every width calculation except
     * setRightExtensionView, which reads it again.
     */
    private int screenWidth;

    private ReactInstanceManager mInstanceManager;
    private AHExtendedSlidingTabBar vSlidingTabBar;
    /**
     * -1 means no badge is recorded. The two badge-showing methods set it, and hideBadge resets
     * it, so the first layout pass can replay it.
     */
    private int badgeIndex = -1;

    /**
     * Set only by showBadgeWithText and cleared only by hideBadge, so it may still hold text after
     * a later plain showBadge call.
     */
    private String badgeContent;
    private String componentView;
    /**
     * Kept in dp as JavaScript sent it. The first layout pass calls setRightExtensionView again
     * with this value, and that method converts it to pixels once more.
     */
    private int componentViewWidth;

    /**
     * The manager passed in here starts the React application inside a right extension. If it is
     * null, the extension root view is added but left empty.
     */
    public AHRNPrimaryNavigationView(ReactInstanceManager mReactInstanceManager) {
        mInstanceManager = mReactInstanceManager;
    }

    @Override
    public String getName() {
        return "AHRNPrimaryNavigationView";
    }

    /**
     * Builds the view tree and the click wiring at once, but leaves every size to the one-shot
     * layout listener, because the container height is still zero at this point.
     */
    @Override
    protected RelativeLayout createViewInstance(final ThemedReactContext reactContext) {
        // Every view this manager creates overwrites these fields. Props, commands and the
        // view's own listeners point them back at their view first (see bind).
        this.themedReactContext = reactContext;
        parent = new RelativeLayout(reactContext);
        final RelativeLayout root = parent;
        parent.setBackgroundColor(reactContext.getResources().getColor(R.color.ahlib_common_color09));
        RelativeLayout.LayoutParams parentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(parentParam);

        // Added as child 0 of the container, which is the position bind reads it back from.
        vSlidingTabBar = new AHExtendedSlidingTabBar(reactContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vSlidingTabBar.setLayoutParams(lp);
        AHSlidingTabBar slidingTabBar = new AHSlidingTabBar(reactContext);
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slidingTabBar.setLayoutParams(lp1);
        vSlidingTabBar.setSlidingTabBar(slidingTabBar);

        slidingTabBar.setOnItemClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, final View view, ViewGroup parent) {
                // The event is posted to the container's queue instead of being sent inside the
                // click callback. It targets the container's id with the tapped position, so a tap
                // on tab 2 sends {index: 2}.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onClick");
                        ReactContext reactContext = (ReactContext) view.getContext();
                        WritableMap event = Arguments.createMap();
                        event.putInt("index", position);
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(root.getId(), "onClick", event);
                    }
                });
            }
        });
        parent.addView(vSlidingTabBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Read once per created view. Later width math in the helpers starts from this value.
        screenWidth = ScreenUtils.getScreenWidth(reactContext);

        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this block run only on the first layout; later
                // layouts keep whatever sizes were set here.
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Another view may have been created since this one, so the fields are pointed
                // back at this container before use.
                bind(root);
                AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();

                // Child 2 of the extended bar is the right-side layout that setRightExtensionView
                // also reads; its height is pinned to the container height here.
                View rightLayout = vSlidingTabBar.getChildAt(2);
                ViewGroup.LayoutParams params2 = rightLayout.getLayoutParams();
                params2.height = parent.getHeight();
                vSlidingTabBar.getChildAt(2).setLayoutParams(params2);

                int width = screenWidth;
                // Child 0 of the tab bar holds one LinearLayout per tab. Each tab wraps its
                // content width, takes the container height and gets 20 px side margins, centered.
                LinearLayout layout = (LinearLayout) tabBar.getChildAt(0);
                int size = layout.getChildCount();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
                params.height = parent.getHeight();
                layout.setLayoutParams(params);

                for (int i = 0; i < size; i++) {
                    LinearLayout child = (LinearLayout) layout.getChildAt(i);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, parent.getHeight());
                    params1.leftMargin = 20;
                    params1.rightMargin = 20;
                    params1.gravity = Gravity.CENTER;
                    child.setLayoutParams(params1);
                    child.setPadding(itemPadding, 0, itemPadding, 0);
                }

                // This replays a badge recorded by a command before first layout. badgeIndex
                // starts at -1, and only values of 0 or more are replayed. An empty badgeContent means
                // a plain badge; otherwise the badge shows the text.
                if (badgeIndex >= 0 && TextUtils.isEmpty(badgeContent)) {
                    showBadge(badgeIndex);
                } else if (badgeIndex >= 0 && !TextUtils.isEmpty(badgeContent)) {
                    showBadgeWithText(badgeIndex, badgeContent);
                }

                // With no stored extension, for example componentViewWidth of 0, the tab bar is
                // laid out at full screen width, scrolled to the start and moved to
                // selectPosition. Otherwise setRightExtensionView rebuilds the whole container.
                if (TextUtils.isEmpty(componentView) || componentViewWidth <= 0) {
                    tabBar.measure(exactly(width), exactly(parent.getHeight()));
                    tabBar.layout(0, 0, width, parent.getHeight());
                    tabBar.scrollToChild(0, 0);
                    tabBar.setSelection(selectPosition);
                    tabBar.invalidate();
                } else {
                    setRightExtensionView(componentView, componentViewWidth);
                }
            }
        });
        return parent;
    }

    /**
     * Direct events are left as the base class defines them; the one custom event is registered
     * below as a bubbling event.
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return super.getExportedCustomDirectEventTypeConstants();
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Maps the native "onClick" name, which every emitter in this class uses, to the
        // JavaScript handler "onItemSelected" in the bubble phase.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onClick",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onItemSelected")));
        return builder.build();
    }

    /**
     * An unparseable color string makes parseColor throw inside the try. The stack trace is
     * printed and the tab bar keeps its previous color.
     */
    @ReactProp(name = "itemTextColor")
    public void setItemtextColor(RelativeLayout rn, String color) {
        bind(rn);
        this.itemTextColor = color;
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        try {
            tabBar.setTabTextColor(ColorStateList.valueOf(Color.parseColor(color)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "itemPadding")
    public void setItemPadding(RelativeLayout rn, int padding) {
        this.itemPadding = padding;
    }

    /**
     * Also stored, because setRightExtensionView applies it as the left margin of the extended bar
     * when it rebuilds the layout.
     */
    @ReactProp(name = "leftMargin")
    public void setLeftMargin(RelativeLayout rn, int margin) {
        bind(rn);
        this.leftMargin = margin;
        vSlidingTabBar.setLeftMargin(margin);
    }

    /**
     * The same parsed color goes to both focus setters; a parse failure skips both.
     */
    @ReactProp(name = "selectedItemTextColor")
    public void selectedItemTextColor(RelativeLayout rn, String color) {
        bind(rn);
        this.selectedItemTextColor = color;
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        try {
            tabBar.setTabTextColorFocus(Color.parseColor(color));
            tabBar.setTabTextColorFocusSingleCenter(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "itemTextSize")
    public void setItemtextSize(RelativeLayout rn, int size) {
        bind(rn);
        this.itemTextSize = size;
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        tabBar.setTextSize(size);
    }

    /**
     * Stored so that setItemText can apply it again when the new title list has exactly one tab.
     */
    @ReactProp(name = "showindicator")
    public void setShowIndicator(RelativeLayout rn, boolean show) {
        bind(rn);
        this.showindicator = show;
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        tabBar.setIndicatorVisible(show);
    }

    @ReactProp(name = "indicatorColor")
    public void setIndicatorColor(RelativeLayout rn, String color) {
        bind(rn);
        this.indicatorColor = color;
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        try {
            tabBar.setIndicatorColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactProp(name = "indicatorHeight")
    public void setIndicatorHeight(RelativeLayout rn, int height) {
        bind(rn);
        this.indicatorHeight = height;
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        tabBar.setIndicatorHeight(height);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Log.d(TAG, "getCommandsMap");
        Map<String, Integer> map = new HashMap<>();
        map.put("showBadge", SHOWBADGE);
        map.put("setItemText", SETITEMTEXT);
        map.put("setSelectedItem", SETSELECTEDITEM);
        map.put("setItemTextWithSelectedItem", SETITEMTEXTWITHSELECTEDITEM);
        map.put("showBadgeWithText", SHOWBADGEWITHTEXT);
        map.put("hideBadge", HIDEBADGE);
        map.put("setRightExtensionView", SETRIGHTEXTENSIONVIEW);
        return map;
    }

    @Override
    public void receiveCommand(RelativeLayout root, int commandId, ReadableArray args) {
        // bind runs before the switch so every helper below acts on the container this command
        // targets. Arguments are read by position, for example [index, text] for showBadgeWithText
        // and [componentName, widthDp] for setRightExtensionView. Unmatched ids fall through to
        // the default and do nothing.
        super.receiveCommand(root, commandId, args);
        bind(root);
        Log.d(TAG, "receiveCommand");
        switch (commandId) {
            case SHOWBADGE:
                showBadge(args.getInt(0));
                break;
            case HIDEBADGE:
                hideBadge(args.getInt(0));
                break;
            case SHOWBADGEWITHTEXT:
                showBadgeWithText(args.getInt(0), args.getString(1));
                break;
            case SETSELECTEDITEM:
                setSelectItem(args.getInt(0));
                break;
            case SETITEMTEXT:
                setItemText(args);
                break;
            case SETITEMTEXTWITHSELECTEDITEM:
                setItemTextWithSelectedItem(args.getArray(0), args.getInt(1));
                break;
            case SETRIGHTEXTENSIONVIEW:
                setRightExtensionView(args.getString(0), args.getInt(1));
                break;
            default:
                break;

        }
    }

    /**
     * Expects the titles nested as the first element of args. It replaces the tabs, scrolls to the
     * start, sizes the strip, and then always reports index 0 to JavaScript, whatever was selected
     * before.
     */
    public void setItemText(ReadableArray rn) {
        //item title list
        int size = rn.getArray(0).size();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(rn.getArray(0).getString(i));
        }

        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        tabBar.setTextTabs(list);
        tabBar.scrollToChild(0, 0);
        // With a single tab, the stored indicator visibility is applied again and tab 0 is
        // selected.
        if (size == 1) {
            tabBar.setIndicatorVisible(showindicator);
            tabBar.setSelection(0);
        }
        int width = screenWidth;
        int childCount = parent.getChildCount();
        Log.d(TAG, "childCount:" + childCount);

        // Child 1 exists only after setRightExtensionView adds the extension. For example, a 1080
        // px screen with a 240 px extension leaves 840 px for the tabs.
        if (childCount >= 2) {
            width = screenWidth - parent.getChildAt(1).getWidth();
            Log.d(TAG, "width:" + width);
            Log.d(TAG, "parent.getChildAt(1).getHeight():" + parent.getChildAt(1).getWidth());
        }

        LinearLayout layout = (LinearLayout) tabBar.getChildAt(0);
        // FrameLayout params are used to match the cast in the first layout pass, which reads the
        // strip's params back as FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, parent.getHeight());
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


        ViewGroup.LayoutParams params_ = new LinearLayout.LayoutParams(width, parent.getHeight());
        tabBar.setLayoutParams(params_);

        // Measuring and laying out by hand applies the new sizes immediately, and the
        // requestLayout that follows schedules a normal pass for the container.
        tabBar.measure(exactly(width), exactly(parent.getHeight()));
        tabBar.layout(0, 0, width, parent.getHeight());
        parent.requestLayout();

        ReactContext reactContext = (ReactContext) parent.getContext();
        WritableMap event = Arguments.createMap();
        event.putInt("index", 0);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(parent.getId(), "onClick", event);
    }

    /**
     * 设置item label    设置选中项
     */
    public void setItemTextWithSelectedItem(ReadableArray rn, int position) {
        // Unlike setItemText, the first argument is the title list itself, not an array that wraps
        // it.
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        int size = rn.size();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(rn.getString(i));
        }
        tabBar.setTextTabs(list);
        // The check runs against the adapter after the new titles are set. A position of -1, or 5
        // with three titles, falls back to 0, and that value is stored, selected and reported.
        if (position < 0 || position >= tabBar.getAdapter().getCount()) {
            position = 0;
        }

        selectPosition = position;

        int width = screenWidth;
        int childCount = parent.getChildCount();
        Log.d(TAG, "childCount:" + childCount);

        if (childCount >= 2) {
            width = screenWidth - parent.getChildAt(1).getWidth();
            Log.d(TAG, "width:" + width);
            Log.d(TAG, "parent.getChildAt(1).getHeight():" + parent.getChildAt(1).getWidth());
        }

        LinearLayout layout = (LinearLayout) tabBar.getChildAt(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, parent.getHeight());
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


        // The margin is applied before measuring, so the measured width already includes it.
        tabBar.setTabHorizontalMargin(itemPadding);
        tabBar.measure(exactly(width), exactly(parent.getHeight()));
        tabBar.layout(0, 0, width, parent.getHeight());
        tabBar.setSelection(position);

        ReactContext reactContext = (ReactContext) parent.getContext();
        WritableMap event = Arguments.createMap();
        event.putInt("index", position);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(parent.getId(), "onClick", event);
    }

    /**
     * 设置顶部选中栏
     */
    public void setSelectItem(int index) {
        Log.d(TAG, "setSelectItem");
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        // An out-of-range index returns before anything changes, so no event is emitted. An
        // in-range index is stored for later layout passes.
        if (index < 0 || index >= tabBar.getAdapter().getCount()) {
            return;
        }
        selectPosition = index;
        int width = screenWidth;
        if (parent.getChildCount() >= 2) {
            width = screenWidth - parent.getChildAt(1).getWidth();
        }
        LinearLayout layout = (LinearLayout) tabBar.getChildAt(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, parent.getHeight());
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tabBar.measure(exactly(width), exactly(parent.getHeight()));
        tabBar.layout(0, 0, width, parent.getHeight());

        // The scroll offset is set before setSelection so that it applies to this selection.
        tabBar.setScrollOffset(1);
        tabBar.setSelection(index);

        boolean ifErrorPosition = false;
        if (!ifErrorPosition) {
            // The event is emitted even though JavaScript asked for the change, so the
            // onItemSelected handler also runs for selections made by code.
            ReactContext reactContext = (ReactContext) parent.getContext();
            WritableMap event = Arguments.createMap();
            event.putInt("index", index);
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(parent.getId(), "onClick", event);
        }
    }

    /**
     * 显示Badge
     */
    public void showBadge(int index) {
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        // An out-of-range index, including any index while there are no tabs, returns early and
        // leaves badgeIndex as it was.
        if (index < 0 || index >= tabBar.getAdapter().getCount()) {
            return;
        }
        badgeIndex = index;
        int width = screenWidth;
        if (parent.getChildCount() >= 2) {
            width = screenWidth - parent.getChildAt(1).getWidth();
        }
        tabBar.setTabHorizontalMargin(itemPadding);
        tabBar.showBadge(index);
        // The current position is selected again after the badge is added, and the bar is then
        // measured and laid out again at the available width.
        tabBar.setSelection(tabBar.getCurrentPosition());
        tabBar.measure(exactly(width), exactly(parent.getHeight()));
        tabBar.layout(0, 0, width, parent.getHeight());
        tabBar.invalidate();
    }

    /**
     * 显示Badge
     */
    public void showBadgeWithText(int index, String item) {
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        // Returns without any change if there is no tab bar, no adapter, an out-of-range index or
        // empty text.
        if (tabBar == null || tabBar.getAdapter() == null || (index < 0 || index >= tabBar.getAdapter().getCount()) || TextUtils.isEmpty(item)) {
            return;
        }
        badgeIndex = index;
        badgeContent = item;
        int width = screenWidth;
        if (parent.getChildCount() >= 2) {
            width = (screenWidth - parent.getChildAt(1).getWidth());
        }
        // Text made only of digits passes true as the third argument; anything else passes false.
        // For example, "12" passes true, while "new" or "1.5" passes false.
        boolean isNum = isNumeric(item);
        tabBar.showBadge(index, item, isNum);
        tabBar.measure(exactly(width), exactly(parent.getHeight()));
        tabBar.layout(0, 0, width, parent.getHeight());
        tabBar.invalidate();
    }

    /**
     * matches() has to cover the whole string, so "a1" or "1a" is false even though each contains
     * a digit. The pattern is compiled again on every call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        }
        return false;
    }

    /**
     * @param index 表示要隐藏哪个的Badge,如果为index为负数取0
     */
    private void hideBadge(int index) {
        int minIndex = index >= 0 ? index : 0;
        // A negative index such as -3 becomes 0, so the first tab's badge is hidden.
        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        // badgeIndex and badgeContent are cleared when they record this badge.
        if (minIndex == badgeIndex) {
            badgeIndex = -1;
            badgeContent = null;
        }
        tabBar.hideBadge(minIndex);
        int width = screenWidth;
        if (parent.getChildCount() >= 2) {
            width = screenWidth - parent.getChildAt(1).getWidth();
        }
        // After the badge is removed, the current tab is selected again, laid out at the available
        // width, and scrolled back into view.
        tabBar.setSelection(tabBar.getCurrentPosition());
        tabBar.measure(exactly(width), exactly(parent.getHeight()));
        tabBar.layout(0, 0, width, parent.getHeight());
        tabBar.scrollToChild(tabBar.getCurrentPosition(), 0);
        tabBar.invalidate();
    }

    public void setRightExtensionView(String componentName, int componentViewWidth) {
        // An empty name or a width of 0 or less returns before any field is stored, so the first
        // layout pass will not replay it.
        if (TextUtils.isEmpty(componentName) || componentViewWidth <= 0) {
            return;
        }

        componentView = componentName;
        this.componentViewWidth = componentViewWidth;

        // This reassigns the parameter only, so the field stays in dp. For example, 80 dp at
        // density 3.0 becomes 240 px for every size below.
        componentViewWidth = (int) (componentViewWidth * themedReactContext.getResources().getDisplayMetrics().density);

        ReactRootView extensionView = new ReactRootView(themedReactContext);
        if (!TextUtils.isEmpty(componentName) && mInstanceManager != null) {
            extensionView.startReactApplication(mInstanceManager, componentName, null);
        }
        // This local value shadows the field and is read fresh from ScreenUtils for this rebuild.
        int screenWidth = ScreenUtils.getScreenWidth(themedReactContext);

        LinearLayout rightLayout = (LinearLayout) vSlidingTabBar.getChildAt(2);
        RelativeLayout.LayoutParams rightLREParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, parent.getHeight());
        rightLayout.setLayoutParams(rightLREParam);

        // The extended bar gets the screen width minus the extension, for example 1080 - 240 = 840
        // px, and is shifted right by the stored leftMargin.
        RelativeLayout.LayoutParams solidingTabBarParam = new RelativeLayout.LayoutParams(screenWidth - componentViewWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        solidingTabBarParam.leftMargin = leftMargin;
        solidingTabBarParam.addRule(RelativeLayout.START_OF);
        vSlidingTabBar.setLayoutParams(solidingTabBarParam);

        AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
        ViewGroup.LayoutParams lp1 = new LinearLayout.LayoutParams(screenWidth - componentViewWidth, parent.getHeight());
        tabBar.setLayoutParams(lp1);
        tabBar.measure(exactly(screenWidth - componentViewWidth), exactly(parent.getHeight()));
        tabBar.layout(0, 0, screenWidth - componentViewWidth, parent.getHeight());

        // The id lets the extension's RIGHT_OF rule find the tab bar once both are children of the
        // container.
        vSlidingTabBar.setId(R.id.rn_primary_navigation_bar);
        // Any extension root view from an earlier call is unmounted before removeAllViews, so its
        // React application is stopped and not just detached.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ReactRootView) {
                ((ReactRootView) parent.getChildAt(i)).unmountReactApplication();
            }
        }
        parent.removeAllViews();
        // Adding the tab bar back first keeps it at child 0, where bind looks for it. The
        // extension then becomes child 1, whose width the other helpers subtract.
        parent.addView(vSlidingTabBar);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(componentViewWidth, parent.getHeight());
        params.addRule(RelativeLayout.RIGHT_OF, R.id.rn_primary_navigation_bar);
        extensionView.setLayoutParams(params);

        parent.addView(extensionView);
        // The container is laid out at its current top, so it keeps its vertical position while it
        // takes the full screen width.
        parent.measure(exactly(screenWidth), exactly(parent.getHeight()));
        parent.layout(0, parent.getTop(), screenWidth, parent.getHeight() + parent.getTop());
    }

    /**
     * Points the fields at the given view, the one a prop, command or layout pass is for. Its tab
     * bar is always child 0, with or without a right extension.
     */
    private void bind(RelativeLayout root) {
        // The cast holds because createViewInstance builds each container with the
        // ThemedReactContext it receives.
        this.themedReactContext = (ThemedReactContext) root.getContext();
        parent = root;
        vSlidingTabBar = (AHExtendedSlidingTabBar) root.getChildAt(0);
    }

    /**
     * Builds an EXACTLY measure spec, so the manual measure calls force the given pixel size.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
