/*
 * Shows a paged, pull-to-refresh list of articles for one car series, with an optional filter menu
 * for article type and, for quotation articles, city. The arguments read in onCreate pick the
 * series, the request type and the source (fromtype). With FROMTYPE_CAR the menu is hidden and
 * loading waits until the page is visible; any other source fetches the type list first, which
 * builds the menu and then calls onRefresh. Refresh and load-more go through loadArticleList,
 * which sends the "all" type to CarArticleServant (paged by mPageId) and every other type to
 * ArticleServant (paged by mLastid). Each reply lands in the shared temp field, which a refresh
 * handler copies into the adapter and a load-more handler appends. For FROMTYPE_CAR, pvPreType
 * tracks whether a page-view segment is open, so begin and end calls stay paired; other sources
 * report through savePV.
 */
package com.calbedor.main.article.car.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.view.expandableview.AHAbstractExpandView;
import com.calbedor.commonlib.view.expandableview.AHCompositeExpandView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.LocationProvinceActivity;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.advert.view.LocationHandler;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.result.ListDataResult;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.car.ArticleAdapter;
import com.calbedor.main.article.car.ArticleNewsEntity;
import com.calbedor.main.article.car.ArticleServant;
import com.calbedor.main.article.car.ArticleTypeServant;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.servant.CarArticleServant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.view.scrolllayout.BaseScrollFragment;
import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.dropdownselector.AHSingleDropDownSelectorWindow;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车系资讯列表
 * 
 */
public class SeriesArticleFragment extends BaseScrollFragment implements RefreshableView.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, RefreshableTopViewHolder {

    public static final String ACTION_CAR_PLUGIN_REFRESH = "com.calbedor.main.car.ACTION_CAR_PLUGIN_REFRESH";

    /**
     * 全部
     */
    public static final int ARTICLE_TYPE_ALL = 10000;
    /**
     * 资讯（新闻）类型
     */
    public static final int ARTICLE_TYPE_NEWS = 10001;

    /**
     * 评测导购
     */
    public static final int ARTICLE_TYPE_EVALUATION_GUIDE = 10002;

    /**
     * 报价
     */
    public static final int ARTICLE_TYPE_QUOTATION = 10003;

    /**
     * 关联车系
     */
    public static final int ARTICLE_TYPE_CAR_RELATED = 10004;

    // 视频
    public static final int ARTICLE_TYPE_VIDEO = 20001;

    // type 其他功能页面的请求设置
    private String mRequestType;

    /**
     * Zero means loadArticleData makes no request, so the type list, the menu and the first
     * refresh it would start never run.
     */
    private int mSeriesId; // 车系 ID

    /**
     * 车系名称
     */
    private String mSeiresName;

    /**
     * 下拉刷新视图
     */
    private RefreshableTopView vRefreshableTopView;

    /**
     * Replaced by a new instance on every "all" request in requestCarArticleList and released in
     * onDestroyView.
     */
    private CarArticleServant servant; // 车系特色新闻

    /**
     * 资讯列表复合菜单
     */
    private AHCompositeExpandView vSelectMenu;

    /**
     * 车系资讯 列表
     */
    private ParallaxListView vSeriesArticleList;

    /**
     * 复合菜单_资讯新闻类型筛选
     */
    private AHSingleDropDownSelectorWindow vSingleDropDownSelectorWindow;

    /**
     * 分页所用页面id
     */
    private String mPageId = "1";

    /**
     * pvPreType holds one of these two values. It is BEGIN after beginCarSerisePageSecondList and
     * END after endCarSerisePageSecondList or before any begin, so each segment that opens is
     * later closed exactly once.
     */
    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    private int pvPreType = PV_TYPE_END;
    /**
     * Last page returned by either servant, written in a response callback and read at once by the
     * matching complete handler. It is null when a reply had no data or a load-more failed.
     */
    public List temp = null;
    /**
     * Page size passed to both servants.
     */
    public int PAGE_SIZE = 20;
    /**
     * Cleared and set to null in onDestroyView.
     */
    private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();

    /**
     * 是否已定位成功
     */
    private boolean locationOk = false;

    /**
     * In onCreateView, GAME hides the filter menu and turns off pull refresh. CAR also hides the
     * menu, defers loading until the page is visible and drives the page-view segment logic. Any
     * other value, including the default 0, keeps the menu.
     */
    public static final int FROMTYPE_GAME = 1001;// 来源选车类型
    public static final int FROMTYPE_CAR = 1002;// 来源车系首页

    /**
     * Filter list
     */
    private ArrayList<ChooseEntity> mFilterList = new ArrayList<ChooseEntity>();

    /**
     * 当前选中的文章id
     */
    private int mCurArticleTypeId = 0;

    /**
     * 点击类型
     */
    private int mClickType = ARTICLE_TYPE_ALL;
    /**
     * City label for the menu's second slot. It starts as the cached city name and is replaced by
     * a city picked in onActivityResult or by the location handler's onClickOK.
     */
    private String mLocationName = "";

    /**
     * 菜单显示的资讯类型值
     */
    private String mArticleType = "全部";

    /**
     * 当前城市ID
     */
    private String mCityId;

    /**
     * Cleared when a city is picked in onActivityResult, so the next refresh completion with data
     * skips savePV once. That completion then sets it back to true.
     */
    private boolean notFromOnActivityResult = true;

