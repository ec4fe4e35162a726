/*
 * Shows one bulletin as a scrolling page: a header with title, author, viewer count, live state
 * and image, then optional related-article and car-series rows, then message cards. Loading is
 * chained. fillStaticUIData builds the views and calls loadBulletinPageData. Its result feeds
 * loadBulletinSeriesData, which calls onReceivePageData to turn the response into typed adapter
 * rows. loadDataComplete replaces the adapter rows on a first load or refresh, and
 * onLoadMoreListDataComplete appends them for a later page. The fields mLastId (paging cursor) and
 * mO (sort order) are shared by every request, and mLastId is reset to "0" before any fresh load.
 * A bound reminder service polls for new messages only while the fragment is resumed; its
 * broadcasts move mIpTime forward and show a tip that reloads the list.
 */
package com.calbedor.main.article.bulletin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticlePagerActivity;
import com.calbedor.main.article.activitys.BulletinCommentPageActivity;
import com.calbedor.main.article.activitys.BulletinReminderService;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.bean.ImageUnitEntity;
import com.calbedor.main.article.bean.PlatformCardEntity;
import com.calbedor.main.article.bean.result.ListDataResult;
import com.calbedor.main.article.bulletin.adapter.BulletinMessageListAdapter;
import com.calbedor.main.article.bulletin.bean.BulletinPageArticleCarSeriesEntity;
import com.calbedor.main.article.bulletin.bean.BulletinPageArticleCarSeriesList;
import com.calbedor.main.article.bulletin.bean.BulletinPageArticleModeEntity;
import com.calbedor.main.article.bulletin.bean.BulletinPageDataResult;
import com.calbedor.main.article.bulletin.bean.BulletinPageMessageEntity;
import com.calbedor.main.article.bulletin.bean.BulletinPageNewsDataEntity;
import com.calbedor.main.article.bulletin.servant.BulletinPageSeriesServant;
import com.calbedor.main.article.bulletin.servant.BulletinPageServant;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.fragment.BaseArticleFragment;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.main.article.view.AHExListView;
import com.calbedor.main.article.view.cardview.PlatformCardViewHolder;
import com.calbedor.main.article.view.vieweffect.GradientEffect;
import com.calbedor.main.article.view.vieweffect.GradientEffectImpl;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHDirectVideoFullScreenUtils;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 快报页
 */
