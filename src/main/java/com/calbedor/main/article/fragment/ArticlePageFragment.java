/*
 * Shows one piece of content as a web page stacked above its comment list in a single scroll
 * container. A bottom bar offers comment, favorite and share, and recommendation, series and
 * advert blocks sit below the page. The setters must run before the view is created, because media
 * type and id shape the layout. initView builds a content wrapper and a comment wrapper, and
 * bindView attaches the listeners. When the content wrapper delivers the page script data, the
 * fragment stores the article properties, shows the toolbar and page selector, and starts
 * follow-up requests chosen by media type. Load-complete, load-error and reply-count callbacks set
 * flags that decide when the comment button turns on, and scroll events drive page-view switching,
 * gold coin queries and series exposure records.
 */
package com.calbedor.main.article.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.activitys.GameNewsActivity;
import com.calbedor.main.article.adapter.SeriesRecyclerAdapter;
import com.calbedor.main.article.advert.model.AdvertCommonFixedModel;
import com.calbedor.main.article.bean.ArticleContent;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.CommentOperationInfoEntity;
import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.bean.PageJSEntity;
import com.calbedor.main.article.bean.SeriesEntity;
import com.calbedor.main.article.bean.ShareInfoEntity;
import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.RecommendSeriesEntity;
import com.calbedor.main.article.bean.owner.UserInfo;
import com.calbedor.main.article.bean.result.GoldCoinResult;
import com.calbedor.main.article.comment.CommentSendHelper;
import com.calbedor.main.article.comment.OperationDataProcessor;
import com.calbedor.main.article.comment.PublishCommentResult;
import com.calbedor.main.article.finalpage.CarRecommendView;
import com.calbedor.main.article.finalpage.RelatedRecommendPresenter;
import com.calbedor.main.article.finalpage.RelatedRecommendResult;
import com.calbedor.main.article.finalpage.RelatedRecommendView;
import com.calbedor.main.article.finalpage.TopicRelatedRecommendServant;
import com.calbedor.main.article.inteface.ArtcleCommentWrapperInterface;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.listener.CommonCallListener;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.servant.ArticleContentServant;
import com.calbedor.main.article.servant.ArticleGoldCoinServant;
import com.calbedor.main.article.servant.MileageAddServant;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ArticleSetUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.InputUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.ProviderUtil.OnResponseListener;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.main.article.view.AHCommentBottomView;
import com.calbedor.main.article.view.ArticleEditDrawer;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.main.article.view.SettingBottomSheetDialog;
import com.calbedor.main.article.view.pairscrollview.AutoScrollView;
import com.calbedor.main.article.view.pairscrollview.AutoWebView;
import com.calbedor.main.article.view.pairscrollview.RefreshPinnedHeaderListView;
import com.calbedor.main.article.view.scrollObservable.FloatingActionFuncView;
import com.calbedor.main.article.view.scrollObservable.ScrollDirectionListener;
import com.calbedor.main.article.web.CommonFinalPageFunction;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHDirectVideoFullScreenUtils;
import com.calbedor.mainlib.business.voicesdk.VoicePlayViewHolder;
import com.calbedor.mainlib.business.voicesdk.VoiceResourceManager;
import com.calbedor.mainlib.business.voicesdk.base.AbsVoicePlayStateListener;
import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.FontSizeItemView;
import com.calbedor.mainlib.common.view.SwitchItemView;
import com.calbedor.mainlib.common.view.dropdownselector.AHSingleDropDownSelectorWindow;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;
import com.calbedor.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.webview.view.AHWebView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 文章页面（可用于文章展示）
 */