    /**
     * 广告Model
     */
    private AdvertInfoStreamModel mInfoStreamModel;

    /**
     * Mirrors the last setUserVisibleHint value. In FROMTYPE_CAR it gates onRefresh and every
     * page-view segment call.
     */
    private boolean mIsVisibleToUser;
    private int mFromType = 0;

    /**
     * Reads the fragment arguments, so getArguments must be non-null by this point. The cached
     * city id is turned into a string by concatenation, because both requests take the city as
     * text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRequestType = getArguments().getString("keyvalue");
        String seriesName = getArguments().getString("seriesname");
        mSeriesId = getArguments().getInt("seriesid");
        mCityId = DataCache.getMycityid() + "";
        mLocationName = DataCache.getMycityname();
        mFromType = getArguments().getInt("fromtype", 0);// 来源
        mSeiresName = seriesName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.series_article, null);
        // 下拉刷新视图
        vRefreshableTopView = (RefreshableTopView) view.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);

        // 资讯类别复合菜单
        vSelectMenu = (AHCompositeExpandView) view.findViewById(R.id.series_article_list_filter_menu);

        // 复合菜单_资讯新闻类型筛选
        vSingleDropDownSelectorWindow = new AHSingleDropDownSelectorWindow(getActivity(), vSelectMenu);

        // 车系新闻列表
        vSeriesArticleList = (ParallaxListView) view.findViewById(R.id.series_article_list);
        // Pulling the list hides any snackbar tip that is showing.
        vSeriesArticleList.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                ViewUtils.snackBarHide(SeriesArticleFragment.this);
            }
        });
        vSeriesArticleList.setOnScrollListener(this);

        if (mFromType == FROMTYPE_GAME) {// 来自选车的，只显示列表
            vSelectMenu.setVisibility(View.GONE);
            vSeriesArticleList.setPullRefreshEnabled(false);
        }
        if (mFromType == FROMTYPE_CAR) {// 来自车系首页
            vSelectMenu.setVisibility(View.GONE);
        }

        // 错误视图
        mErrorLayout = (AHErrorLayout) view.findViewById(R.id.series_article_errorlayout);
        mErrorLayout.setNoDataContent("暂无资讯");
        // A tap on the failure state restarts the whole chain from the type list, not just the
        // article request. A tap on the no-data state does nothing.
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View view) {
            }

            @Override
            public void onFailStatusAction(View view) {
                loadArticleData();
            }
        });
        return view;
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public void onResume() {

        // Redraws the existing rows when the page returns to the foreground.
        if (mArticleAdapter != null) {
            mArticleAdapter.notifyDataSetChanged();
        }

        // Reopens a page-view segment when a visible FROMTYPE_CAR page that has rows comes back to
        // the foreground and no segment is open. onPause closes it again.
        if (mFromType == FROMTYPE_CAR && mIsVisibleToUser && pvPreType != PV_TYPE_BEGIN && !isEmptyPage()) {
            PVArticleListUtil.beginCarSerisePageSecondList();
            pvPreType = PV_TYPE_BEGIN;
        }
        super.onResume();
    }

    /**
     * Drives FROMTYPE_CAR loading and page-view segments from tab visibility. Other sources, and
     * any call made before the fragment is attached, only record the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (mFromType != FROMTYPE_CAR || !isAdded()) {
            return;
        }

        if (isVisibleToUser) {
            // The first visible hint triggers the initial load. onRefresh clears the first-visible
            // flag, so later visits do not reload.
            if (isFirstVisible()) {
                onRefresh();
            }
            // A segment opens here only when none is open and the list already has rows. For an
            // empty page, the refresh completion handler opens it once data arrives.
            if (pvPreType != PV_TYPE_BEGIN && !isEmptyPage()) {
                PVArticleListUtil.beginCarSerisePageSecondList();
                pvPreType = PV_TYPE_BEGIN;
            }
        } else {
            // Hiding the tab closes any open segment and stamps it with the current time and the
            // request-type code from getPVFromType.
            if (pvPreType != PV_TYPE_END) {
                PVArticleListUtil.endCarSerisePageSecondList(getPVFromType(), System.currentTimeMillis());
                pvPreType = PV_TYPE_END;
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing a visible FROMTYPE_CAR page closes its segment, so onResume can pair it with a
        // fresh begin.
        if (mFromType == FROMTYPE_CAR && mIsVisibleToUser) {
            if (pvPreType != PV_TYPE_END) {
                PVArticleListUtil.endCarSerisePageSecondList(getPVFromType(), System.currentTimeMillis());
                pvPreType = PV_TYPE_END;
            }
        }
        super.onPause();
    }

    /**
     * @Description 判断 当前页Adapter 是否为空
     * @return true：为空 false：不为空
     */
    private boolean isEmptyPage() {
        // A missing adapter counts as empty, which covers calls made before fillStaticUIData has
        // run.
        if (mArticleAdapter == null || mArticleAdapter.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    /**
     * Created in fillStaticUIData, then released and set to null in onDestroyView.
     */
    private LocationHandler mLocationHandler;

    /**
     * 开始定位
     */
    private void startLoc() {
        // Called only from the quotation branch of the type dropdown, after fillStaticUIData has
        // created the handler.
        mLocationHandler.initLocationClient();
    }

    /**
     * Builds the adapter chain. ArticleAdapter is wrapped by the advert SDK adapter, and the list
     * shows the wrapper, so rows can be adverts as well as articles. The loading state stays
     * visible until the first response arrives.
     */
    @Override
    public void fillStaticUIData() {
        isShowErrorLayout = true;
        mArticleAdapter = new ArticleAdapter(getActivity());
        mInfoStreamModel = new AdvertInfoStreamModel(new AdvertInfoStreamSDKAdapter(mArticleAdapter, getActivity()), "车系资讯");
        vSeriesArticleList.setAdapter(mInfoStreamModel.getAdvertVisFuncAdapter());
        mArticleAdapter.setmClickType(mClickType);
        vSeriesArticleList.showFooter(true);
        vSeriesArticleList.setOnRefreshListener(this);
        vSeriesArticleList.setOnItemClickListener(this);
        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        mErrorLayout.setVisibility(View.VISIBLE);

        // onError and onComplete only set locationOk, which the quotation filter reads to decide
        // whether to start location again. onClickOK switches the city and restarts the list.
        mLocationHandler = new LocationHandler(getActivity(),new LocationHandler.ILocationListener() {
            
            @Override
            public void onError(AHLocation location) {
                locationOk = false;
                
            }
            
            @Override
            public void onComplete(AHLocation location) {
                locationOk = true;
                
            }
            
            @Override
            public void onClickOK(int cityId, String name) {
                // Stores the chosen city for the next article and advert requests.
                mCityId = String.valueOf(cityId);
                mLocationName = name;
                
                AHAbstractExpandView.ExpandMenuItem menuItem = new AHAbstractExpandView.ExpandMenuItem();
                menuItem.menuId = 0;
                menuItem.menuContent = DataCache.getMycityname();
                menuItem.isExpanded = false;
                
                vSeriesArticleList.startRefreshing();
                vSelectMenu.updateItem(1, menuItem);
                if (mArticleAdapter != null) {
                    mArticleAdapter.notifyDataSetChanged();
                }
            }
        }) ;
        // The type list is never fetched for FROMTYPE_CAR. Its menu is hidden, and loadArticleList
        // takes the type from mRequestType instead.
        if (mFromType != FROMTYPE_CAR) {
            loadArticleData();
        }

    }

    /**
     * 初始化资讯菜单
     */
    private void initSelectMenu() {

        // Runs only after the type list has arrived, so mFilterList is filled. Position 0 opens
        // the type dropdown. Position 1 exists only in the quotation menu and opens the city
        // picker.
        vSelectMenu.setMenuList(initCompositeExpandView(), false);
        vSelectMenu.collapseAll();
        vSelectMenu.setOnItemStateChangedClickListener(new AHCompositeExpandView.OnItemStateChangedClickListener() {

            @Override
            public void onItemStateChange(int position, AHAbstractExpandView.ExpandMenuItem curStatus) {
                switch (position) {
                    case 0:
                        vSingleDropDownSelectorWindow.setDataList(mFilterList);
                        vSingleDropDownSelectorWindow.show(0);
                        break;
                    case 1:
                        LocationProvinceActivity.invoke(getActivity(), SeriesArticleFragment.this);
                        // The city item is collapsed right away. A city the user picks comes back
                        // through onActivityResult.
                        vSelectMenu.changeItemState(1, false);
                        break;
                    default:
                        break;
                }
            }
        });

        vSingleDropDownSelectorWindow.setOnItemClickListener(new AHSingleDropDownSelectorWindow.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, int position, long id) {
                // Only index 0 is handled, because the dropdown is shown with a single list at
                // index 0.
                if (index == 0) {
                    mClickType = StringUtil.getInt(mFilterList.get(position).getSid(), 1);
                    mCurArticleTypeId = StringUtil.getInt(mFilterList.get(position).getSid(), 0);
                    // Quotation swaps in the two-slot menu with a city item. It starts location
                    // only when the network is up and no fix has succeeded yet. Any other type
                    // goes back to the single type item.
                    if (mClickType == ARTICLE_TYPE_QUOTATION) {
                        vSelectMenu.setMenuList(initQuotationCompositeExpandView(), true);
                        if (NetUtils.isAvailable() && !locationOk) {
                            startLoc();
                        }
                    } else {
                        vSelectMenu.setMenuList(initCompositeExpandView(), false);
                    }
                    mArticleAdapter.setmClickType(mClickType);

                    // Writes the chosen type name into slot 0 of whichever menu is now set.
                    AHAbstractExpandView.ExpandMenuItem menuItem = new AHAbstractExpandView.ExpandMenuItem();
                    menuItem.menuId = 0;
                    menuItem.isExpanded = true;
                    menuItem.menuContent = mFilterList.get(position).getName();
                    vSelectMenu.updateItem(0, menuItem);

                    // Exactly one filter entry stays checked. The chosen position is also stored
                    // through SpHelper.
                    for (ChooseEntity t : mFilterList) {
                        t.setChecked(false);
                    }
                    SpHelper.setSeriesArticlePosition(position);
                    mFilterList.get(position).setChecked(true);
                    vSingleDropDownSelectorWindow.dismiss();
                    vSelectMenu.collapseAll();
                    // Starts a pull refresh, so the list reloads with the new type.
                    vSeriesArticleList.startRefreshing();
                }
            }
        });

        // Seeds the city slot with the current mLocationName.
        AHAbstractExpandView.ExpandMenuItem menuItem = new AHAbstractExpandView.ExpandMenuItem();
        menuItem.menuId = 1;
        menuItem.menuContent = mLocationName;
        menuItem.isExpanded = false;
        vSelectMenu.updateItem(1, menuItem);
    }