public class BulletinPageFragment extends BaseArticleFragment
        implements AHExListView.IRefreshListDataForImageUI, AdapterView.OnItemClickListener, AHExListView.RefreshImageUIListener, View.OnClickListener, AHUpDrawer.IUpDrawerListener, PlatformCardViewHolder.CardAction, OnBackPressedListener, RefreshableTopViewHolder {
    /**
     * Log tag used by every LogUtil call in this class.
     */
    private static final String TAG = "BulletinPageFragment";
    /** 快报的类型ID */
    private static final int BULLETIN_TYPE_APPID = 17;

    /**
     * Intent extra keys: the bulletin id is read as an int extra and kept as a String, and the
     * state extra chooses the initial sort order in onCreate.
     */
    public static final String BULLETINID_NAME = "bulletinId";
    public static final String BULLETINID_STATE = "newsState";

    /**
     * Action and extras of the broadcast that mBroadcastReceiver handles: a count of new messages
     * and the newest update timestamp as a numeric string.
     */
    public static final String ACTION_BULLETIN_REMINDER_NEW = "action_bulletin_reminder_new";
    public static final String BUNDLE_BULLETIN_REMINDER_COUNT = "bundle_bulletin_reminder_count";
    public static final String BUNDLE_BULLETIN_REMINDER_LAST_UPDATE_TIME = "bundle_bulletin_reminder_last_update_time";

    /**
     * Set only in onAttach when the host is an ArticlePagerActivity; it serves as the Context for
     * binding, receivers, the adapter and launching other screens.
     */
    private ArticlePagerActivity mContext = null;
    private AHExListView mMessageListView;
    private ProgressBar vHeaderProgress;

    private ImageView mHeaderBackBtn;
    private ImageView mHeaderShareBtn;
    private ImageView mHeaderSortBtn;

    private TextView mHeaderTitle;
    private TextView mHeaderEditor;
    private TextView mHeaderReviewCount;
    private AHLabelView mHeaderState;
    private RelativeLayout mHeaderContainer;
    private View vTipLine;
    private ImageView mHeaderBgView;
    private RemoteImageView mHeaderImage;

    private BulletinMessageListAdapter mMessageListAdapter;
    /**
     * Rows given to the adapter in fillStaticUIData; later loads change the adapter's mList, not
     * this list directly.
     */
    private ArrayList<BulletinPageAdapterViewData> mAdapterData = new ArrayList<BulletinPageAdapterViewData>();


    private RelativeLayout mPageContainer;
    private View fragmentRoot;

    // 专题头布局高度
    private int mHeadViewHeight;

    private AHErrorLayout mAHErrorLayout;

    /**
     * Message part of the latest page response; its resourceList is what onReceivePageData turns
     * into card rows.
     */
    private ListDataResult<BulletinPageMessageEntity> mMessageList;

    /**
     * Server flag saying whether another page exists; it drives the "no more" footer, auto-loading
     * and setIsEnd.
     */
    private boolean mIsLoadMore;

    /**
     * Gate that allows only one load-more request at a time: it is cleared before a load-more
     * request and set again when page data has been handled or a load-more fails.
     */
    private boolean mIsLoadSuccess;

    private AHShareDrawer vShareDrawer;

    // 最后ID
    private String mLastId;
    // 按时间排序
    private String mO = "1";
    //最新时间戳
    private String mIpTime = "0";
    /**
     * Latest page response, kept so the series step, bindNewsData and launchReminder can read it
     * after the asynchronous calls finish.
     */
    private BulletinPageDataResult mBulletinPageDataResult;

    /**
     * launchReminder starts polling only when this is true, so reminders run only between onResume
     * and onPause.
     */
    private boolean isResumed = false;

    /**
     * Set when the service connects and cleared on disconnect; while it is null, launchReminder
     * and cancelReminder do nothing.
     */
    private BulletinReminderService mBulletinReminderService;

    /** 快报ID */
    private String mBulletinId;

    /**
     * Copied from the news data in bindNewsData; it is passed to the comment page, the comment
     * share scheme and the page PV parameters.
     */
    private int mBulletinTypeId;

    private String mBulletinTitle;

    private String mBulletinUrl;

    private String mBulletinImg;

    private String mShareDesc;
    private String mShareImg;

    /**
     * Read once in onCreate and sent with click and page PV events.
     */
    private int userId = 0;
    /**
     * Taken from the first series entry on a first load; both stay 0 when the bulletin has no
     * series, and both feed the share and page PV parameters.
     */
    private int seriesid, specid;

    /**
     * Starts from the intent extra and is overwritten by the server's newsState in bindNewsData;
     * the switch there treats 0 as upcoming, 1 as in progress and 2 as ended.
     */
    private int mNewsStateFlag;

    /**
     * 1 正常显示 0 快报不存在或已删除
     */
    private int showState = 1;

    /**
     * 作者博客链接
     */
    private String mBlogUrl = "";

    /** 取数据相关 */
    private List<BulletinPageArticleCarSeriesEntity> mSeriesModeList;
    /**
     * The series servant is created once and reused, while the page servant is replaced on every
     * page request; onDestroy releases whichever instance each field holds.
     */
    private BulletinPageSeriesServant mBulletinSeriesServant = null;
    private BulletinPageServant mBulletinPageServant = null;

    //需要设置渐变颜色的顶bar
    private View vNavBar;
    /**
     * Error-state bar with its own back button, shown over the error layout so the user can still
     * leave the page when loading fails or the bulletin is gone.
     */
    private View vNavErrorBar;
    private View vNavErrorBack;
    private GradientEffect mGradientEffect;

    /**
     * Supplied through setPvid and sent as "pvid2" in the page PV parameters.
     */
    private String mPvid;

    private RefreshableTopView vRefreshableTopView;

    /**
     * On connect the service is taken from its binder and launchReminder is tried at once. This
     * covers the case where page data arrived before binding finished. On disconnect the reference
     * is dropped so later reminder calls skip the service.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBulletinReminderService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the bound service handing back its BulletinReminderBinder.
            BulletinReminderService.BulletinReminderBinder binder = (BulletinReminderService.BulletinReminderBinder) service;
            mBulletinReminderService = binder.getService();

            launchReminder(mIpTime);
        }
    };

    /**
     * Binds the reminder service (BIND_AUTO_CREATE creates it if needed) and registers the
     * new-message receiver together, so unbindService can undo both; it is called once from
     * onCreate and undone in onDestroy.
     */
    private void bindService() {
        mContext.bindService(new Intent(mContext, BulletinReminderService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        mContext.registerReceiver(mBroadcastReceiver,
                new IntentFilter(ACTION_BULLETIN_REMINDER_NEW));
    }

    private void unbindService() {
        mContext.unbindService(mServiceConnection);
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Handles new-message broadcasts: it first moves mIpTime forward to the newer timestamp, then
     * shows a tip when the count is positive.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (ACTION_BULLETIN_REMINDER_NEW.equals(action)) {
                    // A missing count reads as 0, which means no tip is shown.
                    int count = intent.getIntExtra(BUNDLE_BULLETIN_REMINDER_COUNT, 0);
                    String datetime = intent.getStringExtra(BUNDLE_BULLETIN_REMINDER_LAST_UPDATE_TIME);
                    // Timestamps are compared as ints so mIpTime only ever moves forward. For
                    // example, with mIpTime "500", a broadcast of "520" replaces it, but "480"
                    // leaves it at "500".
                    if(!TextUtils.isEmpty(datetime)){
                        //用最新的时间戳
                        try {
                            int beforeLasttime = Integer.parseInt(mIpTime);
                            int afterLasttime = Integer.parseInt(datetime);
                            if(beforeLasttime < afterLasttime){
                                mIpTime = datetime;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // When either timestamp is not a valid int, the whole broadcast is
                            // dropped, including the tip.
                            return;
                        }
                    }

                    if (count > 0) {
                        LogUtil.d(TAG, "onReceive count:" + count);

                        // 最新回复
                        String message = String.format(mContext.getResources().getString(R.string.bulletin_news_tip_tv), count);
                        // The tip shows the formatted count for 2000 ms, and tapping it runs
                        // mOnNewTipsClickListener.
                        TipViewController.showTip(BulletinPageFragment.this, message,
                                R.drawable.new_tip_icon, mOnNewTipsClickListener, 2000L);

                    }
                }
            }

        }
    };

    /**
     * Tapping the new-message tip asks the list view to reload, which brings in the messages the
     * reminder reported.
     */
    View.OnClickListener mOnNewTipsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //刷新评论
            mMessageListView.reload();
        }
    };

    /**
     * Reads the intent before binding the service. An ended bulletin (state 2) starts with mO "1"
     * and any other state with "0", and a missing id extra becomes "0". Binding here means the
     * connection can exist by the first onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        userId = UmsAnalytics.getUserId();
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            mBulletinId = String.valueOf(intent.getIntExtra(BULLETINID_NAME, 0));
            mNewsStateFlag = intent.getIntExtra(BULLETINID_STATE, 0);
            LogUtil.d(TAG,"mNewsStateFlag:" + mNewsStateFlag);
            if(mNewsStateFlag == 2){
                mO = "1";
            }else{
                mO = "0";
            }
        }

        bindService();

        super.onCreate(savedInstanceState);
    }

    /**
     * Registers this fragment as the host activity's back handler so onBackPressed can close
     * full-screen video first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ArticlePagerActivity) {
            ((ArticlePagerActivity) activity).setOnBackPressedListener(this);

            mContext = (ArticlePagerActivity) activity;
        }
    }

    /**
     * Only inflates the layout; the child views are looked up later in initView, which
     * fillStaticUIData calls. isShowErrorLayout is a flag of the base fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAdapterData = new ArrayList<BulletinPageAdapterViewData>();
        fragmentRoot = inflater.inflate(R.layout.bulletin_page, null);
        mPageContainer = (RelativeLayout) fragmentRoot.findViewById(R.id.relative_bulletin_page);

        isShowErrorLayout = true;

        return fragmentRoot;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the share drawer so it can handle share callbacks delivered
        // this way.
        ShareUtil.notifyOnNewIntent(vShareDrawer, intent);
    }

    /**
     * The order matters here. initView must run first because everything after it uses the views
     * it finds. The adapter is built on mAdapterData, the loading state is shown, the paging
     * cursor is reset, history is recorded, and only then does the first load (init = true) start.
     */
    @Override
    public void fillStaticUIData() {
        initView();
        setNavGradient();

        mMessageListAdapter = new BulletinMessageListAdapter(mContext);
        mMessageListAdapter.setList(mAdapterData);
        mMessageListAdapter.setCardListener(this);
        mMessageListView.setLoadActionFootView();
        mMessageListView.setAdapter(mMessageListAdapter);
        mMessageListView.setRefeshListListener(this, 0);
        mMessageListView.setOnItemClickListener(this);
        mMessageListView.setRefreshListener(this);
        mMessageListView.setDividerHeight(0);
        mMessageListView.setAutoLoadMore(false);
        mMessageListView.setAutoLoadData(true);

        mHeaderBackBtn.setOnClickListener(this);
        mHeaderShareBtn.setOnClickListener(this);
        mHeaderSortBtn.setOnClickListener(this);
        vNavErrorBack.setOnClickListener(this);

        // 加载中
        mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        mAHErrorLayout.setVisibility(View.VISIBLE);

        // A cursor of "0" asks the server for the first page.
        mLastId = "0";
        // mBulletinId came from String.valueOf of an int extra, so the Integer.parseInt inside
        // addHistory receives a numeric string.
        addHistory();

        loadBulletinPageData(true);

        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View v) {

            }

            // Retry after a failed load: it resets the cursor, shows the loading state again and
            // repeats the first-page request.
            @Override
            public void onFailStatusAction(View v) {
                mLastId = "0";
                mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                mAHErrorLayout.setVisibility(View.VISIBLE);
                loadBulletinPageData(true);
            }
        });
    }

    /**
     * Links the nav bar's opacity to how far the header image has scrolled. The ratio is scaled to
     * an alpha value, so 0.5 gives (int) 127.5 = 127. Any ratio above 0 switches to the dark icon
     * set, and exactly 0 keeps the white icons that sit over the image. The sort icon always
     * reflects mO. onInitData applies the starting state.
     */
    private void setNavGradient() {
        mGradientEffect = new GradientEffectImpl(vNavBar, mHeaderImage);
        mGradientEffect.setOnGradientEffectListener(new GradientEffect.OnGradientEffectListener() {

            @Override
            public void onGrade(float radioY) {
                //渐变颜色
                int alpha = (int) (255 * radioY);
                // Both backgrounds were mutated in initView, so these alpha changes affect only
                // these two views and not other users of the same drawable.
                vNavBar.getBackground().setAlpha(alpha);
                vTipLine.getBackground().setAlpha(alpha);
                if (radioY > 0) {
                    mHeaderBackBtn.setImageDrawable(getResources().getDrawable(R.drawable.top_btn_icon_back_selector));
                    mHeaderShareBtn.setImageDrawable(getResources().getDrawable(R.drawable.top_btn_icon_share_selector));
                    if(mO.equals("0")){
                        mHeaderSortBtn.setImageResource(R.drawable.btn_time_down_selector);
                    }else{
                        mHeaderSortBtn.setImageResource(R.drawable.btn_time_up_selector);
                    }
                } else {
                    mHeaderBackBtn.setImageDrawable(getResources().getDrawable(R.drawable.top_btn_icon_back_white_selector));
                    mHeaderShareBtn.setImageDrawable(getResources().getDrawable(R.drawable.top_btn_icon_share_white_selector));
                    if(mO.equals("0")){
                        mHeaderSortBtn.setImageResource(R.drawable.btn_time_down_white);
                    }else{
                        mHeaderSortBtn.setImageResource(R.drawable.btn_time_up_white);
                    }
                }
            }
        });
        mGradientEffect.onInitData();
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return mAHErrorLayout;
    }

    /**
     * Public access to the message list view for callers outside this fragment.
     */
    public AHExListView getExListView() {
        return mMessageListView;
    }

    /**
     * isResumed is set before launchReminder so its check can pass. If data or the service is not
     * ready yet, the reminder starts later from onServiceConnected or loadDataComplete.
     */
    @Override
    public void onResume() {
        isResumed = true;
        launchReminder(mIpTime);

        super.onResume();
        mContext.setPvEnabled(true);
        setPvEnabled(true);
        
        AHDirectVideoFullScreenUtils.getInstance().onResume();

        ShareUtil.notifyOnResume(vShareDrawer);
    }

    /**
     * Clearing isResumed before cancelling stops a late service connection or load completion from
     * restarting polling while paused.
     */
    @Override
    public void onPause() {
        isResumed = false;
        cancelReminder();
        super.onPause();
        
        AHDirectVideoFullScreenUtils.getInstance().onPause();

        ShareUtil.notifyOnPause(vShareDrawer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        ShareUtil.notifyOnActivityResult(vShareDrawer, mContext, requestCode, resultCode, data);
    }
    
    /**
     * Consumes the back press only while a full-screen video view exists, closing that view;
     * otherwise it returns false so the activity handles the press.
     */
    @Override
    public boolean onBackPressed() {
        //当全屏展示的时候，点击back退出全屏
        if (AHDirectVideoFullScreenUtils.getInstance().getAHVideoView() != null) {
            AHDirectVideoFullScreenUtils.getInstance().onBackPressed();

            return true;
        }
        
        return false;
    }
    
    /**
     * The header is inflated from its own layout and added as the list's header view, so list
     * position 0 is always the header, which onItemClick relies on. The header image and progress
     * bar are also registered as the list's parallax views.
     */
    private void initView(){
        vRefreshableTopView = (RefreshableTopView) fragmentRoot.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE_MARGIN);

        vNavBar = fragmentRoot.findViewById(R.id.bulletin_page_nav);
        // mutate() gives this view its own drawable state, so the alpha set by the gradient
        // listener does not spread to other views using the same background resource.
        vNavBar.getBackground().mutate();
        vNavErrorBar = fragmentRoot.findViewById(R.id.bulletin_page_error_back);
        vNavErrorBack = fragmentRoot.findViewById(R.id.bulletin_page_error_back_img);
        mHeaderBackBtn = (ImageView) fragmentRoot.findViewById(R.id.bulletin_page_back);
        mHeaderShareBtn = (ImageView) fragmentRoot.findViewById(R.id.bulletin_page_share);
        mHeaderSortBtn = (ImageView) fragmentRoot.findViewById(R.id.bulletin_page_sort);

        vTipLine = fragmentRoot.findViewById(R.id.tip_line);
        vTipLine.getBackground().mutate();

        mHeaderContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.bulletin_page_news_item,
                null);
        mHeaderBgView = (ImageView) mHeaderContainer.findViewById(R.id.header_half_background);
        // The header background stays hidden until bindNewsData finds a non-empty image URL.
        mHeaderBgView.setVisibility(View.INVISIBLE);
        mHeaderImage = (RemoteImageView) mHeaderContainer.findViewById(R.id.bulletin_page_header_headimage);
        mHeaderTitle = (TextView) mHeaderContainer.findViewById(R.id.bulletin_page_title);
        mHeaderEditor = (TextView) mHeaderContainer.findViewById(R.id.bulletin_page_editor);
        mHeaderEditor.setOnClickListener(this);
        mHeaderReviewCount = (TextView) mHeaderContainer.findViewById(R.id.bulletin_page_reviewCount);
        mHeaderState = (AHLabelView) mHeaderContainer.findViewById(R.id.bulletin_page_state);
        vHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.bulletin_page_oil_progressor);

        mMessageListView = (AHExListView) fragmentRoot.findViewById(R.id.bulletin_message_list_ahlistview);
        mMessageListView.setParallaxImageView(mHeaderImage);
        mMessageListView.setParallaxProgressView(vHeaderProgress);
        // The header is added here, before setAdapter runs in fillStaticUIData; older ListView
        // versions reject headers added after an adapter is set.
        mMessageListView.addHeaderView(mHeaderContainer);
        mMessageListView.setRefreshableTopViewHolder(this);

        vShareDrawer = (AHShareDrawer) fragmentRoot.findViewById(R.id.bulletin_page_share_drawer);

        mAHErrorLayout = (AHErrorLayout) fragmentRoot.findViewById(R.id.bulletin_page_aherrorlayout);

        // Sets the sort icon from the mO value already chosen in onCreate.
        updateSortState();
    }

    /**
     * Second step of every load: the car series are fetched only while mSeriesModeList is still
     * null, and later loads reuse the cached list. A failed fetch still calls onReceivePageData,
     * so messages appear without series, and the next load tries the fetch again.
     */
    private void loadBulletinSeriesData(final boolean init) {
        if (getActivity() != null) {
            if (mSeriesModeList == null) {
                if (mBulletinSeriesServant == null) {
                    mBulletinSeriesServant = new BulletinPageSeriesServant();
                }
                mBulletinSeriesServant.getRequestParams(mBulletinId, new ResponseListener<List<BulletinPageArticleCarSeriesEntity>>() {
                    @Override
                    public void onReceiveData(List<BulletinPageArticleCarSeriesEntity> pData, EDataFrom pFrom, Object extData) {
                        if (getActivity() != null) {
                            mSeriesModeList = pData;

                            onReceivePageData(init);
                            LogUtil.d(TAG, "mSeriesModeList size:" + mSeriesModeList.size());
                        }
                    }

                    @Override
                    public void onFailure(AHError pError, Object extData) {
                        super.onFailure(pError, extData);
                        if (getActivity() != null) {
                            onReceivePageData(init);
                        }
                    }
                });
            } else {
                onReceivePageData(init);
            }
        }
    }

    /**
     * init = true loads the first page (initial load, refresh, retry or re-sort); false loads the
     * next page. With order "0", a load-more first removes the adapter's last row on the UI
     * thread, which the inline note says is needed before the next page can load. The response is
     * chained into loadBulletinSeriesData.
     */
    private void loadBulletinPageData(final boolean init) {
        if ((!init) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //点击加载更多的时候删除（-1），才能加载下一页；
                    if (mO.equals("0")) {
                        (((BulletinMessageListAdapter) mMessageListAdapter).mList).remove(((BulletinMessageListAdapter) mMessageListAdapter).mList.size() - 1);
                        mMessageListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // Reset so that a "deleted" result from an earlier load does not block this one from
        // reaching loadDataComplete.
        showState = 1;

        mBulletinPageServant = new BulletinPageServant();
        // The request uses the current cursor and sort order, so both must be set before this
        // call; callers reset mLastId to "0" for a first page.
        mBulletinPageServant.getRequestParams(mBulletinId, mLastId, mO, new ResponseListener<BulletinPageDataResult>() {
            @Override
            public void onReceiveData(BulletinPageDataResult pData, EDataFrom pFrom, Object extData) {
                if (getActivity() != null) {
                    mBulletinPageDataResult = pData;
                    // Page data is not shown yet; the series step runs next and then calls
                    // onReceivePageData.
                    loadBulletinSeriesData(init);
                }
            }

            @Override
            public void onFailure(AHError pError, Object extData) {
                super.onFailure(pError, extData);
                // Reopening the gate after a failed load-more lets the user try the next page
                // again.
                if (!init) {
                    mIsLoadSuccess = true;
                }
                if (getActivity() != null) {
                    // 网络失败
                    mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                    // The nav error bar appears only when the error layout is already visible, as
                    // on the first load, so a failure over existing content changes the error type
                    // without covering the list.
                    if (mAHErrorLayout.getVisibility() == View.VISIBLE) {
                        vNavErrorBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Turns the stored response into adapter rows. It attaches the series, advances the cursor and
     * mIpTime, and stops with the no-data layout when the bulletin is gone. Only on a first page
     * does it add the related rows; it then classifies each message and hands the rows to the list
     * view.
     */
    private void onReceivePageData(boolean init) {
        if (getActivity() != null) {

            if (mBulletinPageDataResult != null) {
                if (mSeriesModeList != null && mSeriesModeList.size() > 0) {
                    //PV当前有车幻灯片的次数 key：bulletin_series_car
                    UmsAnalytics.postEventWithShowParams("bulletin_series_car", new ArticleUmsParam());
                    // The series list is attached to the result only when it is non-empty.
                    mBulletinPageDataResult.setSeriesList(mSeriesModeList);
                }

                // The cursor moves to the server's last id so the next load-more continues from
                // there.
                mLastId = mBulletinPageDataResult.getLastId();
                BulletinPageNewsDataEntity newsData = mBulletinPageDataResult.getNewsData();
                if (newsData != null) {
                    // The reminder polls for messages newer than this publish tip time.
                    mIpTime = newsData.getPublishtiptime();

                    // A show state of 0 means the bulletin does not exist or was deleted. The
                    // method returns before the list is touched, so mIsLoadSuccess is not set and
                    // no rows are added.
                    if (newsData.getShowState() == 0) {
                        //快报不存在或者被删除了
                        showState = 0;
                        mAHErrorLayout.setNoDataContent(getResources().getText(R.string.bulletin_page_no_content).toString());
                        // 无数据
                        mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                        mAHErrorLayout.setVisibility(View.VISIBLE);
                        vNavErrorBar.setVisibility(View.VISIBLE);

                        return;
                    }
                }
            }

            mIsLoadMore = mBulletinPageDataResult.isLoadMore();
            mMessageList = mBulletinPageDataResult.msgList;
            LogUtil.d(TAG, "mIsLoadMore:" + mIsLoadMore);
            List<BulletinPageMessageEntity> msgList = mMessageList.resourceList;

            ArrayList<BulletinPageAdapterViewData> adapterData = new ArrayList<BulletinPageAdapterViewData>();
            boolean hasRelateHeader = false;
            boolean hasRelateLine = false;
            // Related rows are built only on a first page, using the row types from the inline
            // notes: a spacer (7) and article card (1) when an article mode exists, a spacer only
            // if none was added yet, the series row (2), then a separator (0). An article with
            // series gives 7,1,2,0; series alone gives 7,2,0; neither gives no related rows.
            if (init) {

                if (mBulletinPageDataResult.getArticleMode() != null) {
                    hasRelateHeader = true;
                    hasRelateLine = true;
                    BulletinPageArticleModeEntity articleModel = mBulletinPageDataResult.getArticleMode();

                    // 间隔
                    adapterData.add(new BulletinPageAdapterViewData(7, ""));
                    // 文章卡片
                    adapterData.add(new BulletinPageAdapterViewData(1, articleModel));
                }

                if (mSeriesModeList != null && mSeriesModeList.size() > 0) {

                    hasRelateLine = true;

                    BulletinPageArticleCarSeriesList bulletinSeriesList = new BulletinPageArticleCarSeriesList();
                    bulletinSeriesList.list = mSeriesModeList;
                    // The first series entry supplies the series and spec ids used by the share
                    // and PV parameters.
                    seriesid = mSeriesModeList.get(0).seriesid;
                    specid = mSeriesModeList.get(0).specid;
                    // With more than one series, the row shows a "查看更多" footer; a single series
                    // shows none.
                    if (mSeriesModeList.size() > 1) {
                        bulletinSeriesList.isShowFootView = true;
                        bulletinSeriesList.title = "查看更多";
                    } else {
                        bulletinSeriesList.isShowFootView = false;
                    }

                    if (!hasRelateHeader) {
                        adapterData.add(new BulletinPageAdapterViewData(7, ""));
                    }
                    // 车系
                    adapterData.add(new BulletinPageAdapterViewData(2, bulletinSeriesList));
                }

                if (hasRelateLine) {
                    //添加快报专题跳转数据分割标示
                    adapterData.add(new BulletinPageAdapterViewData(0, ""));
                }

            }

            int msgEntitySize = msgList.size();
            // Each message becomes one row, chosen by thumbnail count. A null list gives no-image
            // (5). Exactly one image gives GIF (6) when its imgType is 1, otherwise single image
            // (3). Exactly four gives multi-image (4). Any other count, such as 0, 2 or 3, falls
            // back to no-image (5).
            for (int i = 0; i < msgEntitySize; ++i) {
                BulletinPageMessageEntity msgEntity = msgList.get(i);
                List<ImageUnitEntity> attachmentList = msgEntity.getCardEntity().getThumbnailList();
                if (attachmentList == null) {
                    // 无图
                    adapterData.add(new BulletinPageAdapterViewData(5, msgEntity.getCardEntity()));
                } else {
                    int attachmentSize = attachmentList.size();
                    //只有一张图的
                    if (attachmentSize == 1) {
                        if (attachmentList.get(0).getImgType() == 1) {
                            //GIF
                            adapterData.add(new BulletinPageAdapterViewData(6, msgEntity.getCardEntity()));
                        } else {
                            adapterData.add(new BulletinPageAdapterViewData(3, msgEntity.getCardEntity()));
                        }
                    } else if (attachmentSize == 4) {
                        // 多图
                        adapterData.add(new BulletinPageAdapterViewData(4, msgEntity.getCardEntity()));
                    } else {//其他张数按无图显示
                        adapterData.add(new BulletinPageAdapterViewData(5, msgEntity.getCardEntity()));
                    }
                }
            }

            //以下代码主要两件事：
            //1.把解析完成的resourcelist 存放到mAHExListView中temp
            //2.调用loadDataComplete（）函数，update 数据
            //因为有可能是刷新或者加载更多要分别在这里实现（会存在异步），但是有时可以更新数据，但是有时没更新，所以直接用temp存放数据，等需要时候用
            // （不过缺点是稍微占用点内存，先解决要么占用内存，但是实现简单的方式）
            mMessageListView.temp = adapterData;
            mMessageListView.setAutoLoadData(true);

            // The rows now in the list view's temp field are used by loadDataComplete for a first
            // page, which replaces the adapter rows, or by onLoadMoreListDataComplete for later
            // pages, which appends them.
            if (init) {
                if (1 == showState) {
                    loadDataComplete();
                }
                vNavErrorBar.setVisibility(View.GONE);
            } else {
                onLoadMoreListDataComplete();
            }

            // Page PV parameters are rebuilt after every load because the series, spec and type
            // ids may have changed.
            createPvParams();
            endCurrentDataBeginPv(mPvParams);

            mIsLoadSuccess = true;
        }
    }

    /**
     * Copies the title, share and image fields that later share and comment actions use, then
     * fills in the header views. A state outside 0–2 leaves the state label as it was.
     */
    private void bindNewsData() {
        if (getActivity() != null) {
            if (mBulletinPageDataResult != null) {
                BulletinPageNewsDataEntity newsData = mBulletinPageDataResult.getNewsData();
                if (newsData != null) {

                    //保存下数据，供页面交互点击时使用，网络请求服务使用
                    mBulletinTypeId = newsData.getNewsTypeId();
                    mBulletinTitle = newsData.getTitle();
                    mShareDesc = newsData.getShareDesc();
                    mShareImg = newsData.getShareImg();
                    mBulletinUrl = newsData.getShareUrl();
                    mBulletinImg = newsData.getImg();

                    String title = newsData.getTitle();
                    mHeaderTitle.setText(title);
                    mHeaderEditor.setText(newsData.getNewsAuthor());
                    mBlogUrl = newsData.getBlogUrl();
                    if (!TextUtils.isEmpty(mBlogUrl)) {
                        // The author name gets the link colour only when a blog URL exists,
                        // matching onClick, which opens the blog only in that case.
                        mHeaderEditor.setTextColor(ResUtil.getColor(mContext,"ahlib_textcolor02"));
                    }

                    // Shows the review count followed by the "viewers" suffix.
                    mHeaderReviewCount.setText(newsData.getReviewCount() + "位观众");
                    // The server sends the state as a string; from here on the parsed value
                    // replaces the one taken from the intent.
                    mNewsStateFlag = Integer.parseInt(newsData.getNewsState());
                    switch (mNewsStateFlag) {
                        case 0:// 即将开始
                            String prepareState = getResources().getText(R.string.bulletin_state_prepare).toString();
                            mHeaderState.setStyle(11);
                            mHeaderState.setText(prepareState);
                            break;
                        case 1:// 进行中
                            String playing = getResources().getText(R.string.bulletin_state_playing).toString();
                            mHeaderState.setStyle(8);
                            mHeaderState.setText(playing);
                            break;
                        case 2:// 已结束
                            String bulletinEnd = getResources().getText(R.string.bulletin_state_end).toString();
                            mHeaderState.setStyle(12);
                            mHeaderState.setText(bulletinEnd);
                            break;
                    }
                    try {
                        String imageUrl = newsData.getImg();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            mHeaderBgView.setVisibility(View.VISIBLE);
                            mHeaderImage.setImageUrl(newsData.getImg());
                        } else {
                            mHeaderBgView.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fills the header, then replaces every adapter row with the new rows: clear, invalidate, add,
     * notify. The "没有更多内容" footer shows only when there are no more pages and more than three
     * rows, so 3 rows gives no footer and 4 rows shows it. With data now present, the reminder
     * gets another chance to start.
     */
    @SuppressWarnings("unchecked")
    private void loadDataComplete() {
        bindNewsData();

        mMessageListView.setVisibility(View.VISIBLE);
        int dataSize = 0;
        //刷新
        if (mMessageListView.temp != null) {

            dataSize = mMessageListView.temp.size();
            ((BulletinMessageListAdapter) mMessageListAdapter).mList.clear();
            mMessageListAdapter.notifyDataSetInvalidated();
            ((BulletinMessageListAdapter) mMessageListAdapter).mList.addAll(mMessageListView.temp);
            mMessageListAdapter.notifyDataSetChanged();
            mAHErrorLayout.setVisibility(View.GONE);
            vNavErrorBar.setVisibility(View.GONE);
        }

        boolean isShow = !mIsLoadMore && (dataSize > 3);

        if (isShow) {
            mMessageListView.setNoDataWords("没有更多内容");
            isShow = true;
        }
        mMessageListView.isShowFooterView(isShow);
        mMessageListView.setAutoLoadData(mIsLoadMore);
        mMessageListView.setIsEnd(!mIsLoadMore);

        // Page data now exists, so polling can start if the fragment is resumed and the service is
        // bound.
        launchReminder(mIpTime);
        mHeadViewHeight = mHeaderContainer.getHeight();

    }

    /**
     * Starts polling only when all of these hold: page data with news data exists, the fragment is
     * resumed, the service is bound, and the service is not already looping. The last check keeps
     * repeated calls from restarting it. The news id comes from the server data rather than from
     * mBulletinId.
     */
    private void launchReminder(String lastDateTime) {
        if (mBulletinPageDataResult != null
                && mBulletinPageDataResult.getNewsData() != null
                && isResumed
                && mBulletinReminderService != null
                && !mBulletinReminderService.isLooped()) {
            String newsId = String.valueOf(mBulletinPageDataResult.getNewsData().getNewsId());
            mBulletinReminderService.launchReminder(newsId, lastDateTime);
        }
    }

    /**
     * Stops polling when the service is bound; onPause calls this.
     */
    private void cancelReminder() {
        if (mBulletinReminderService != null) {
            mBulletinReminderService.cancelReminder();
        }
    }

    /**
     * Destroying this fragment also finishes the host activity. It unbinds the service and
     * receiver, stops the gradient tracking, releases the servants' requests and the adapter's
     * servant, and lets the share drawer clean up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService();

        if (mContext != null) {
            mContext.finish();
        }

        if (mGradientEffect != null) {
            mGradientEffect.stop();
        }

        RequestUtil.releaseRequest(mBulletinPageServant);
        RequestUtil.releaseRequest(mBulletinSeriesServant);
        if (mMessageListAdapter != null) {
            mMessageListAdapter.releaseServant();
        }

        ShareUtil.notifyOnDestroy(vShareDrawer);
    }

    @Override
    public void onSkinChangedFragment() {
    }

    /**
     * Position 0 is the header view and does nothing. Other positions go through the list's own
     * adapter, which counts the header, so getItem receives the raw position. Article rows open
     * the article page, series rows do nothing, and card rows open the comment page and record a
     * click PV.
     */
    @Override
    public void onItemClick(AdapterView<?> exListView, View view, int position, long id) {
        LogUtil.d(TAG, "onItemClick......");
        if(position == 0){
            //listview headerview
        }else {
            BulletinPageAdapterViewData item = (BulletinPageAdapterViewData) exListView.getAdapter().getItem(position);
            if (item != null) {
                int type = item.getType();
                switch (type) {
                    case 1:// 文章卡片
                        Object listItem = item.getListItem();
                        if (listItem != null) {
                            if (listItem instanceof BulletinPageArticleModeEntity) {
                                BulletinPageArticleModeEntity entity = (BulletinPageArticleModeEntity) item.getListItem();
                                // "11" is passed as the source value for opening the article from
                                // this page.
                                ActivityUtils.startArticlePageActivity(mContext, entity.getId(), "11");
                            }
                        }
                        break;
                    case 2:// 车系
                        break;
                    default:
                        Object cardObj = item.getListItem();
                        if (cardObj != null) {
                            if (cardObj instanceof PlatformCardEntity) {
                                PlatformCardEntity cardEntity = (PlatformCardEntity) cardObj;

                                //点击评论任意处，跳转到评论的详情页
                                String strMessageId = String.valueOf(cardEntity.getNewsid());
                                // The final argument is 0 here and 1 in replyAction.
                                BulletinCommentPageActivity.invokeForBulletinCommentPage(mContext, mBulletinId,
                                        strMessageId, mBulletinTypeId, mBulletinTitle, mShareDesc, mShareImg, mBulletinImg,
                                        mLastId, 0);

                                RecordClickPV(strMessageId, mBulletinId, "" + userId);
                            }
                        }
                        break;
                }

            }
        }
    }

    /**
     * 单击pv次数
     */
    private void RecordClickPV(String messageId, String expressid, String userid) {
        // Sends a click event with message id, bulletin id and user id as positional parameters 1
        // to 3.
        UmsParams ummParams = new ArticleUmsParam();
        ummParams.put("expressmessageid", messageId, 1);
        ummParams.put("expressid", expressid, 2);
        ummParams.put("userid", userid, 3);
        //PV快报的评论次数 key：article_event_bulletinpage
        UmsAnalytics.postEventWithParams("article_event_bulletinpage", ummParams);
    }

    @Override
    public void refreshImageUI() {

    }

    @Override
    public void unRefreshImageUI() {

    }

    /**
     * Only warns when the network is unavailable; the refresh itself still goes ahead.
     */
    @Override
    public void beginRefreshListData(AHExListView listView) {
        if (!NetUtils.isAvailable()) {
            AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.network_error_info));
        }
    }

    @Override
    public void onRefreshListData(AHExListView listView) {
        LogUtil.d(TAG, "-----------onRefreshListData------------");
        // A refresh always restarts from the first page in the current sort order.
        mLastId = "0";
        loadBulletinPageData(true);
    }

    @Override
    public void onRefreshListDataComplete(AHExListView listView) {
        // Broadcasts a read-list update action once a refresh has finished.
        mContext.sendBroadcast(new Intent("com.calbedor.article.update.list.read"));
        LogUtil.d(TAG, "-----------onRefreshListDataComplete------------");
    }

    @Override
    public void beginLoadMoreListData(AHExListView listView) {
        // Without a network the footer is hidden and a 2000 ms tip is shown; otherwise the footer
        // stays visible for the loading state.
        if (!NetUtils.isAvailable()) {
            TipViewController.showTip(this, getResources().getString(R.string.network_error_info), 2000L);
            mMessageListView.isShowFooterView(false);
        } else {
            mMessageListView.isShowFooterView(true);

        }

    }

    @Override
    public void onLoadMoreListData(AHExListView listView) {
        LogUtil.d(TAG, "-----------onLoadMoreListData------------");
        // Loads the next page only when the server reported one and no earlier load-more is still
        // pending; the gate is closed before the request goes out.
        if (mIsLoadMore && mIsLoadSuccess) {
            mIsLoadSuccess = false;
            loadBulletinPageData(false);
        }
    }

    /**
     * Appends the new rows to the rows already shown and marks the adapter as in load-more mode.
     * The footer logic is the reverse of the paging state: with no more pages it shows "没有更多内容"
     * and stops auto-loading, otherwise it hides the footer and keeps auto-loading on.
     */
    public void onLoadMoreListDataComplete() {
        mMessageListView.setVisibility(View.VISIBLE);
        if (mMessageListView.temp != null && mMessageListView.temp.size() > 0) {
            @SuppressWarnings("unchecked")
            ArrayListAdapter<BulletinPageAdapterViewData> adp = (ArrayListAdapter<BulletinPageAdapterViewData>)mMessageListView.adapter;
            adp.mList.addAll(mMessageListView.temp);
            ((BulletinMessageListAdapter) mMessageListAdapter).setLoadMore(true);
            mMessageListView.adapter.notifyDataSetChanged();
        }

        if (!mIsLoadMore) {
            mMessageListView.isShowFooterView(true);
            mMessageListView.setAutoLoadData(false);
            mMessageListView.setNoDataWords("没有更多内容");
        } else {
            mMessageListView.isShowFooterView(false);
            mMessageListView.setAutoLoadData(true);
        }

        mMessageListView.setIsEnd(!mIsLoadMore);
    }

    @Override
    public void onLoadMoreListDataComplete(AHExListView listView) {
        LogUtil.d(TAG, "-----------onLoadMoreListDataComplete------------");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Both the normal back button and the one on the error bar close the host activity.
        if (id == R.id.bulletin_page_back || id == R.id.bulletin_page_error_back_img) {
            this.getActivity().finish();
        } else if (id == R.id.bulletin_page_share) {
            ShareUtil.openWithCarFriend(vShareDrawer);
            String shareUrl = mBulletinUrl;
            LogUtil.d(TAG, "快报最终页总分享：" + shareUrl);
            // When the news data carried no share URL, one is built from the bulletin id.
            if (TextUtils.isEmpty(shareUrl)) {
                shareUrl = generateBulletinShareUrl();
            }

            ShareParams shareParams = new ShareParams();
            // The PV type is "4" for sharing the whole bulletin, and the source is 11; shareActin
            // uses "5" and 12 for a single message.
            shareParams.generatePvParams("4", mBulletinId, String.valueOf(seriesid), String.valueOf(specid));
            shareParams.source = 11;
            shareParams.title = mBulletinTitle;
            shareParams.content = mShareDesc;
            shareParams.shareUrl = shareUrl;
            shareParams.imageUrl = mBulletinImg;
            shareParams.logoUrl = mShareImg;

            // 分享到车友
            String schemeUrl = Uri.parse("autohome://article/bulletindetail").buildUpon()
                    .appendQueryParameter("newsid", mBulletinId)
                    .appendQueryParameter("newsstate", String.valueOf(mNewsStateFlag))
                    .appendQueryParameter("title", mBulletinTitle)
                    .appendQueryParameter("pageindex", "1").build().toString();
            String bottomTips = "点击查看直播详情";

            shareParams.carFriendParams = ShareParams.CarFriendParams.generatePvParams("7", mBulletinId, schemeUrl, bottomTips);
            ShareUtil.recordShareClickPV(shareParams.pvParams);
            ShareUtil.bindShareLogic(vShareDrawer, shareParams);
        } else if (id == R.id.bulletin_page_sort) {
            // Switching the order restarts paging from the first page: mO flips between "0" and
            // "1", the icon updates, and the adapter is told to rebuild its series view. The list
            // reloads even when offline, after the tip, and then scrolls back to the top.
            mLastId = "0";

            if (mO.equals("0")) {
                mO = "1";
            } else {
                mO = "0";
            }

            updateSortState();
            ((BulletinMessageListAdapter) mMessageListAdapter).setInitSeriesView(true);

            if (!NetUtils.isAvailable()) {
                TipViewController.showTip(this, getResources().getString(R.string.network_error_info), 2000L);
            }

            mMessageListView.reload();
            mMessageListView.setSelection(0);

        } else if (id == R.id.bulletin_page_editor) {
            // The author name opens the blog only when the news data supplied a blog URL.
            if(!TextUtils.isEmpty(mBlogUrl)){
                CommBrowserActivity.invoke(mContext, mBlogUrl);
            }
        }
    }

    /**
     * Returns this fragment so callers can chain it while creating the fragment.
     */
    public BulletinPageFragment setPvid(String pvid) {
        mPvid = pvid;
        return this;
    }

    /**
     * desc:跟新切换颜色
     *
     */
    private void updateSortState(){
        // Sets the white sort icons; once the nav bar becomes opaque, the gradient listener swaps
        // in the dark versions.
        if(mO.equals("0")){
            mHeaderSortBtn.setImageResource(R.drawable.btn_time_down_white);
        }else{
            mHeaderSortBtn.setImageResource(R.drawable.btn_time_up_white);
        }
    }

    private void gotoOtherInfo(int userid, String userName) {
        // "6" is passed as the source value for opening a user profile from this page.
        ActivityUtils.startUserInfoActivty(mContext, String.valueOf(userid), userName, "6");
    }

    /**
     * 创建分享连接
     */
    private String generateBulletinShareUrl() {

        // Builds the fallback share address by inserting mBulletinId into a fixed path; it is used
        // only when the news data has no share URL.
        return "https://cont.app.example/cont_v8.8.5/content/news/fastnewsdetailshared-pm2-n" + mBulletinId +".html" ;
    }

    /**
     * 创建评论分享链接
     */
    private String generateBulletinCommentShareUrl(int messageId) {
        // Builds the fallback address for sharing one message from both the bulletin id and the
        // message id.
        return "https://cont.app.example/cont_v8.8.5/content/news/fastnewsdetailshared-n" + mBulletinId + "-m" + messageId + ".html";
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void replyAction(PlatformCardEntity entity) {
        // Opens the comment page with 1 as the final argument, unlike the 0 used when a card is
        // tapped, and records a comment-click PV for this bulletin.
        BulletinCommentPageActivity.invokeForBulletinCommentPage(mContext, mBulletinId,
                String.valueOf(entity.getNewsid()), mBulletinTypeId, mBulletinTitle, mShareDesc, mShareImg, mBulletinImg,
                mLastId, 1);

        //车快报评论回复 pv 次数
        PVArticlePageUtils.recordCommentClickPV("1", "4", mBulletinId);
    }

    /**
     * Shares one message. It uses the given URL or a generated one, PV type "5" keyed by the
     * message id, and source 12. Its in-app scheme carries every bulletin field the comment page
     * needs, plus the current cursor, and the car-friend PV type is "8".
     */
    @Override
    public void shareActin(int messageId, String shareUrl) {
        LogUtil.d(TAG, "快报最终页评论分享：" + shareUrl);
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = generateBulletinCommentShareUrl(messageId);
        }

        ShareUtil.openWithCarFriend(vShareDrawer);

        ShareParams shareParams = new ShareParams();
        shareParams.generatePvParams("5", String.valueOf(messageId), String.valueOf(seriesid), String.valueOf(specid));
        shareParams.source = 12;
        shareParams.title = mBulletinTitle;
        shareParams.content = mShareDesc;
        shareParams.shareUrl = shareUrl;
        shareParams.imageUrl = mBulletinImg;
        shareParams.logoUrl = mShareImg;

        // 分享到车友
        String schemeUrl = Uri.parse("autohome://article/bulletincommentdetail").buildUpon()
                .appendQueryParameter("messageId", String.valueOf(messageId))
                .appendQueryParameter("bulletinTypeId", String.valueOf(mBulletinTypeId))
                .appendQueryParameter("bulletinTitle", mBulletinTitle)
                .appendQueryParameter("bulletin_share_desc", mShareDesc)
                .appendQueryParameter("bulletin_share_img", mShareImg)
                .appendQueryParameter("bulletinId", mBulletinId)
                .appendQueryParameter("bulletin_image_url", mBulletinImg)
                .appendQueryParameter("bulletin_position", "0")
                .appendQueryParameter("lastId", mLastId).build().toString();
        String bottomTips = "点击查看直播详情";

        shareParams.carFriendParams = ShareParams.CarFriendParams.generatePvParams("8", mBulletinId, schemeUrl, bottomTips);
        ShareUtil.recordShareClickPV(shareParams.pvParams);
        ShareUtil.bindShareLogic(vShareDrawer, shareParams);
    }

    @Override
    public void headerClickAction(PlatformCardEntity entity) {
        // A commenter with a blog URL opens in the browser; otherwise their in-app profile opens.
        if (TextUtils.isEmpty(entity.getBlogUrl())) {
            gotoOtherInfo((int) entity.getUserid(), entity.getUsername());
        } else {
            CommBrowserActivity.invoke(mContext, entity.getBlogUrl());
        }
    }

    /**
     * The drawer PV hooks required by the card interface do nothing here.
     */
    @Override
    public void endPvInDrawer() {
    }

    @Override
    public void beginPvInDrawer() {
    }

    /**
     * Stores six positional parameters as the base fragment's page PV parameters and sets the page
     * label; values not loaded yet go out as "0".
     */
    public void createPvParams() {
        ArticleUmsParam umsParms = new ArticleUmsParam();
        umsParms.put("objectid", String.valueOf(mBulletinId), 1);
        umsParms.put("userid", String.valueOf(userId), 2);
        umsParms.put("seriesid", String.valueOf(seriesid), 3);
        umsParms.put("specid", String.valueOf(specid), 4);
        umsParms.put("typeid", String.valueOf(mBulletinTypeId), 5);
        umsParms.put("pvid2", mPvid, 6);
        mPvParams = umsParms;
        setPvLabel("aritlce_bulletin_article_page");
    }

    public void addHistory(){
        //添加到本地历史记录
        DBTypeEnum mDBTypeEnum = DBTypeEnum.LastedBulletin;
        // The history entry is inserted asynchronously and only when none exists for this type and
        // id. Its content is the JSON of a news entity that carries only the id.
        int contentId = Integer.parseInt(mBulletinId);
        if (!ProviderUtil.isHistoryExist(mDBTypeEnum.value(), contentId)) {
            DBFavoritesEntity fadbEntity = new DBFavoritesEntity();
            fadbEntity.setTypeId(mDBTypeEnum.value());
            fadbEntity.setAction(0);
            fadbEntity.setContentId(contentId);
            CarNewsEntity carNewsEntity = new CarNewsEntity();
            carNewsEntity.setId(contentId);
            Gson gson = new Gson();
            fadbEntity.setContent(gson.toJson(carNewsEntity));
            ProviderUtil.insertHistoryDataAsync(mDBTypeEnum.value()+"", contentId+"",
                    fadbEntity.getContent(), null);
        }
    }

    /**
     * Gives the list view and TipViewController the top view where tips such as new-message and
     * network notices appear.
     */
    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }
}