public class ArticlePageFragment extends BaseArticleFragment implements ArticleContentWrapper.OnRefreshListener,
        ArticleContentWrapper.OnLoadErrorListener, ArticleEditDrawer.OnEditDrawerCloseListener,
        ArtcleCommentWrapperInterface, AdvertCommonFixedModel.ReceiveDataCall, AbsBaseServant.NetResponseListener {

    /**
     * Values for mMediaType. Most checks in this class compare mMediaType against raw literals
     * such as 1, 2, 16, 22, 26, 64 and -1, and VIDEO_TYPE appears in the back-to-top condition.
     */
    public static final int ARTICLE_TYPE = 1;
    public static final int PERSUADER_TYPE = 2;
    public static final int VIDEO_TYPE = 3;
    public static final int PAGE_SIZE = 20;
    /**
     * Markers for which child of the scroll container holds the reading position. updatedPv
     * compares the scroll offset with the list view's top edge, and only a change between these
     * two values records a page view.
     */
    private static final int AUTO_SCROLL_VIEW_CHILD_TYPE_WEB_VIEW = 1;
    private static final int AUTO_SCROLL_VIEW_CHILD_TYPE_LIST_VIEW = AUTO_SCROLL_VIEW_CHILD_TYPE_WEB_VIEW + 1;
    /**
     * Request code checked in setClickForActivityResult; a RESULT_OK return with this code reloads
     * the comment list.
     */
    public static final int REQUEST_CODE_PAGETO_PICTURE = 10;
    /**
     * 顶部title
     */
    private FrameLayout vTitleLayout;
    /**
     * NavigationLayout上层view
     */
    private LinearLayout vNavigationLayout;
    /**
     * 顶部导航条
     */
    private ArticleNavigationBar vNavigationBar;
    /**
     * 车友中心数量提示
     */
    private TextView vCarCenterTagView;
    /**
     * 车友中心
     */
    private FloatingActionFuncView vCarCenterView;

    /**
     * 设置抽屉
     */
    private SettingBottomSheetDialog vSettingDialog = null;
    // 车系信息
    private String seriesId;
    /**
     * 当前活动
     */
    private FragmentActivity mContext;
    /**
     * 底部
     */
    private AHCommentBottomView vUnifiedCommentView;
    /**
     * 广告区域
     */
    private AdvertCommonFixedModel vAdvertCommonFixedModel;
    /**
     * webView + listview的滚动布局
     */
    private AutoScrollView vAutoScrollView;
    /**
     * listview
     */
    private RefreshPinnedHeaderListView vListView;
    /**
     * 评论Drawer
     */
    private ArticleEditDrawer vCommentDrawer;
    /**
     * 分享Drawer
     */
    private AHShareDrawer vShareDrawr;
    /**
     * 页码选择框
     */
    private AHSingleDropDownSelectorWindow vDropDownSelectorWindow;

    /**
     * Error and loading overlay shared with the content wrapper. onLoadError switches it to the
     * fail state, and a tap on it retries the content page.
     */
    private AHErrorLayout vAHErrorLayout;
    /**
     * 车型推荐view
     */
    private CarRecommendView vCarRecommendView;
    /**
     * 相关推荐view
     */
    private RelatedRecommendView vRelatedRecommendView;
    /**
     * 车系模块layout
     */
    private View vFinalPageSeriesLay;
    /**
     * 车系模块对应的RecyclerView
     */
    private RecyclerView vFinalPageSeriesRecycler;
    /**
     * 回到顶部按钮
     */
    private View vBackToTop;
    /**
     * Title view built in code and placed in the middle of the navigation bar. It shows "current /
     * total" pages with a drop-down arrow, or a fixed label without an arrow for media type 26.
     */
    private TextView vPageIndexView;
    /**
     * Container handed to the content wrapper for full-screen video.
     */
    private FrameLayout vScreenLayout;
    /**
     * Spacer above the related recommendation block; hidden for topic recommendations when the
     * related view has no page bottom advert.
     */
    private View topPaddingView;

    /**
     * Created lazily by requestArticleContent and released in onDestroy.
     */
    private ArticleContentServant mContentServant;    // 请求内容接口
    /**
     * 内容描述信息 webView
     */
    private ArticleContentWrapper mContentWrapper;
    /**
     * 评论信息 listView
     */
    private ArticleCommentWrapper mCommentWrapper;

    /**
     * 核心内容接口返回的pagejs内容
     */
    private PageJSEntity mPageJsEntity;

    /**
     * Created in onCreate. onActivityCreated asks it for operation data that decides the optional
     * icon in the bottom bar.
     */
    private OperationDataProcessor mProcess;
    /**
     * Created on the first gold coin query and then reused. Its major key tells onResponse and
     * onFailed which replies belong to it.
     */
    private ArticleGoldCoinServant mArticleGoldCoinServant;
    /**
     * Series card taken from the related recommendation result. The series exposure record on
     * scroll only runs once this is non-null.
     */
    public RecommendSeriesEntity mReactCardEntity;

    /**
     * Keeps at most one article content request in flight; success and failure both reset it.
     */
    private boolean isArticleContentLoading;
    //语音播放模块
    private VoicePlayViewHolder mVoicePlayViewHolder;

    /**
     * Recreated for each topic series request; onDestroy detaches its listener before dropping the
     * reference.
     */
    private TopicRelatedRecommendServant mTopicRelatedRecommendServant;

    /**
     * 是否允许评论（1代表允许）
     **/
    private int isAllowcomment;
    /**
     * 文章Id
     **/
    private String mNewsid = "-1";
    /**
     * 文章类型ID
     **/
    private int mMediaType;
    /**
     * 文章分页标题列表文字
     **/
    private String mPageTitleList;
    /**
     * 当前页码
     **/
    private int mPageIndex = 1;
    /**
     * 智能推荐pvid
     **/
    private String mPvid;
    /**
     * webview 加载错误
     **/
    private boolean isWebViewLoadError = false;
    /**
     * webview 加载完成
     **/
    private boolean isWebViewLoadComplete = false;
    /**
     * comment 加载完成
     **/
    private boolean isCommentLoadComplete = false;
    /**
     * 分享相关信息
     **/
    private ShareInfoEntity mShareInfo = new ShareInfoEntity();
    /**
     * 作者主页
     **/
    private String mAuthorPageUrl;
    /**
     * 更新时间
     **/
    private String mUpdateTime = "";
    /**
     * 发布时间
     **/
    private String mPublishTime;
    /**
     * 收藏图标
     **/
    private String thumbIcon;
    /**
     * 评论回复目标信息
     */
    public int targetId = 0;
    /**
     * Picture urls of the reply target, set through setTargetInfor and copied into the comment
     * inserted locally after a successful post.
     */
    public String targetBigPicUrl = "";
    public String targetSmallPicUrl = "";

    /**
     * Forwarded unchanged to the content wrapper in inith5ContentAndComment, so it only takes
     * effect when set before the view is created.
     */
    private String mSerializeOrders;

    /**
     * Read count from the page properties; written only into reading history entries.
     */
    private String mViewCount; // 浏览数量
    /**
     * Reply count reported by the comment wrapper and incremented locally after each successful
     * post; stored with favorites and history.
     */
    private String mValueReplyCount; // 评论数量

    /**
     * Replaced on each recommendation request; onDestroy releases the reference held by the last
     * one.
     */
    private RelatedRecommendPresenter mPresenter;

    /**
     * Passed to the scroll container in onViewCreated to decide whether the page opens at the
     * comment list.
     */
    private boolean mScrollToComment = false;

    /**
     * Series list from the page script data; sent with the favorite click record and cleared in
     * onDestroy.
     */
    private ArrayList<SeriesEntity> mSeriesList;

    /**
     * Forwarded to the content wrapper when the view is created.
     */
    private String mFromType;

    /**
     * 入口类型
     */
    private String entryType;

    /**
     * 页码选择框列表数据
     */
    private List<ChooseEntity> mPageList = new LinkedList<ChooseEntity>();
    /**
     * Third-party source from the page properties, saved inside the favorite and history JSON.
     */
    private String mThirdSource = "";

    /**
     * Created on the first comment send and released in onDestroy.
     */
    private CommentSendHelper mCommentSendHelper = null;

    /**
     * Starts at the web view so the first scroll event does not record a page-view switch until
     * the list is actually reached.
     */
    private int currentAutoScrollViewItemType = AUTO_SCROLL_VIEW_CHILD_TYPE_WEB_VIEW;

    /**
     * Forwarded to the content wrapper in inith5ContentAndComment, so setFromAutoShowVR has to be
     * called before onCreateView.
     */
    private boolean isFromAutoShowVR;

    public void setFromAutoShowVR(boolean fromAutoShowVR) {
        isFromAutoShowVR = fromAutoShowVR;
    }

    /**
     * Caches the host activity in mContext. Later code uses this cached activity for strings,
     * toasts, broadcasts, the orientation manager and runOnUiThread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d("pushArticlePageFragment-----onCreate");
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mProcess = new OperationDataProcessor(getActivity());
    }

    /**
     * Builds the views before binding listeners, because bindView uses the views and wrappers that
     * initView creates. Both steps branch on mMediaType, so setMediaType and setNewsid must
     * already have been called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("pushArticlePageFragment-----onCreateView");
        View vRootView = initView(inflater);
        bindView();
        changBGMode();
        // Article pages record the series AB status when the view is created; onResume repeats the
        // record after the user returns from another page.
        if (mMediaType == 1) { //文章
            PVArticlePageUtils.pvCarSeriesAbUserStatus(mNewsid);
        }

        return vRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("pushArticlePageFragment-----onViewCreated");
        vAutoScrollView.setAutoScrollToListViewInInit(mScrollToComment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The operation icon and its click handler are installed only when the returned image url
        // is non-empty. A failure leaves the bottom bar as it was.
        mProcess.requestOperationInfo(new OperationDataProcessor.LoadOperationDataCallBack() {
            @Override
            public void onSuccess(final CommentOperationInfoEntity operationInfoEntity) {
                if (!TextUtils.isEmpty(operationInfoEntity.imageurl)) {
                    vUnifiedCommentView.showOperationIcon(operationInfoEntity.imageurl);
                    PVArticlePageUtils.pvArticlePageOperationIconShow(1);
                    vUnifiedCommentView.vOperation.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProcess.invokeOperationPage(operationInfoEntity.link);
                            PVArticlePageUtils.pvArticlePageOperationIconClick(1);
                        }
                    });
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both the share drawer and the web page's share object receive the intent. The second is
        // looked up through the content wrapper and passed as null when the wrapper or its
        // function object is absent.
        ShareUtil.notifyOnNewIntent(vShareDrawr, intent);
        ShareUtil.notifyOnNewIntent(mContentWrapper != null && mContentWrapper.getmCommonFinalPageFunction() != null
                ? mContentWrapper.getmCommonFinalPageFunction().getAhShare() : null, intent);
    }

    /**
     * Tears down the share components, the comment list adverts, an open settings dialog and the
     * content wrapper, then nulls both wrapper fields. It also unregisters the car center observer
     * registered in initView.
     */
    @Override
    public void onDestroyView() {
        LogUtil.d("pushArticlePageFragment-----onDestroyView");
        super.onDestroyView();
        ShareUtil.notifyOnDestroy(vShareDrawr);
        ShareUtil.notifyOnDestroy(mContentWrapper != null && mContentWrapper != null && mContentWrapper.getmCommonFinalPageFunction() != null
                ? mContentWrapper.getmCommonFinalPageFunction().getAhShare() : null);
        mCommentWrapper.cancelSDKAdvert();
        if (vSettingDialog != null && vSettingDialog.isShowing()) {
            vSettingDialog.dismiss();
        }
        mContentWrapper.onDestroyView();
        mContentWrapper = null;
        mCommentWrapper = null;
        // Pairs with the registration in initView, which uses the same class simple name as its
        // key.
        registerCarCenterNumOnChange(false);
        mVoicePlayViewHolder = null;
    }

    /**
     * Releases what can outlive the view: the page and series lists, the comment sender, the
     * presenter, the topic servant's listener, the advert model, the orientation manager and the
     * two request servants.
     */
    @Override
    public void onDestroy() {
        LogUtil.d("pushArticlePageFragment-----onDestroy");
        super.onDestroy();

        if (mPageList != null) {
            mPageList.clear();
            mPageList = null;
        }

        if (mSeriesList != null) {
            mSeriesList.clear();
            mSeriesList = null;
        }

        if (mCommentSendHelper != null) {
            mCommentSendHelper.release();
        }

        if (mPresenter != null) {
            mPresenter.releaseReference();
        }

        if (mTopicRelatedRecommendServant != null) {
            mTopicRelatedRecommendServant.setNetResponseListener(null);
            mTopicRelatedRecommendServant = null;
        }

        cancelAdvert();
        ScreenOrientationManager.getInstance(mContext).release();

        RequestUtil.releaseRequest(mMileageAddServant); // 释放消息任务
        RequestUtil.releaseRequest(mContentServant); // 释放消息任务
    }

    /**
     * Forwards menu visibility to both wrappers; setUserVisibleHint below forwards only to the
     * content wrapper.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        mContentWrapper.setMenuVisibility(menuVisible);
        mCommentWrapper.setMenuVisibility(menuVisible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mContentWrapper.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Looks the background color up by resource name through ResUtil, so the skin in effect
     * supplies the color.
     */
    public void changBGMode() {
        vTitleLayout.setBackgroundColor(ResUtil.getColor(mContext, "ahlib_bgcolor01"));
    }

    /**
     * Called by the comment wrapper and by resetResourceList after a local post. Marking comments
     * as loaded can enable the comment button once the web page has also loaded.
     */
    @Override
    public void setReplyCount(String comentnum) {
        isCommentLoadComplete = true;
        mValueReplyCount = comentnum;
        vUnifiedCommentView.setReplyCount(comentnum);
        updateUnifiedComment();
    }

    /**
     * 对外开放接口 相关推荐未显示时加载相关推荐
     */
    @Override
    public void loadRelatedRecommendContent() {
        // Requests only while the related view is gone, for example after an empty or failed
        // result. It reuses the last page script data, and requestRelatedRecommendContent returns
        // early if no such data has arrived yet.
        if (vRelatedRecommendView != null && vRelatedRecommendView.getVisibility() == View.GONE) {
            requestRelatedRecommendContent(mPageJsEntity);
        }
    }

    /**
     * 对外开放接口 是否显示Title Bar&Bottom Bar
     */
    public void showTitleBottomBar(boolean isShow) {
        // Toggles the navigation layout and the bottom bar together, leaving the content area as
        // it is.
        if (isShow) {
            vNavigationLayout.setVisibility(View.VISIBLE);
            vUnifiedCommentView.setVisibility(View.VISIBLE);
        } else {
            vNavigationLayout.setVisibility(View.GONE);
            vUnifiedCommentView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取AutoScrollView
     *
     * @return
     */
    public AutoScrollView getAutoScrollView() {
        return vAutoScrollView;
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return vAHErrorLayout;
    }
  
    /**
     * Queries the count asynchronously. A positive count shows the badge with that number, zero or
     * less hides it, and a null result or a missing badge view leaves it unchanged.
     */
    private void updateCarCenterTagView() {
        ProviderUtil.queryCarHubNumMyFavorite(getContext(), new CommonCallListener() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    int carHubNum = (Integer) o;
                    if (vCarCenterTagView != null) {
                        if (carHubNum > 0) {
                            vCarCenterTagView.setVisibility(View.VISIBLE);
                            vCarCenterTagView.setText(String.valueOf(carHubNum));
                        } else {
                            vCarCenterTagView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * The observer is built on a Handler created on the calling thread, so onChange runs there and
     * refreshes the badge. The class simple name is the key used to unregister.
     */
    private void registerCarCenterNumOnChange(boolean register) {
        if (register) {
            ProviderUtil.registerCarHubNumOnChange(getContext(), getClass().getSimpleName(), new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    Log.i("articlepagefra", "onChange: registerCarCenterNumOnChange");
                    updateCarCenterTagView();
                }
            });
        } else {
            ProviderUtil.unRegisterCarHubNumOnChange(getContext(), getClass().getSimpleName());
        }
    }

    /**
     * Inflates the layout without a parent, looks up every view and applies the hiding rules for
     * each media type. It then calls inith5ContentAndComment, which needs the scroll container,
     * error layout and full-screen layout found here.
     */
    private View initView(LayoutInflater inflater) {
        View vRootView = inflater.inflate(R.layout.common_article_page_layout, null);
        vTitleLayout = (FrameLayout) vRootView.findViewById(R.id.fl_title_layout);
        vNavigationLayout = (LinearLayout) vRootView.findViewById(R.id.ll_nav_layout);
        vNavigationBar = (ArticleNavigationBar) vRootView.findViewById(R.id.nav_bar);
        vCarCenterView = (FloatingActionFuncView) vRootView.findViewById(R.id.car_center_view);
        vCarCenterTagView =  (TextView) vRootView.findViewById(R.id.car_center_view_tip);
        // Fills the badge once now; the observer registered next keeps it current.
        updateCarCenterTagView();
        registerCarCenterNumOnChange(true);
        PVArticleVideoUtils.MyCarABUserStatus("1");
        // The AB test decides whether the car center entry is shown at all.
        if(!ABTestManager.isShowCarHubEntryVersion()){
            vCarCenterView.setVisibility(View.GONE);
        }
        //初始化设置navigationbar自定义中间title的文本
        vNavigationBar.init(4);
        // The page index title starts hidden; showToolBarView reveals it when the article has a
        // page title list.
        vPageIndexView = new TextView(mContext);
        vPageIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        vPageIndexView.setTextColor(getResources().getColor(R.color.color02));
        vPageIndexView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_b_new, 0);
        vPageIndexView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(getActivity(), 2));
        vPageIndexView.setVisibility(View.GONE);
        vPageIndexView.setIncludeFontPadding(false);
        vNavigationBar.setMiddleNavigationView(vPageIndexView);
        AdvertView vAdvert = (AdvertView) vRootView.findViewById(R.id.advert);
        topPaddingView = vRootView.findViewById(R.id.related_top_padding_view);
        vCarRecommendView = (CarRecommendView) vRootView.findViewById(R.id.car_recommend);
        vCarRecommendView.setActivity(getActivity());
        vRelatedRecommendView = (RelatedRecommendView) vRootView.findViewById(R.id.related_recommend);
        vRelatedRecommendView.setAdvertView(vAdvert);
        vRelatedRecommendView.setTopPaddingView(topPaddingView);
        vFinalPageSeriesLay = vRootView.findViewById(R.id.final_page_series_lay);
        vFinalPageSeriesRecycler = (RecyclerView) vRootView.findViewById(R.id.final_page_series_recycler);
        vAutoScrollView = (AutoScrollView) vRootView.findViewById(R.id.container);
        vUnifiedCommentView = (AHCommentBottomView) vRootView.findViewById(R.id.article_bottombar);
        vUnifiedCommentView.initView(1);
        // Comment, favorite and share start disabled. Share is enabled in showToolBarView,
        // favorite after the history insert in onLoadComplete, and comment through
        // updateUnifiedComment.
        vUnifiedCommentView.vComment.setEnabled(false);
        vUnifiedCommentView.vFavorite.setEnabled(false);
        vUnifiedCommentView.vShare.setEnabled(false);
        vScreenLayout = (FrameLayout) vRootView.findViewById(R.id.full_screen_video_layout);
        vCommentDrawer = (ArticleEditDrawer) vRootView.findViewById(R.id.comment_drawer);
        vShareDrawr = (AHShareDrawer) vRootView.findViewById(R.id.more_drawer);
        vAHErrorLayout = (AHErrorLayout) vRootView.findViewById(R.id.statusLayout);
        vCommentDrawer.setOnEditDrawerCloseListener(this);
        // Media type -1 hides the comment drawer, share drawer and bottom bar and forces comments
        // off; initArticleProperty forces the same again after the data arrives.
        if (mMediaType == -1) {
            isAllowcomment = 0;
            vCommentDrawer.setVisibility(View.GONE);
            vShareDrawr.setVisibility(View.GONE);
            vUnifiedCommentView.setVisibility(View.GONE);
        }

        inith5ContentAndComment();

        // Favorite is hidden for media types 16, 22, 26, -1 and 64; type 64 also hides share.
        if (mMediaType == 16 || mMediaType == 22 || mMediaType == 26 || mMediaType == -1 || mMediaType == 64) {
            vUnifiedCommentView.vFavorite.setVisibility(View.GONE);
        }
        if (mMediaType == 64) {
            vUnifiedCommentView.vShare.setVisibility(View.GONE);
        }
        vBackToTop = vRootView.findViewById(R.id.back_to_top_image);
        // Topic pages use the title as a fixed label with no arrow; showToolBarView leaves it
        // visible for this type even without a page list.
        if (mMediaType == 26) {
            vPageIndexView.setText("话题");
            vPageIndexView.setVisibility(View.VISIBLE);
            vPageIndexView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return vRootView;
    }

    /**
     * 满足条件时查询阅读金币奖励
     */
    private void recordGoldCoin() {
        // Runs on every scroll event and returns early until all conditions hold: the reward is
        // still unclaimed (isvalid), the media type is 1, a web view exists, a user is logged in,
        // the web content has rendered, no query is already pending, and either the game news
        // activity is alive or entryType is "1".
        WebView webView = vAutoScrollView.getWebView();
        boolean noHaveOriginArticle = !(mMediaType == 1);
        boolean noHaveWebView = webView == null;
        boolean noHaveUser = UserHelper.getUser() == null;
        boolean noIsvalid = !isvalid;
        boolean isGameCenterAlive = GameNewsActivity.isAlive();
        Log.i("goldcoin", "recordGoldCoin: entryType=>" + entryType);
        Log.i("goldcoin", "recordGoldCoin: noHaveOriginArticle=>" + noHaveOriginArticle + ",noIsvalid=>" + noIsvalid + ",isGameCenterAlive=>" + isGameCenterAlive);
        if (noIsvalid || noHaveOriginArticle || noHaveWebView || noHaveUser) {
            return;
        }
        // Content height times scale gives the rendered height in pixels; zero means the page has
        // not laid out yet. For example, a height of 1200 at scale 1.5 gives 1800, which counts as
        // shown.
        boolean isShowWeb = webView.getContentHeight() * webView.getScale() > 0;
        boolean canQueryFlag = isGameCenterAlive || String.valueOf(1).equals(entryType);//游戏中心或入口类型为1
        if (isRequestQueryIng || !isShowWeb || !canQueryFlag) {
            return;
        }
        // Set before sending so that later scroll events do not send duplicate queries; onResponse
        // and onFailed clear it for matching replies.
        isRequestQueryIng = true;
        requestGoldCoinQuery();
    }

    /**
     * Reuses one servant and sets this fragment as its listener each time, with the news id, media
     * type and user id as strings. The reply returns through onResponse or onFailed.
     */
    private void requestGoldCoinQuery() {
        if (mArticleGoldCoinServant == null) {
            mArticleGoldCoinServant = new ArticleGoldCoinServant();
        }
        String userId = String.valueOf(UserHelper.getUser().getUserId());
        mArticleGoldCoinServant.setNetResponseListener(this);
        mArticleGoldCoinServant.getRecord(String.valueOf(mNewsid), String.valueOf(mMediaType), userId);
    }

    private void showToastTip(int type, String result) {
        AHCustomToast.makeTextShow(getContext(), type, result);
    }

    /**
     * 初始化h5内容及评论
     */
    private void inith5ContentAndComment() {

        // Creates the content wrapper first and attaches it to the navigation layout, scroll
        // container and error layout, then creates the comment wrapper on the scroll container's
        // list view. vListView is assigned here because the scroll and comment handlers read it.
        mContentWrapper = new ArticleContentWrapper(getActivity(), this);
        // StringUtil.getInt is given 0 as its fallback for the content wrapper's id, while the
        // comment wrapper below parses mNewsid with Integer.parseInt, so mNewsid should hold a
        // decimal integer.
        mContentWrapper.setNewsId(StringUtil.getInt(mNewsid, 0))
                .setMediaType(mMediaType).setIntellPvid(mPvid)
                .setOnrefreshListener(this);
        mContentWrapper.setFromAutoShowVR(isFromAutoShowVR);
        mContentWrapper.setFramLayout(vScreenLayout);
        mContentWrapper.setUpdateTime(mUpdateTime);
        mContentWrapper.setSerializeOrders(mSerializeOrders);
        mContentWrapper.setFromType(mFromType);
        mContentWrapper.setOnLoadErrorListener(this);
        mContentWrapper.onCreateView(vNavigationLayout, vAutoScrollView, vAHErrorLayout);

        mCommentWrapper = new ArticleCommentWrapper(getActivity(), this);
        mCommentWrapper.initAdvertForCommList("3342");
        mCommentWrapper.setNewsId(Integer.parseInt(mNewsid)).setMediaType(mMediaType);
        vListView = vAutoScrollView.getListView();
        mCommentWrapper.onCreateView(vListView);

        if (mMediaType != VIDEO_TYPE && mMediaType != 26) { // 视频和话题资讯都不需要显示回到顶部按钮
            vAutoScrollView.setOnScrollYListener(new AutoScrollView.OnScrollYListener() {
                @Override
                public void onChanged(int scrollY) {
                    handlerShowBackToTopView(scrollY);
                }
            });
        }

        // A direction listener with empty callbacks, handed to the car center view for the web
        // view and scroll container attachments.
        ScrollDirectionListener scrollDirectionListener = new ScrollDirectionListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }
        };

        // The floating car center view is attached to all three scrollers: the comment list, the
        // web view when it is an AutoWebView, and the outer scroll container.
        vCarCenterView.attachToPinnedHeaderListView(vListView, null, null);
        if (vAutoScrollView.getWebView() instanceof AutoWebView) {
            AutoWebView webView = (AutoWebView) vAutoScrollView.getWebView();
            vCarCenterView.attachToAutoWebView(webView, scrollDirectionListener, null);
        }
        vCarCenterView.attachToArticleScrollView(vAutoScrollView, scrollDirectionListener, null);
        ViewUtils.setCarCenterTxtStroke(vCarCenterView, vCarCenterTagView);
        vCarCenterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PVArticleVideoUtils.MyCarABUserClick("1");
                SchemaUtil.handleSchemaInvoke(getContext(), "autohome://interesting/eightygarage");
            }
        });
    }

    /**
     * Shows the button once the scroll reaches three container heights. For example, with an 800
     * px container, scrollY 2400 shows it and 2399 hides it; INVISIBLE keeps its layout space.
     */
    private void handlerShowBackToTopView(int scrollY) {
        int screenHeight = vAutoScrollView.getHeight();
        if (scrollY >= screenHeight * 3) {
            vBackToTop.setVisibility(View.VISIBLE);
        } else {
            vBackToTop.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * bindView
     */
    private void bindView() {
        // Wires the scroll and click listeners and starts the async lookup of the favorite state.
        // It also registers the page script callback that drives the rest of loading, and relies
        // on initView having created every view and wrapper.
        vAutoScrollView.setOnScrollListener(new AutoScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Each scroll event runs, in order, the page-view switch, the topic read callback,
                // the gold coin check and the series exposure record.
                updatedPv(t);
                recordH5Pv(t);
                recordGoldCoin();
                recordSeriesShowPv(t);
            }

            // Belongs to this listener instance, so series exposure is recorded at most once per
            // scroll listener.
            private boolean isSeriesRecommendRecord = false;

            // Counts the series block as on screen when the offset t lies between the block's
            // bottom minus the web view height and the block's top. For example, with top 3000,
            // bottom 3300 and a web view 1000 high, t from 2300 to 3000 counts. Blocks 10 px high
            // or less are skipped, and the car recommend view is checked before the series layout.
            private void recordSeriesShowPv(int t) {
                if (!isSeriesRecommendRecord && vAutoScrollView != null && vAutoScrollView.getWebView() != null && mReactCardEntity != null) {
                    boolean isSeriesShowing = false;
                    WebView webView = vAutoScrollView.getWebView();
                    if (vCarRecommendView != null && vCarRecommendView.isShown() && vCarRecommendView.getHeight() > 10) {
                        isSeriesShowing = (t >= vCarRecommendView.getBottom() - webView.getHeight() && t <= vCarRecommendView.getTop());
                        if (isSeriesShowing) {
                            PVArticlePageUtils.recordRecommendSeries(mNewsid, mReactCardEntity);
                            isSeriesRecommendRecord = true;
                        }
                    } else if (vFinalPageSeriesLay != null && vFinalPageSeriesLay.isShown() && vFinalPageSeriesLay.getHeight() > 10) {
                        isSeriesShowing = (t >= vFinalPageSeriesLay.getBottom() - webView.getHeight() && t <= vFinalPageSeriesLay.getTop());
                        if (isSeriesShowing) {
                            PVArticlePageUtils.recordRecommendSeries(mNewsid, mReactCardEntity);
                            isSeriesRecommendRecord = true;
                        }
                    }
                }
            }

            /**
             * 记录 话题资讯H5 pv
             */
            private void recordH5Pv(int scrollY) {
                // On topic pages whose H5 pv the wrapper has not yet recorded, calls a page
                // JavaScript function when the visible bottom passes the rendered content height
                // while the top is still inside it. For example, with content 2000 px and a
                // container 800 px, scrollY 1300 gives 2100 > 2000 and 1300 < 2000, so it fires.
                // It fires again on later scrolls until the wrapper reports the pv as recorded.
                if (mMediaType == 26 && (mContentWrapper == null || !mContentWrapper.isRecordedH5Pv())) {
                    WebView webView = vAutoScrollView.getWebView();
                    if (webView != null) {
                        float showY = webView.getContentHeight() * webView.getScale();
                        if (vAutoScrollView.getHeight() + scrollY > showY && (scrollY < showY ? 1 : 0) == 1) { // 滚动到最底部
                            webView.loadUrl("javascript:finishReadCallback()");
                        }
                    }
                }
            }

            // Picks the child by comparing scrollY with the list view's top. Only a transition
            // records a pv, through the wrapper of the child just entered. For example, with the
            // list top at 5000, scrollY 5000 means the list and 4999 means the web view.
            private void updatedPv(int scrollY) {
                int tempAutoScrollViewItemType;
                if (scrollY >= vListView.getTop()) {
                    tempAutoScrollViewItemType = AUTO_SCROLL_VIEW_CHILD_TYPE_LIST_VIEW;
                } else {
                    tempAutoScrollViewItemType = AUTO_SCROLL_VIEW_CHILD_TYPE_WEB_VIEW;
                }

                if (tempAutoScrollViewItemType != currentAutoScrollViewItemType) {
                    switch (tempAutoScrollViewItemType) {
                        case AUTO_SCROLL_VIEW_CHILD_TYPE_WEB_VIEW:
                            mContentWrapper.addPv();
                            break;
                        case AUTO_SCROLL_VIEW_CHILD_TYPE_LIST_VIEW:
                            mCommentWrapper.addPv();
                            break;
                    }
                }
                currentAutoScrollViewItemType = tempAutoScrollViewItemType;
            }
        });
        // Scrolls both the outer container and the web view to the top. When the page selector is
        // visible, it also moves the check mark and label back to page 1 without loading a page.
        vBackToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vAutoScrollView.scrollToWebView();
                AHWebView webView = vAutoScrollView.getWebView();
                if (webView != null) {
                    webView.scrollTo(0, 0);
                }
                if (vPageIndexView.getVisibility() == View.VISIBLE) {
                    resetDropDownSelector();
                }
                PVArticlePageUtils.pvArticleDetailBackTopClick();
            }
        });
        // Retry asks the wrapper to reload and clears both load flags, so the comment button waits
        // for the new load before it can be enabled.
        vAHErrorLayout.setOnLayoutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContentWrapper != null) {
                    mContentWrapper.refreshContentPage();
                }
                isWebViewLoadError = false;
                isWebViewLoadComplete = false;
                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
            }
        });
        vNavigationBar.setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        vNavigationBar.setRightOnClickListener2(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreSettingDialog();
            }
        });
        vUnifiedCommentView.setCommentText("发表评论...");
        vUnifiedCommentView.setCommentListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment(11, false, false, getActivity().getString(R.string.input_content));
            }
        });
        vUnifiedCommentView.vFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteOnClick();
            }
        });
		// Favorite lookups derive their storage type from the media type: 1 maps to News, 2 to
		// ShuoKe and anything else to NULL.
		DBTypeEnum type = DBTypeEnum.NULL;
		if (mMediaType == 1) {
			type = DBTypeEnum.News;
		} else if (mMediaType == 2) {
			type = DBTypeEnum.ShuoKe;
		}
		// mNewsid must be a decimal integer string here because Integer.valueOf converts it. The
		// result only sets the icon's selected state.
		ProviderUtil.isFavoriteExistAsync(type.value(), Integer.valueOf(mNewsid), new OnResponseListener() {
			@Override
			public void onResponse(boolean result) {
				if (result) {
					setFavoritorBg();
				} else {
					setUnFavoritorBg();
				}
			}
		});

        // Central step once the page script data arrives. Properties are stored before
        // showToolBarView because it reads the page title list and the comment permission.
        // Follow-ups depend on media type: related content for 1, 16 and 64; an advert area and
        // topic series for 26; and the reading mileage task for 1.
        mContentWrapper.setArticleloadStatusListener(new ArticleContentWrapper.ArticleContentLoadStatus() {
            @Override
            public void onJsLoadComplete(PageJSEntity data) {
                mPageJsEntity = data;
                initArticleProperty(data);
                showToolBarView();

                if (mMediaType == 1
                        || mMediaType == 16
                        || mMediaType == 64) {
                    requestRelatedRecommendContent(data);
                } else if (mMediaType == 26) {
                    requestAdvertData("3663");
                    requestTopicSeries(data);
                }

                if (mMediaType == 1) {
                    addMileage(140, mNewsid);
                }
            }
        });
        vUnifiedCommentView.vShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("NEWSAPP", "ArticlePageFragment----shareUrl=  " + mShareInfo.shareurl + ";shareIcon=  " + mShareInfo.shareicon);
                // Ignored until the content wrapper reports a successful load. The car friend
                // channel is opened for every type, but only media types 1, 16 and 26 build share
                // parameters and bind share logic.
                if (mContentWrapper != null && mContentWrapper.isLoadSuccess()) {
                    ShareUtil.openWithCarFriend(vShareDrawr);
                    ShareParams shareParams = null;
                    String carFriendType = "";
                    String carFriendJumUrl = "";
                    String carFriendBottomTips = "";
                    // Each case sets a pv type and share source, a car friend type, a deep link
                    // back to this content built with Uri.Builder, and a bottom tip shown with the
                    // shared card.
                    switch (mMediaType) {
                        case 1:
                            shareParams = new ShareParams();
                            shareParams.generatePvParams("1", mNewsid, seriesId, "");
                            shareParams.source = 1;

                            carFriendType = "3";
                            carFriendJumUrl = Uri.parse("autohome://article/articledetail").buildUpon()
                                    .appendQueryParameter("newsid", mNewsid)
                                    .appendQueryParameter("newstype", "0")
                                    .appendQueryParameter("articlefromtype", "0")
                                    .build().toString();
                            carFriendBottomTips = "点击查看文章详情";
                            break;
                        case 16:
                            shareParams = new ShareParams();
                            shareParams.generatePvParams("32", mNewsid, seriesId, "");
                            shareParams.source = 34;

                            carFriendType = "5";
                            carFriendJumUrl = Uri.parse("autohome://article/thirdpartydetail")
                                    .buildUpon().appendQueryParameter("newsid", mNewsid)
                                    .appendQueryParameter("articlefromtype", "0")
                                    .build().toString();
                            carFriendBottomTips = "点击查看内容详情";
                            break;
                        case 26:
                            shareParams = new ShareParams();
                            shareParams.generatePvParams("39", mNewsid, seriesId, "");
                            shareParams.source = 39;

                            carFriendType = "4";
                            carFriendJumUrl = Uri.parse("autohome://article/articledetail")
                                    .buildUpon()
                                    .appendQueryParameter("newsid", mNewsid)
                                    .appendQueryParameter("newstype", "26")
                                    .appendQueryParameter("articlefromtype", "0")
                                    .build().toString();
                            carFriendBottomTips = "点击查看话题详情";
                            break;
                    }
                    // Title, description, url and images come from the page script share info,
                    // which replaces the initial empty entity in initArticleProperty.
                    if (shareParams != null && mShareInfo != null) {
                        shareParams.title = mShareInfo.sharetitle;
                        shareParams.content = mShareInfo.sharedesc;
                        shareParams.shareUrl = mShareInfo.shareurl;
                        shareParams.imageUrl = mShareInfo.shareicon;
                        shareParams.logoUrl = mShareInfo.sharelogo;

                        shareParams.carFriendParams = ShareParams.CarFriendParams.generatePvParams(carFriendType, mNewsid, carFriendJumUrl, carFriendBottomTips);
                        ShareUtil.recordShareClickPV(shareParams.pvParams);
                        ShareUtil.bindShareLogic(vShareDrawr, shareParams);
                    }
                }
            }
        });

        vUnifiedCommentView.vComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("NEWSAPP", " vAutoScrollView.getScrollY()= " + vAutoScrollView.getScrollY());
                // Toggles between content and comments. Above one tenth of the list height before
                // the list's top, it saves the offset in the view tag and jumps to the list.
                // Otherwise it returns to the saved offset, or, with none saved, opens the web
                // view top-down and scrolls to the header. For example, with the list top at 4000
                // and height 1000, scrollY up to 3900 jumps to the list.
                if (mContentWrapper.isLoadSuccess()) {
                    ListView listView = vListView;
                    if (vAutoScrollView.getScrollY() <= listView.getTop() - listView.getHeight() / 10) {
                        int original = vAutoScrollView.getScrollY();
                        vAutoScrollView.setTag(original);
                        vAutoScrollView.scrollToListView();
                    } else {
                        Object tag = vAutoScrollView.getTag();
                        if (tag != null && tag instanceof Integer) //有上次记录的位置就弹回去
                        {
                            int original = ((Integer) tag).intValue();
                            vAutoScrollView.scrollTo(0, original);
                            vAutoScrollView.setTag(null);
                        } else if (listView != null) {
                            vAutoScrollView.openWebViewTopDown(true);
                            vAutoScrollView.scrollToHeader();
                        }
                    }
                }
            }
        });
        vPageIndexView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selector only opens when the page script supplied a page title list.
                if (mPageList != null && !mPageList.isEmpty()) {
                    showDropDownSelector();
                }
            }
        });
        vCommentDrawer.setOnFinishClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed text first and then closes the drawer.
                sendOnClick(vCommentDrawer.getEditContent());
                InputUtil.closeCommentDrawer(vCommentDrawer, true);
            }
        });
    }

    /**
     * Runs only when the page data names a series id. It reads from the network only when online
     * and from the cache only when offline. A result shows the related view in its plain layout; a
     * failure hides it.
     */
    private void requestTopicSeries(PageJSEntity data) {
        if (vRelatedRecommendView != null && data != null && data.articleProperty != null
                && !TextUtils.isEmpty(data.articleProperty.seriesId)) {
            vRelatedRecommendView.setTitle(mContext.getString(R.string.article_page_related_series));
            mTopicRelatedRecommendServant = new TopicRelatedRecommendServant();
            if (NetUtil.CheckNetState()) {
                mTopicRelatedRecommendServant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
            } else {
                mTopicRelatedRecommendServant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadCacheOnly, false);
            }
            mTopicRelatedRecommendServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
                @Override
                public void onResponse(int majorKey, Object response, EDataFrom eDataFrom, Object extararg) {
                    RelatedRecommendResult result = (RelatedRecommendResult) response;
                    if (vRelatedRecommendView == null || result == null) {
                        return;
                    }
                    vRelatedRecommendView.setVisibility(View.VISIBLE);

                    if (!vRelatedRecommendView.isHavePageBottomAdvert()) {
                        // Without a page bottom advert, the spacer above the block is hidden.
                        topPaddingView.setVisibility(View.GONE);
                    }

                    vRelatedRecommendView.updateRelatedRecommendView(result, mNewsid, false);
                }

                @Override
                public void onFailed(int majorKey, AHError error, Object extararg) {
                    if (vRelatedRecommendView != null) {
                        vRelatedRecommendView.setVisibility(View.GONE);
                    }
                }
            });
            mTopicRelatedRecommendServant.getData(data.articleProperty.seriesId);
        }
    }

    private void requestRelatedRecommendContent(final PageJSEntity data) {
        // Needs a news id, the related view and page data. Article pages (1) also request adverts
        // for two area ids before asking for recommendations.
        if (TextUtils.isEmpty(mNewsid) || vRelatedRecommendView == null || data == null) {
            return;
        }
        if (mMediaType == 1) {
            requestAdvertData("2733,3090");
        }
        requestRecommendData(data);
    }

    /**
     * 请求文章，车型资讯等相关推荐
     *
     * @param data
     */
    private void requestRecommendData(final PageJSEntity data) {
        // Builds the presenter from the news id, share title and series id, so initArticleProperty
        // must have stored the share info and data.articleProperty must be non-null. Types 1 and
        // 64 request the article layout.
        mPresenter = new RelatedRecommendPresenter(mNewsid, mShareInfo.sharetitle, data.articleProperty.seriesId);
        final boolean isArticlePage = mMediaType == 1
                || mMediaType == 64;
        mPresenter.getRelatedRecommendContent(isArticlePage, new RelatedRecommendPresenter.RelatedRecommendRequestCallBack() {
            @Override
            public void onSuccess(RelatedRecommendResult result) {
                // Related ids go back to the content wrapper for every type except 16, joined as
                // in generateRelatedArticleIds.
                if (mContentWrapper != null && result != null && mMediaType != 16) {
                    mContentWrapper.setRelatedArticleIds(generateRelatedArticleIds(result.newsList), result.pvid);
                }
                // Shown first and hidden again when the result is null or has neither news nor
                // series; the view is still updated either way.
                vRelatedRecommendView.setVisibility(View.VISIBLE);

                //为空的时候不显示布局
                if (result == null || (CollectionUtils.isEmpty(result.newsList) && CollectionUtils.isEmpty(result.seriesEntityList))) {
                    vRelatedRecommendView.setVisibility(View.GONE);
                }

                vRelatedRecommendView.setEntryType(entryType);
                vRelatedRecommendView.updateRelatedRecommendView(result, mNewsid, isArticlePage);

                // With the bottom bar visible and comments not allowed, the related block gets
                // bottom padding equal to the bar's height.
                if (vUnifiedCommentView.getVisibility() == View.VISIBLE && isAllowcomment != 1) {
                    WebView webView = vAutoScrollView.getWebView();
                    if (webView != null) {
                        vRelatedRecommendView.setPadding(0, 0, 0, vUnifiedCommentView.getHeight());
                    }
                }

                showSeriesUI(result);
            }

            @Override
            public void onFailed() {
                if (vRelatedRecommendView != null) {
                    vRelatedRecommendView.setVisibility(View.GONE);
                }
                if (mContentWrapper != null) {
                    mContentWrapper.setRelatedArticleIds("", "");
                }
            }
        });
    }

    /**
     * 显示车系模块
     */
    private void showSeriesUI(RelatedRecommendResult result) {
        // Stores the card so the scroll-driven series exposure record can run. Fragment type 1
        // fills the car recommend view; type 2 with a non-empty series list shows a horizontal
        // recycler.
        if (result == null || result.reactCardEntity == null) {
            return;
        }
        mReactCardEntity = result.reactCardEntity;
        if (result.reactCardEntity.fragmentType == 1) {
            if (vCarRecommendView != null) {
                vCarRecommendView.update(result.reactCardEntity);
            }
        } else if (result.reactCardEntity.fragmentType == 2) {
            if (result.reactCardEntity.seriesList.size() > 0) {
                vFinalPageSeriesLay.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                vFinalPageSeriesRecycler.setLayoutManager(layoutManager);
                //设置车系间隔
                int columnSpace = getContext().getResources().getInteger(R.integer.series_recycler_item_columnSpace);
                final int space = ScreenUtils.dpToPxInt(getContext(), columnSpace);
                int paddingOutSide = getContext().getResources().getInteger(R.integer.series_recycler_outside_padding);
                final int marginOutSide = ScreenUtils.dpToPxInt(getContext(), paddingOutSide);
                // Each item gets the column space on its right, except the last, which gets the
                // outer margin; the first item also gets the outer margin on its left. With space
                // 8, margin 16 and three items, left/right offsets are 16/8, 0/8 and 0/16.
                vFinalPageSeriesRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.right = space;
                        if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                            outRect.right = marginOutSide;
                        }
                        if (parent.getChildLayoutPosition(view) == 0) {
                            outRect.left = marginOutSide;
                        }
                    }
                });
                SeriesRecyclerAdapter adapter = new SeriesRecyclerAdapter(result.reactCardEntity.seriesList, mContext);
                adapter.setNewId(mNewsid);
                vFinalPageSeriesRecycler.setAdapter(adapter);
            }
        }
    }

    /**
     * Appends each id followed by a comma, then drops the last comma; an empty list gives the
     * empty string. For example, ids 7 and 9 give "7,9".
     */
    private String generateRelatedArticleIds(List<BaseNewsEntity> newsList) {
        StringBuilder relatedArticleIds = new StringBuilder();
        if (CollectionUtils.isEmpty(newsList)) {
            return "";
        }
        for (int i = 0; i < newsList.size(); ++i) {
            relatedArticleIds.append(newsList.get(i).id);
            relatedArticleIds.append(",");
        }
        return relatedArticleIds.length() < 1 ? "" : relatedArticleIds.substring(0, relatedArticleIds.length() - 1);
    }


    /**
     * 请求广告数据
     */
    private void requestAdvertData(String AREAIDS) {
        // Creates a new advert model for each call and replaces any earlier one; results arrive
        // through dataCall. Several area ids are passed as one comma-separated string.
        vAdvertCommonFixedModel = new AdvertCommonFixedModel(this);
        vAdvertCommonFixedModel.loadSDKAdvert(AREAIDS);
    }

    /**
     * Parses an embedded JSON advert result and passes its items with 0L to the advert model's
     * test method. It does this only when the list is non-empty and a model exists; any exception
     * is printed and swallowed.
     */
    public void test() {
        try {
            String jsontext = "{\"result\":{\"list\":[{\"pvurls\":[\"https: //m.newsapp.example\"],\"addata\":{\"title\":{\"src\":\"广告mock数据2\"},\"subtitle\":{\"src\":\"bbbb\"},\"imgs\":[],\"img\":{\"src\":\"https://img.newsapp.example/newsdfs/g11/M0A/DD/5D/736x368_0_mockcar__wKgH0loMKKCAMRAWAAe0sZ0dKIo053.jpg\"},\"info\":{\"brandname\":\"宝马\",\"seriesname\":\"A5\",\"dspname\":\"MOCKDSP\"}},\"pvid\":\"2c97064d-ec63-48cb-82d5-c590a31e436e1\",\"rdpvurls\":[\"https://rd.newsapp.example/adfront/realdeliver?pvid=2c97064d-ec63-48cb-82d5-c590a31e436e1&tp=0\"],\"jumptype\":1,\"land\":\"https://www.newsapp.example/beijing/\",\"posindex\":11,\"viewstyle\":7,\"areaid\":\"3663\",\"rdrqurls\":[\"https: //rd.newsapp.example/adfront/realdeliver?pvid=2c97064d-ec63-48cb-82d5-c590a31e436e1&tp=1\"]}]},\"returncode\":0,\"message\":\"ok\"}";
            AdvertResultBean resultBean = AdvertRequestUtil.parseData(jsontext);
            List<AdvertItemBean> list = resultBean == null ? null : resultBean.list;
            if (list != null && list.size() > 0 && vAdvertCommonFixedModel != null) {
                vAdvertCommonFixedModel.test(list, 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Topic pages (26) use the topic advert layout in the related view; all other types use its
     * standard advert slot.
     */
    @Override
    public void dataCall(List<AdvertItemBean> data) {
        if (mMediaType == 26) {
            vRelatedRecommendView.updateTopicPageAdvertView(data);
        } else {
            vRelatedRecommendView.updateAdvertView(data);
        }
    }

    /**
     * 取消广告
     */
    private void cancelAdvert() {
        // Cancels the advert request and drops the model so dataCall is not fed by it again.
        if (vAdvertCommonFixedModel != null) {
            vAdvertCommonFixedModel.cancelSDKAdvert();
            vAdvertCommonFixedModel = null;
        }
    }

    /**
     * Builds and caches the dialog on first open, so the article read entry and the author entry
     * are decided by the media type and author url at that moment. Later opens only show it.
     */
    private void showMoreSettingDialog() {
        if (vSettingDialog == null) {
            vSettingDialog = new SettingBottomSheetDialog(mContext);
            if (mMediaType == 1) {
                // For articles, the read entry fetches the article text and hands it to the voice
                // player.
                vSettingDialog.setReadClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        vSettingDialog.dismiss();
                        requestArticleContent();
                    }
                });
            }
            if (mMediaType == 2 && !TextUtils.isEmpty(mAuthorPageUrl)) { // 作者主页
                vSettingDialog.setAuthorVisibility(View.VISIBLE);
                vSettingDialog.setAuthorClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vSettingDialog.dismiss();
                        mContentWrapper.getmCommonFinalPageFunction().shouldOverrideUrlLoading(mAuthorPageUrl);
                    }
                });
            } else {
                vSettingDialog.setAuthorVisibility(View.GONE);
            }
            boolean isHidePicMode = mMediaType == 26; // 话题资讯 隐藏无图模式
            vSettingDialog.setPicModeVisibility(isHidePicMode ? View.GONE : View.VISIBLE);
            // Font size and skin changes re-run the page's mode script and record a pv; the
            // picture mode switch runs the image mode script.
            vSettingDialog.setOnFontSizeChangeListener(new FontSizeItemView.OnChangeListener() {
                @Override
                public void onChanged(int index) {
                    mContentWrapper.getmCommonFinalPageFunction().loadChangeModeCommonJS();
                    pvArticleDetailFontSizeClick();
                }
            });
            vSettingDialog.setOnSkinModeSwitchChangeListener(new SwitchItemView.OnSwitchChangeListener() {
                @Override
                public void onSwitch(CompoundButton compoundButton, boolean checked) {
                    mContentWrapper.getmCommonFinalPageFunction().loadChangeModeCommonJS();
                    pvArticleDetailSkinModeClick(checked);
                }
            });

            vSettingDialog.setOnPicModeSwitchChangeListener(new SwitchItemView.OnSwitchChangeListener() {
                @Override
                public void onSwitch(CompoundButton compoundButton, boolean checked) {
                    mContentWrapper.getmCommonFinalPageFunction().loadChangeImageModeJS();
                }
            });
        }
        if (!vSettingDialog.isShowing()) {
            vSettingDialog.show();
        }
    }

    /**
     * Skips while a request is pending. On success, wraps the article id, title and content in a
     * one-item voice list, creating the player holder with an empty state listener on first use.
     * Network, server, unknown and timeout errors show a generic network message, and other errors
     * show the server message.
     */
    private void requestArticleContent() {
        if (isArticleContentLoading) {
            return;
        }
        isArticleContentLoading = true;
        if (mContentServant == null) {
            mContentServant = new ArticleContentServant();
        }
        mContentServant.getArticleContent(mNewsid, new ResponseListener<Result<ArticleContent>>() {
            @Override
            public void onReceiveData(Result<ArticleContent> data, EDataFrom from, Object tag) {
                isArticleContentLoading = false;
                // 语音相关
                List<VoiceResourceManager.VoiceBean> voiceBeanList = new ArrayList<>();
                VoiceResourceManager.VoiceBean voiceBean = new VoiceResourceManager.VoiceBean();
                voiceBean.id = String.valueOf(data.getResult().id);
                voiceBean.title = data.getResult().title;
                voiceBean.content = data.getResult().content;
                voiceBeanList.add(voiceBean);
                if(mVoicePlayViewHolder == null) {
                    mVoicePlayViewHolder = new VoicePlayViewHolder();
                    mVoicePlayViewHolder.setVoicePlayStateListener(new AbsVoicePlayStateListener() {
                    });
                }
                mVoicePlayViewHolder.setData(voiceBeanList);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                isArticleContentLoading = false;
                if (error.errorType == EErrorType.NET_NATIVE_NETWORK_ERROR
                        || error.errorType == EErrorType.NET_SERVER_ERROR
                        || error.errorType == EErrorType.NET_UNKNOWN_ERROR
                        || error.errorType == EErrorType.NET_NATIVE_TIMEOUT_ERROR) {
                    makeTextShow(0, mContext.getResources().getString(R.string.network_error_info));
                } else {
                    makeTextShow(0, error.errorMsg);
                }
            }
        });
    }

    /**
     * Maps the stored font size index to the pv value: 0 gives 4, 1 gives 5, 2 gives 3, and
     * anything else gives 0.
     */
    private void pvArticleDetailFontSizeClick() {
        int fontSize = ArticleSetUtil.getFontSize();
        int pvFontSize = 0;
        switch (fontSize) {
            case 0:
                pvFontSize = 4;
                break;
            case 1:
                pvFontSize = 5;
                break;
            case 2:
                pvFontSize = 3;
                break;
        }
        PVArticlePageUtils.pvArticleDetailMoreClick(mNewsid, String.valueOf(pvFontSize));
    }

    /**
     * Maps the skin mode to the pv value: 0 gives 2, 1 gives 1, and anything else gives 0.
     */
    private void pvArticleDetailSkinModeClick(boolean isSkinMode) {
        int skinMode = ArticleSetUtil.getSkinMode(isSkinMode);
        int pvSkinMode = 0;
        switch (skinMode) {
            case 0:
                pvSkinMode = 2;
                break;
            case 1:
                pvSkinMode = 1;
                break;
        }
        PVArticlePageUtils.pvArticleDetailMoreClick(mNewsid, String.valueOf(pvSkinMode));
    }

    /**
     * Created once and bound to mPageList, which showToolBarView refills in place, so the list
     * stays current. A pick moves the check mark, stores the 1-based page, ends the current pv
     * when the web view is in view, scrolls to the web view and asks the wrapper for that page.
     * The arrow points up while open, and dismissing restores the arrow and the label.
     */
    private void showDropDownSelector() {
        if (vDropDownSelectorWindow == null) {
            vDropDownSelectorWindow = new AHSingleDropDownSelectorWindow(getActivity(), vNavigationLayout);
            vDropDownSelectorWindow.setDataList(mPageList);
            vDropDownSelectorWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int selectedPosition, long id) {
                    // mPageIndex is 1-based and list positions are 0-based, so page 3 is position
                    // 2.
                    updateDropDownSelectorChecked(mPageIndex - 1, selectedPosition);
                    mPageIndex = selectedPosition + 1;
                    if (currentAutoScrollViewItemType == AUTO_SCROLL_VIEW_CHILD_TYPE_WEB_VIEW) {
                        endCurrentDataBeginPv(mPvParams);
                    }
                    vAutoScrollView.scrollToWebView();
                    if (mContentWrapper != null) {
                        mContentWrapper.gotoPgIndex(mPageIndex);
                    }
                    vDropDownSelectorWindow.dismiss();
                }
            });
            vDropDownSelectorWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    vPageIndexView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R
                            .drawable.arrow_down_b_new, 0);
                    setTitlePageIndexText();
                }
            });
        }
        vPageIndexView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R
                .drawable.arrow_up_b, 0);
        vDropDownSelectorWindow.show();
        // After showing, scrolls the list so the current page is visible.
        vDropDownSelectorWindow.getSelectorListView().setSelection(mPageIndex - 1);
    }

    /**
     * Both positions must be within mPageList. The old entry is unchecked before the new one is
     * checked, so equal positions stay checked.
     */
    private void updateDropDownSelectorChecked(int lastSelectedPosition, int newSelectedPosition) {
        mPageList.get(lastSelectedPosition).setChecked(false);
        mPageList.get(newSelectedPosition).setChecked(true);
    }

    /**
     * Page 2 of 5 reads "2 / 5".
     */
    private void setTitlePageIndexText() {
        String pageIndexText = mPageIndex + " / " + mPageList.size();
        vPageIndexView.setText(pageIndexText);
    }

    /**
     * Only acts when a page other than the first is selected; it updates the check mark and label
     * but loads nothing.
     */
    private void resetDropDownSelector() {
        if (mPageIndex != 1) {
            updateDropDownSelectorChecked(mPageIndex - 1, 0);
            mPageIndex = 1;
            setTitlePageIndexText();
        }
    }

    /**
     * Works only after a successful load and records the click pv when the icon is not yet
     * selected. It then checks storage: an existing favorite is updated with action 1 and the icon
     * cleared on success, otherwise addFavorite inserts it. A failure sets the icon back to its
     * previous state.
     */
    public void favoriteOnClick() {
        if (mContentWrapper == null || !mContentWrapper.isLoadSuccess()) {
            return;
        }
        if (!vUnifiedCommentView.vFavorite.isSelected()) {
            PVArticlePageUtils.pvArticlePageCollectTabClick(mNewsid, mSeriesList);
        }
		DBTypeEnum type = DBTypeEnum.NULL;
		if (mMediaType == 1) {
			type = DBTypeEnum.News;
		} else if (mMediaType == 2) {
			type = DBTypeEnum.ShuoKe;
		}

		final DBTypeEnum dbtype = type;

		ProviderUtil.isFavoriteExistAsync(type.value(), Integer.valueOf(mNewsid), new OnResponseListener() {
			@Override
			public void onResponse(boolean result) {
				if (result) {
					LogUtil.d("NEWSAPP", "已经收藏");
                    DBFavoritesEntity fadbEntity = new DBFavoritesEntity();
                    fadbEntity.setAction(1);
                    fadbEntity.setContentId(Integer.valueOf(mNewsid));
                    fadbEntity.setTypeId(dbtype.value());
                    ProviderUtil.updateSyncFavoriteInfoAsync(fadbEntity, new OnResponseListener() {
                        @Override
                        public void onResponse(boolean result) {
                            if (result) {
                                AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_SUCCESS, "取消收藏");
                                setUnFavoritorBg();
                            } else {
                                AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "取消收藏失败，请稍后再试");
                                setFavoritorBg();
                            }
                        }
                    });
				} else {
					addFavorite(0, new OnResponseListener() {
						@Override
						public void onResponse(boolean result) {
							if (result) {
								AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_SUCCESS, "收藏成功");
								setFavoritorBg();
							} else {
								AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "收藏失败，请稍后再试");
								setUnFavoritorBg();
							}
							LogUtil.d("NEWSAPP", "未收藏");
						}
					});
				}
			}
		});
    }

    public void addFavorite(int isHistory, OnResponseListener listener) {
		// Maps media type to the storage type: 1 gives News, 2 ShuoKe, 16 THIRDPARTY, 22
		// WECHAT_SHOUKE and -1 Quotation; anything else gives NULL.
		DBTypeEnum type = DBTypeEnum.NULL;
		if (mMediaType == 1) {
			type = DBTypeEnum.News;
		} else if (mMediaType == 2) {
			type = DBTypeEnum.ShuoKe;
        } else if (mMediaType == 16) {
            type = DBTypeEnum.THIRDPARTY;
        } else if (mMediaType == 22) {
            type = DBTypeEnum.WECHAT_SHOUKE;
        } else if (mMediaType == -1) {
			type = DBTypeEnum.Quotation;
		}

        // 是否是历史记录，不是历史记录，标题就不能为空
        if (isHistory != 1 || !TextUtils.isEmpty(mShareInfo.sharetitle)) {
            DBFavoritesEntity fadbEntity = new DBFavoritesEntity();
            fadbEntity.setTypeId(type.value());
            fadbEntity.setAction(0);
            fadbEntity.setContentId(Integer.valueOf(mNewsid));
            fadbEntity.setIsHistory(isHistory);
            fadbEntity.setIsSync(0);
            CarNewsEntity carNewsEntity = new CarNewsEntity();
            carNewsEntity.setId(Integer.valueOf(mNewsid));
            carNewsEntity.setTitle(mShareInfo.sharetitle);

            carNewsEntity.setImgURL(TextUtils.isEmpty(thumbIcon) ? mShareInfo.shareicon: thumbIcon);
            carNewsEntity.setPublishtime(mPublishTime);
            // A zero allow flag marks the stored item as not allowing comments; the flag comes
            // from initArticleProperty.
            if (isAllowcomment == 0) {
                carNewsEntity.setNotallowcomment(1);
            }
            // Type id and news type per media type: 1 gives 0/0, 2 gives type id 1, -1 gives news
            // type 1 and 3 gives type id 3; other types keep 0/0.
            int tempTypeId = 0;
            int tempNewsType = 0;
            switch (mMediaType) {
                case 1:
                    tempTypeId = 0;
                    tempNewsType = 0;
                    break;
                case 2:
                    tempTypeId = 1;
                    break;
                case -1:
                    tempNewsType = 1;
                    break;
                case 3:
                    tempTypeId = 3;
                    break;
            }
            carNewsEntity.setNewstype(tempNewsType);
            carNewsEntity.setTypeId(tempTypeId);
            carNewsEntity.setReplyCount(mValueReplyCount);
            if (TextUtils.isEmpty(carNewsEntity.getReplyCount())) {
                carNewsEntity.setReplyCount("0");
            }
            carNewsEntity.setThirdSource(mThirdSource);

            // The favorite JSON is taken here, before read count and time are set below, so only
            // history entries carry those two values.
            Gson gson = new Gson();
            fadbEntity.setContent(gson.toJson(carNewsEntity));


            if (isHistory == 1) {
                carNewsEntity.setReadCount(mViewCount);
                carNewsEntity.setTime(String.valueOf(System.currentTimeMillis()));
                // Types 22 and -1 use the overload that takes an extra argument 1.
                if (mMediaType == 22
                        || mMediaType == -1) {
                    ProviderUtil.insertHistoryDataAsync(type.value() + "", Integer.valueOf(mNewsid) + "",
                            gson.toJson(carNewsEntity), 1, listener);
                } else {
                    ProviderUtil.insertHistoryDataAsync(type.value() + "", Integer.valueOf(mNewsid) + "", gson.toJson(carNewsEntity), listener);
                }
            } else {
                ProviderUtil.insertFavoriteInfoAsync(fadbEntity, listener);
            }

            // A history insert marks the host activity's result as RESULT_OK.
            if (getActivity() != null && isHistory == 1) {
                getActivity().setResult(Activity.RESULT_OK);
            }
        }
    }

    /**
     * Marks that the user left, so onResume re-sends the AB status records. The page view is ended
     * unless a direct full-screen video view exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        isGoOtherPage = true;
        mContentWrapper.onPause();
        getActivity().setResult(Activity.RESULT_OK);

        ShareUtil.notifyOnPause(vShareDrawr);
        ShareUtil.notifyOnPause(mContentWrapper != null && mContentWrapper.getmCommonFinalPageFunction() != null
                ? mContentWrapper.getmCommonFinalPageFunction().getAhShare() : null);
        if (AHDirectVideoFullScreenUtils.getInstance().getAHVideoView() == null) {
            endPv();
        }
    }

    @Override
    public void onResume() {
        // The flag is read before it is cleared and before super.onResume. The pv restarts unless
        // a direct full-screen video view is active.
        if (isGoOtherPage) {
            PVArticleVideoUtils.MyCarABUserStatus("1");
            if (mMediaType == 1) {
                PVArticlePageUtils.pvCarSeriesAbUserStatus(mNewsid);
            }
        }
        isGoOtherPage = false;
        super.onResume();
        mContentWrapper.onResume();

        ShareUtil.notifyOnResume(vShareDrawr);
        ShareUtil.notifyOnResume(mContentWrapper != null && mContentWrapper.getmCommonFinalPageFunction() != null
                ? mContentWrapper.getmCommonFinalPageFunction().getAhShare() : null);
        if (AHDirectVideoFullScreenUtils.getInstance().getAHVideoView() == null) {
            endCurrentDataBeginPv(mPvParams);
        }
    }

    @Override
    public void onStart() {
        LogUtil.d("pushArticlePageFragment-----onStart");
        super.onStart();
    }

    public void beginPagePv(UmsParams params) {
        beginPv(params);
    }

    @Override
    public void onStop() {
        LogUtil.d("pushArticlePageFragment-----onStop");
        super.onStop();
    }

    public void setUnFavoritorBg() {
        vUnifiedCommentView.vFavorite.setSelected(false);

    }

    public void setFavoritorBg() {
        vUnifiedCommentView.vFavorite.setSelected(true);
    }

    //	如果有分页，显示分页选择框
    public void showToolBarView() {
        // Visibility changes run on the UI thread and only while the fragment is attached. The
        // page list is rebuilt on the calling thread by splitting mPageTitleList on '|' and
        // checking the current page. For example, "A|B|C" on page 2 gives three entries with the
        // second checked and the label "2 / 3".
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (!TextUtils.isEmpty(mPageTitleList)) {
                        vPageIndexView.setVisibility(View.VISIBLE);
                    } else if (mMediaType != 26) { // 话题类型保持原有显示
                        vPageIndexView.setVisibility(View.GONE);
                    }
                    vUnifiedCommentView.vShare.setEnabled(true);//分享的按钮状态
                    // The comment entry and the comment list are shown only when the allow flag
                    // equals 1.
                    if (isAllowcomment == 1) {
                        vUnifiedCommentView.setCommentVisibility(View.VISIBLE);
                        vListView.setVisibility(View.VISIBLE);
                    } else {
                        vUnifiedCommentView.setCommentVisibility(View.GONE);
                        vListView.setVisibility(View.GONE);
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(mPageTitleList)) {
            String[] list = mPageTitleList.split("\\|");
            if (list.length > 0) {
                mPageList.clear();
                for (int i = 0; i < list.length; ++i) {
                    ChooseEntity entity = new ChooseEntity();
                    entity.setChecked(i == mPageIndex - 1);
                    entity.setName(" 第" + (i + 1) + "页：" + list[i]);
                    mPageList.add(entity);
                }
            }
            String pageIndexText = mPageIndex + " / " + mPageList.size();
            vPageIndexView.setText(pageIndexText);
        }
    }

    /**
     * 初始化主页面js信息
     *
     * @param jsRes
     */
    private void initArticleProperty(PageJSEntity jsRes) {
        // Share info replaces the current entity only when present, and without articleProperty
        // nothing else changes. A page index of 0 becomes 1, keeping mPageIndex 1-based.
        if (jsRes == null) {
            return;
        }
        if (jsRes.shareInfo != null) {
            mShareInfo = jsRes.shareInfo;
        }
        if (jsRes.articleProperty == null) {
            return;
        }
        isAllowcomment = jsRes.articleProperty.allowcomment;

        if (mMediaType == -1) { // 此类型不允许评论
            isAllowcomment = 0;
        }

        mPageTitleList = jsRes.articleProperty.pagelist;
        mPublishTime = jsRes.articleProperty.publishtime;
        mAuthorPageUrl = jsRes.articleProperty.authorPage;
        thumbIcon = jsRes.articleProperty.thumbIcon;
        mPageIndex = jsRes.articleProperty.pageIndex == 0 ? 1 : jsRes.articleProperty.pageIndex;
        mThirdSource = jsRes.articleProperty.thirdSource;
        mSeriesList = jsRes.seriesEntities;
        mViewCount = jsRes.articleProperty.viewCount;
        seriesId = jsRes.articleProperty.seriesId;
    }

    /**
     * @param umengFrom  友盟
     * @param replyfloor 回复楼层
     * @param isHot      是否最佳评论
     * @param editorHint 输入框提示
     */
    @Override
    public void postComment(int umengFrom, boolean replyfloor, boolean isHot, String editorHint) {
        // Records the click pv by media type, then branches on the user. Without a login it starts
        // login with request code 1239, whose result later opens the drawer. With phone auth it
        // opens the drawer and locks screen orientation until onClose. Otherwise it starts phone
        // binding.
        if (!TextUtils.isEmpty(editorHint)) {
            vCommentDrawer.setEditorHint(editorHint);
        }
        if (mMediaType == 2) { // 说客发布
            PVArticlePageUtils.recordCommentClickPV("1", "3", mNewsid);
        } else if (mMediaType == 1 || mMediaType == 16) { // 文章 | 第三方
            PVArticlePageUtils.recordCommentClickPV("1", "1", mNewsid);
        } else if (mMediaType == 26) { // 话题资讯评论
            PVArticlePageUtils.recordCommentClickPV("1", "7", mNewsid);
        }
        if (!UserHelper.isLogin()) {
            ActivityUtils.startLoginActivityForResult(this, 1239);
        } else if (UserHelper.getPhoneAuth()) {
            InputUtil.openCommentDrawer(vCommentDrawer);
            ScreenOrientationManager.getInstance(mContext).disable();
        } else {
            UserHelper.invokeBindPhone();
        }
    }

    /**
     * Unlocks screen orientation after the comment drawer closes.
     */
    @Override
    public void onClose() {
        LogUtil.d("ArticlePageFragment", "onClose");
        ScreenOrientationManager.getInstance(mContext).enable();
    }

    /**
     * Only RESULT_OK results reach setClickForActivityResult; both share components receive every
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("NEWSAPP", "ArticlePageFragment-------onActivityResult---requestCode= " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            setClickForActivityResult(requestCode, resultCode, data);
        }
        ShareUtil.notifyOnActivityResult(vShareDrawr, mContext, requestCode, resultCode, data);
        ShareUtil.notifyOnActivityResult(mContentWrapper != null && mContentWrapper.getmCommonFinalPageFunction() != null
                ? mContentWrapper.getmCommonFinalPageFunction().getAhShare() : null, mContext, requestCode, resultCode, data);
    }

    /**
     * For login result 1239, a login started from the H5 page clears that static flag and
     * refreshes cookies; otherwise the drawer opens after a delay and orientation is locked. Codes
     * 1, 2 and 3 re-run the page's praise and attention callbacks, and REQUEST_CODE_PAGETO_PICTURE
     * reloads comments.
     */
    public void setClickForActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1239) {
            if (CommonFinalPageFunction.LOGIN_FROM_H5) {
                CommonFinalPageFunction.LOGIN_FROM_H5 = false;
                mContentWrapper.getmCommonFinalPageFunction().updateCookies();
            } else {
                InputUtil.openCommentDrawerDelayed(vCommentDrawer);
                ScreenOrientationManager.getInstance(mContext).disable();
            }
        } else if (requestCode == 1 || requestCode == 3 || requestCode == 2) {
            mContentWrapper.getmCommonFinalPageFunction().callBack4Praise();
            mContentWrapper.getmCommonFinalPageFunction().callBack4Attention();
        }

        if(requestCode == REQUEST_CODE_PAGETO_PICTURE){
            refreshComment();
        }
    }


    /**
     * Maps media type to the send source: 1 gives 1, 2 gives 7, 3 gives 4, 16 gives 23, 22 gives
     * 26, 26 gives 27, and anything else keeps 1. The reply target comes from targetId, which
     * resetResourceList sets back to 0 after success.
     */
    public void onClickUpload(String pubContent) {
        int umengFrom = 1;
        switch (mMediaType) {
            case 1:
                umengFrom = 1;
                break;
            case 2:
                umengFrom = 7;
                break;
            case 3:
                umengFrom = 4;
                break;
            case 16:
                umengFrom = 23;
                break;
            case 22:
                umengFrom = 26;
                break;
            case 26:
                umengFrom = 27;
                break;
        }
        if (mCommentSendHelper == null) {
            mCommentSendHelper = new CommentSendHelper();
        }
        mCommentSendHelper.sendComment(getActivity(), umengFrom, mNewsid, pubContent, String.valueOf(targetId), "", true, new CommentSendHelper.OnSendListener() {
            @Override
            public void onSuccess(PublishCommentResult data, UserInfo userInfo) {
                resetResourceList(data, userInfo);
                InputUtil.closeCommentDrawer(vCommentDrawer);
                if (mMediaType == 1 || mMediaType == 16) { // 文章 | 第三方
                    PVArticlePageUtils.recordCommentClickPV("2", "1", mNewsid);
                } else if (mMediaType == 2) {  // 说客 回复
                    PVArticlePageUtils.recordCommentClickPV("2", "3", mNewsid);
                } else if (mMediaType == 26) {  // 话题，评论 回复
                    PVArticlePageUtils.recordCommentClickPV("2", "7", mNewsid);
                }

                if (mMediaType == 1) {
                    addMileage(142, mNewsid);
                }
            }
        });
    }

    /**
     * Needs both the result and the user. It clears the reply target, bumps the local reply count,
     * and builds a comment marked as added with the target's picture urls, which the comment
     * wrapper inserts into its list.
     */
    private void resetResourceList(PublishCommentResult commentResult, UserInfo userInfo) {
        if (commentResult == null || userInfo == null) {
            return;
        }

        setTargetId(0);
        int currentCount = 0;
        if (!TextUtils.isEmpty(mValueReplyCount)) {
            // An empty count counts as 0, so "" becomes "1" and "12" becomes "13"; a non-empty
            // value must be a decimal integer.
            currentCount = Integer.parseInt(mValueReplyCount);
        }
        mValueReplyCount = String.valueOf(currentCount + 1);
        setReplyCount(mValueReplyCount);
        CommentEntity comment = new CommentEntity();
        comment.setUserInfo(userInfo);
        comment.setBigPicUrl(targetBigPicUrl);
        comment.setSmallPicUrl(targetSmallPicUrl);
        comment.setIsadd(true);
        comment.setId(commentResult.id);
        comment.setReplycontent(commentResult.replyContent);
        comment.setSourcecontent(commentResult.sourceContent);
        comment.setSourcename(commentResult.sourceName);
        comment.setReplytime(commentResult.replyTime);
        comment.setFloor(commentResult.floor);
        if (mCommentWrapper != null) {
            mCommentWrapper.insertSpecPositionData(comment);
        }
    }

    @Override
    public void onSkinChangedFragment() {
    }

    public AHShareDrawer getShareDrawer() {
        return vShareDrawr;
    }

    /**
     * Empty or null ids become "0" so that the integer conversions elsewhere receive a number;
     * this must be called before onCreateView.
     */
    public ArticlePageFragment setNewsid(String newsid) {
        mNewsid = TextUtils.isEmpty(newsid) ? "0" : newsid;
        return this;
    }

    /**
     * Must be called before onCreateView, because layout and listeners branch on the media type.
     */
    public ArticlePageFragment setMediaType(int mediatype) {
        this.mMediaType = mediatype;
        return this;
    }

    public ArticlePageFragment setPvid(String pvid) {
        mPvid = pvid;
        return this;
    }

    public ArticlePageFragment setSerializeOrders(String serializeOrders) {
        mSerializeOrders = serializeOrders;
        return this;
    }

    @Override
    public void refreshComment() {
        LogUtil.d("NEWSAPP", "大图评论图片----重新获取评论数据成功");
        mCommentWrapper.loadCommentList(true);
    }

    public ArticlePageFragment setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
        return this;
    }

    public ArticlePageFragment setFromType(String fromType) {
        mFromType = fromType;
        return this;
    }

    public ArticlePageFragment setEntryType(String entryType) {
        this.entryType = entryType;
        return this;
    }

    @Override
    public void onLoadError() {
        if (vAHErrorLayout != null) {
            vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            vAHErrorLayout.setVisibility(View.VISIBLE);
        }
        isWebViewLoadError = true;
    }

    @Override
    protected void onNetFailed() {
        super.onNetFailed();
    }

    @Override
    public boolean isErrorLayoutVisible() {
        return vAHErrorLayout == null || vAHErrorLayout.getVisibility() != View.VISIBLE;
    }

    @Override
    public void setTargetInfor(String bigImageUrl, String smallImageUrl, int id) {
        targetBigPicUrl = bigImageUrl;
        targetSmallPicUrl = smallImageUrl;
        targetId = id;
    }

    @Override
    public ShareInfoEntity getShareInfor() {
        return mShareInfo;
    }

    private void sendOnClick(String PubContent) {

        onClickUpload(PubContent);
    }

    /**
     * Broadcasts a read-list update action, marks the web page as loaded without error, writes the
     * history entry (which also enables favorite) and rechecks the comment button.
     */
    public void onLoadComplete() {
        Intent intent = new Intent();
        intent.setAction("com.calbedor.article.update.list.read");
        mContext.sendBroadcast(intent);

        isWebViewLoadComplete = true;
        isWebViewLoadError = false;
        updateUnifiedInsertHistory();
        updateUnifiedComment();
    }

    /**
     * Holds the servant from the last addMileage call; onDestroy releases that one.
     */
    private MileageAddServant mMileageAddServant;

    /**
     * Skips when logged out or when this task id is already marked. A return code of 0 marks the
     * task and shows the server message. A failure with error code 2016011 marks the task without
     * a toast, so neither case sends it again.
     */
    private void addMileage(final int taskid, String objid) {
        if (!UserHelper.isLogin() || SPUtil.isAddedMileage(taskid)) {
            LogUtil.d("Mileage", "----addMileage--UserHelper.isLogin()：" + UserHelper.isLogin() + " --SPUtil.isAddedMileage(" + taskid + ")：" + SPUtil.isAddedMileage(taskid));
            return;
        }
        mMileageAddServant = new MileageAddServant();
        mMileageAddServant.add(taskid, objid, new ResponseListener<Result>() {
            @Override
            public void onReceiveData(Result result, EDataFrom eDataFrom, Object o) {
                if (result != null && result.returncode == 0) {
                    SPUtil.markAddedMileage(taskid);
                    AHCustomToast.makeTextShow(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, result.message);
                }
                LogUtil.d("Mileage", "----addMileage--onReceiveData--result.message：" + (result != null ? result.message : ""));
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                if (error != null && error.errorcode == 2016011) {
                    SPUtil.markAddedMileage(taskid);
                }
                LogUtil.d("Mileage", "----addMileage--onFailure--error.errorcode：" + (error != null ? error.errorcode : -1000) + " --error.errorMsg" + (error != null ? error.errorMsg : ""));
            }
        });
    }

    /**
     * Inserts the history entry with no listener, then enables the favorite button.
     */
    private void updateUnifiedInsertHistory() {
        addFavorite(1, null);
        vUnifiedCommentView.vFavorite.setEnabled(true);
    }

    /**
     * Enables the comment button once the web page has loaded without error and either comments
     * are not allowed or the comment list has loaded. It only ever enables the button. For
     * example, with the page loaded and comments allowed, it waits for setReplyCount.
     */
    private void updateUnifiedComment() {
        boolean isNotReadyToPost = isWebViewLoadComplete && isAllowcomment != 1 && !isWebViewLoadError;
        boolean isCanReplyComment = isWebViewLoadComplete && isCommentLoadComplete && !isWebViewLoadError;
        if (isNotReadyToPost || isCanReplyComment) {
            vUnifiedCommentView.vComment.setEnabled(true);
        }
    }

    /**
     * Uses a duration of 0; the two-argument form does nothing once the fragment is detached.
     */
    @Override
    public void makeTextShow(int type, String result) {
        makeTextShow(type, result, 0);
    }

    public void makeTextShow(int type, String result, int duration) {
        Activity activity = getActivity();
        if (activity != null) {
            AHCustomToast.makeTextShow(activity, type, result, duration);
        }
    }

    /**
     * 子评论列表回复ID
     **/
    public void setTargetId(int targetId) {
        // Setting 0 clears the reply target after a successful send.
        this.targetId = targetId;
    }

    /**
     * 金币查询请求中
     */
    boolean isRequestQueryIng = false;
    /**
     * Cleared after any gold coin response with return code 0, so the scroll check stops querying
     * for this fragment.
     */
    boolean isvalid = true;
    /**
     * Set in onPause and read in onResume to decide whether the AB status records are sent again.
     */
    private boolean isGoOtherPage = false;

    /**
     * Handles only replies whose major key matches the gold coin servant. A non-zero return code
     * leaves isvalid set so a later scroll can try again. When the data is valid, the toast shows
     * the per-article coins while viewcount is below viewcountmax, and the daily total otherwise;
     * for example, viewcount 3 with a maximum of 5 shows the per-article reward.
     */
    @Override
    public void onResponse(int majorKey, Object responseObj, EDataFrom from, Object tag) {
        if (mArticleGoldCoinServant != null && mArticleGoldCoinServant.getMojorKey() == majorKey) {
            isRequestQueryIng = false;
            GoldCoinResult data = (GoldCoinResult) responseObj;
            if (data.getReturncode() != 0) {
                return;
            } else {
                isvalid = false;
            }
            if (data.isvalid) {
                if (data.viewcount < data.viewcountmax) {
                    showToastTip(0, "您已看完文章，奖励您" + data.goldnum + "金币");
                } else {
                    showToastTip(0,
                            "今天你最棒，总共获得" + data.goldcount + "金币奖励，明日继续");
                }
            }
        }
    }

    /**
     * A failure only clears the pending flag, so the next scroll event that meets the conditions
     * queries again.
     */
    @Override
    public void onFailed(int majorKey, AHError error, Object tag) {
        if (mArticleGoldCoinServant != null && mArticleGoldCoinServant.getMojorKey() == majorKey) {
            isRequestQueryIng = false;
            return;
        }
    }

}