    /**
     * 初始化展开复合菜单
     */
    private List<AHAbstractExpandView.ExpandMenuItem> initCompositeExpandView() {
        // A single item showing the type label, used for every type except quotation.
        List<AHAbstractExpandView.ExpandMenuItem> compositeList = new ArrayList<AHAbstractExpandView.ExpandMenuItem>(1);

        AHAbstractExpandView.ExpandMenuItem expandMenuItem = new AHAbstractExpandView.ExpandMenuItem();
        expandMenuItem.isExpanded = false;
        expandMenuItem.menuContent = mArticleType;
        expandMenuItem.menuId = 0;
        compositeList.add(expandMenuItem);
        return compositeList;
    }

    /**
     * 初始化展开复合菜单— 报价
     */
    private List<AHAbstractExpandView.ExpandMenuItem> initQuotationCompositeExpandView() {
        // Two items: slot 0 holds the type label and slot 1 the city name, with menu ids 0 and 1.
        List<AHAbstractExpandView.ExpandMenuItem> compositeList = new ArrayList<AHAbstractExpandView.ExpandMenuItem>(2);

        for (int i = 0; i < 2; i++) {
            AHAbstractExpandView.ExpandMenuItem expandMenuItem = new AHAbstractExpandView.ExpandMenuItem();
            expandMenuItem.isExpanded = false;
            String title = null;
            switch (i) {
                case 0:
                    title = mArticleType;
                    break;
                case 1:
                    title = mLocationName;
                    break;
            }
            expandMenuItem.menuContent = title;
            expandMenuItem.menuId = i;
            compositeList.add(expandMenuItem);
        }
        return compositeList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The parent adapter is the advert wrapper, so an item can be an ArticleNewsEntity,
        // another BaseNewsEntity or an advert. ArticleNewsEntity is tested first, and other item
        // kinds fall through with no action.
        if (position <= parent.getAdapter().getCount()) {
            Object obj = parent.getAdapter().getItem(position);

            if (obj instanceof ArticleNewsEntity) {
                ArticleNewsEntity entity = (ArticleNewsEntity) obj;

                if (mArticleAdapter != null) {
                    mArticleAdapter.setmClickType(mClickType);
                }

                int mediaType = entity.mediatype;
                String scheme = entity.scheme;
                // With a scheme, the entry opens through an ACTION_VIEW intent and is added to
                // history under the DB type its mediatype maps to. Without one, an in-app page is
                // chosen by mediatype.
                if (!TextUtils.isEmpty(scheme)) {// scheme不为空，加跳转
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                    IntentHelper.startActivity(getActivity(), intent);
                    DBTypeEnum dbType = obtainDbType(mediaType);
                    HistoryCache.getInstance().addHistory(entity.id, dbType.value());
                } else {
                    if (mediaType == 10) {// 图文的写真集类型
                        ActivityUtils.startPictureActivity(getActivity(), entity);
                    } else {// 新闻或者其他类型
                        ActivityUtils.startArticlePageActivity(getActivity(), entity.id, "6");
                    }
                }
                // Maps mediatype to the PV class sent with the click: 1 gives 1, 3 gives 2, 10
                // gives 3, and anything else gives -1. For example, mediatype 3 with id 55 records
                // class "2" and id "55".
                if (mFromType == FROMTYPE_CAR) {
                    int classId = -1;// 资讯类型1热门资讯，2视频资讯，3美女车型
                    if (entity.mediatype == 1) {
                        classId = 1;
                    }
                    if (entity.mediatype == 10) {
                        classId = 3;
                    }
                    if (entity.mediatype == 3) {
                        classId = 2;
                    }
                    PVArticleListUtil.recordArticleCarNewsListPV(getFromType(), classId + "", entity.id + "");
                }
            } else if (obj instanceof BaseNewsEntity) {
                BaseNewsEntity entity = (BaseNewsEntity) obj;

                int mediaType = entity.mediatype;
                String scheme = entity.scheme;

                if (!TextUtils.isEmpty(scheme)) {// scheme不为空，加跳转
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                    IntentHelper.startActivity(getActivity(), intent);
                    DBTypeEnum dbType = obtainDbType(mediaType);
                    HistoryCache.getInstance().addHistory(entity.id, dbType.value());
                } else {
                    // Without a scheme, mediatype 10 opens the picture page. Types 12 and 13 are
                    // added to history under PlatForm and open the U创 page. Everything else opens
                    // the article page.
                    if (mediaType == 10) {// 图文的写真集类型（美女车型）
                        ActivityUtils.startPictureActivity(getActivity(), (TuWenEntity) entity, "");
                        if (mFromType == FROMTYPE_CAR) {
                            PVArticleListUtil.recordArticleCarNewsListPV(getFromType(), 3 + "", entity.id + "");
                        }
                    } else if (mediaType == 12 || mediaType == 13) {
                        DBTypeEnum dbType = obtainDbType(mediaType);
                        HistoryCache.getInstance().addHistory(entity.id, dbType.value());
                        // The boolean marks the U创 path as false and the plain article path as
                        // true.
                        PVArticleListUtil.recordCarSeriesChannelSeriesArticleListPV(mSeriesId + "", false);
                        ActivityUtils.startUchuangPageActivity(getActivity(), entity, "20013", false, 0);// 进入U创内页
                    } else {
                        PVArticleListUtil.recordCarSeriesChannelSeriesArticleListPV(mSeriesId + "", true);
                        ActivityUtils.startArticlePageActivity(getActivity(), entity.id, "6");
                    }
                }
                // Same mapping as above, except that mediatype 12 gives 4. Mediatype 13 stays at
                // -1.
                if (mFromType == FROMTYPE_CAR) {
                    int classId = -1;// 资讯类型1热门资讯，2视频资讯，3美女车型，4U创
                    if (entity.mediatype == 1) {
                        classId = 1;
                    }
                    if (entity.mediatype == 3) {
                        classId = 2;
                    }
                    if (entity.mediatype == 10) {
                        classId = 3;
                    }
                    if (entity.mediatype == 12) {
                        classId = 4;
                    }
                    PVArticleListUtil.recordArticleCarNewsListPV(getFromType(), classId + "", entity.id + "");
                }
            }
        }
    }

