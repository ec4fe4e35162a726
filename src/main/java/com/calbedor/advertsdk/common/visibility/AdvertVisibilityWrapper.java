/*
 * Tracks whether one ad view is really on screen and tells the registered IVisibilityListener
 * objects each time that answer changes. init posts setup onto the ad view's queue; setup walks up
 * the parents to find the scrolling containers, then registers scroll and draw listeners on the
 * view tree and, when the context is an Activity, application lifecycle callbacks. Every scroll or
 * draw runs onVisibleOutput: ListView and RecyclerView use item positions, other containers
 * compare screen rectangles, and visible results are also checked for covering siblings and
 * against any horizontal container. That axis result is combined with the activity's resumed or
 * paused state, and listeners hear only changes of the combined value. onDestroyView undoes all
 * registration.
 */
package com.calbedor.advertsdk.common.visibility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.visibility.AdvertVisibilityAlgorithmData.RectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Note ： 广告位 包裹类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)//16
public class AdvertVisibilityWrapper implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnDrawListener {

    /**
     * Debug logging in the rectangle, position and cover code runs only when
     * AdvertSDKConfig.sDebug is on and this wrapper's statisticsTag equals this static value, so
     * one value selects which wrappers log.
     */
    public static String sStatisticsDebugTag ="debug";

    /**
     * 广告位
     */
    private View vAdvertView;
    /**
     * 广告位 垂直方向 目标view，ListView , ScrollView , RecyclerView ...
     */
    private View vTargetVerticalView;
    /**
     * 广告位 水平方向 目标view ， ViewPager ， HorizontalScrollView
     */
    private View vTargetHorizontalView;

    /**
     * 广告位 视图类型，默认先不处理
     */
    private int				viewCategory= ViewCategory.NONE;

    /**
     * Values for viewCategory, set either by the parent walk or by init(Context, int);
     * onVisibleOutput uses it to choose between position checks for lists and rectangle checks for
     * everything else.
     */
    public static class ViewCategory{
        public static final int NONE= 0;
        public static final int SCROLL_VIEW= 2;
        public static final int LIST_VIEW= 1;
        public static final int VIEW_PAGER= 3;
        public static final int HORIZONTAL_SCROLL_VIEW= 4;
        public static final int RECYCLER_VIEW= 5;
    }


    /** 广告位 在ListView中的类型 */
    private int				itemType= ListViewItemType.NONE;
    /**
     * Values for itemType. findItemTypeInListView sets it from the ad's adapter position; while it
     * stays NONE, the ListView branch of onVisibleOutput falls back to the rectangle check on each
     * evaluation.
     */
    public static class ListViewItemType{
        /** 未定义 */
        public static final int NONE = 0 ;
        /** HEADER */
        public static final int HEADER = 1 ;
        /** ITEM , 正常 */
        public static final int ITEM = 2 ;
        /** FOOTER */
        public static final int FOOTER = 3 ;
    }


    /**
     * 是否到达初始化完成状态
     **/
    private boolean				isInit					= false;

    /**
     * 轴 可否见
     **/
    private boolean				isAxisVisible;

    /**
     * 界面 可否见
     **/
    private boolean				isActivityVisible		= true;

    /**
     * 最终可否见
     **/
    private boolean				isFinalVisible;

    /**
     * 最终可否见 算法返回值， true 广告位区域相交
     **/
    private boolean				isMonitorRectVisible;

    /**
     * 广告位 可视范围 算法 ， 计算密集型，注意和控制调用次数
     **/
    private AdvertVisibilityMonitor	mAdvertViewMonitor;

    /**
     * 上下文
     **/
    private Context		mContext;

    /** 算法需要的数据 */
    private AdvertVisibilityAlgorithmData mAdvertViewAlgorithmData;
    /**
     * Scratch objects reused by every evaluation to avoid allocating on each scroll and draw, so
     * each one holds only the values from the latest call; the observer callbacks and the posted
     * setup all run on the UI thread.
     */
    private int[] temp						= new int[2];
    private RectWrapper	mRectAdvert				= new RectWrapper();
    private RectWrapper	mRectScrollRegion		= new RectWrapper();
    private RectWrapper	mRectCover				= new RectWrapper();
    private RectWrapper	mRectIntersect			= new RectWrapper();

    /** activity lifecycle */
    private AdvertActivityCallback callback;
    /**
     * Lifecycle callbacks arrive for every activity of the application; the stored hashCode
     * filters them down to the activity passed to init, and the application is kept so
     * onDestroyView can unregister.
     */
    private int				activityHashCode;
    private Application		application;

    private final String	TAG						= AdvertVisibilityWrapper.class.getSimpleName();

