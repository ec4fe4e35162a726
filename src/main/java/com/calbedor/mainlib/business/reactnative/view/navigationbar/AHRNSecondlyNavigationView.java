/*
 * Provides a React Native view manager that shows a horizontal row of text tabs inside a
 * RelativeLayout, with an optional second React root placed to its right. createViewInstance
 * builds the layout with the extended tab bar at child 0 and turns item taps into "onClick" events
 * carrying the tapped index. Props restyle the tab bar, and commands replace the titles or the
 * selection, size the items by hand with measure and layout, and usually emit the same event.
 * Layout settings sit in fields on the manager rather than on each view, so every view this
 * manager creates reads and writes the same values. A one-shot global layout listener redoes the
 * sizing once the parent has a real height, including replaying a pending right extension view.
 */
package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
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
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every view it creates keeps the tab bar at child index 0 and any extension root at index 1, and
 * each method below finds the tab bar through that index and casts it.
 */
public class AHRNSecondlyNavigationView extends SimpleViewManager<RelativeLayout> {

    public static final String TAG = "SecondlyNavigationBar";
    /**
     * When true, each item gets screenWidth divided by the item count, the left margin is set to 0
     * and any view at index 1 is removed. When false, items wrap their content with 20 px side
     * margins.
     */
    private boolean divideEqually;//true:等分
    /**
     * Read again only by setItemText, and only when the title list has exactly one entry.
     */
    private boolean showindicator;
    /**
     * Clamped to at least 0 by setItemPadding, and applied as left and right padding to every item
     * on each relayout.
     */
    private int itemPadding;
    private String itemTextColor;
    private double indicatorHeight;
    private String indicatorColor;
    /**
     * Kept so setItemText can reapply it to the single-centre colour when only one title is given.
     */
    private String selectedItemTextColor;
    /**
     * Pixel width taken in createViewInstance. Every relayout starts from it, so it does not
     * follow later changes to the parent's width.
     */
    private int screenWidth;
    /**
     * Name and dp width last accepted by setRightExtensionView. The layout listener rebuilds the
     * extension from them when the name is non-empty and the width is above 0.
     */
    private String componentView;
    private int componentViewWidth;
    private int leftMargin;
    /**
     * Last index accepted by setItemTextWithSelectedItem or setSelectItem. The first layout pass
     * reselects it when no extension is pending.
     */
    private  int selectPosition;
    /**
     * Extension width in pixels. It is taken off screenWidth when not splitting equally and a
     * second child exists: a 360 px screen with a 60 dp view at density 2 leaves 360 - 120 = 240
     * px for the tabs.
     */
    private int rightExtensionViewWidth;
    /**
     * Ids that getCommandsMap hands to JavaScript and receiveCommand switches on, so the two must
     * stay in step.
     */
    public static final int SHOWBADGE = 0;
    public static final int HIDEBADGE = 1;
    public static final int SETITEMTEXT = 7;
    public static final int SETSELECTEDITEM = 8;
    public static final int SETITEMTEXTWITHSELECTEDITEM =9;
    public static final int SHOWBADGEWITHTEXT = 10;
    public static final int SETRIGHTEXTENSIONVIEW = 12;
    /**
     * Overwritten by every createViewInstance. setRightExtensionView uses it for the display
     * density and the new root, so it must run after a view has been created.
     */
    private ThemedReactContext themedReactContext;

    /**
     * The instance manager starts the component inside the extension root. If it is null, the root
     * is added without a running application.
     */
    public AHRNSecondlyNavigationView(ReactInstanceManager mInstanceManager){
        this.mInstanceManager = mInstanceManager;
    }

    @Override
    public String getName() {
        return "AHRNSecondlyNavigationView";
    }

    private ReactInstanceManager mInstanceManager;

    @Override
    protected RelativeLayout createViewInstance(final ThemedReactContext reactContext) {
        this.themedReactContext = reactContext;
        final RelativeLayout parent = new RelativeLayout(reactContext);
        parent.setBackgroundColor(reactContext.getResources().getColor(R.color.ahlib_common_color09));
        parent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Both removal paths in this class pass through this listener: removeAllViews in
        // setRightExtensionView and removeViewAt(1) in the equal-split layouts.
        parent.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View p, View child) {
            }