    /**
     * Maps mRequestType to the list code for click PV: "10000" gives "0", "10001" gives "1",
     * "10002" gives "2", and any other value gives "-1". mRequestType must not be null.
     */
    private String getFromType() {
        int typeId = -1;
        if (mRequestType.equals(ARTICLE_TYPE_ALL + "")) {
            typeId = (0);
        }
        if (mRequestType.equals(ARTICLE_TYPE_NEWS + "")) {
            typeId = (1);
        }
        if (mRequestType.equals(ARTICLE_TYPE_EVALUATION_GUIDE + "")) {
            typeId = (2);
        }

        return typeId + "";

    }

    /**
     * Maps mRequestType to the segment code passed when a page-view segment ends: "10000" gives
     * "1-1", "10001" gives "1-2", "10002" gives "1-3". Any other value gives an empty string.
     */
    private String getPVFromType() {
        String typeId = "";
        if (mRequestType.equals(ARTICLE_TYPE_ALL + "")) {
            typeId = ("1-1");
        }
        if (mRequestType.equals(ARTICLE_TYPE_NEWS + "")) {
            typeId = ("1-2");
        }
        if (mRequestType.equals(ARTICLE_TYPE_EVALUATION_GUIDE + "")) {
            typeId = ("1-3");
        }

        return typeId;
    }