    /**
     * 视图树观察者，用于滚动和绘制监听
     **/
    private ViewTreeObserver	viewTreeObserver;


    /**
     * 映射轴（Z轴）是否能看见
     */
    private boolean				forceVisibleOnAxisZ;

    /**
     * 不可见时，是否自动unbind
     **/
    private boolean				isAutoUnbind			= false;

    /**
     * 自动unbind的解绑接口
     */
    public static interface IVisibilityDestroy{
        /**
         * Called by unbindView with the ad view when auto-unbind is on and the ad has been judged
         * out of view.
         */
        void onVisibilityDestroy(View advertView);
    }

    /**
     * 可视监听list
     **/
    private List<IVisibilityListener> mVisibilityListeners;

    /** ListView 中 广告位的 position  */
    private int positionForListView = 0;

    /** RecyclerView 中 广告位的 position  */
    private int positionForRecyclerView = 0;

    /**
     * May be null, in which case unbindView only tears down the listeners.
     */
    private IVisibilityDestroy visibilityDestroy = null;

    /**
     * @param advertView
     *            目标广告view
     * @param isAutoUnbindView
     *            当不可见时，是否自动unbind
     */
    public AdvertVisibilityWrapper(View advertView, boolean isAutoUnbindView ,  IVisibilityDestroy visibilityDestroy){

        // Every later step dereferences the ad view. Nothing is observed yet after construction;
        // init must be called to start tracking.
        if (advertView == null) {
            throw new NullPointerException("广告布局不能空!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }

        vAdvertView = advertView;
        isAutoUnbind = isAutoUnbindView; //不可见时，是否自动unbind
        this.visibilityDestroy = visibilityDestroy;
        mVisibilityListeners = new ArrayList<>();
    }


    /**
     * @param advertView
     *            目标广告view
     * @param isAutoUnbindView
     *            当不可见时，是否自动unbind
     */
    public AdvertVisibilityWrapper(View advertView, boolean isAutoUnbindView ){
        this(advertView,isAutoUnbindView,null);
    }

    /**
     *  初始化可视广告位监听
     *  @param context
     *            当前上下文
     *  @param targetViewCategory
     *            预设目标view 类型，如果预设则不自行判断类型
     */
    public void init(Context context, int targetViewCategory){

        // A preset of NONE makes initView run the full parent walk; LIST_VIEW or RECYCLER_VIEW
        // searches only for that container; any other preset leaves both targets null, so the root
        // view becomes the vertical target.
        this.viewCategory = targetViewCategory ;
        init(context);
    }

    /**
     *  初始化可视广告位监听
     *  @param context
     *            当前上下文
     */
    public void init( Context context){

        // The context is read only by initListener, to find the Activity whose lifecycle gates
        // visibility.
        mContext	= context;

        // post 到广告位的消息队列后，再进行初始化
        vAdvertView.post(new Runnable() {
            @Override
            public void run() {
                // Posting delays setup until the ad view's queue runs, so parents and screen
                // positions are available. The isInit guard makes repeated init calls set up only
                // once, and it is set before initData because onVisibleOutput does nothing while
                // isInit is false. After onDestroyView, isInit stays true, so calling init again
                // registers nothing.
                if (! isInit ) {
                    initView(); //初始化 View
                    isInit = true;
                    initData(); //初始化 数据
                    initListener(); //初始化 监听
                }
            }
        });
    }

    /**
     * 广告位 可见log 统计标示
     */
    private String statisticsTag = "??";
    /**
     * A null or empty tag is ignored and the previous tag, "??" by default, is kept.
     */
    public void setVisibleStatisticsTag(String statisticsTag){
        if (!TextUtils.isEmpty(statisticsTag)) {
            this.statisticsTag =  statisticsTag;
        }
    }


    public void setAutoUnbind(boolean autoUnbind) {
        this.isAutoUnbind = autoUnbind;
    }

    public boolean getAutoUnbind() {
        return this.isAutoUnbind;
    }

    /**
     * 添加可视监听
     * @param listener
     */
    public void addVisibilityListener(IVisibilityListener listener){

        // The list accepts duplicates, so a listener added twice is notified twice per change.
        if (null != mVisibilityListeners) {
            mVisibilityListeners.add(listener);
        }
    }


    /**
     * 移除可视监听
     * @param listener
     */
    public void removeVisibilityListener(IVisibilityListener listener){

        // ArrayList.remove takes out only the first matching entry.
        if (null != mVisibilityListeners) {
            mVisibilityListeners.remove(listener);
        }
    }

    /**
     * 设置 叠加树上的可视
     * @param force
     *              true 忽略叠加树的可视
     */
    public void setForceVisibleOnAxisZ(boolean force) {
        // When true, isAdvertViewCovered returns false without walking, so covering siblings no
        // longer hide the ad.
        this.forceVisibleOnAxisZ =  force;
    }

    private void initView(){

        // A preset category skips the full parent walk. A list preset looks only for its own
        // container; otherwise both targets stay null here and the root view becomes the vertical
        // target below.
        if (viewCategory == ViewCategory.NONE) {
            findTargetViewAndCategory();
        } else if (viewCategory == ViewCategory.LIST_VIEW || viewCategory == ViewCategory.RECYCLER_VIEW) {
            findPresetListTargetView();
        }

        //同时存在水平和垂直目标，且垂直目标为列表
        if (null != vTargetVerticalView && null != vTargetHorizontalView && null != vTargetVerticalView &&
                (vTargetVerticalView instanceof AbsListView )) {
            // The walk leaves the category of the outermost container found. When the ad sits in
            // both a ListView and a horizontal container, the category is set back to LIST_VIEW so
            // the position branch runs for the list, and the horizontal container is still checked
            // separately.
            this.viewCategory = ViewCategory.LIST_VIEW;
        }

        //只有 水平列表存在
        if (vTargetVerticalView == null ){
            // With only a horizontal container, it also serves as the region for the rectangle
            // check in onVisibleOutput.
            vTargetVerticalView = vTargetHorizontalView;
        }

        //容错
        if (vTargetVerticalView == null && vTargetHorizontalView == null ) {
            // With no container at all, the whole root view is the region, so the check reduces to
            // whether the ad lies inside the window.
            vTargetVerticalView = vAdvertView.getRootView();
        }

        mAdvertViewMonitor	= new AdvertVisibilityMonitor(new AdvertCommonAlgorithm());
    }

    /**
     * Walks from the ad's parent up to, but not including, the android.R.id.content view. Each
     * match overwrites the category and that axis's target, so the outermost container wins. For
     * example, a ListView inside a ScrollView leaves the ScrollView as the vertical target and
     * SCROLL_VIEW as the category.
     */
    private void findTargetViewAndCategory(){
        // 找到广告位 上面的 目标布局：ListView , ScrollView
        View v= (View)vAdvertView.getParent();
        while ( v != null && v.getId() != android.R.id.content ) {
            if (v instanceof ScrollView){
                viewCategory = ViewCategory.SCROLL_VIEW;
                vTargetVerticalView = v;
            } else if (v instanceof HorizontalScrollView) {
                viewCategory = ViewCategory.HORIZONTAL_SCROLL_VIEW;
                vTargetHorizontalView = v;
            } else if (v instanceof ListView) {
                viewCategory = ViewCategory.LIST_VIEW;
                vTargetVerticalView = v;
            } else if (v instanceof ViewPager) {
                viewCategory = ViewCategory.VIEW_PAGER;
                vTargetHorizontalView = v;
            } else if (v instanceof RecyclerView){
                viewCategory = ViewCategory.RECYCLER_VIEW;
                vTargetVerticalView = v;
            }

            // The topmost view's parent is not a View, so the walk stops there when no content
            // view is met.
            ViewParent vp = v.getParent();
            if (vp instanceof View) {
                v= (View)v.getParent();
            } else {
                break;
            }
        }
    }

    /**
     * Unlike the full walk, this returns at the nearest matching container. If none is found
     * before the content view, the category falls back to NONE, and with both targets null the
     * root view becomes the region.
     */
    private void findPresetListTargetView(){
        View v = (View) vAdvertView.getParent();
        while (v != null && v.getId() != android.R.id.content) {
            if ((viewCategory == ViewCategory.LIST_VIEW && v instanceof ListView)
                    || (viewCategory == ViewCategory.RECYCLER_VIEW && v instanceof RecyclerView)) {
                vTargetVerticalView = v;
                return;
            }
            ViewParent vp = v.getParent();
            v = (vp instanceof View) ? (View) vp : null;
        }
        viewCategory = ViewCategory.NONE;
    }

    /**
     * 初始化数据
     */
    private void initData(){
        mAdvertViewAlgorithmData = new AdvertVisibilityAlgorithmData();
        // 第一次主动调一下 广告位上层是否有，阻碍
        if(viewCategory == ViewCategory.LIST_VIEW || viewCategory == ViewCategory.RECYCLER_VIEW){
            // For list categories, the first cover walk is also what records the ad's child index
            // in the list, through findItemTypeInListView or findAdvertViewPositionInRecyclerView.
            // The position checks in onVisibleOutput rely on that value.
            isAdvertViewCovered();
        }
        // 第一次主动调一下输出
        onVisibleOutput(false);
    }

    /** 广告位可视判断 */
    private boolean getAdvertVisibility( View targetView ) {

        boolean isVisibility = false;

        //广告位（IN区域） set in 矩形区域
        setNeedData(vAdvertView, mRectAdvert);

        // For a ViewPager target the ad rect is narrowed by 2 on each side before comparing; for
        // example, left 0 and right 1080 become 2 and 1078.
        if (targetView instanceof ViewPager) {
            mRectAdvert.left += 2;
            mRectAdvert.right -= 2;
        }

        mAdvertViewAlgorithmData.setInRect(mRectAdvert);
        //目标布局 （OUT区域） set out 矩形区域
        setNeedData(targetView, mRectScrollRegion);
        mAdvertViewAlgorithmData.setOutRect(mRectScrollRegion);

        //广告位（IN区域）根据算法计算是否可视
        isVisibility = mAdvertViewMonitor.isAdvertVisibility(mAdvertViewAlgorithmData);

        if(isVisibility) {
            if (AdvertSDKConfig.sDebug&& sStatisticsDebugTag.equals(statisticsTag)) {
                L.i("visRect", "mRectAdvert , "+"( " + mRectAdvert.left + " , " + mRectAdvert.top + " , " + mRectAdvert.right + " , " + mRectAdvert.bottom + ")");
                L.i("visRect", "mRectScrollRegion , "+"( " + mRectScrollRegion.left + " , " + mRectScrollRegion.top + ", " + mRectScrollRegion.right + " , " + mRectScrollRegion.bottom + ")");
            }
        } else {
            if (AdvertSDKConfig.sDebug&& sStatisticsDebugTag.equals(statisticsTag)) {
                L.i("noVisRect", "mRectAdvert , "+"( " + mRectAdvert.left + " , " + mRectAdvert.top + " , " + mRectAdvert.right + " , " + mRectAdvert.bottom + ")");
                L.i("noVisRect", "mRectScrollRegion , "+"( " + mRectScrollRegion.left + " , " + mRectScrollRegion.top + ", " + mRectScrollRegion.right + " , " + mRectScrollRegion.bottom + ")");
            }
        }

        // isMonitorRectVisible only remembers the last result so that changes can be logged; no
        // other code reads it.
        if (isMonitorRectVisible != isVisibility) {
            isMonitorRectVisible = isVisibility;
            if (AdvertSDKConfig.sDebug && sStatisticsDebugTag.equals(statisticsTag)) {
                L.i("changeVisRect", "mRectAdvert , "+"( " + mRectAdvert.left + " , " + mRectAdvert.top + " , " + mRectAdvert.right + " , " + mRectAdvert.bottom + ")");
                L.i("changeVisRect", "mRectScrollRegion , "+"( " + mRectScrollRegion.left + " , " + mRectScrollRegion.top + ", " + mRectScrollRegion.right + " , " + mRectScrollRegion.bottom + ")");
            }
        }

        return isVisibility;
    }


    /**
     * 在ListView 中，查找广告位类型
     * @param index
     */
    private void findItemTypeInListView(int index){
        // ListView children start at the first visible position, so adding the child index gives
        // the adapter position, with headers counted. Example: first visible 5 and index 2 give 7;
        // with 1 header, an adapter count of 20 and 2 footers, 7 is neither below 1 nor at least
        // 18, so the type is ITEM. This assumes the list has an adapter.
        ListView listView = (ListView) vTargetVerticalView ;
        positionForListView = listView.getFirstVisiblePosition() + index;
        int headViewCount = listView.getHeaderViewsCount();
        int footerViewCount = listView.getFooterViewsCount();
        int count = listView.getAdapter().getCount();
        if (positionForListView < headViewCount) {
            itemType = ListViewItemType.HEADER ;
        }else  if (positionForListView >= count - footerViewCount){
            itemType = ListViewItemType.FOOTER ;
        } else {
            itemType = ListViewItemType.ITEM ;
        }

        if (AdvertSDKConfig.sDebug && sStatisticsDebugTag.equals(statisticsTag)) {
            L.i("itemType", "ListView = " + itemType );
        }
    }

    /**
     * 在RecyclerView 中，查找广告位position
     * @param index
     */
    private void findAdvertViewPositionInRecyclerView(int index){
        // The position is updated only for a LinearLayoutManager or a subclass of it; with any
        // other layout manager the previous value, initially 0, is kept.
        RecyclerView recyclerView = (RecyclerView)vTargetVerticalView;

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm != null && lm instanceof LinearLayoutManager){
            LinearLayoutManager llm = (LinearLayoutManager)lm;
            positionForRecyclerView = llm.findFirstVisibleItemPosition() + index;
        }

        if (AdvertSDKConfig.sDebug && sStatisticsDebugTag.equals(statisticsTag)) {
            L.i("itemType", "positionForRecyclerView = " + positionForRecyclerView );
        }
    }

    /**
     * 判断 可见区域上面，是否有其他view 遮挡
     * @return true ： 遮挡。
     */
    private boolean isAdvertViewCovered() {

        //TODO ，Z 轴 图层 待接入服务器数据后对齐，逻辑
        if (!forceVisibleOnAxisZ ) {

            // A ViewGroup draws its children in index order by default, so at each level only the
            // siblings after the child on the path to the ad are checked as possible covers. The
            // walk climbs to the content view, and once a level finds a cover the result stays
            // true.
            boolean isCovered = false;
            //是否刚经过广告位本身
            boolean isAdvertViewFound = false;
            //上一个需要过滤的View
            View needFilterView = vAdvertView;
            //向上找目标透明View
            ViewGroup vPaParent = (ViewGroup) vAdvertView.getParent();

            while (vPaParent != null && vPaParent.getId() != android.R.id.content) {
                // The loop starts at the path child itself, which the later checks skip, so
                // siblings drawn beneath it are never examined.
                int index = vPaParent.indexOfChild(needFilterView);
                for (int i = index; i < vPaParent.getChildCount(); i++) {
                    //取出同级View
                    View brotherView = vPaParent.getChildAt(i);

                    //空，不可见，目标View或目标List，跳过
                    if (brotherView == null
                            || brotherView.getVisibility() == View.GONE
                            || brotherView.getVisibility() == View.INVISIBLE
                            || brotherView == vTargetVerticalView
                            || brotherView == vTargetHorizontalView) {
                        continue;
                    }

                    //scrollview的第一个child，跳过，避免判断它为覆盖
                    if (viewCategory == ViewCategory.SCROLL_VIEW
                            && brotherView == ((ViewGroup) vTargetVerticalView).getChildAt(0)) {
                        continue;
                    }
                    //HorizontalScrollView的第一个child，跳过，避免判断它为覆盖
                    if (viewCategory == ViewCategory.HORIZONTAL_SCROLL_VIEW
                            && brotherView == ((ViewGroup) vTargetHorizontalView).getChildAt(0)) {
                        continue;
                    }
                    //来到广告位本身
                    if (brotherView == vAdvertView) {
                        // When the ad is a direct child of the target list, its index i gives its
                        // position right away. Otherwise the flag stays set, and the list item
                        // holding the ad is recognized when a higher level reaches it as the path
                        // child.
                        isAdvertViewFound = true;
                        if (viewCategory == ViewCategory.LIST_VIEW && vPaParent == vTargetVerticalView ) {
                            findItemTypeInListView(i);
                            //已经找到广告位位置，不需要再进行该分支
                            isAdvertViewFound = false;
                        }else if (viewCategory == ViewCategory.RECYCLER_VIEW && vPaParent == vTargetVerticalView ) {
                            findAdvertViewPositionInRecyclerView(i);
                            //已经找到广告位位置，不需要再进行该分支
                            isAdvertViewFound = false;
                        }
                        continue;
                    }
                    //广告位所在的上层View，直接处于列表中
                    if (isAdvertViewFound && brotherView == needFilterView) {
                        // At this level the path child is the list item that contains the ad, so
                        // its child index in the target list gives the ad's position.
                        if (viewCategory == ViewCategory.LIST_VIEW && vPaParent == vTargetVerticalView ) {
                            findItemTypeInListView(i);
                            isAdvertViewFound = false;
                        }else if (viewCategory == ViewCategory.RECYCLER_VIEW && vPaParent == vTargetVerticalView ) {
                            findAdvertViewPositionInRecyclerView(i);
                            isAdvertViewFound = false;
                        }
                    }
                    // 再过滤最近一级的View
                    if (brotherView == needFilterView) {
                        continue;
                    }

                    // EXCEPT
                    if (viewCategory == ViewCategory.HORIZONTAL_SCROLL_VIEW) {
                        // The region is the horizontal container for HORIZONTAL_SCROLL_VIEW and
                        // the vertical one otherwise. The part of the ad shared with that region
                        // is written into mRectIntersect, and the sibling counts as covering when
                        // its own rect contains that part, so a sibling that only partly overlaps
                        // does not count.
                        setNeedData(vTargetHorizontalView, mRectScrollRegion);
                    } else {
                        setNeedData(vTargetVerticalView, mRectScrollRegion);
                    }

                    mAdvertViewAlgorithmData.setOutRect(mRectScrollRegion);

                    setNeedData(vAdvertView, mRectAdvert);
                    mAdvertViewAlgorithmData.setInRect(mRectAdvert);

                    setNeedData(brotherView, mRectCover);
                    RectWrapper.getIntersectRect(mRectScrollRegion, mRectAdvert, mRectIntersect);
                    boolean isBrotherCovering = mRectCover.contains(mRectIntersect);

                    //透明控件不会遮挡广告位
                    if (isBrotherCovering) {
                        isBrotherCovering = !isTranslucentView(brotherView);
                    }
                    //同级中找到了遮挡广告位view，跳出本级
                    if (isBrotherCovering) {
                        isCovered = true;
                        break;
                    }
                }
                //继续向上一级查找
                needFilterView = vPaParent;
                // When the next parent is not a ViewGroup, the top of the window has been reached
                // and the result so far is returned.
                ViewParent vp = vPaParent.getParent();
                if (!(vp instanceof ViewGroup)) {
                    return isCovered;
                }
                vPaParent = (ViewGroup) vp;
            }
            return isCovered;
        }

        return false;
    }



    /**
     * 判断view 以及 唯一子view 是否是是透明或等效透明
     * @param view 目标view
     * @return true
     */
    private boolean isTranslucentView(View view) {
        // Walks down a chain of single children while each is VISIBLE. The view counts as opaque
        // if any level has alpha above 0 and a background, has more than one child, or has an only
        // child whose screen rect differs from its own. Reaching a leaf, an empty group or a
        // non-visible level leaves the answer as translucent. Example: a FrameLayout without
        // background whose one child fills it and has a background color is opaque.
        boolean isTranslucent = true;
        // 不可见则结束遍历
        while (view.getVisibility() == View.VISIBLE) {
            //不透明且背景不为空，等效于支撑布局
            if (view.getAlpha() > 0 && view.getBackground() != null) {
                isTranslucent = false;
                break;
            }
            if (! (view instanceof ViewGroup)){
                //已经到view 是最底层，可以结束遍历
                break;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() == 0) {
                break;
            } else if (viewGroup.getChildCount() > 1) {
                isTranslucent = false;
                break;
            }
            //唯一child，需要判断是否等这个childview是否等效于parentview,
            RectWrapper viewWrapper = new RectWrapper();
            setNeedData(view, viewWrapper);
            view = viewGroup.getChildAt(0);
            RectWrapper sonWrapper = new RectWrapper();
            setNeedData(view, sonWrapper);
            if (!sonWrapper.equals(viewWrapper)){
                isTranslucent = false;
                break;
            }
        }
        return isTranslucent;
    }

    /**
     * 初始化监听
     */
    @TargetApi(16)
    private void initListener(){
        // 初始化事件监听
        viewTreeObserver = vAdvertView.getViewTreeObserver();

        // A ViewTreeObserver that is no longer alive throws when listeners are added, hence the
        // check. The observer is kept so the same instance is used for removal.
        if (viewTreeObserver.isAlive()) {
            // 添加滚动变化监听
            viewTreeObserver.addOnScrollChangedListener(this );

            // addOnDrawListener exists only from API 16, hence the runtime version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // 添加DRAW事件监听器,这个事件相应敏感，看情况可注释掉！
                viewTreeObserver.addOnDrawListener(this );
            }
        }

        // 全局生命周期管理
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        // Lifecycle gating applies only when the context is an Activity; otherwise
        // isActivityVisible stays true and only the axis result decides.
        if (activity != null) {
            activityHashCode = activity.hashCode();
            application = activity.getApplication();
            this.callback = new AdvertActivityCallback() {
                @Override
                public void onActivityCreated(Activity createdActivity, Bundle savedInstanceState) {
                    if (activityHashCode == createdActivity.hashCode()) {
                        L.i(TAG, "onActivityCreated");
                    }
                }

                @Override
                public void onActivityResumed(Activity resumedActivity) {
                    if (activityHashCode == resumedActivity.hashCode()) {
                        L.i(TAG, "onActivityResumed");
                        // Resume and pause switch the activity half of the final result. Creation
                        // only logs, and destruction tears everything down.
                        onActivityVisible(true);
                    }
                }

                @Override
                public void onActivityPaused(Activity pausedActivity) {
                    if (activityHashCode == pausedActivity.hashCode()) {
                        L.i(TAG, "onActivityPaused");
                        onActivityVisible(false);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity destroyedActivity) {
                    if (activityHashCode == destroyedActivity.hashCode()) {
                        L.i(TAG, "onActivityDestroyed");
                        onDestroyView();
                    }
                }
            };
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    /**
     * Produces screen coordinates plus measured size. Example: a view at screen (0, 240) measured
     * 1080x300 gives (0, 240, 1080, 540). A null view leaves the rect holding its previous values,
     * and a view not yet measured gets zero width and height.
     */
    private void setNeedData(View view, RectWrapper rectWrapper){
        if (view != null) {
            // TODO position相对于 整个手机屏幕 鞋面改为 相对执行根布局
            view.getLocationOnScreen(temp);
            rectWrapper.set(temp[0], temp[1], temp[0] + view.getMeasuredWidth(), temp[1] + view.getMeasuredHeight());
        }
    }

    /**
     * Fires for a scroll anywhere in the window's view tree, not only in the ad's container.
     */
    @Override
    public void onScrollChanged() {
        // 滚动事件监听方式来更新最新展示情况
        onVisibleOutput(false);
    }

    /**
     * Passes true so that auto-unbind does not remove listeners while the view tree is dispatching
     * draw callbacks.
     */
    @Override
    public void onDraw() {
        // 列表IO滚动跳帧检查，避免出现最终位置无法监听的情况
        onVisibleOutput(true);
    }


    /**
     * 如果广告位不可见，且开启了 自动注销，注销掉广告位对象
     **/
    private void unbindView(boolean isDrawing){
        // The destroy callback runs on every evaluation that finds the ad out of view, including
        // ones from draw; the listener teardown happens only on evaluations that do not come from
        // draw.
        if (visibilityDestroy !=  null) {
            visibilityDestroy.onVisibilityDestroy(vAdvertView);
        }
        if (!isDrawing) {
            onDestroyView();
        }

    }

    /** 销毁监听和注册 */
    @TargetApi(16)
    public void onDestroyView(){
        L.i(TAG, "onDestroyView = " + statisticsTag);
        // API 16 后特性 删除DRAW事件监听
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnScrollChangedListener(this);
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN ) {
                viewTreeObserver.removeOnDrawListener(this);
            }
            viewTreeObserver = null;
        }

        // 删除全声明周期管理
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callback);
            application = null;
        }