            @Override
            public void onChildViewRemoved(View p, View child) {
                // A removed extension root is unmounted so its React application is released.
                if (child instanceof ReactRootView) {
                    ((ReactRootView) child).unmountReactApplication();
                }
            }
        });


        // The extended bar wraps the AHSlidingTabBar. Every other method gets it back through
        // getSlidingTabBar() and casts it to AHSlidingTabBar.
        final  AHExtendedSlidingTabBar vSlidingTabBar = new AHExtendedSlidingTabBar(reactContext);
        vSlidingTabBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        final AHSlidingTabBar tabBar = new AHSlidingTabBar(reactContext);
        tabBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        vSlidingTabBar.setSlidingTabBar(tabBar);
        tabBar.setOnItemClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, final View view, ViewGroup parentView) {
                // The event is posted to the parent's queue, so it is sent after the current click
                // handling returns rather than during it.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        // Relies on the item view's context being a ReactContext, or the cast
                        // throws. The parent's id is the event target, so JavaScript sees it
                        // through the bubbling registration below.
                        ReactContext reactContext1  = (ReactContext) view.getContext();
                        WritableMap event = Arguments.createMap();
                        event.putInt("index",position);
                        reactContext1.getJSModule(RCTEventEmitter.class).receiveEvent(parent.getId(),"onClick",event);
                    }
                });
            }
        });
        parent.addView(vSlidingTabBar,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        screenWidth = ScreenUtils.getScreenWidth(reactContext);
        // The listener removes itself before doing any work, so it runs once, on the first layout
        // pass, when the parent's height is known.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                AHSlidingTabBar tabBar =  (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
                int width = screenWidth;
                // A second child exists only once an extension root has been added, so its width
                // comes off the tabs only in that case.
                if(!divideEqually && parent.getChildCount()>1){
                    width = screenWidth - rightExtensionViewWidth;
                }
                // Assumes the tab bar's first child is a LinearLayout holding one LinearLayout per
                // item, laid out with FrameLayout params. Its height is stretched to the parent's.
                LinearLayout tabBarContanier = (LinearLayout) tabBar.getChildAt(0);
                int count = tabBarContanier.getChildCount();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabBarContanier.getLayoutParams();
                params.height = parent.getHeight();
                tabBarContanier.setLayoutParams(params);
                for(int i =0;i<count;i++){
                    LinearLayout view= (LinearLayout)tabBarContanier.getChildAt(i);
                    LinearLayout.LayoutParams lp;
                    if(divideEqually){
                        vSlidingTabBar.setLeftMargin(0);
                        if(parent.getChildCount()>1){
                            parent.removeViewAt(1);
                        }
                        // Uses integer division on the full screen width: 360 px across 7 items
                        // gives 51 px each, and the 3 px remainder is left unused.
                        lp  = new LinearLayout.LayoutParams(screenWidth/count,parent.getHeight());
                    }else {
                        lp  = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,parent.getHeight());
                        lp.leftMargin = 20;
                        lp.rightMargin = 20;
                    }
                    lp.gravity = Gravity.CENTER;
                    view.setLayoutParams(lp);
                    view.setPadding(itemPadding,0,itemPadding,0);

                }

                // When an extension is pending, setRightExtensionView rebuilds and lays out the
                // whole parent itself. Otherwise the tab bar is sized here, scrolled to the start
                // and given the stored selection.
                if(!TextUtils.isEmpty(componentView)  && componentViewWidth>0){
                    setRightExtensionView(parent,componentView,componentViewWidth);
                }else {
                    // Measures and lays out with exact sizes so the new widths take effect at
                    // once, instead of waiting for another layout pass.
                    tabBar.measure(exactly(width), exactly(parent.getHeight()));
                    tabBar.layout (0, 0, width, parent.getHeight());
                    tabBar.scrollToChild(0,0);
                    tabBar.setSelection(selectPosition);
                    tabBar.invalidate();
                }
            }
        });
        return parent;
    }


    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Adds nothing to the superclass. The only event this manager sends is registered as a
        // bubbling event below.
        return super.getExportedCustomDirectEventTypeConstants();
    }


    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Maps the native "onClick" name used by every receiveEvent call here to the JavaScript
        // prop onItemSelected, whose event carries "index".
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(
                "onClick",
                MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of(
                                "bubbled", "onItemSelected")));
        return builder.build();
    }

    @ReactProp(name = "itemTextColor")
    public void setItemtextColor(RelativeLayout parent,String color){
        // Stored first, then applied as a single-colour ColorStateList, so the same colour is used
        // in every state.
        Log.d(TAG,"setItemtextColor");
        this.itemTextColor  = color;
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        // Each prop setter uses the same guard: with a null or empty parent the tab bar is left
        // untouched, though most setters have already stored the value.
        if(parent!=null && parent.getChildCount()>0){
            vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null){
            AHSlidingTabBar tabBar =  (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            // A parse failure is only printed and leaves the earlier colour in place.
            try {
                tabBar.setTabTextColor(ColorStateList.valueOf(Color.parseColor(color)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @ReactProp(name = "itemPadding")
    public void setItemPadding(RelativeLayout parent, int padding){
        Log.d(TAG,"setItemPadding");
        // A negative padding becomes 0. It is applied to the tab bar now and to each item by the
        // relayout code.
        if(padding<0){
            padding =0;
        }
        itemPadding =padding;
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
            vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null){
            AHSlidingTabBar tabBar =  (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            tabBar.setTabHorizontalPadding(padding);
        }
    }

    @ReactProp(name = "selectedItemTextColor")
    public void selectedItemTextColor(RelativeLayout parent, String color){
        this.selectedItemTextColor  = color;
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
            vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null){
            AHSlidingTabBar tabBar =  (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            try {
                tabBar.setTabTextColorFocus(android.graphics.Color.parseColor(color));
                tabBar.setTabTextColorFocusSingleCenter(android.graphics.Color.parseColor(color));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @ReactProp(name = "itemTextSize")
    public void setItemtextSize(RelativeLayout parent,int size){
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
             vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        // A size of 0 or less is ignored. The size is not stored, so no relayout applies it again.
        if(vSlidingTabBar!=null && size>0){
            AHSlidingTabBar tabBar =  (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            tabBar.setTextSize(size);
        }
    }

    @ReactProp(name = "divideEqually")
    public void setDivideEqually(RelativeLayout parent,boolean divideEqually){
        // Only setShouldExpand takes effect right away. Item widths and removing the extension
        // wait for the next relayout, and setRightExtensionView refuses to run while this is true.
        this.divideEqually  = divideEqually;
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
            vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null) {
            Log.d(TAG,"divideEqually:"+divideEqually);
            AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            tabBar.setShouldExpand(divideEqually);
        }
    }

    @ReactProp(name = "showindicator")
    public void setShowIndicator(RelativeLayout parent,boolean showIndicator){
        // Applied now, and reapplied by setItemText when a single title is set.
        this.showindicator  = showIndicator;
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
             vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null) {
            AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            tabBar.setIndicatorVisible(showIndicator);
        }
    }

    @ReactProp(name = "indicatorColor")
    public void setIndicatorColor(RelativeLayout parent,String indicatorColor){
        this.indicatorColor  = indicatorColor;
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
            vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null) {
            AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            try{
                tabBar.setIndicatorColor(android.graphics.Color.parseColor(indicatorColor));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @ReactProp(name = "indicatorHeight")
    public void setIndicatorHeight(RelativeLayout parent,int indicatorHeight){
        // The int is kept in a double field and passed to the tab bar as it is.
        this.indicatorHeight = indicatorHeight;
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
            vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null) {
            AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            try{
                tabBar.setIndicatorHeight(indicatorHeight);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

   @ReactProp(name = "leftMargin")
    public void setLeftMargin(RelativeLayout parent,int margin){
        // A negative margin becomes 1. It is stored only when the tab bar exists, and
        // setRightExtensionView later uses it as the tab bar's left margin.
        if(margin<0) margin=1;
         AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
             vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null) {
             this.leftMargin = margin;
             vSlidingTabBar.setLeftMargin(margin);
        }
    }
    @Override
    public Map<String, Integer> getCommandsMap() {
        Log.d(TAG,"getCommandsMap");
        // Maps command names to ids. The four handled in receiveCommand read their arguments by
        // position.
        Map<String, Integer> map = new HashMap<>();
        map.put("showBadge",SHOWBADGE);
        map.put("setItemText",SETITEMTEXT);
        map.put("setSelectedItem",SETSELECTEDITEM);
        map.put("setItemTextWithSelectedItem",SETITEMTEXTWITHSELECTEDITEM);
        map.put("showBadgeWithText",SHOWBADGEWITHTEXT);
        map.put("hideBadge",HIDEBADGE);
        map.put("setRightExtensionView",SETRIGHTEXTENSIONVIEW);
        return map;
    }


    @Override
    public void receiveCommand(RelativeLayout root, int commandId, ReadableArray args) {
        // Arguments by position: setItemText takes [titles]; setSelectedItem takes [index];
        // setItemTextWithSelectedItem takes [titles, index]; setRightExtensionView takes
        // [component name, width in dp]. Other ids do nothing beyond the superclass call.
        super.receiveCommand(root, commandId, args);
        Log.d(TAG,"receiveCommand");
        switch(commandId){
            case AHRNSecondlyNavigationView.SETITEMTEXT: {
                setItemText(root,args.getArray(0));
                break;
            }
            case AHRNSecondlyNavigationView.SETSELECTEDITEM: {
                setSelectItem(root,args.getInt(0));
                break;
            }
            case AHRNSecondlyNavigationView.SETITEMTEXTWITHSELECTEDITEM: {
                setItemTextWithSelectedItem(root, args.getArray(0), args.getInt(1));
                break;
            }
            case AHRNSecondlyNavigationView.SETRIGHTEXTENSIONVIEW: {
                setRightExtensionView(root,args.getString(0),args.getInt(1));
                break;
            }
        }
    }

    /**
     * Replaces the titles and resets the selection to 0 without sending an event. An empty array
     * leaves the current tabs as they are. Each entry is read with getString, so every title must
     * be a string.
     */
    public  void setItemText(RelativeLayout parent,ReadableArray titles){
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
            vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null) {
            AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            int size  = titles.size();

            if(size!=0){
                ArrayList<String> arrayList = new ArrayList<>();
                for(int i=0;i<size;i++){
                    arrayList.add(titles.getString(i));
                }
                tabBar.setTextTabs(arrayList);
                tabBar.scrollToChild(0,0);

                // With one title, the stored selected colour and indicator setting are applied and
                // that item is selected.
                if (size == 1) {
                    try {
                        tabBar.setTabTextColorFocusSingleCenter(Color.parseColor(selectedItemTextColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tabBar.setIndicatorVisible(showindicator);
                    tabBar.setSelection(0);
                }
                int width = screenWidth;
                LinearLayout tabBarContanier = (LinearLayout) tabBar.getChildAt(0);
                if(!divideEqually && parent.getChildCount()>1){
                    width = screenWidth - rightExtensionViewWidth;
                }
                // The item container gets the full available width and the parent's height. A
                // height of 0 before the first layout collapses it until the layout listener runs.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,parent.getHeight());
                tabBarContanier.setLayoutParams(params);
                // Assumes setTextTabs has already created one child per title, because each child
                // is fetched by index and cast.
                for(int i =0;i<size;i++){
                    LinearLayout view= (LinearLayout)tabBarContanier.getChildAt(i);
                    LinearLayout.LayoutParams lp;
                    if(divideEqually){
                        Log.d(TAG,"等分");
                        vSlidingTabBar.setLeftMargin(0);
                        if(parent.getChildCount()>1){
                            parent.removeViewAt(1);
                        }
                        // Uses the full screen width, because the extension at index 1 has just
                        // been removed.
                        lp  = new LinearLayout.LayoutParams(screenWidth/size,parent.getHeight());
                    }else {
                        Log.d(TAG,"不等分");
                        lp  = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,parent.getHeight());
                        lp.leftMargin = 20;
                        lp.rightMargin = 20;
                    }
                    lp.gravity = Gravity.CENTER;
                    view.setLayoutParams(lp);
                    view.setPadding(itemPadding,0,itemPadding,0);
                }
                // Laid out right away with exact sizes, then scrolled to the start and set back to
                // the first item.
                tabBar.measure(exactly(width), exactly(parent.getHeight()));
                tabBar.layout (0, 0, width, parent.getHeight());
                tabBar.scrollToChild(0,0);
                tabBar.setSelection(0);
                tabBar.invalidate();
            }
        }
    }

    /**
     * Same relayout as setItemText, but selects and scrolls to the given index and reports it to
     * JavaScript as if it had been tapped.
     */
    public  void setItemTextWithSelectedItem(RelativeLayout parent, ReadableArray titles, int position){
        Log.d(TAG,"setItemTextWithSelectedItem:"+screenWidth);
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
            vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null) {
            AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            int size  = titles.size();
            // An out-of-range index falls back to 0: with 3 titles, 5 becomes 0 and -1 becomes 0.
            // The result is stored even when the array is empty.
            if(position<0 || position>=titles.size()){
                position  = 0;
            }
            selectPosition = position;
            if(size!=0){
                ArrayList<String> arrayList = new ArrayList<>();
                for(int i=0;i<size;i++){
                    arrayList.add(titles.getString(i));
                }
                tabBar.setTextTabs(arrayList);
                int width = screenWidth;
                if(!divideEqually && parent.getChildCount()>1){
                    width = screenWidth - rightExtensionViewWidth;
                }
                LinearLayout tabBarContanier = (LinearLayout) tabBar.getChildAt(0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,parent.getHeight());
                tabBarContanier.setLayoutParams(params);
                for(int i =0;i<size;i++){
                    LinearLayout view= (LinearLayout)tabBarContanier.getChildAt(i);
                    LinearLayout.LayoutParams lp;
                    if(divideEqually){
                        Log.d(TAG,"等分");
                        vSlidingTabBar.setLeftMargin(0);
                        if(parent.getChildCount()>1){
                            parent.removeViewAt(1);
                        }
                        lp  = new LinearLayout.LayoutParams(screenWidth/size,parent.getHeight());
                    }else {
                        Log.d(TAG,"不等分");
                        lp  = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,parent.getHeight());
                        lp.leftMargin = 20;
                        lp.rightMargin = 20;
                    }
                    lp.gravity = Gravity.CENTER;
                    view.setLayoutParams(lp);
                    view.setPadding(itemPadding,0,itemPadding,0);

                }
                tabBar.measure(exactly(width), exactly(parent.getHeight()));
                tabBar.layout (0, 0, width, parent.getHeight());
                tabBar.scrollToChild(position,0);
                tabBar.setSelection(position);
                tabBar.invalidate();
                // Sent straight away rather than posted, with the clamped index as "index".
                ReactContext reactContext  = (ReactContext) parent.getContext();
                WritableMap event = Arguments.createMap();
                event.putInt("index",position);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(parent.getId(),"onClick",event);
            }
        }
    }

    /**
     * Changes only the selection. An index outside the adapter's count is ignored completely, so
     * nothing changes and no event is sent.
     */
    public  void setSelectItem(RelativeLayout parent, int position){
        Log.d(TAG,"setSelectItem:"+screenWidth);
        AHExtendedSlidingTabBar vSlidingTabBar = null;
        if(parent!=null && parent.getChildCount()>0){
            vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
        }
        if(vSlidingTabBar!=null) {
            AHSlidingTabBar tabBar = (AHSlidingTabBar) vSlidingTabBar.getSlidingTabBar();
            boolean ifErrorPosition = false;
            if(position>=0 && position<tabBar.getAdapter().getCount()){
                selectPosition = position;
                int width  = screenWidth;
                // Subtracts the second child's measured width instead of rightExtensionViewWidth,
                // and does not check divideEqually. A child that has not been laid out has width
                // 0.
                if(parent.getChildCount()>=2) {
                    width = screenWidth - parent.getChildAt(1).getWidth();
                }
                LinearLayout linearLayout = (LinearLayout) tabBar.getChildAt(0);
                Log.d(TAG,"width---------->>>:"+width);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,parent.getHeight());
                linearLayout.setLayoutParams(params);
                // Puts the items at the left and centres them vertically within the resized
                // container.
                linearLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                tabBar.measure(exactly(width), exactly(parent.getHeight()));
                tabBar.layout (0, 0, width, parent.getHeight());
                tabBar.scrollToChild(position,0);
                tabBar.setSelection(position);
                tabBar.invalidate();
                if(!ifErrorPosition) {
                    ReactContext reactContext = (ReactContext) parent.getContext();
                    WritableMap event = Arguments.createMap();
                    event.putInt("index", position);
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(parent.getId(), "onClick", event);
                }
            }
        }
    }


    @ReactProp(name = "rightExtensionView")
    public void setRightExtensionView(RelativeLayout parent, ReadableMap layout) {
        // Reads "customViewName" and "width" through a Bundle. Missing keys give null and 0.0, and
        // either one makes the call below do nothing. The width is cut to an int.
        Bundle bundle = Arguments.toBundle(layout);
        String component  = bundle.getString("customViewName");
        int width = (int) bundle.getDouble("width");
        setRightExtensionView(parent,component,width);
    }

    public void setRightExtensionView(final RelativeLayout parent, String component, int width) {
        // Runs only with a non-empty name, a width above 0, no equal split and an existing tab
        // bar. Otherwise nothing is stored, so the layout listener will not replay it.
        if(!TextUtils.isEmpty(component) && width >0 && !divideEqually){
            AHExtendedSlidingTabBar vSlidingTabBar = null;
            if(parent!=null && parent.getChildCount()>0){
                vSlidingTabBar = (AHExtendedSlidingTabBar) parent.getChildAt(0);
            }
            if(vSlidingTabBar!=null) {
                this.componentView = component;
                this.componentViewWidth = width;
                // width is given in dp; convert to pixels
                width = (int) (width*themedReactContext.getResources().getDisplayMetrics().density);
                rightExtensionViewWidth = width;
                // A new root is made on every call. The previous one goes when removeAllViews runs
                // below, which triggers the unmount in the hierarchy listener.
                ReactRootView reactRootView = new ReactRootView(themedReactContext);
                if(!TextUtils.isEmpty(component) && mInstanceManager!=null){
                    reactRootView.startReactApplication(mInstanceManager,component,null);
                }
                 int screenWidth = ScreenUtils.getScreenWidth(themedReactContext);

                // Assumes the extended bar's third child is a LinearLayout, and stretches it
                // across the parent's height.
                LinearLayout middleLayout = (LinearLayout) vSlidingTabBar.getChildAt(2);
                RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,parent.getHeight());
                middleLayout.setLayoutParams(middleParams);

                // Narrows the tab bar to the space the extension leaves: with a 360 px screen and
                // a 120 px view it gets 240 px, shifted right by leftMargin.
                RelativeLayout.LayoutParams tabBarParams= new RelativeLayout.LayoutParams(screenWidth - width,RelativeLayout.LayoutParams.MATCH_PARENT);
                tabBarParams.leftMargin = leftMargin;
                tabBarParams.addRule(RelativeLayout.START_OF);
                Log.d(TAG,"tabBarParams.width:"+tabBarParams.width);
                Log.d(TAG,"customView width:"+width);
                vSlidingTabBar.setLayoutParams(tabBarParams);
                // The id lets the root's RIGHT_OF rule point at the tab bar.
                vSlidingTabBar.setId(R.id.rn_primary_navigation_bar);

                // Clearing and re-adding keeps the tab bar at index 0 and puts the root at index
                // 1, the order every other method depends on.
                parent.removeAllViews();
                parent.addView(vSlidingTabBar);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,parent.getHeight());
                lp.addRule(RelativeLayout.RIGHT_OF,R.id.rn_primary_navigation_bar);
                reactRootView.setLayoutParams(lp);

                parent.addView(reactRootView);

                // Measures and lays out the parent right away at full screen width, keeping its
                // current top. If the height is still 0, the layout listener repeats this once the
                // real height is known.
                parent.measure(exactly(screenWidth), exactly(parent.getHeight()));
                parent.layout(0,0+parent.getTop(),screenWidth,parent.getHeight()+parent.getTop());
            }
        }

    }

    /**
     * Builds an EXACTLY measure spec, so the measured view must take exactly this size.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