    /**
     * 根据资讯类型区分DBType
     * 
     * @param mediaType
     * @return
     */
    private DBTypeEnum obtainDbType(int mediaType) {

        // Types 12 and 13 map to PlatForm, 1 to News and -1 to Quotation. Every other mediatype
        // also falls back to News.
        DBTypeEnum dbType;
        switch (mediaType) {
            case 12:
            case 13:
                dbType = DBTypeEnum.PlatForm;
                break;
            case 1:
                dbType = DBTypeEnum.News;
                break;
            case -1:
                dbType = DBTypeEnum.Quotation;
                break;
            default:
                dbType = DBTypeEnum.News;
                break;
        }

        return dbType;
    }

    /**
     * Handles a refresh reply from ArticleServant. It mirrors onAllArticleRefreshListDataComplete,
     * except that the footer follows isLoadMore instead of isMoreExists.
     */
    public void onRefreshListDataComplete() {

        // isEmptyPage is checked before temp is copied, so it sees the rows shown before this
        // refresh. An open segment is closed before the new one begins, which keeps begins and
        // ends paired.
        if (mFromType == FROMTYPE_CAR && (!isAutoRefreshPv || isEmptyPage()) && mIsVisibleToUser) {
            if (pvPreType == PV_TYPE_BEGIN) {
                PVArticleListUtil.endCarSerisePageSecondList(getPVFromType(), System.currentTimeMillis());
            }
            PVArticleListUtil.beginCarSerisePageSecondList();
            pvPreType = PV_TYPE_BEGIN;
        }

        if (temp != null) {

            mErrorLayout.setVisibility(View.GONE);

            // A null mList means the adapter has never been filled, so initData receives the page.
            // Otherwise the contents are replaced in place and the list jumps back to the top.
            if (((ArticleAdapter) mArticleAdapter).mList == null) {
                mArticleAdapter.initData(temp);
            } else {
                ((ArticleAdapter) mArticleAdapter).mList.clear();
                ((ArticleAdapter) mArticleAdapter).mList.addAll(temp);
                mArticleAdapter.notifyDataSetChanged();
                vSeriesArticleList.setSelection(0);
            }
            vSeriesArticleList.showFooter(isLoadMore);
            // A page with no rows sends message 3. Failures with no rows shown send message 1
            // instead.
            if (((ArticleAdapter) mArticleAdapter).mList.size() <= 0) {
                _handler.sendEmptyMessage(3);
            }

            // Skipped once right after a city pick in onActivityResult.
            if (notFromOnActivityResult) {
                savePV(false);
            }
            notFromOnActivityResult = true;
        } else {
            // A null page sends message 3 and hides the footer, and the rows already shown stay as
            // they are.
            _handler.sendEmptyMessage(3);
            vSeriesArticleList.showFooter(false);
        }

    }