        if (null != mVisibilityListeners ) {
            mVisibilityListeners.clear();
        }
    }


    /**
     * 输出可视信息
     *
     * @param isDrawing
     * 是否为DRAW 事件出发的判断
     */
    private void onVisibleOutput(boolean isDrawing) {

        //完成初始化后进行判断
        if (isInit) {

            // isVisible is the container-axis result; the later steps can only turn it false
            // through covering or the horizontal check.
            boolean isVisible = false;

            if (viewCategory == ViewCategory.LIST_VIEW) {
                ListView listView = (ListView) vTargetVerticalView;
                //当前ListView中第一个可见的item(从0开始)
                int first = listView.getFirstVisiblePosition();
                //当前listView中最后一个可见item（从0开始，headview和footer都会算入）
                int last = listView.getLastVisiblePosition();
                int count = listView.getAdapter().getCount();

                int headViewCount = listView.getHeaderViewsCount();
                int footerViewCount = listView.getFooterViewsCount();

                //主要判断算法在item进入可见区域的初始阶段判断，后续统一一步判断
                switch (itemType) {
                    case ListViewItemType.NONE:
                        //当前为初始阶段，直接进行计算
                        isVisible = getAdvertVisibility(vTargetVerticalView);
                        break;
                    case ListViewItemType.FOOTER:
                        // Footers are on screen only once the last visible position reaches count
                        // minus footerViewCount; with 20 entries and 2 footers that means last is
                        // at least 18. Only then is the rectangle check worth doing.
                        if (last >= count - footerViewCount ){
                            if (last < positionForListView){
                                //容错
                                isVisible = false;
                                break;
                            }else {
                                isVisible = getAdvertVisibility(vTargetVerticalView);
                                break;
                            }
                        }
                        //进入该分支中的几种情况下,广告位肯定不可见,统一进行该判断
                        isVisible = false;
                        break;
                    case ListViewItemType.HEADER:
                        // Headers are on screen only while the first visible position is below the
                        // header count; if first has already passed the ad's position, the header
                        // has scrolled out.
                        if (first >= headViewCount) {
                            //不在最上层
                            //进入该分支中的几种情况下,广告位肯定不可见,统一进行该判断
                            isVisible = false;
                            break;
                        }
                        if (first > positionForListView ){
                            //容错
                            isVisible = false;
                            break;
                        }
                        isVisible = getAdvertVisibility(vTargetVerticalView);
                        break;
                    case ListViewItemType.ITEM:
                        // A normal item is counted as visible whenever its position lies within
                        // first..last, without a rectangle check. Example: position 7 is visible
                        // with first 5 and last 9, and invisible once first reaches 8, which is
                        // also when auto-unbind runs.
                        if(first <= positionForListView && last >= positionForListView){
                            isVisible = true;
                            break;
                        }
                        //进入该分支中的几种情况下,广告位肯定不可见,统一进行该判断
                        isVisible = false;
                        //根据设置 自动unbind
                        if(isAutoUnbind) {
                            unbindView(isDrawing);
                        }
                        break;
                    default:
                        break;
                }
            } else if (viewCategory == ViewCategory.RECYCLER_VIEW) {
                RecyclerView recyclerView = (RecyclerView)vTargetVerticalView;
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

                // With any layout manager other than LinearLayoutManager, isVisible stays false.
                if (lm != null && lm instanceof LinearLayoutManager){
                    //TODO LinearLayoutManager 布局在当前版本中，先这么处理，其他的版本，在要求的时候 添加
                    LinearLayoutManager llm = (LinearLayoutManager)lm;

                    int firstVisibleItem = llm.findFirstVisibleItemPosition();
                    int lastVisibleItem =llm.findLastVisibleItemPosition();

                    // Example: position 4 with visible items 2 to 6 is visible; once the first
                    // visible item is 5 it is not.
                    if((positionForRecyclerView >= firstVisibleItem) && (positionForRecyclerView <= lastVisibleItem)){
                       isVisible = true;
                    }else {
                        isVisible = false;
                        if (isAutoUnbind) {
                            unbindView(isDrawing);
                        }
                    }
                }
            } else {
                //非自定义视图，暂时直接进行计算
                isVisible = getAdvertVisibility(vTargetVerticalView);
            }

            // The cover walk climbs the hierarchy, so it runs only when the container check
            // already says visible.
            boolean isCovered = false;
            if (isVisible){
                //在父布局可见情况下，才去进行后续判断
                isCovered = isAdvertViewCovered();
            }

            boolean isHorizontalVisible = true;
            //存在水平目标view时，判断水平方向是否可见
            if (vTargetHorizontalView != null) {
                // The horizontal check runs whatever the vertical result, but auto-unbind from
                // this check applies only when the horizontal container is a ViewPager.
                isHorizontalVisible = getAdvertVisibility(vTargetHorizontalView);

                //只有在水平方向为ViewPager时才进行是否需要unbind 逻辑判断
                if(isAutoUnbind && !isHorizontalVisible && vTargetHorizontalView instanceof ViewPager ){
                    unbindView(isDrawing);
                }
            }

            if (AdvertSDKConfig.sDebug && sStatisticsDebugTag.equals(statisticsTag)) {
                L.i("isVisible", "scroll isVisible  = " + isVisible + " isCovered = " + isCovered  + " isHorizontalVisible = " + isHorizontalVisible );
            }

            // The ad counts as seen only when the container allows it, nothing covers it and any
            // horizontal container shows it.
            onAxisVisible(isVisible && !isCovered && isHorizontalVisible);

        }
    }

    /**
     * 监听 轴向 可视判断
     * @param visible
     */
    private void onAxisVisible(boolean visible) {
        // Edge-triggered: only a change of the axis result reaches onFinalVisible.
        if (isAxisVisible != visible) {
            isAxisVisible = visible;
            onFinalVisible(isAxisVisible, isActivityVisible);
        }
    }

    /**
     * activity重新获得焦点和失去焦点，暂停、销毁等
     *
     * @param visible
     */
    private void onActivityVisible(boolean visible) {
        // Edge-triggered like onAxisVisible. Example: with the axis visible, a pause turns the
        // final result false and a resume turns it true again.
        if (isActivityVisible != visible) {
            isActivityVisible = visible;
            onFinalVisible(isAxisVisible, isActivityVisible);
        }
    }

    /**
     * 最终输出结果
     * @param valueAxisVisible 轴向是否可见
     * @param valueActivityVisible 界面是否可见
     */
    private void onFinalVisible(boolean valueAxisVisible, boolean valueActivityVisible) {
        // Both halves must be true. Listeners are called in the order they were added, null
        // entries are skipped, and only a change of the combined value is reported. Adding or
        // removing listeners from inside onVisible would change the list during iteration and make
        // ArrayList's iterator throw.
        boolean visible = valueAxisVisible && valueActivityVisible;

        if (isFinalVisible != visible) {
            isFinalVisible = visible;

            if (AdvertSDKConfig.sDebug) {
                L.i(" [ "+ statisticsTag +" ] " + vAdvertView.hashCode() + " visible = " + isFinalVisible);
            }

            if (mVisibilityListeners != null) {
                for (IVisibilityListener listener : mVisibilityListeners) {
                    if (listener != null) {
                        listener.onVisible(isFinalVisible);
                    }
                }
            }
        }
    }
}
