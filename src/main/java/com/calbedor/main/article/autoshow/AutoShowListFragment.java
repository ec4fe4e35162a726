/*
 * Shows one auto-show channel as a pull-to-refresh, load-more news list, with a header of banners,
 * a creative advert and a grid of navigation entries. onCreateView builds the views, reads the
 * cached first page, then asks for adverts. The first time the page becomes visible it refreshes
 * from the network. Each page result goes through loadData's callback: refreshes replace the list
 * and load-more pages append to it. An interview card is placed at index 25 and a
 * recommended-editor card at index 15, and pvPreType keeps page-view begin and end calls paired
 * across visibility changes, pauses and reloads.
 */
package com.calbedor.main.article.autoshow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calbedor.advertsdk.business.view.creative.AdvertCreativeLayoutHolder;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.advert.holder.AdvertCreativeVideoViewHolder;
import com.calbedor.main.article.advert.model.AdvertCarShowChannelListModel;
import com.calbedor.main.article.autoshow.bean.AutoShowResult;
import com.calbedor.main.article.autoshow.bean.NavigationItem;
import com.calbedor.main.article.autoshow.bean.RecommedEditorsEntity;
import com.calbedor.main.article.autoshow.bean.RecommendEditors;
import com.calbedor.main.article.bean.CarProductEntity;
import com.calbedor.main.article.bean.VRVideoEntity;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.KouBeiEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.ShuoKeEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.navigation.NavHelper;
import com.calbedor.main.article.navigation.adapter.GridSpacingItemDecoration;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.play.listener.MutePlayOnScrollListener;
import com.calbedor.main.article.servant.EditorRecommendServant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.VideoUtils;
import com.calbedor.main.article.video.immersive.ImmersiveAnimHelper;
import com.calbedor.main.article.video.immersive.listener.AnimOnScrollListener;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.main.article.view.banner.ArticleBannerWrapper;
import com.calbedor.main.article.view.banner.ArticleFocusBanner;
import com.calbedor.main.article.view.cardview.InterViewCardView;
import com.calbedor.main.article.view.cardview.InterViewEditorRecommendView;
import com.calbedor.main.article.view.cardview.MultiItemCardView;
import com.calbedor.main.article.view.cardview.TopicContractCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list's click, refresh, load-more and back-press listener and as the callback target
 * for banners, card views, the advert model and the navigation grid. All of that wiring is done in
 * initView.
 */