    public void onLoadMoreListDataComplete() {

        // In FROMTYPE_CAR, each non-empty extra page closes the open segment and opens a new
        // one. An empty or null page, or a segment that is already closed, is left alone.
        if ((mFromType == FROMTYPE_CAR) && pvPreType == PV_TYPE_BEGIN && !ListUtils.equalsNull(temp)) {
            PVArticleListUtil.endCarSerisePageSecondList(getPVFromType(), System.currentTimeMillis());
            PVArticleListUtil.beginCarSerisePageSecondList();
            pvPreType = PV_TYPE_BEGIN;
        }
        // Only a non-empty page is appended and counted with savePV. An empty or null page only
        // hides the footer.
        if (temp != null && temp.size() > 0) {
            ((ArticleAdapter) mArticleAdapter).mList.addAll(temp);
            mArticleAdapter.notifyDataSetChanged();
            vSeriesArticleList.showFooter(isLoadMore);
            savePV(false);
        } else {
            vSeriesArticleList.showFooter(false);
        }
    }

    @Override
    public void onRefresh() {

        // In FROMTYPE_CAR a refresh is ignored while the page is hidden, and setUserVisibleHint
        // calls it again on first visibility. The article list and the advert slot are requested
        // together.
        if (mFromType != FROMTYPE_CAR || mIsVisibleToUser) {
            loadArticleList(false);
            loadAdvert();
            if (isFirstVisible()) {
                setFirstVisible(false);
            }
        }
    }

    private void loadAdvert() {
        if (mInfoStreamModel != null) {
            // An empty or null city id is sent as "0".
            String userChooseCity = "0";
            if (!TextUtils.isEmpty(mCityId)) {
                userChooseCity = mCityId;
            }
            // The series id is sent twice, as series and as wdt. Position and GPS city come from
            // LocationHelper at the moment of the request.
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("series", String.valueOf(mSeriesId));
            requestParams.put("wd", mSeiresName);
            requestParams.put("wdc", "3");// 文章搜索上传
            requestParams.put("wdt", String.valueOf(mSeriesId));// 文章搜索上传,车系Id
            requestParams.put("areaid", "2611,2612");// 广告池ID
            requestParams.put("v", AHClientConfig.getInstance().getAhClientVersion());
            requestParams.put("deviceid", DeviceHelper.getIMEI());
            requestParams.put("city", userChooseCity);
            requestParams.put("lng", LocationHelper.getInstance().getCurrentLongitude()); // 经度
            requestParams.put("lat", LocationHelper.getInstance().getCurrentLatitude()); // 纬度
            requestParams.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false)); // 精准定位后的城市编号