public class AutoShowListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,OnBackPressedListener,RefreshableView.PullToRefreshCallback,RefreshableView.LoadMoreCallback,
		ArticleBannerWrapper.BannerClickListener, BindCardViewUtils.AutoShowViewCallBackListener, MultiItemCardView.OnItemClickListener,
        AdvertCarShowChannelListModel.ISDKViewCallBack,AutoShowContract.OnNavClickListener, RefreshableTopViewHolder {
    private final String TAG = getClass().getSimpleName();
    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    /**
     * Page-view tracking state: PV_TYPE_BEGIN while a page view is open and PV_TYPE_END otherwise.
     * Every begin or end call first checks this value, so a begin is never sent twice in a row. It
     * starts at END so the first visible resume or refresh opens a page view.
     */
    private int pvPreType = PV_TYPE_END;
    private BaseFragmentActivity mActivity;
    private ParallaxListView vAHRefreshableListView;
    private AHErrorLayout vAHErrorLayout;
    private FirstListAdapter mAdapter;
    private static final int READ_CACHE = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int PULL_TO_LOADMORE = 3;
    private AutoShowListServant mServant = null;
    private ArrayList<BaseNewsEntity> mBannerList = new ArrayList<BaseNewsEntity>();
    private ArticleFocusBanner vBannerView;
    private View vBannerParent;
    /**
     * Channel id taken from the arguments or saved state under the key "value". It is sent with
     * both list and editor requests and parsed with Integer.valueOf when a sub-list page is
     * opened, so those paths need it to be numeric.
     */
    private String mValue;
    /**
     * Set once network data has arrived and kept in saved state. While true, refreshTheLatestData
     * does nothing, so a recreated fragment does not auto-refresh again.
     */
    private boolean isRefreshed;
    //视频自动播放所需参数
    private PlayListController mPlayController = new PlayListController();
    private AutoShowNavAdapter mNavAdapter;
    private List<NavigationItem> mNavigationList = new ArrayList<>();
    private boolean isFirstScreen = true;
    private AutoShowScrollListener mScrollListener = new AutoShowScrollListener();
    /**
     * Next page id from the last response. "0" requests the first page, and onLoadMore refuses to
     * load while it is "0" or empty.
     */
    private String mPageIndex = "0";
    private boolean isMoreDataExists = false;

    /**
     * The interview card goes at zero-based index INTERVIEW_POSITION - 1 = 25, which is the 26th
     * row. It is appended when the list has exactly 25 items and inserted when it has more.
     */
    private static final int INTERVIEW_POSITION = 26;//专访卡片显示位置[0, 25]
    /**
     * The recommended-editor card goes at zero-based index 15, the 16th row, with the same
     * append-or-insert rule as the interview card.
     */
    private final int RECOMMEND_EDITOR_POSITION = 16;//推荐编辑卡片显示位置[0,15]
    private final int CODE_REQUEST_LOGIN_FOLLOW = 0x1001;
    private final int KEY_REQUEST_FOLLOW_ACTION = 2;
    /**
     * Adapter of the recommended-editor card, captured on the first click inside that card.
     * Follow-status broadcasts update its entries, and the updates are skipped while it is still
     * null.
     */
    private InterViewEditorRecommendView.AutoShowEditorRecommendAdapter mRecommendAdapter;
    private AHCustomProgressDialog vProgressDialog;
    private BroadcastReceiver mAuthorAttentionReceiver;
    private BroadcastReceiver mUChuangAttentionReceiver;
    private AutoShowResult mAutoShowResult;
    /**
     * Pinned item from the last refresh. Item clicks compare against it by reference and report
     * type id 11 when they match.
     */
    private BaseNewsEntity topInfo;

    @Override
    public void onSkinChangedFragment() {
    }

    private RefreshableTopView vRefreshableTopView;
    private AdvertCarShowChannelListModel mAdvertModel;
    private AdvertView vCreativeView;
    private LinearLayout vHeaderView;
    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseFragmentActivity, otherwise this cast throws. The reference is
        // kept for starting activities and registering the back-press listener.
        mActivity = (BaseFragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mValue = bundle.getString("value");
        }

        // Saved state is read after the arguments, so a restored channel id wins over the one
        // passed in.
        if (savedInstanceState != null) {
            mValue = savedInstanceState.getString("value");
            isRefreshed = savedInstanceState.getBoolean("isRefreshed",false);
        }
        // Registered here and unregistered in onDestroy, so the receivers stay active for the
        // whole fragment lifetime, not only while it is visible.
        registerAttentionReceiver();
    }

    private void registerAttentionReceiver() {
        // Handles follow changes from the author detail page. That page sends the user id as a
        // string, which Integer.valueOf parses. When isFollow is absent it defaults to true.
        mAuthorAttentionReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent!=null){
                    int userId = Integer.valueOf( intent.getStringExtra("userId"));
                    boolean isFollow = intent.getBooleanExtra("isFollow", true);
                    updateRecommendEditorStatus(userId, isFollow);
                }
            }
        };
        // Handles follow changes sent under the second action. The id arrives as an int. A state
        // of 1 means followed, and any other value, including the -1 default when the extra is
        // missing, means not followed.
        mUChuangAttentionReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent!=null){
                    int userId = intent.getIntExtra("userid",-1);
                    boolean isFollow = intent.getIntExtra("state",-1) == 1 ? true : false;
                    updateRecommendEditorStatus(userId, isFollow);
                }
            }
        };
        IntentFilter authorIntentFilter = new IntentFilter("article_authordetail_followstatus");
        IntentFilter UChuangIntentFilter = new IntentFilter("kNotification_yc_followNotification");
        getActivity().registerReceiver(mAuthorAttentionReceiver, authorIntentFilter);
        getActivity().registerReceiver(mUChuangAttentionReceiver, UChuangIntentFilter);
    }

    /**
     * Walks every editor entry without stopping at the first hit, so duplicate entries for the
     * same user all get the new isfollow value (1 or 0). The adapter is notified once per match.
     */
    private void updateRecommendEditorStatus(int userId, boolean isFollow) {
        if(mRecommendAdapter != null && !CollectionUtils.isEmpty(mRecommendAdapter.entities)){
            for(int i=0; i<mRecommendAdapter.entities.size(); i++){
                if(userId == mRecommendAdapter.entities.get(i).userid){
                    RecommendEditors editors = mRecommendAdapter.entities.get(i);
                    editors.isfollow = (isFollow ? 1 : 0);
                    mRecommendAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before loadAdvert because wrapAdvertStreamAdapter, called from initView,
        // creates mAdvertModel. Called the other way round, loadAdvert would find a null model and
        // do nothing. The cached first page ("0") fills the list before any network refresh.
        View root = inflater.inflate(R.layout.article_list, container, false);
        initView(root);
        loadData(READ_CACHE, "0");
        loadAdvert();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayController.onResume(getContext(), getUserVisibleHint());
        // Visibility-dependent work runs only when this tab is showing and has content. That work
        // is restarting video, ending any immersive animation, redrawing rows, opening a page view
        // and resuming the banner.
        if (getUserVisibleHint() && !isEmptyPage()) {
            VideoUtils.restartVideo();
            ImmersiveAnimHelper.getInstance().performFinishAnim(getActivity(),null);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // Reopens the page view that onPause closed. The pvPreType guard prevents a second
            // begin when setUserVisibleHint already opened one.
            if (pvPreType != PV_TYPE_BEGIN) {
                PVAutoShowUtil.pvAutoShowFragmentPV(true);
                pvPreType = PV_TYPE_BEGIN;
            }
            if (vBannerView!=null) {
                vBannerView.startScroll();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("value", mValue);
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    /**
     * The framework can call this before the fragment is attached, so refresh, back-press and
     * page-view work is gated on isAdded. Banner start and stop only null-check the view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mPlayController.setUserVisibleHint(mActivity, isVisibleToUser);
        if (isAdded()) {
            if(isVisibleToUser){
                // isFirstVisible and setFirstVisible make the automatic network refresh happen
                // once, on the first time the tab becomes visible after its list view exists.
                if (isFirstVisible() && vAHRefreshableListView!=null) {
                    refreshTheLatestData();
                    setFirstVisible(false);
                }

                if (mActivity != null) {
                    // Makes this fragment the activity's back-press handler while it is the
                    // visible tab, so onBackPressed can exit full-screen video.
                    mActivity.setOnBackPressedListener(this);
                }
            }
        }

        if (isAdded()) {
            if (isVisibleToUser) {
                // Empty pages do not open a page view on becoming visible.
                // onRefreshListDataComplete opens it once data arrives.
                if (pvPreType != PV_TYPE_BEGIN && !isEmptyPage()) {
                    PVAutoShowUtil.pvAutoShowFragmentPV(true);
                    pvPreType = PV_TYPE_BEGIN;
                }
            } else {
                 if (pvPreType != PV_TYPE_END) {
                    PVAutoShowUtil.pvAutoShowFragmentPV(false);
                    pvPreType = PV_TYPE_END;
                }
            }
        }

        if (isVisibleToUser) {
            if (vBannerView != null) {
                vBannerView.startScroll();
            }

        } else {
            if (vBannerView!=null) {
                vBannerView.stopScroll();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPlayController.onPause(getContext(), getUserVisibleHint());

        // Only the visible tab closes its page view and stops the banner, mirroring what onResume
        // started for it.
        if (getUserVisibleHint()) {
            if (vBannerView!=null) {
                vBannerView.stopScroll();
            }
            if (pvPreType != PV_TYPE_END) {
                PVAutoShowUtil.pvAutoShowFragmentPV(false);
                pvPreType = PV_TYPE_END;
            }
        }

    }

    @Override
    public void onDestroy() {
        // Releases the pending list request, playback and advert loading before the receivers
        // registered in onCreate are unregistered. getActivity() must still be non-null at this
        // point.
        RequestUtil.releaseRequest(mServant);
        mPlayController.onDestroy(getContext());
        cancelLoadAdvert();
        getActivity().unregisterReceiver(mAuthorAttentionReceiver);
        getActivity().unregisterReceiver(mUChuangAttentionReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only to leave full-screen video. Returning false lets the
        // activity handle it normally.
        boolean result = false;
        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        if (ahVideoBizView != null && ahVideoBizView.isFullScreen()) {
            ahVideoBizView.goBack();
            result = true;
        }
        return result;
    }

    @Override
    public void showCreativeView(AdvertItemBean creativeBean) {
        if (isAdded()) {
            if (getUserVisibleHint()) {
                // A creative advert can carry its own video, so list video is released first, but
                // only when this tab is the visible one.
                VideoUtils.releaseVideo(true);
            }
            if (vCreativeView != null) {
                vCreativeView.bindData(creativeBean);
            }
        }
    }

    @Override
    public void showFocusView() {
        if (isAdded()) {
            resetBannerList();
        }
    }

    @Override
    public void showListInfoAdvert(List<AdvertItemBean> list) {

    }

    /**
     * Called when the advert model has focus adverts. The banner is replaced by the model's merged
     * list of news banners plus adverts, and scrolling restarts.
     */
    private void resetBannerList() {
        if (mAdvertModel != null && vBannerView != null) {
            vBannerView.setSource(mAdvertModel.getMergedBannerList());
            vBannerView.startScroll();
        }
    }

    @Override
    public boolean onLoadMore(boolean isUserManual) {
        // Playing list video is cleared before more rows are appended. Returning false leaves the
        // rest of the load-more handling to the list view.
        ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
        // A load is started only when the last response reported more data and gave a real next
        // page id. With pageId "0" or empty nothing is requested, and the footer state set in
        // resetListViewState stays.
        if (isMoreDataExists && !TextUtils.isEmpty(mPageIndex) && !mPageIndex.equals("0")) {
            loadData(PULL_TO_LOADMORE, mPageIndex);
        }
        return false;
    }

    /**
     * 卡片内部item点击监听
     */
    @Override
    public void onItemClick(int tag, Object item, Object position, int... specialInfo) {
        // Only follow clicks from the recommended-editor card are handled. In that callback the
        // third argument carries the card's adapter, not a position, and both checks must pass
        // before anything is cast.
        if (item == null || !(item instanceof RecommendEditors) || position == null || !(position instanceof InterViewEditorRecommendView.AutoShowEditorRecommendAdapter)) {
            return;
        }
        mRecommendAdapter = (InterViewEditorRecommendView.AutoShowEditorRecommendAdapter) position;
        final RecommendEditors entity = (RecommendEditors) item;
        // Integer.MIN_VALUE marks a click that is not on the follow button, and such clicks are
        // ignored. Follow clicks on an editor already followed (isfollow == 1) also return early,
        // because only following is supported here.
        if (tag != Integer.MIN_VALUE) {  //关注按钮点击
            if (entity.isfollow == 1) return;
            // Reports the click with 0 when usertype is 1 and 1 for any other user type.
            PVAutoShowUtil.PVAutoShowListRecommendEditorClick(0, entity.usertype == 1 ? 0 : 1);
            if (!NetUtils.isAvailable()) {
                AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_FAIL, "当前网络不可用", 2000);
                return;
            }
            String selfToken = getSelfToken();
            // Without a login token the login page is opened with CODE_REQUEST_LOGIN_FOLLOW. The
            // follow is not retried here after login.
            if (TextUtils.isEmpty(selfToken)) {
                startLoginActivityForResult(this, CODE_REQUEST_LOGIN_FOLLOW);
            } else {
                if(entity.isfollow == 0) showDialog("正在关注...");
                FollowActionServant followActionServant = new FollowActionServant();
                followActionServant.setSelfToken(selfToken);
                followActionServant.setKey(KEY_REQUEST_FOLLOW_ACTION);
                // The tag map carries the request context into both callbacks. "isFollow" is false
                // because this request follows the user. In onReceiveData a success sets isfollow
                // to (false ? 0 : 1) = 1.
                followActionServant.addTagParam("isFollow", false);
                followActionServant.addTagParam("entity", entity);
                followActionServant.setFromCheJiaHao(entity.usertype == 0x2 ? true : false);
                followActionServant.postData(false, entity.userid+"", new ResponseListener<CommonResultEntity>() {
                    @Override
                    public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object tag) {
                        // The response can arrive after the user leaves. The UI is touched only
                        // while the activity is alive and this fragment is still attached.
                        if (getActivity() != null
                                && !getActivity().isFinishing()
                                && isAdded()
                                && !isRemoving()
                                && !isDetached()) {
                            Map<String, Object> tagMap = (Map<String, Object>) tag;
                            // The servant's tag map holds "key", set by setKey. The switch picks
                            // the handling for KEY_REQUEST_FOLLOW_ACTION (2), so other keys do
                            // nothing.
                            int key = Integer.valueOf(tagMap.get("key").toString()).intValue();
                            switch (key) {
                                case KEY_REQUEST_FOLLOW_ACTION:
                                    hideDialog();
                                    // A return code of 0 counts as success. The entity is marked
                                    // followed and the card's adapter redraws. Any other code
                                    // shows the failure toast and leaves the entity unchanged.
                                    if (commonResultEntity.getReturnCode() == 0) {
                                        RecommendEditors entity = (RecommendEditors) tagMap.get("entity");
                                        Boolean isFollow = (Boolean) tagMap.get("isFollow");
                                        entity.isfollow = (isFollow ? 0 : 1);
                                        AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_SUCCESS, "关注成功", 2000);
                                        if(position != null
                                                && position instanceof InterViewEditorRecommendView.AutoShowEditorRecommendAdapter) {
                                            ((InterViewEditorRecommendView.AutoShowEditorRecommendAdapter) position)
                                                    .notifyDataSetChanged();
                                        }
                                    } else {
                                        AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_FAIL, "关注失败", 2000);
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        Map<String, Object> tagMap = (Map<String, Object>) tag;
                        int key = Integer.valueOf(tagMap.get("key").toString()).intValue();
                        switch (key) {
                            case KEY_REQUEST_FOLLOW_ACTION:
                                Boolean isFollow = (Boolean) tagMap.get("isFollow");
                                hideDialog();
                                // isFollow is false for every request built in this class, so the
                                // follow-failure toast is the one shown.
                                if (isFollow)
                                    AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_FAIL, "取消失败", 2000);
                                else
                                    AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_FAIL, "关注失败", 2000);
                                break;
                        }
                    }
                });
            }
        }
    }

    private void hideDialog(){
        if (vProgressDialog != null) {
            vProgressDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused. It cannot be cancelled by back or outside touch, so
     * it stays up until hideDialog runs from a response callback.
     */
    public void showDialog(String msg) {
        if (vProgressDialog == null) {
            vProgressDialog = new AHCustomProgressDialog(getActivity());
            vProgressDialog.setCancelable(false);
            vProgressDialog.setCanceledOnTouchOutside(false);
        }
        vProgressDialog.setMessage(msg);
        vProgressDialog.show();
    }

    /**
     * Opens the login screen through its view-intent URI so the result comes back to the given
     * fragment with the given request code.
     */
    public static void startLoginActivityForResult(Fragment fragment, int requestCode) {
        Uri uri = Uri.parse("autohome://login/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivityForResult(fragment, intent, requestCode);
    }
    /**
     * Returns an empty string when no user is logged in, which onItemClick treats as "login
     * required".
     */
    private String getSelfToken() {
        String token = "";
        if (UserHelper.getUser() != null) {
            token = UserHelper.getUser().getUserToken();
        }
        return token;
    }

    @Override
    public void onTopicPKOppositeButtonClick(BaseCardViewHolder holder, BaseNewsEntity news){
        // indexOf is zero-based, so the first row reports 1. An entity that is not in the list
        // yields -1 + 1 = 0.
        int pvPosition = mAdapter.getList().indexOf(news) +1;
        PVAutoShowUtil.pvAutoShowListItemClick(15, news.id + "", String.valueOf(pvPosition));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Cache policy by type: READ_CACHE reads cache only and does not write it, PULL_TO_REFRESH
     * reads the network only and stores the result, and any other value reads cache and network.
     * Both callers in this class pass PULL_TO_REFRESH.
     */
    private void loadRecommendEditors(int type) {
        AHBaseServant.ReadCachePolicy readCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheAndNet;
        boolean addCache = false;
        switch (type) {
            case READ_CACHE:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheOnly;
                addCache = false;
                break;
            case PULL_TO_REFRESH:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                addCache = true;
                break;
            default:
                break;
        }
        EditorRecommendServant servant = new EditorRecommendServant(readCachePolicy, addCache);
        servant.getRecommendEditors(
                UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() + "" : "",
                mValue,
                new ResponseListener<RecommedEditorsEntity>(){
                    @Override
                    public void onReceiveData(RecommedEditorsEntity autoShowResult, EDataFrom eDataFrom, Object tag) {
                        // The editor card is placed into whatever list the adapter holds when the
                        // response lands, so it follows the list refresh that triggered it.
                        insert16PositionEntity(autoShowResult);
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        LogUtil.d("dev_user", "load recommend editor failure " + error.errorMsg);
                    }
                });
    }

    @Override
    public void onNavClick(NavigationItem item) {
        if (item != null) {
            PVAutoShowUtil.pvAutoShowListNavClick(item.id);
            // A page-type-0 entry with a scheme is opened directly. Every other entry opens the
            // sub-list page, whose tabs are built from mNavigationList and selected by the clicked
            // item's id.
            if (item.pageType == 0 && !TextUtils.isEmpty(item.scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.scheme));
                IntentHelper.startActivity(mActivity, intent);
            } else{
                if(vAHRefreshableListView == null || mAdapter == null) return;
                Intent intent = new Intent(getActivity(), AutoShowSubListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("autoshow_list", (ArrayList) generateTabList(mNavigationList));
                bundle.putBoolean("source_interview", false);
                bundle.putInt("sid", Integer.valueOf(mValue));
                bundle.putInt("last_position", item.id);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Drops null entries and the scheme-jump entries that onNavClick opens directly. For example
     * [A(pageType 0, scheme set), B(pageType 1), null] gives [B].
     */
    private List<NavigationItem> generateTabList(List<NavigationItem> navigationItems) {
        List<NavigationItem> tempList = new ArrayList<>();
        for (int i = 0; i < navigationItems.size(); i++) {
            NavigationItem item = navigationItems.get(i);
            if(item != null){
                if(item.pageType == 0 && !TextUtils.isEmpty(navigationItems.get(i).scheme)) continue;
                tempList.add(item);
            }
        }
        return tempList;
    }

    @Override
    public void onBannerPvClick(int bannerType, int position, BaseNewsEntity item) {
        if (item != null) {
            int typeId;
            String objectId;
            // Banners with jumptype 1 or 2 are reported as type 10 with their jump URL. The rest
            // use the shared type mapping and report the id, except mediatype 34, which also
            // reports its jump URL. Positions are reported one-based.
            if (item.jumptype == 2 || item.jumptype == 1) {
                typeId = 10;
                objectId = item.jumpurl;
            } else {
                typeId = PVAutoShowUtil.obtainTypeId(item);
                objectId = item.mediatype == 34
                        ? item.jumpurl : String.valueOf(item.id);
            }

            PVAutoShowUtil.pvAutoShowBannerClick(typeId, objectId, position+1);
        }
    }

    @Override
    public boolean onPullToRefresh(boolean isUserManual) {
        // isAutoRefreshPv is read in onRefreshListDataComplete. Programmatic refreshes, such as
        // the first-visible one, do not restart the page view unless the page is empty. Only user
        // pulls reload adverts.
        isAutoRefreshPv = !isUserManual;
        if (isUserManual) loadAdvert();
        ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
        loadData(PULL_TO_REFRESH, "0");
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rapid repeat taps are ignored, so each tap starts at most one navigation.
        if (!ClickUtil.isFastDoubleClick()) {
            if(view != null && view instanceof FirstItemView){
                FirstItemView itemView = (FirstItemView) view;
                BaseCardView baseCardView = itemView.mBaseCardView;
                // A tap on the interview card opens the sub-list with one synthetic tab (id 9) and
                // source_interview set. The code then still falls through to page-view reporting
                // and entity routing below.
                if(baseCardView instanceof InterViewCardView){
                    Intent intent = new Intent(getActivity(), AutoShowSubListActivity.class);
                    Bundle bundle = new Bundle();
                    NavigationItem item = new NavigationItem();
                    item.id = 9;
                    item.title = "专访列表";
                    ArrayList<NavigationItem> items = new ArrayList<>();
                    items.add(item);
                    bundle.putParcelableArrayList("autoshow_list", items);
                    bundle.putBoolean("source_interview", true);
                    bundle.putInt("sid", Integer.valueOf(mValue));
                    bundle.putInt("last_position", 0);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }

            Object object = adapterView.getAdapter().getItem(position);
            if (object instanceof BaseNewsEntity) {
                BaseNewsEntity entity = (BaseNewsEntity) object;
                String scheme = entity.scheme;
                int typeId;
                //文章排位特殊处理
                if (topInfo != null && topInfo == entity) {
                    typeId = 11;
                } else typeId = PVAutoShowUtil.obtainTypeId(entity);
                //处理话题PK卡片
                if (entity.mediatype == 26 && view instanceof FirstItemView){
                    FirstItemView itemView = (FirstItemView) view;
                    BaseCardView baseCardView = itemView.mBaseCardView;
                    if(baseCardView instanceof TopicContractCardView) typeId = 15;
                }
                //专访列表
                if(view instanceof FirstItemView){
                    FirstItemView itemView = (FirstItemView) view;
                    BaseCardView baseCardView = itemView.mBaseCardView;
                    if(baseCardView instanceof InterViewCardView){
                        typeId = 12;
                    }
                }

                String objectId = String.valueOf(entity.id);
                // List positions count header views. With one header, the first news row arrives
                // as position 1 and is reported as 1 + 1 - 1 = 1.
                int adjustPosition = position + 1 - (vAHRefreshableListView!=null ?vAHRefreshableListView.getHeaderViewsCount():0);
                PVAutoShowUtil.pvAutoShowListItemClick(typeId, objectId, String.valueOf(adjustPosition));

                // A scheme on the entity overrides the mediatype routing below. Only the scheme
                // path goes through addHistoryCache.
                if (!TextUtils.isEmpty(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(scheme));
                    IntentHelper.startActivity(mActivity, intent);
                    addHistoryCache(view, entity);
                } else {
                    switch (entity.mediatype) {
                        case 1:
                            ArticleEntity articleEntity = (ArticleEntity) entity;
                            ActivityUtils.startArticlePageActivity(mActivity, articleEntity, "1");
                            break;
                        case 6:
                            TuKuEntity tuKuEntity = ((TuKuEntity) object);
                            List<CarProductEntity> carProductList = tuKuEntity.carProductList;
                            // A gallery item opens the picture viewer at its first car product
                            // only when it has at least two products. With fewer, the tap does
                            // nothing beyond the page-view report.
                            if (carProductList.size() >= 2) {
                                ProviderUtil.insertHistoryData(DBTypeEnum.Picture.value() + "", tuKuEntity.id + "", tuKuEntity.title);
                                String seriesid = carProductList.get(0).seriesid + "";
                                String specid = carProductList.get(0).specid + "";
                                String picid = carProductList.get(0).picid + "";
                                SchemaUtil.startCarPictureViewActivity(getContext(), tuKuEntity.title, seriesid, specid, picid + "");
                            }
                            break;

                        case 10:
                            ActivityUtils.startPictureActivity(mActivity, (TuWenEntity) entity, "");
                            break;
                        case 5:
                            if (entity instanceof TieziEntity) {
                                TieziEntity tieziEntity = (TieziEntity) entity;
                                SchemaUtil.startTieziPageActivity(mActivity, tieziEntity, "6");
                            }
                            break;
                        case 11:
                            ActivityUtils.startKoubeiDetailActivity(mActivity, ((KouBeiEntity) entity));
                            break;
                        case 3:
                            // Cards with cardtype 10400 or 10600 open the immersive video list
                            // instead of the normal video page.
                            if ((entity.cardtype == 10400 || entity.cardtype == 10600)) {
                                startImmersiveListPage(view, entity);
                                break;
                            }
                            if (entity instanceof VideoEntity) {
                                VideoEntity videoEntity = (VideoEntity) entity;
                                AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
                                ContinuedPlayUtils.tryReleaseSmallPlayer(entity);
                                // If the tapped video is the one already active in the shared
                                // player (UI state not 0, same vid), continued play is turned on.
                                // A screen-wide 16:9 screenshot is saved, for example width 1080
                                // gives 1080*9/16 = 607 px high, so the video page can continue
                                // from it.
                                if (ahVideoBizView != null
                                        && ahVideoBizView.getCurrentUIState() != 0
                                        && (((VideoEntity) object).vid != null
                                        && ((VideoEntity) object).vid.equals(
                                        ahVideoBizView.getContentMediaInfo().mVId))) {
                                    mPlayController.setContinuedPlay(true);
                                    int widthPx = ScreenUtils.getScreenWidth(getContext());
                                    ContinuedPlayUtils.saveScreenshot(ahVideoBizView,widthPx,(widthPx*9)/16);
                                    ActivityUtils
                                            .startVideoPageActivityWithVideo(mActivity, (VideoEntity) entity, 2, false);
                                } else {
                                    ActivityUtils.startVideoPageActivity(mActivity, videoEntity, 2, false);
                                }
                            }
                            break;
                        case 7:
                            KuaiBaoEntity kuaiBaoEntity = (KuaiBaoEntity) entity;
                            ActivityUtils.startBulletinPageActivity(mActivity, kuaiBaoEntity.id, kuaiBaoEntity.state, "");
                            break;
                        case 2:
                            ShuoKeEntity shuoKeEntity = (ShuoKeEntity) entity;
                            ActivityUtils.startShuokePageAcitivty(mActivity, shuoKeEntity, "1");
                            break;
                        case 12:
                        case 13:
                        case 15:
                        case 23:
                            ActivityUtils.startUchuangPageActivity(mActivity, entity, "20007", false, 0);
                            break;
                        case 20:
                            onClickOfVideo(view, entity, DBTypeEnum.LiveVideo);
                            break;
                        case 21:
                            onClickOfVideo(view, entity, DBTypeEnum.REPLAY_VIDEO);
                            break;
                        case 14:
                            if ((entity.cardtype == 10400
                                    || entity.cardtype == 10600)) {
                                startImmersiveListPage(view, entity);
                                break;
                            }
                            AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
                            ContinuedPlayUtils.tryReleaseSmallPlayer((BaseNewsEntity) object);
                            boolean isSmallVideoPlaying = ContinuedPlayUtils.isPlaying(ahVideoBizView);
                            int pageExtra = 0;
                            // pageExtra becomes 3 only when a small video is playing and the play
                            // manager accepts the hand-off for this entity. Otherwise it is 0 and
                            // the page starts fresh.
                            if (isSmallVideoPlaying  && ArticlePlayManager.getInstance().moveToSinglePlayManager(entity)) {
                                pageExtra = 3;
                            }
                            UVideoEntity uvideoentity = (UVideoEntity) object;
                            ActivityUtils.startUchuangPageActivity(mActivity, uvideoentity, "20007", false, pageExtra);
                            break;

                        case 24:
                            SchemaUtil.startPlatformTopicPageActivity(mActivity, String.valueOf(entity.id));
                            break;
                        case 26:
                            ArticleTopicEntity articleTopicEntity = (ArticleTopicEntity) object;
                            articleTopicEntity.newstype = 26;
                            ActivityUtils.startArticlePageActivity(getContext(), articleTopicEntity, "2");
                            HistoryCache.getInstance().addHistory(articleTopicEntity.id, DBTypeEnum.ARTICLE_TOPIC.value());
                            setReadState(view);
                            break;
                        case 67:
                            SchemaUtil.startVRVideoActivity((VRVideoEntity) entity, getActivity());
                            HistoryCache.getInstance().addHistory(entity.id, DBTypeEnum.VR_VIDEO.value());
                            setReadState(view);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Records reading history and the read style only for mediatype 35. Other scheme-opened items
     * are not recorded here.
     */
    private void addHistoryCache(View view, BaseNewsEntity entity) {
        switch (entity.mediatype) {
            case 35:
                HistoryCache.getInstance().addHistory(((VRCarEntity) entity).id, DBTypeEnum.VR_CAR.value());
                setReadState(view);
                break;
            default:
                break;
        }
    }

    /**
     * Only article and image cards get the read styling. Other card views and non-FirstItemView
     * rows are left unchanged.
     */
    private void setReadState(View view) {
        if (view != null) {
            if (view instanceof FirstItemView) {
                FirstItemView itemView = (FirstItemView) view;
                BaseCardView baseCardView = itemView.mBaseCardView;
                if (baseCardView instanceof ArticleCardView) {
                    ((ArticleCardView) baseCardView).getViewHolder().setReadedState(true);
                } else if (baseCardView instanceof ImageCardView) {
                    ((ImageCardView) baseCardView).getViewHolder().setReadedState(true);
                }
            }
        }
    }

    private void startImmersiveListPage(View view, BaseNewsEntity object) {
        AHVideoBizView videoView = FirstItemView.tryObtainVideoView(view);
        //小视频沉浸列表预展示
        String vid = ContinuedPlayUtils.obtainVid(object);
        // Continued play is set up only when the row's own player is active on the same vid. The
        // animation helper is prepared either way, with a possibly null video view.
        if (videoView != null
                && videoView.getCurrentUIState() != 0
                && vid != null && vid.equals(videoView.getContentMediaInfo().mVId)) {
            int widthPx = ScreenUtils.getScreenWidth(getContext());
            ContinuedPlayUtils.saveScreenshot(videoView,widthPx,(widthPx*9)/16);
            mPlayController.setContinuedPlay(true);
            ContinuedPlayUtils.setContinuedToList(true);
        }
        //小视频沉浸动画播放
        ImmersiveAnimHelper.getInstance().initPreLayoutInfo(videoView);
        ImmersiveAnimHelper.getInstance().generateAnimView(videoView);
        // Request code 100, and the list mode is 3 for channel "1" and 4 for every other channel.
        ActivityUtils.startImmersiveVideoListForResult(
                this,
                object,
                "1".equals(mValue) ? 3 : 4,
                100
        );
    }

    /**
     * Only LiveVideoEntity items open a page. Other entities with mediatype 20 or 21 are ignored.
     */
    private void onClickOfVideo(View view, BaseNewsEntity object, DBTypeEnum type) {
        if (object instanceof LiveVideoEntity) {
            LiveVideoEntity entity = (LiveVideoEntity) object;
            SchemaUtil.startLiveVideoPageActivity(mActivity, String.valueOf(entity.id));
            HistoryCache.getInstance().addHistory(entity.id, type.value());
            if (view instanceof FirstItemView) {
                FirstItemView itemView = (FirstItemView) view;
                BaseCardView baseCardView = itemView.mBaseCardView;
                if (baseCardView instanceof ImageCardView) {
                    ((ImageCardView) baseCardView).getViewHolder().setReadedState(true);
                }
            }
        }
    }

    private void addCreativeAdvertView() {
        vCreativeView = new AdvertView(mActivity);
        vCreativeView.setVisibleStatisticsTag("车展首页头条");
        // The video holder is also the close listener, so closing the creative advert reaches its
        // video player.
        AdvertCreativeLayoutHolder holder = new AdvertCreativeLayoutHolder(mActivity);
        AdvertCreativeVideoViewHolder videoViewHolder = new AdvertCreativeVideoViewHolder(mActivity);
        holder.setAdvertVideoView(videoViewHolder);
        holder.setOnCloseListener(videoViewHolder);
        vCreativeView.setViewHolder(holder);
        vHeaderView.addView(vCreativeView);
    }

    private void loadAdvert() {
        if (mAdvertModel != null) {
            mAdvertModel.loadAdvert();
        }
    }

    /**
     * 取消广告加载
     */
    private void cancelLoadAdvert() {
        if (mAdvertModel != null) {
            mAdvertModel.cancelSDKAdvert();
        }
    }

    /**
     * 装配广告Model
     */
    private void wrapAdvertStreamAdapter() {
        // The list's adapter becomes the advert model's wrapper around mAdapter. mAdapter must
        // already exist, and later changes to mAdapter's list show through the wrapper.
        mAdvertModel = new AdvertCarShowChannelListModel(this, mAdapter, getActivity(), "车展一级频道信息流");
        vAHRefreshableListView.setAdapter(mAdvertModel.getAdvertVisFuncAdapter2());
    }

    private void initView(View root) {
        // Header order is banner, creative advert, navigation grid, all inside one LinearLayout
        // added as a single list header.
        vHeaderView = new LinearLayout(mActivity);
        vHeaderView.setOrientation(LinearLayout.VERTICAL);

        vRefreshableTopView = (RefreshableTopView) root
                .findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
        vAHRefreshableListView = (ParallaxListView) root.findViewById(R.id.article_list_ahpullview);
        vAHRefreshableListView.setDivider(getResources().getDrawable(R.drawable.article_list_item_divider));
        vAHRefreshableListView.setDividerHeight(1);
        vAHRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                ViewUtils.snackBarHide(AutoShowListFragment.this);
                mScrollListener.notifyPerformAnim(true);
            }
        });

        vAHErrorLayout = (AHErrorLayout) root.findViewById(R.id.article_list_aherrorlayout);
        vAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View noDataTextView) {

            }

            @Override
            public void onFailStatusAction(View errorTextView) {
                loadData(PULL_TO_REFRESH, "0");
            }
        });

        mAdapter = new FirstListAdapter(getActivity());
        mAdapter.setMultiItemClickListener(this);
        mAdapter.setSupportImmersive(true);
        mAdapter.setIsIntell(false);
        mAdapter.setUse4x3(true);
        mAdapter.isCurrentPageAutoShow = true;
        BindCardViewUtils.setAutoShowViewListener(this);
        wrapAdvertStreamAdapter();

        vAHRefreshableListView.setOnItemClickListener(this);
        vAHRefreshableListView.setPullToRefreshCallback(this);
        vAHRefreshableListView.setLoadMoreCallback(this);
        vAHRefreshableListView.setOnScrollListener(mScrollListener);
        vAHRefreshableListView.setLoadMoreEnabled(true);
        vAHRefreshableListView.setAutoLoadMore(true);

        ArticleBannerWrapper bannerWrapper = new ArticleBannerWrapper(getActivity(), this);
        bannerWrapper.setPageType(264);
        vBannerView = bannerWrapper.getBannerView();
        vBannerView.setInspectNeedForbidScroll(true);
        View bannerView = bannerWrapper.getContentView();
        vBannerParent=bannerWrapper.getBannerParentsView();
        setShowBannerView(true);

        RecyclerView navRecyclerView = new RecyclerView(getActivity());
        navRecyclerView.setBackgroundColor(getActivity().getResources().getColor(R.color.color09));
        int padding = com.calbedor.commontools.android.ScreenUtils.dpToPxInt(getActivity(), 5.0F);
        navRecyclerView.setPadding(padding, padding, padding, padding);
        // The column count drives both the grid and the spacing decoration, so both always agree.
        final int column = NavHelper.obtainNavEntranceColumnCount(getActivity());
        GridLayoutManager manager = new GridLayoutManager(getActivity(), column);
        navRecyclerView.setLayoutManager(manager);
        navRecyclerView.addItemDecoration(new GridSpacingItemDecoration(column,
                com.calbedor.commontools.android.ScreenUtils.dpToPxInt(getActivity(), 10.0F), true));
        mNavAdapter = new AutoShowNavAdapter();
        mNavAdapter.setListener(this);
        navRecyclerView.setAdapter(mNavAdapter);
        // The loading state shows until a response hides it in loadData or switches it to an error
        // state.
        vAHErrorLayout.setVisibility(View.VISIBLE);
        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);

        vHeaderView.addView(bannerView);
        addCreativeAdvertView();

        vHeaderView.addView(navRecyclerView);
        vAHRefreshableListView.addHeaderView(vHeaderView);
    }

    public void refreshTheLatestData() {
        // Refreshes only when nothing has come from the network yet, the list is visible and no
        // refresh is already running. An empty page also shows the loading layout during the
        // refresh.
        if (vAHRefreshableListView != null
                && !isRefreshed
                && vAHRefreshableListView.getVisibility() == View.VISIBLE
                && !vAHRefreshableListView.isDataRefreshing()) {
            if(isEmptyPage())
             {
                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                vAHErrorLayout.setVisibility(View.VISIBLE);
             }
            vAHRefreshableListView.startRefreshing();
        }
    }

    /**
     * 数据获取
     */
    private void loadData(final int type, String pageId) {
        // Same policy table as loadRecommendEditors, plus load-more, which reads the network
        // without caching. Only first-page refreshes overwrite the cache.
        AHBaseServant.ReadCachePolicy readCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheAndNet;
        boolean addCache = false;
        switch (type) {
            case READ_CACHE:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadCacheOnly;
                addCache = false;
                break;
            case PULL_TO_REFRESH:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                addCache = true;
                break;
            case PULL_TO_LOADMORE:
                readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                addCache = false;
                break;
            default:
                break;
        }
        // Each call creates a new servant, and mServant holds only the latest one, which onDestroy
        // releases.
        mServant = new AutoShowListServant(mValue, readCachePolicy, addCache);
        mServant.getAutoShowResult(pageId, new ResponseListener<AutoShowResult>() {
            @Override
            public void onReceiveData(AutoShowResult autoShowResult, EDataFrom eDataFrom, Object tag) {
                if (isAdded() && !isRemoving()) {
                    mAutoShowResult = autoShowResult;
                    if (type == PULL_TO_LOADMORE) {
                        onLoadMoreListDataComplete(autoShowResult);
                    } else {
                        onRefreshListDataComplete(autoShowResult);
                        // Editor recommendations are fetched after network refreshes only. A cache
                        // read leaves the list without the editor card until the network refresh.
                        if (eDataFrom == EDataFrom.FromNet) {//从网络获取数据后，拉取编辑推荐
                            loadRecommendEditors(PULL_TO_REFRESH);
                        }
                    }

                    if (eDataFrom == EDataFrom.FromNet) {
                        isRefreshed = true;
                        // The first network result marks the page refreshed and, the first time
                        // only, starts first-screen playback.
                        playFirstScreenVideo();
                    }

                    mPageIndex = autoShowResult.pageId;
                    // isLoadMore == 1 allows onLoadMore to request mPageIndex. Any other value
                    // stops paging.
                    isMoreDataExists = (autoShowResult.isLoadMore == 1) ? true : false;
                    resetListViewState(autoShowResult);
                    if (!isEmptyPage()) {
                        vAHErrorLayout.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (isAdded() && !isRemoving() && !isDetached()) {
                    resetListViewState(null);

                    // Failures from the cache read are silent, while network failures show the tip
                    // or the fail layout. The editor request still runs so the card can come from
                    // its own cache or network result.
                    if (error.errorFrom != EErrorFrom.CACHE_ERROR) {
                        showNetErrorSnackBar(true);
                    }
                    LogUtil.e(TAG, "loadData error:" + error);
                    loadRecommendEditors(PULL_TO_REFRESH);
                }
            }

            // Always ends both refresh and load-more spinners. Footer and auto-load are changed
            // only when a result exists, so after a failure the previous paging state is kept.
            private void resetListViewState(AutoShowResult result) {
                if (vAHRefreshableListView != null) {
                    vAHRefreshableListView.onLoadMoreComplete();
                    vAHRefreshableListView.onRefreshComplete();
                    if (result != null) {
                        if (result.isLoadMore == 1 && !TextUtils.isEmpty(mPageIndex)) {
                            vAHRefreshableListView.showFooter(false);
                            vAHRefreshableListView.setAutoLoadMore(true);
                            vAHRefreshableListView.setLoadMoreEnabled(true);
                        } else {
                            vAHRefreshableListView.showFooterInfoNoMore();
                            vAHRefreshableListView.setAutoLoadMore(false);
                            vAHRefreshableListView.setLoadMoreEnabled(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载更多完成
     *
     * @param result
     */
    private void onLoadMoreListDataComplete(AutoShowResult result) {
        if (!CollectionUtils.isEmpty(result.newsList) && mAdapter != null) {
            mAdapter.loadMoreData(result.newsList);

            // 加载更多后结束当前pv并重新开始 (only while a PV is running)
            if (pvPreType == PV_TYPE_BEGIN) {
                PVAutoShowUtil.pvAutoShowFragmentPV(false);
                PVAutoShowUtil.pvAutoShowFragmentPV(true);
            }
        }
    }

    /**
     * 下拉刷新/缓存读取完成
     *
     * @param data 数据
     */
    private void onRefreshListDataComplete(AutoShowResult data) {
        if (data == null) {
            showNetErrorSnackBar(true);
        } else {
            // The page view restarts after a user pull, or after any refresh of an empty page,
            // provided the tab is visible. An open page view is closed before the new one begins.
            if ((!isAutoRefreshPv || isEmptyPage()) && getUserVisibleHint()) {
                // 已开始的pv先结束，再开始新的pv
                if (pvPreType == PV_TYPE_BEGIN) {
                    PVAutoShowUtil.pvAutoShowFragmentPV(false);
                }
                PVAutoShowUtil.pvAutoShowFragmentPV(true);
                pvPreType = PV_TYPE_BEGIN;
            }
            updateBannerData(data.bannerList);
            mNavAdapter.setData(data.navigationList);
            topInfo = data.topInfo;
            mNavigationList = data.navigationList;
            // The interview card is inserted into data.newsList before initData hands the list to
            // the adapter, so it arrives already placed.
            insert26PositionEntity(data);
            mAdapter.initData(data.newsList);

            // Data that leads to an empty list shows the no-data layout rather than the fail
            // layout.
            if (mAdapter.isEmpty()) {
                showNetErrorSnackBar(false);
            }
        }
    }

    private void insert26PositionEntity(AutoShowResult data) {
        //默认在25位置插入专访实体
        if (!CollectionUtils.isEmpty(data.newsList)
                && data.newsList.size() >= INTERVIEW_POSITION - 1
                && data.showIntentView) {
            if(data.interViewEntity != null) {
                if (data.newsList.size() == INTERVIEW_POSITION - 1) {
                    data.newsList.add(data.interViewEntity);
                } else if (data.newsList.size() >= INTERVIEW_POSITION) {
                    data.newsList.add(INTERVIEW_POSITION - 1, data.interViewEntity);
                }
            }
        }
    }

    private void insert16PositionEntity(RecommedEditorsEntity autoShowResult) {
        if(mAdapter != null){
            // Needs at least 15 rows. Any earlier entry with cardtype 19000 is removed first, so
            // repeated refreshes do not stack cards. Then 15 rows append at index 15, and more
            // rows insert there.
            if(!CollectionUtils.isEmpty(mAdapter.getList()) && mAdapter.getList().size()>= (RECOMMEND_EDITOR_POSITION -1)
                    && autoShowResult != null){
                deleteOldRecommendEditorEntity();
                if(mAdapter.getList().size() == RECOMMEND_EDITOR_POSITION -1){
                    mAdapter.getList().add(autoShowResult);
                }else if(mAdapter.getList().size() >= RECOMMEND_EDITOR_POSITION){
                    mAdapter.getList().add(RECOMMEND_EDITOR_POSITION -1, autoShowResult);
                }
            }
            // Runs even when no editor card was inserted. Inserting at 15 pushes the interview
            // from 25 to 26, so it is moved back, for example 32 rows with it at 26 gives remove
            // (31) then reinsert at 25.
            adjustInterViewPos();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void deleteOldRecommendEditorEntity() {
        BaseNewsEntity entity = null;
        // The loop keeps the last entry with cardtype 19000, so at most one such entry is removed
        // per call.
        for(int i = 0; i<mAdapter.getList().size(); i++){
            if(mAdapter.getList().get(i).cardtype == 19000){
                entity = mAdapter.getList().get(i);
            }
        }
        if(entity != null)
            mAdapter.getList().remove(entity);
    }

    private void adjustInterViewPos() {
        BaseNewsEntity entity = null;
        // Moves the last entry with cardtype 18000 back to index 25. If fewer than 25 rows remain
        // after removing it, it is dropped and not reinserted.
        for(int i = 0; i<mAdapter.getList().size(); i++){
            if(mAdapter.getList().get(i).cardtype == 18000){
                entity = mAdapter.getList().get(i);
            }
        }
        if(entity != null){
            mAdapter.getList().remove(entity);
            if (mAdapter.getList().size() == INTERVIEW_POSITION - 1) {
                mAdapter.getList().add(entity);
            } else if (mAdapter.getList().size() >= INTERVIEW_POSITION) {
                mAdapter.getList().add(INTERVIEW_POSITION - 1, entity);
            }
        }
    }

    /**
     * 网络错误提示
     *
     * @param isNetworkException 是否是网络异常
     */
    private void showNetErrorSnackBar(boolean isNetworkException) {
        // With rows already shown, errors are a short tip over the list. With nothing shown, the
        // full-page layout shows fail or no-data according to isNetworkException.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            showActivityNetErrorSnackBar();
        } else {
            if (isNetworkException) {
                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            } else {
                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
            }
            vAHErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Activity SnackBar网络错误提示
     */
    private void showActivityNetErrorSnackBar() {
        if (isAdded() && !isRemoving() && getUserVisibleHint() && mActivity != null) {
            TipViewController.showTip(this, getResources().getString(
                    R.string.network_error_info), 2000L);
        }
    }

    /**
     * Runs once per fragment. 200 ms after the first network data, the mute listener gets an idle
     * scroll-state event, so it handles the visible rows as if scrolling had just stopped.
     */
    private void playFirstScreenVideo() {
        if (isFirstScreen) {
            isFirstScreen = false;
            if (vAHRefreshableListView != null) {
                vAHRefreshableListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mScrollListener != null && mScrollListener.muteListener != null
                                && vAHRefreshableListView != null) {
                            mScrollListener.muteListener.onScrollStateChanged(
                                    vAHRefreshableListView.getListView(),
                                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            );
                        }
                    }
                }, 200L);
            }
        }
    }

    private boolean isEmptyPage() {
        return mAdapter == null || mAdapter.isEmpty();
    }

    private void setShowBannerView(boolean show) {
        if (vBannerParent != null) {
            vBannerParent.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新banner list
     * @param list
     */
    public void updateBannerData(ArrayList<BaseNewsEntity> list) {
        // An empty or null list hides the banner. Otherwise the news banners are copied into
        // mBannerList and merged with advert banners when the advert model exists. Scrolling
        // starts only while resumed and visible.
        if(!CollectionUtils.isEmpty(list)){
            setShowBannerView(true);
            mBannerList.clear();
            mBannerList.addAll(list);
            if (vBannerView!=null) {
                if (mAdvertModel != null) {
                    mAdvertModel.setBannerList(mBannerList);
                    vBannerView.setSource(mAdvertModel.getMergedBannerList());
                } else{
                    vBannerView.setSource(mBannerList);
                }

                if (isResumed() && getUserVisibleHint() && isAdded() && !isRemoving()) {
                    vBannerView.startScroll();
                }
            }
        }else {
            setShowBannerView(false);
        }
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }

    /**
     * Forwards scroll events to the mute listener only while this tab is visible. The parent's
     * animation scroll handling runs only inside ArticleHomeActivity.
     */
    private class AutoShowScrollListener extends AnimOnScrollListener {
        private MutePlayOnScrollListener muteListener = new MutePlayOnScrollListener();
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (getUserVisibleHint()) {
                muteListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (getUserVisibleHint() && getActivity() instanceof ArticleHomeActivity) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            if (getUserVisibleHint()) {
                muteListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

}