            mInfoStreamModel.loadSDKAdvert(requestParams);
        }
    }

    @Override
    public void onLoadMore() {

        // The tip is only a hint; the request below is still attempted without a network.
        if (!NetUtils.isAvailable()) {
            showSnackBar();
        }

        // The "all" list pages by isMoreExists from CarArticleServant, and other types page by
        // isLoadMore from ArticleServant. With no more pages, only the footer spinner is
        // completed.
        boolean loadMore = (mCurArticleTypeId == ARTICLE_TYPE_ALL ? isMoreExists : isLoadMore);
        if (loadMore) {
            loadArticleList(true);
        } else {
            vSeriesArticleList.onLoadMoreComplete();
        }
    }

    /**
     * Only requestCode 1000 with data is handled, and a result without a cityEntity extra changes
     * nothing. The picked city updates mCityId, mLocationName and menu slot 1, then a refresh
     * starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 车系品牌城市选择
        if (requestCode == 1000 && data != null) {
            CityEntity cityEntity = (CityEntity) data.getSerializableExtra("cityEntity");
            AHAbstractExpandView.ExpandMenuItem menuItem = new AHAbstractExpandView.ExpandMenuItem();

            if (cityEntity != null) {
                notFromOnActivityResult = false;
                mCityId = cityEntity.getId();
                menuItem.menuId = 0;
                menuItem.menuContent = cityEntity.getName();
                menuItem.isExpanded = false;
                mLocationName = cityEntity.getName();
                vSeriesArticleList.startRefreshing();
                vSelectMenu.updateItem(1, menuItem);
            }
        }
    }

    /**
     * Created in fillStaticUIData. Its mList is filled by the refresh handlers and extended by the
     * load-more handlers.
     */
    private ArticleAdapter mArticleAdapter;

    /**
     * Set to null by both of its callbacks once a reply or failure arrives.
     */
    private ArticleServant mArticleServant;

    /**
     * Entry point for non-CAR sources and for the retry on the error layout. On success the type
     * list replaces mFilterList and builds the menu. It then either refreshes or, when no types
     * came back, shows the empty state. On failure it shows the error state but still refreshes
     * with the current type.
     */
    private void loadArticleData() {
        if (mSeriesId != 0) {
            mArticleTypeServant = new ArticleTypeServant(mSeriesId);
            mArticleTypeServant.getArticleTypeData(new ResponseListener<List<ChooseEntity>>() {

                @Override
                public void onReceiveData(List<ChooseEntity> list, EDataFrom dataFrom, Object tag) {
                    mFilterList.clear();
                    mFilterList.addAll(list);
                    parseArticleType();

                    if (mFilterList.isEmpty()) {
                        _handler.sendEmptyMessage(3);
                    } else {
                        onRefresh();
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    _handler.sendEmptyMessage(1);
                    onRefresh();
                }
            });
        }

    }

    /**
     * 初始化资讯筛选分类下拉菜单
     */
    private void parseArticleType() {
        // The first entry becomes the selected type, falling back to ARTICLE_TYPE_ALL. The menu is
        // built even when the list is empty.
        if (!ListUtils.equalsNull(mFilterList)) {
            mCurArticleTypeId = StringUtil.getInt(mFilterList.get(0).getSid(), ARTICLE_TYPE_ALL);
            mClickType = StringUtil.getInt(mFilterList.get(0).getSid(), ARTICLE_TYPE_ALL);
            mFilterList.get(0).setChecked(true);
        }
        initSelectMenu();
    }

    private ArticleTypeServant mArticleTypeServant = null;

    /**
     * Paging cursor for ArticleServant. It is reset to "0" on every refresh and replaced by each
     * reply's lastid.
     */
    private String mLastid;

    /**
     * 加载车系资讯列表
     * 
     * @param isLoadMore 是否加载更多
     */
    private void loadArticleList(boolean isLoadMore) {
        // A refresh starts from the first page, while a load-more keeps the cursor from the
        // previous reply.
        if (!isLoadMore) {
            mLastid = "0";
        }

        // FROMTYPE_CAR takes the type from the request-type argument on every call, so a value set
        // elsewhere is overwritten.
        if (mFromType == FROMTYPE_CAR) {
            mCurArticleTypeId = StringUtil.getInt(mRequestType, ARTICLE_TYPE_ALL);
        }

        if (mCurArticleTypeId == ARTICLE_TYPE_ALL) { // 新文章列表,车系资讯
            requestCarArticleList(isLoadMore);
        } else { // 老文章列表。其他tab页

            // Any pending servant is released, and a new one is built with the type, city and
            // lastid current at this moment. Both callbacks null it, so the next call picks up the new lastid.
            RequestUtil.releaseRequest(mArticleServant);
            // Paging values are copied into the servant when it is built, so a later change to
            // mLastid affects only the next request.
            mArticleServant = new ArticleServant(getActivity(), mSeriesId, mCurArticleTypeId, mCityId, mLastid, PAGE_SIZE);

            mArticleServant.getArticleData(new ResponseListener<ListDataResult<ArticleNewsEntity>>() {

                @Override
                public void onReceiveData(ListDataResult<ArticleNewsEntity> data, EDataFrom dataFrom, Object tag) {

                    mArticleServant = null;

                    // A reply that arrives after the fragment has left its activity is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    if (data != null) {
                        mLastid = data.getLastid();
                        // Kept in a field, so onLoadMore and the footer can read it after this
                        // callback returns.
                        SeriesArticleFragment.this.isLoadMore = data.isLoadMore;
                        temp = data.resourceList;
                    } else {
                        temp = null;
                    }

                    if (isLoadMore) {
                        onLoadMoreListDataComplete();
                        vSeriesArticleList.onLoadMoreComplete();
                    } else {
                        onRefreshListDataComplete();
                        vSeriesArticleList.onRefreshComplete();
                    }

                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);

                    mArticleServant = null;

                    if (getActivity() == null) {
                        return;
                    }

                    // A failed refresh keeps temp and the rows already shown. A failed load-more
                    // clears temp.
                    if (isLoadMore) {
                        temp = null;
                        vSeriesArticleList.onLoadMoreComplete();
                    } else {
                        vSeriesArticleList.onRefreshComplete();
                    }

                    // With no rows shown, the error state appears. With rows shown and the error
                    // layout hidden, only the network tip is shown.
                    if (mArticleAdapter == null || mArticleAdapter.getCount() == 0) {
                        _handler.sendEmptyMessage(1);
                    } else if (mErrorLayout.getVisibility() != View.VISIBLE) {
                        showSnackBar();
                    }
                }
            });

        }

    }

    /**
     * mPageId is reset to "1" on refresh. After each reply it holds the server's lastId, which is
     * sent as the page marker of the next load-more.
     */
    private void requestCarArticleList(boolean isLoadMore) {

        if (!isLoadMore) {
            mPageId = "1";
        }

        servant = new CarArticleServant(mSeriesId + "", mPageId, PAGE_SIZE);
        servant.getArticleList(new ResponseListener<NewsDataResult>() {

            @Override
            public void onReceiveData(NewsDataResult dataResult, EDataFrom eDataFrom, Object tag) {

                // A detached fragment drops the response. A null result only completes the refresh
                // or load-more. temp and the paging state keep their previous values.
                if (!isAdded()) {
                    return;
                }
                if (dataResult == null) {
                    if (isLoadMore) {
                        vSeriesArticleList.onLoadMoreComplete();
                    } else {
                        vSeriesArticleList.onRefreshComplete();
                    }
                    return;
                }

                // The server's lastId becomes the next page marker, and isMoreExists decides
                // whether load-more continues.
                mPageId = dataResult.getLastId();
                temp = dataResult.newlist.getResourceList();
                isMoreExists = dataResult.isLoadMore;

                if (isLoadMore) {
                    onAllArticleLoadMoreListDataComplete(); // 加载更多数据
                    vSeriesArticleList.onLoadMoreComplete();
                } else {
                    onAllArticleRefreshListDataComplete(); // 刷新数据
                    vSeriesArticleList.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Like the ArticleServant path, a failed load-more clears temp, while a failed
                // refresh leaves the shown rows untouched.
                if (getActivity() == null) {
                    return;
                }
                if (isLoadMore) {
                    temp = null;
                    vSeriesArticleList.onLoadMoreComplete();
                } else {
                    vSeriesArticleList.onRefreshComplete();
                }

                if (mArticleAdapter == null || mArticleAdapter.getCount() == 0) {
                    _handler.sendEmptyMessage(1);
                } else if (mErrorLayout.getVisibility() != View.VISIBLE) {
                    showSnackBar();
                }
            }
        });
    }

    /**
     * More-pages flag for the ArticleServant path, set from each successful reply.
     */
    private boolean isLoadMore;

    /**
     * Read only when mCurArticleTypeId equals ARTICLE_TYPE_ALL.
     */
    private boolean isMoreExists;// 区分资讯加载更多的状态

    /**
     * Handles a refresh reply from CarArticleServant. It follows the same steps as
     * onRefreshListDataComplete, with isMoreExists driving the footer.
     */
    private void onAllArticleRefreshListDataComplete() {

        if (mFromType == FROMTYPE_CAR && (!isAutoRefreshPv || isEmptyPage()) && mIsVisibleToUser) {
            if (pvPreType == PV_TYPE_BEGIN) {
                PVArticleListUtil.endCarSerisePageSecondList(getPVFromType(), System.currentTimeMillis());
            }
            PVArticleListUtil.beginCarSerisePageSecondList();
            pvPreType = PV_TYPE_BEGIN;
        }

        if (temp != null) {

            mErrorLayout.setVisibility(View.GONE);

            if (((ArticleAdapter) mArticleAdapter).mList == null) {
                mArticleAdapter.initData(temp);
            } else {
                ((ArticleAdapter) mArticleAdapter).mList.clear();
                ((ArticleAdapter) mArticleAdapter).mList.addAll(temp);
                mArticleAdapter.notifyDataSetChanged();
                vSeriesArticleList.setSelection(0);
            }
            vSeriesArticleList.showFooter(isMoreExists);
            if (((ArticleAdapter) mArticleAdapter).mList.size() <= 0) {
                _handler.sendEmptyMessage(3);
            }

            if (notFromOnActivityResult) {
                savePV(false);
            }

            notFromOnActivityResult = true;
        } else {
            _handler.sendEmptyMessage(3);
            vSeriesArticleList.showFooter(false);
        }
    }

    // 车系资讯_全部数据加载更多
    private void onAllArticleLoadMoreListDataComplete() {

        // Same segment rule as onLoadMoreListDataComplete: a non-empty extra page closes the open
        // segment and opens a new one.
        if ((mFromType == FROMTYPE_CAR) && pvPreType == PV_TYPE_BEGIN && !ListUtils.equalsNull(temp)) {
            PVArticleListUtil.endCarSerisePageSecondList(getPVFromType(), System.currentTimeMillis());
            PVArticleListUtil.beginCarSerisePageSecondList();
            pvPreType = PV_TYPE_BEGIN;
        }
        // Only a non-empty page is appended and counted. An empty or null page only hides the
        // footer.
        if (temp != null && temp.size() > 0) {
            ((ArticleAdapter) mArticleAdapter).mList.addAll(temp);
            mArticleAdapter.notifyDataSetChanged();
            vSeriesArticleList.showFooter(isMoreExists);
            savePV(false);
        } else {
            vSeriesArticleList.showFooter(false);
        }
    }

    /**
     * 列表PV处理
     * 
     * @param init
     */
    private void savePV(boolean init) {
        // Only non-CAR sources report here, since FROMTYPE_CAR uses the segment calls instead. The
        // parameters carry the series, user, city and current type in positions 1 to 4.
        if (mFromType != FROMTYPE_CAR) {
            UmsParams params = new ArticleUmsParam();
            params.put("seriesid", String.valueOf(mSeriesId), 1);
            params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
            params.put("c_cityId", String.valueOf(mCityId), 3);
            params.put("cs_seriesArticleType", String.valueOf(mCurArticleTypeId), 4);
            mPvParams = params;
            setPvLabel("car_series_channel_series_article_list");

            // Every caller in this class passes false, so endCurrentDataBeginPv always receives
            // the new parameters.
            if (!init) {
                endCurrentDataBeginPv(mPvParams);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases all three request servants, the location handler and the advert model. With
        // mInfoStreamModel set to null, any later loadAdvert call does nothing.
        super.onDestroyView();
        RequestUtil.releaseRequest(mArticleServant);
        RequestUtil.releaseRequest(servant);
        RequestUtil.releaseRequest(mArticleTypeServant);
        if (mLocationHandler != null) {
            mLocationHandler.locationRelease();
            mLocationHandler = null;
        }
        if (provinceList != null) {
            provinceList.clear();
            provinceList = null;
        }
        if (null != mInfoStreamModel) {
            mInfoStreamModel.cancelSDKAdvert();
            mInfoStreamModel = null;
        }
    }

    @Override
    public View getScrollableView() {
        return vSeriesArticleList;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each scroll lets ViewUtils decide from the first visible row whether to hide the tip.
        ViewUtils.snackBarHide(this, view, firstVisibleItem);
    }

    /**
     * 显示无网下拉提示
     */
    private void showSnackBar() {
        // Shows the network error text for 2000L, read from string resources.
        TipViewController.showTip(this, getResources().getString(R.string.network_error_info), 2000L);
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        // Gives the RefreshableTopViewHolder caller the pull header found in onCreateView.
        return vRefreshableTopView;
    }
}
