/*
 * Builds and drives the header of a video detail page: the title and summary, tag labels, an
 * author row with a follow button, a horizontal play bill, related series, a recommendation list
 * and an advert slot. The constructor registers a follow-status broadcast receiver, then onCreat
 * optionally inflates the header and requests the play bill and the advert. Every network reply
 * arrives in onResponse or onFailed, which tell requests apart by comparing majorKey with each
 * servant's key. The play bill reply fills playInfo, picks the current index, starts the recommend
 * request, fills the views and reports the chosen video id through ContentResultCallback.
 * onDestroy unregisters the receiver and releases requests.
 */
package com.calbedor.main.article.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.labelview.AHFlowLayout;
import com.calbedor.commonlib.view.labelview.AHLabelAdapter;
import com.calbedor.commonlib.view.labelview.AHLabelFlowLayout;
import com.calbedor.commonlib.view.labelview.LabelEntity;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.SeriesGalleryAdapter;
import com.calbedor.main.article.adapter.VideoGalleryAdapter;
import com.calbedor.main.article.advert.holder.AdvertBigPicExtInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertSmallPicInnerHolder;
import com.calbedor.main.article.advert.model.AdvertVideoDetailModel;
import com.calbedor.main.article.author.bean.AttentionAddResult;
import com.calbedor.main.article.author.bean.AttentionCancelResult;
import com.calbedor.main.article.author.bean.AttentionStateResult;
import com.calbedor.main.article.author.servant.AttentionAddServant;
import com.calbedor.main.article.author.servant.AttentionCancelServant;
import com.calbedor.main.article.author.servant.AttentionStateServant;
import com.calbedor.main.article.bean.video.PlayBillEntity;
import com.calbedor.main.article.bean.video.PlayInfo;
import com.calbedor.main.article.bean.video.PlayItem;
import com.calbedor.main.article.bean.video.PlayRecommendResult;
import com.calbedor.main.article.bean.video.RecommendEntity;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.servant.VideoDteailPlayBillServant;
import com.calbedor.main.article.servant.VideoDteailRecommendServant;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleVideoCardView;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the shared response listener for every servant it creates, as the click listener for the
 * header views, and as the view that the advert model fills.
 */
public class VideoDetailContentWrapper implements AbsBaseServant.NetResponseListener, View.OnClickListener, AdvertVideoDetailModel.IAdvertSDKView {

    /**
     * Set only by restProprety. It can be true only when the play list holds exactly one item, and
     * while it is true the play bill section is hidden and a single-item list is not extended with
     * recommended items.
     */
    private boolean isyouku = false;//是否是优酷视频
    /**
     * Starts true. restProprety sets it to false when the play list has exactly one item;
     * setPlayBillView then hides the bill, and the value is also reported in recommend-click
     * statistics.
     */
    private boolean showBill = true;    //是否显示播放表
    /**
     * Set to true after a one-item play list was extended with recommended play items. Set back to
     * false whenever a play bill reply is applied.
     */
    public boolean isMoreRecommend;    //是否是更多精彩页面,不是正常的播单页面

    /**
     * Stays null until the first play bill reply with a non-empty list. Most view-filling methods
     * read getPlayinfo().getPlaylist() without null checks, so they must run only after that
     * reply.
     */
    private PlayInfo playInfo;          //存放播单信息数据及播放信息
    /**
     * Index into the play list. It is reset to 0 by onCreat, moved to the item marked current by
     * restProprety, and set by play bill clicks; every lookup of the current item depends on it
     * being in range.
     */
    private int mCurrentPlayindex;      //当前play的序号
    /**
     * Stored by onCreat before loadBill, because the play bill request sends it.
     */
    private int mSeriesid;              //系列ID

    //相关推荐的实体集合
    private List<RecommendEntity> mrecommendEntitylist;

    //节目单的Adapter
    private VideoGalleryAdapter mplayBillAdapter;
    //相关系列的Adapter
    private SeriesGalleryAdapter mSeriesGalleryAdapter;

    //节目单和相关系列的LinearLayoutManager
    private LinearLayoutManager mPlayBillLinearLayoutManager;
    /**
     * Both layout managers are created once and reused on later setUI calls, while the adapters
     * are rebuilt each time.
     */
    private LinearLayoutManager mSeriesLinearLayoutManager;

    //视频基础信息title
    private RelativeLayout vContentRelativeLayout;
    private TextView vTitle;             //视频标题
    private TextView vPlaynum;           //播放量
    private TextView vTextViewExpand;    //视频的二级title,默认gone
    private LinearLayout vTitleExpandll;
    private ImageButton vTitleExpandImageButton;    //视频的展开按钮

    /**
     * Inflated with no parent, so the host must attach it, using getHeaderView. It stays null
     * unless onCreat ran with IsSetview true.
     */
    private View vHeader;

    //获取播单的Servant
    private VideoDteailPlayBillServant mPlayBillServant;
    //获取推荐的Servant
    private VideoDteailRecommendServant mRecommendServant;

    //视频信息的两个展示标签  播面 相关系列
    private TextView vBillindex;             //节目单的index//3/4
    private TextView vBillName;             //节目单的名称
    private RelativeLayout vBillTitleRelativeLayout;// billtitle的相对布局，点击进入播单两种播单展示界面
    private RelativeLayout vPlaybillRealtiveLayout;//播单的相对布局
    private RecyclerView vBilllistview;       //视频的横向播单
    private RecyclerView vSerieslistview;       //系列的横向展示//相关推荐

    /**
     * Section holding both the series list and the recommendation cards; setSeriesView and
     * setRecommendList both decide whether it is visible.
     */
    private RelativeLayout vRecommendRelativeLayout;//相关推荐的相对布局
    private LinearLayout vRecommendll;      //相关推荐的线性布局,用来显示

    //进度条
    private AHCustomProgressDialog vProgressDialog;
    /**
     * Registered in the constructor and unregistered in onDestroy; it exists only when an activity
     * was available at construction.
     */
    private BroadcastReceiver mReceiver;
    /*
     * 作者信息 头像和名字以及关注
     */
    private View vAttentionLay;//整个关注按钮布局
    private SimpleDraweeView vUserImg2;//用户头像 和发帖人头像
    private TextView vUserName; // 帖子作者名字
    private View vAttentionAction; //作者对应的关注按钮
    /*
     * 标签信息的布局
     */
    private AHLabelFlowLayout vAHLabelFlowLayout;
    /**
     * Written by the state, add and cancel replies and by incoming broadcasts. It picks the button
     * background and decides whether the next tap adds or cancels the follow.
     */
    private boolean isFollowed = false;
    /**
     * Taken from the current play item's memberid, and only when that is non-empty, so an item
     * without a member keeps the previous author's id.
     */
    private String mAuthorId;//作者id
    /**
     * A new state servant is created on each getAttentionState call. The add and cancel servants
     * are created lazily and then reused.
     */
    private AttentionStateServant mStateServant;//状态
    private AttentionAddServant mAddServant;//增加
    private AttentionCancelServant mCancelServant;//取消
    /**
     * Chooses both the card image ratio (0.75 when true, 0.5625 otherwise) and which cover URL
     * each recommendation card loads.
     */
    private boolean use4x3 = true;//是否4x3

    /**
     * Only stores the index; no view is refreshed until another method reads it.
     */
    public void setCurrentPlayindex(int index) {
        mCurrentPlayindex = index;
    }

    public void setUse4x3(boolean IsUse4x3) {
        use4x3 = IsUse4x3;
    }

    public boolean isyouku() {
        return isyouku;
    }

    public boolean isShowBill() {
        return showBill;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public int getCurrentPlayindex() {
        return mCurrentPlayindex;
    }

    public List<RecommendEntity> getMrecommendEntitylist() {
        return mrecommendEntitylist;
    }

    /**
     * Captured once in the constructor. If the fragment is not attached at that point it stays
     * null, so no receiver is registered and no follow broadcast is ever sent.
     */
    private FragmentActivity mActivity;

    private ContentResultCallback mCallback;
    private BaseFragment mFragment;

    /**
     * With a null fragment nothing is captured, and later calls such as onCreat would fail on
     * mFragment.
     */
    public VideoDetailContentWrapper(BaseFragment fragment, ContentResultCallback callback) {
        mFragment = fragment;
        mCallback = callback;
        if (mFragment != null) {
            mActivity = mFragment.getActivity();
            registerBroadcast();
        }
    }

    /**
     * The order matters: mSeriesid must be set before loadBill sends it. The views must exist,
     * from this call or an earlier one with IsSetview true, before the bill reply reaches setUI.
     */
    public void onCreat(int seriesid, String videoId, boolean IsSetview) {
        mSeriesid = seriesid;//存储系列ID
        // A fresh load starts at the first item; restProprety may move it once the list arrives.
        mCurrentPlayindex = 0;//开始的时候，现在的Index是0
        if (IsSetview) {
            findView(mFragment.getActivity().getLayoutInflater());//查找关联view
        }
        loadBill(videoId);//获取播单
        loadAdvert();
    }

    private AdvertView vAdVidewoPageView;
    /**
     * Built at field initialization with this wrapper as its view, so advert results come back
     * through fillSDKVideoDetailAdUI. onDestroy sets it to null, and loadAdvert then does nothing.
     */
    private AdvertVideoDetailModel mVideoDetailModel = new AdvertVideoDetailModel(this);//广告数据获取对象

    /**
     * Looks up every header view and attaches the click listeners that do not depend on data. The
     * rest are attached as data is bound.
     */
    private void findView(LayoutInflater inflater) {
        vHeader = inflater.inflate(R.layout.common_video_page_header_layout, null);
        //视频基础信息标题
        vContentRelativeLayout = (RelativeLayout) vHeader.findViewById(R.id.content_rl);
        vPlaybillRealtiveLayout = (RelativeLayout) vHeader.findViewById(R.id.playbill_rl);
        vRecommendRelativeLayout = (RelativeLayout) vHeader.findViewById(R.id.recommend_rl);
        vTitleExpandImageButton = (ImageButton) vHeader.findViewById(R.id.title_expand_ib);
        vTitle = (TextView) vHeader.findViewById(R.id.title);
        vPlaynum = (TextView) vHeader.findViewById(R.id.playnum);
        vAHLabelFlowLayout = (AHLabelFlowLayout) vHeader.findViewById(R.id.mark_ll);
        vTextViewExpand = (TextView) vHeader.findViewById(R.id.title_expand);
        vTitleExpandll = (LinearLayout) vHeader.findViewById(R.id.title_expand_ll);//标题和展开按钮的线性布局

        //作者信息
        vUserImg2 = (SimpleDraweeView) vHeader.findViewById(R.id.attention_lay_user_img2);
        // The circle rounding and the default placeholder and failure images are applied only when
        // the drawee already has a hierarchy.
        if (vUserImg2.getHierarchy() != null) {
            RoundingParams roundingParams = RoundingParams.asCircle();//设置为圆形头像
            vUserImg2.getHierarchy().setRoundingParams(roundingParams);
            vUserImg2.getHierarchy().setPlaceholderImage(R.drawable.userpic_man_default);
            vUserImg2.getHierarchy().setFailureImage(R.drawable.userpic_man_default);
        }

        vUserName = (TextView) vHeader.findViewById(R.id.attention_lay_user_name);
        vAttentionAction = vHeader.findViewById(R.id.attention_lay_action);
        vAttentionLay = vHeader.findViewById(R.id.attention_lay);
        // Both the follow button and the whole author row use this class's onClick, which tells
        // them apart by view id.
        vAttentionAction.setOnClickListener(this);
        vAttentionLay.setOnClickListener(this);

        //播单信息
        vBillTitleRelativeLayout = (RelativeLayout) vHeader.findViewById(R.id.bill_title_rl);
        vBillindex = (TextView) vHeader.findViewById(R.id.billindex);
        vBillName = (TextView) vHeader.findViewById(R.id.bill_name);
        vBilllistview = (RecyclerView) vHeader.findViewById(R.id.bill_listview);
        // Adds 10 dp after every bill item plus 10 dp before the first; the offsets are converted
        // to pixels for the current screen density.
        vBilllistview.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPxInt(mFragment.getContext(), 10)));

        //系列信息
        vSerieslistview = (RecyclerView) vHeader.findViewById(R.id.series_listview);
        // Same spacing rule for series items, at 15 dp.
        vSerieslistview.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPxInt(mFragment.getContext(), 15)));

        //推荐List
        vRecommendll = (LinearLayout) vHeader.findViewById(R.id.recommend_ll);

        //广告布局
        vAdVidewoPageView = (AdvertView) vHeader.findViewById(R.id.ad_video_page_final);
        // Sets the tag under which the advert view records its visibility statistics.
        vAdVidewoPageView.setVisibleStatisticsTag("视频最终页");
    }

    /**
     * Listens for follow-status changes made on other screens so the follow button here stays in
     * step.
     */
    private void registerBroadcast() {
        if (mActivity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("article_authordetail_followstatus");
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();//作者关注
                    Log.i("xxc", "author onReceive: action=>" + action);
                    if (action.equals("article_authordetail_followstatus")) {
                        String userId = intent.getStringExtra("userId");
                        String action_from = intent.getStringExtra("action_from");
                        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                        boolean isFollow = intent.getBooleanExtra("isFollow", true);
                        // Broadcasts sent by sendAttentionBroadcast carry this action_from value,
                        // so the wrapper ignores its own announcements instead of applying them
                        // twice.
                        if (!TextUtils.isEmpty(action_from) && action_from.equals("video_detail")) {
                            return;
                        }
                        Log.i("xxc", "onReceive: userId=>" + userId
                                + ",isSuccess=>" + isSuccess + ",isFollow=>" + isFollow + ",action_from=>" + action_from);
                        // Only a successful change for the author currently shown is applied.
                        // isFollow defaults to true if the extra is missing.
                        if (isSuccess && (userId != null && userId.equals(mAuthorId))) {
                            isFollowed = isFollow;
                            updateAttentionView();
                        }
                    }
                }
            };
            mActivity.registerReceiver(mReceiver, intentFilter);
        }
    }


    /**
     * The receiver reference is kept after unregistering.
     */
    private void unregisterBroadCast() {
        if (mActivity != null && mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    /**
     * The servant is reused across loads, and the listener is set again before each request so the
     * reply always reaches this wrapper.
     */
    private void loadBill(String videoId) {
        if (mPlayBillServant == null) {
            mPlayBillServant = new VideoDteailPlayBillServant();
        }
        mPlayBillServant.setNetResponseListener(this);
        mPlayBillServant.getPlayBill(videoId, mSeriesid);
    }

    @Override
    public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {
        // Replies that arrive after the fragment detached or began removal are dropped before any
        // view is touched.
        if (mFragment == null || mFragment.getActivity() == null || mFragment.isRemoving()) {
            return;
        }
        if (mPlayBillServant != null && majorKey == mPlayBillServant.getMojorKey()) {//播单信息
            playInfo = (PlayInfo) data;
            // An empty or missing play list ends here: no views change, no recommend request is
            // made and the callback is not called.
            if (playInfo == null || playInfo.getPlayinfo().getPlaylist() == null || playInfo.getPlayinfo().getPlaylist().size() <= 0)
                return;
            // restProprety must run first so that mCurrentPlayindex is valid for the recommend
            // request, setUI and the callback below.
            restProprety();//获取是否显示节目单，并且获取当前是哪一集
            getRecommendData();//获取推荐信息
            setUI();//设置主体内容UI
            isMoreRecommend = false;
            // Reports the id of the current item with isInit true, including on reloads.
            mCallback.onContentCompleted(true, playInfo.getPlayinfo().getPlaylist().get(mCurrentPlayindex).getId());
        } else if (mRecommendServant != null && majorKey == mRecommendServant.getMojorKey()) {//推荐信息
            PlayRecommendResult result = (PlayRecommendResult) data;

            //针对只有一集，并且有相同标签或者在优酷返回的标签，需要显示更多精彩
            if (!isyouku && playInfo != null && playInfo.getPlayinfo().getPlaylist() != null && playInfo.getPlayinfo().getPlaylist().size() == 1) {
                if (!CollectionUtils.isEmpty(result.playItemList)) {
                    playInfo.getPlayinfo().getPlaylist().addAll(result.playItemList);
                    playInfo.getPlayinfo().setTitle("更多精彩");
                    restProprety();
                    setUI();
                    isMoreRecommend = true;
                    mCallback.onContentCompleted(true, playInfo.getPlayinfo().getPlaylist().get(mCurrentPlayindex).getId());
                }
            }
            // Example: 8 entities show the first 5 with a "more" row that later adds the other 3.
            // Exactly 5 or fewer are all shown with no "more" row. A null list leaves the earlier
            // cards in place.
            mrecommendEntitylist = result.recommendEntities;
            if (mrecommendEntitylist != null) {
                if (mrecommendEntitylist.size() > 5) {
                    setRecommendList(mrecommendEntitylist.subList(0, 5), true, true);//将前部元素展示，提供"更多精彩"
                } else {
                    setRecommendList(mrecommendEntitylist, true, false);
                }
            }
        } else if (mStateServant != null && majorKey == mStateServant.getMojorKey()) {
            // Only state 1 counts as followed; any other state, or a reply of another type, shows
            // the button as not followed.
            if (data instanceof AttentionStateResult) {
                AttentionStateResult result = (AttentionStateResult) data;
                if (result.state == 1) {
                    isFollowed = true;
                } else {
                    isFollowed = false;
                }
            } else {
                isFollowed = false;
            }
            updateAttentionView();
        } else if (mAddServant != null && majorKey == mAddServant.getMojorKey()) {// 增加
            hideProgressDialog();
            boolean IsSuccess = false;
            if (data instanceof AttentionAddResult) {
                AttentionAddResult result = (AttentionAddResult) data;
                if (result.returnCode == 0) {
                    IsSuccess = true;
                }
            }
            if (IsSuccess) {
                isFollowed = true;
                updateAttentionView();
                sendAttentionBroadcast(mAuthorId, true, true);
            }
        } else if (mCancelServant != null && majorKey == mCancelServant.getMojorKey()) {  // 取消
            hideProgressDialog();
            boolean IsSuccess = false;
            if (data instanceof AttentionCancelResult) {
                AttentionCancelResult result = (AttentionCancelResult) data;
                if (result.returnCode == 0) {
                    IsSuccess = true;
                }
            }
            if (IsSuccess) {
                isFollowed = false;
                updateAttentionView();
                sendAttentionBroadcast(mAuthorId, false, true);
            }
        }
    }


    @Override
    public void onFailed(int majorKey, AHError error, Object Tag) {
        if (mPlayBillServant != null && majorKey == mPlayBillServant.getMojorKey()) {
            mCallback.omContentFailed(majorKey, error, Tag);
        } else if (mAddServant != null && majorKey == mAddServant.getMojorKey()) {
            hideProgressDialog();
        } else if (mCancelServant != null && majorKey == mCancelServant.getMojorKey()) {
            hideProgressDialog();
        }
        // Runs after every branch, so any failed request clears the recommendation cards.
        vRecommendll.removeAllViews();//请求失败，不展示推荐视频
    }

    /**
     * Sends nothing without an activity or an author id. The action_from extra lets this class's
     * own receiver skip the message.
     */
    private void sendAttentionBroadcast(String AuthorId, boolean isFollow, boolean isSuccess) {
        if (mActivity != null && AuthorId != null) {
            Log.i("xxc", "video detail sendAttentionBroadcast: ");
            Intent intent = new Intent("article_authordetail_followstatus");
            intent.putExtra("userId", AuthorId);
            intent.putExtra("isFollow", isFollow);
            intent.putExtra("isSuccess", isSuccess);
            intent.putExtra("action_from", "video_detail");
            mActivity.sendBroadcast(intent);
        }
    }

    private void showToastTip(int toastType, String mesage) {
        AHCustomToast.makeTextShow(mFragment.getContext(), toastType, mesage);
    }

    /**
     * The dialog is created once and reused. It cannot be cancelled by back or by touching
     * outside, so only hideProgressDialog closes it, on an add or cancel reply or failure.
     */
    private void showProgressDialog(String msg) {
        if (vProgressDialog == null) {
            vProgressDialog = new AHCustomProgressDialog(mFragment.getContext());
            vProgressDialog.setCancelable(false);
            vProgressDialog.setCanceledOnTouchOutside(false);
        }
        vProgressDialog.setMessage(msg);
        vProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (vProgressDialog != null) {
            if (vProgressDialog.isShowing()) {
                vProgressDialog.dismiss();
            }
        }
    }


    /**
     * Builds the recommend request from the current item: its id, its tags joined with commas (for
     * example a, b, c becomes "a,b,c", and missing or empty tags give ""), the first related
     * series id or 0, and its title.
     */
    private void getRecommendData() {
        if (mRecommendServant == null) {
            mRecommendServant = new VideoDteailRecommendServant();
        }
        mRecommendServant.setNetResponseListener(this);
        PlayItem playItem = playInfo.getPlayinfo().getPlaylist().get(mCurrentPlayindex);
        // Concatenating with "" turns the numeric id into the string the servant expects.
        String videoId = playItem.getId() + "";
        StringBuffer stringBuffer = null;
        String[] tagString = playItem.getTags();
        if (tagString != null && tagString.length > 0) {
            stringBuffer = new StringBuffer(tagString[0]);
            for (int i = 1; i < tagString.length; i++) {
                stringBuffer.append("," + tagString[i]);
            }
        }

        // The StringBuffer is still null when the item has no tags, so an empty string is sent
        // instead.
        String tagsString = stringBuffer == null ? "" : stringBuffer.toString();
        int seriesid = 0;
        if (playInfo.getRelationseries() != null && playInfo.getRelationseries().size() > 0) {
            seriesid = playInfo.getRelationseries().get(0).getSeriesid();
        }
        mRecommendServant.getRecommend(videoId, tagsString, seriesid, playItem.getTitle());
    }

    public View getHeaderView() {
        return vHeader;
    }

    /**
     * Returns the title block alone, as distinct from the whole header; it is null before
     * findView.
     */
    public View getContentView() {
        return vContentRelativeLayout;
    }

    /**
     * Derives the display flags and the current index from the play list. One item: the bill is
     * hidden and isyouku comes from that item. Two or more: the bill is shown and isyouku is
     * false.
     */
    private void restProprety() {
        //判断是否显示播放表和是否是优酷视频
        if (playInfo.getPlayinfo().getPlaylist().size() == 1) {
            showBill = false;
            isyouku = playInfo.getPlayinfo().getPlaylist().get(0).isyouku();
        } else {
            showBill = true;
            isyouku = false;
        }

        //查找当前播放的是哪一集
        for (int i = 0; i < playInfo.getPlayinfo().getPlaylist().size(); i++) {
            PlayItem playItem = playInfo.getPlayinfo().getPlaylist().get(i);
            if (playItem.iscurrent()) {
                mCurrentPlayindex = i;
            }
        }
    }

    /**
     * setSeriesView runs last; it can hide the shared recommend section, which setRecommendList
     * may show again once recommendations arrive.
     */
    private void setUI() {
        setContentView();//设置视频基本信息
        setPlayBillView();//设置视频播单信息
        setSeriesView();//设置系列信息
    }

    private void setContentView() {
        // Runs on every load and on every bill click, so each view below is reset for the newly
        // selected item.
        final PlayItem playItem = playInfo.getPlayinfo().getPlaylist().get(mCurrentPlayindex);
        vTitle.setText(playItem.getTitle());
        vPlaynum.setText(playItem.getPlaycount() + "播放");
        if (TextUtils.isEmpty(playItem.getSummary())) {
            vTitleExpandll.setVisibility(View.GONE);
        } else {
            vTitleExpandll.setVisibility(View.VISIBLE);
            vTextViewExpand.setText(playItem.getSummary());
        }
        // The summary always starts collapsed, with the 20 dp bottom padding that rotateAnimation
        // also uses for the collapsed state.
        vTextViewExpand.setVisibility(View.GONE);
        vContentRelativeLayout.setPadding(vContentRelativeLayout.getPaddingLeft(), vContentRelativeLayout.getPaddingTop(), vContentRelativeLayout.getPaddingRight(), (int) ScreenUtils.dpToPx(mFragment.getContext(), 20));
        vTitleExpandll.setOnClickListener(this);
        vTitleExpandImageButton.setOnClickListener(this);


        // Old labels and data are cleared first so switching items does not stack the previous
        // item's tags.
        vAHLabelFlowLayout.removeAllViews();//先删除所有
        vAHLabelFlowLayout.clearData();

        if (playItem.getTags() != null && playItem.getTags().length > 0) {
            vAHLabelFlowLayout.setVisibility(View.VISIBLE);
            setLabels(playItem);
        } else {
            vAHLabelFlowLayout.setVisibility(View.GONE);
        }

        // When the member id is empty, the author row keeps whatever visibility and text it had
        // before.
        if (!TextUtils.isEmpty(playItem.getMemberid())) {//可以展示作者信息
            vAttentionLay.setVisibility(View.VISIBLE);
            // The avatar URL is set through the view's message queue, followed by a layout
            // request.
            vUserImg2.post(new Runnable() {
                @Override
                public void run() {
                    vUserImg2.setImageURI(Uri.parse(playItem.getHeadimg()));
                    vUserImg2.requestLayout();
                }
            });
            vUserName.setText(playItem.getMembername());

            mAuthorId = playItem.getMemberid();//作者ID
            // The follow state is requested again for each author shown; it needs a logged-in
            // user.
            getAttentionState();//获取关注状态
        }
    }

    /**
     * Toggles the summary. With IsAutoClose true and the summary already hidden, nothing happens.
     * Otherwise a hidden summary is shown with 15 dp padding and the arrow turns 0 to 180 degrees,
     * while a shown summary is hidden with 20 dp padding and the arrow turns 180 to 360. Only
     * expanding records a statistics event.
     */
    public void rotateAnimation(boolean IsAutoClose) {
        if (IsAutoClose && vTextViewExpand.getVisibility() == View.GONE) {

        } else {
            if (vTextViewExpand.getVisibility() == View.GONE) {
                vContentRelativeLayout.setPadding(vContentRelativeLayout.getPaddingLeft(), vContentRelativeLayout.getPaddingTop(), vContentRelativeLayout.getPaddingRight(), (int) ScreenUtils.dpToPx(mFragment.getContext(), 15));
                vTextViewExpand.setVisibility(View.VISIBLE);
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setRepeatCount(0);
                // Fill-after keeps the arrow at its end angle once the 300 ms turn finishes.
                rotate.setFillAfter(true);
                vTitleExpandImageButton.clearAnimation();
                vTitleExpandImageButton.setAnimation(rotate);
                rotate.startNow();
                PVArticleVideoUtils.pvVideoTitleExpandClick(playInfo.getPlayinfo().getPlaylist().get(mCurrentPlayindex).getId() + "");
            } else {
                vContentRelativeLayout.setPadding(vContentRelativeLayout.getPaddingLeft(), vContentRelativeLayout.getPaddingTop(), vContentRelativeLayout.getPaddingRight(), (int) ScreenUtils.dpToPx(mFragment.getContext(), 20));
                final RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setRepeatCount(0);
                rotate.setFillAfter(true);
                vTitleExpandImageButton.clearAnimation();
                vTitleExpandImageButton.setAnimation(rotate);
                rotate.startNow();
                vTextViewExpand.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The bill is shown only for multi-item lists that are not flagged isyouku. The counter is
     * 1-based, so index 2 of 5 items reads "3/5".
     */
    private void setPlayBillView() {
        if (isyouku || !showBill) {//优酷视频隐藏播单
            vPlaybillRealtiveLayout.setVisibility(View.GONE);
            return;
        }
        vPlaybillRealtiveLayout.setVisibility(View.VISIBLE);
        vBillindex.setText((mCurrentPlayindex + 1) + "/" + playInfo.getPlayinfo().getPlaylist().size());
        vBillTitleRelativeLayout.setOnClickListener(this);
        vBillName.setText(playInfo.getPlayinfo().getTitle());
        if (mPlayBillLinearLayoutManager == null) {
            mPlayBillLinearLayoutManager = new LinearLayoutManager(mFragment.getContext());
            mPlayBillLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vBilllistview.setLayoutManager(mPlayBillLinearLayoutManager);
        }

        // The adapter is rebuilt over the same play list object each time, so items appended for
        // the "more" case appear in it.
        mplayBillAdapter = new VideoGalleryAdapter(mFragment.getContext(), playInfo.getPlayinfo().getPlaylist());
        mplayBillAdapter.setOnItemClickLitener(new VideoGalleryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                PVArticleVideoUtils.pvVideoPlayBillClick(position + 1, playInfo.getPlayinfo().getPlaylist().get(position).getId() + "");
                onClickOfPlayBillItem(position);
            }

        });
        vBilllistview.setAdapter(mplayBillAdapter);
        // Scrolling to the current item and highlighting it are put off for 200 ms after the
        // adapter is attached.
        vBilllistview.postDelayed(new Runnable() {
            public void run() {
                setStartIndex();
            }
        }, 200);
    }


    /**
     * Switches to another bill item without reloading the bill: it updates the index, counter,
     * highlight and scroll position, refreshes the title block, tells the host with isInit false,
     * then reloads the recommendations and the advert.
     */
    public void onClickOfPlayBillItem(int position) {
        if (mFragment instanceof VideoDetailFragment) {
            ((VideoDetailFragment) mFragment).setPvid("").setScrollToComment(false).setFromAndSeriesid(12, 0);
        }
        mCurrentPlayindex = position;
        vBillindex.setText((mCurrentPlayindex + 1) + "/" + playInfo.getPlayinfo().getPlaylist().size());
        mplayBillAdapter.setNum(position);
        /** 第一个参数是位置 第二个参数是相对于开始位置的偏移量(这里是距左边10dp) **/
        mPlayBillLinearLayoutManager.scrollToPositionWithOffset(position, (int) ScreenUtils.dpToPx(mFragment.getContext(), 10));
        setContentView();//设置标题
        mCallback.onContentCompleted(false, playInfo.getPlayinfo().getPlaylist().get(position).getId());//切换视频
        getRecommendData();//获取推荐信息
        loadAdvert();
    }

    //初次加载时候显示的起点
    private void setStartIndex() {
        // Needs the layout manager and adapter created by setPlayBillView, which schedules this
        // call.
        mPlayBillLinearLayoutManager.scrollToPositionWithOffset(mCurrentPlayindex, (int) ScreenUtils.dpToPx(mFragment.getContext(), 10));
        mplayBillAdapter.setNum(mCurrentPlayindex);
    }

    /**
     * With no related series, both the series list and the whole recommend section are hidden.
     * setRecommendList shows the section again if recommendations exist.
     */
    private void setSeriesView() {
        if (playInfo.getRelationseries() == null || playInfo.getRelationseries().size() <= 0) {
            vSerieslistview.setVisibility(View.GONE);
            vRecommendRelativeLayout.setVisibility(View.GONE);
            return;
        }
        vRecommendRelativeLayout.setVisibility(View.VISIBLE);
        vSerieslistview.setVisibility(View.VISIBLE);
        if (mSeriesLinearLayoutManager == null) {
            mSeriesLinearLayoutManager = new LinearLayoutManager(mFragment.getContext());
            mSeriesLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vSerieslistview.setLayoutManager(mSeriesLinearLayoutManager);
        }
        mSeriesGalleryAdapter = new SeriesGalleryAdapter(mFragment.getContext(), playInfo.getRelationseries());
        mSeriesGalleryAdapter.setOnItemClickListener(new SeriesGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Records the current video id, the 1-based series position and the series id,
                // then opens that series' detail screen.
                PVArticleVideoUtils.pvArticleDetailSeriesClick(playInfo.getPlayinfo().getPlaylist().get(mCurrentPlayindex).getId() + "", (position + 1) + "", playInfo.getRelationseries().get(position).getSeriesid() + "");
                SchemaUtil.startSeriesDetailActivity(mFragment.getActivity(), playInfo.getRelationseries().get(position).getSeriesid() + "", playInfo.getRelationseries().get(position).getName());
                Log.e("onItemClick", "onItemClick: " + position);
            }

        });
        vSerieslistview.setAdapter(mSeriesGalleryAdapter);
    }

    /**
     * //初次加载参数为true ，加载更多，为false
     * ***/
    private void setRecommendList(List<RecommendEntity> mrecommendlist, boolean IsFrist, boolean isshow) {
        // A first page clears the old cards and decides the section's visibility. The section is
        // visible when the stored recommendation list is non-empty or related series exist. The
        // check uses the full stored list, not the argument.
        if (IsFrist) {
            vRecommendll.removeAllViews();
            if (mrecommendEntitylist != null && mrecommendEntitylist.size() > 0) {
                vRecommendRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                if (playInfo.getRelationseries() != null && playInfo.getRelationseries().size() > 0) {
                    vRecommendRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    vRecommendRelativeLayout.setVisibility(View.GONE);
                }
            }
            if (mrecommendEntitylist == null) {
                return;
            }
        }
        // Each entity becomes a video card with its cover, a title of at most two lines, its
        // duration and its play count.
        for (int i = 0; i < mrecommendlist.size(); i++) {
            final RecommendEntity item = mrecommendlist.get(i);
            final ArticleVideoCardView cardView = new ArticleVideoCardView(mFragment.getContext());
            cardView.getViewHolder().setImageRatio(use4x3 ? 0.75f : 0.5625f);
            ArticleCardView.ArticleCardViewHolder articleCard = cardView.getViewHolder();
            articleCard.getThumbPic().setBackgroundResource(R.drawable.logo_default_small);
            articleCard.getThumbPic().setImageBitmap(null);
            articleCard.getThumbPic().setImageUrl(use4x3 ? item.getCoverimg4x3() : item.getCoverimg());
            articleCard.setArticleTitle(item.getTitle());
            articleCard.getArticleTitle().setMaxLines(2);
            articleCard.getArticleTitle().setEllipsize(TextUtils.TruncateAt.END);

            articleCard.getControllView().setText(item.getDuration());
            articleCard.setComment(item.getPlaycount() + "播放");

            articleCard.invalidateCardView();
            // Continuation pages start after the first five, so the first card added by "more"
            // gets index 5 and is reported as position 6.
            final int mIndex = IsFrist ? i : i + 5;
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PVArticleVideoUtils.pvVideoPageRecommedClick(item.getId() + "", mIndex + 1, mRecommendServant.getPvid(), isShowBill());
                    mCallback.onClickRecommendItem(item.getId() + "", item.getDuration());
                }
            });
            // A 0.5 dp divider is built for every card but added only between cards or before the
            // "more" row.
            View view = new View(mFragment.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(mFragment.getContext(), 0.5f));
            view.setLayoutParams(params);
            view.setBackgroundColor(mFragment.getActivity().getResources().getColor(R.color.color07));

            // Only the first card of a first page gets a divider above it.
            if (i == 0 && IsFrist) {
                View top_view = new View(mFragment.getContext());
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(mFragment.getContext(), 0.5f));
                top_view.setLayoutParams(params2);
                top_view.setBackgroundColor(mFragment.getActivity().getResources().getColor(R.color.color07));

                vRecommendll.addView(top_view);
            }

            vRecommendll.addView(cardView);
            // The last card gets no divider unless isshow is set, in which case a divider and the
            // inflated "more" row follow it.
            if (i != mrecommendlist.size() - 1) {
                vRecommendll.addView(view);
            } else if (isshow) {
                vRecommendll.addView(view);
                final RelativeLayout more_rl;
                more_rl = (RelativeLayout) LayoutInflater.from(mFragment.getContext()).inflate(R.layout.video_detail_recommend_more, vRecommendll, false);
                vRecommendll.addView(more_rl);
                more_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            PVArticleVideoUtils.videoPageRecommendMoreClickPv(getPlayInfo().getPlayinfo().getPlaylist().get(getCurrentPlayindex()).getId() + "");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The "more" row removes itself, then appends entities from index 5 to the
                        // end without clearing. IsFrist and isshow are both false, so no second
                        // "more" row appears.
                        vRecommendll.removeView(more_rl);
                        setRecommendList(mrecommendEntitylist.subList(5, mrecommendEntitylist.size()), false, false);
                    }
                });

            }
        }

    }

    /**
     * Tags longer than 6 characters are cut to 6 and given "...", so "abcdefgh" becomes
     * "abcdef...". Each label's id is its tag index.
     */
    private void setLabels(PlayItem playItem) {
        List<LabelEntity> labels = new ArrayList<>();
        for (int i = 0; i < playItem.getTags().length; i++) {
            String name = "";
            if (playItem.getTags()[i].length() > 6) {
                StringBuffer stringBuffer = new StringBuffer(playItem.getTags()[i].substring(0, 6)).append("...");
                name = stringBuffer.toString();
            } else {
                name = playItem.getTags()[i];
            }
            LabelEntity label = new LabelEntity(i, name);
            labels.add(label);
        }
        // The provider draws each label as an 11 sp TextView on the tag background, with 4 dp to
        // its right.
        vAHLabelFlowLayout.addOnViewProviderListener(new AHLabelAdapter.ViewProviderListener() {
            @Override
            public View getLabelView(AHFlowLayout scrllView, LayoutInflater inflater, int position, LabelEntity data) {
                TextView tv = new TextView(mFragment.getContext());
                tv.setBackgroundResource(R.drawable.new_style_tag_bg_label);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = com.calbedor.commontools.android.ScreenUtils.dpToPxInt(mFragment.getContext(), 4);
                tv.setLayoutParams(params);
                tv.setText(data.getName());
                tv.setTextColor(mFragment.getContext().getResources().getColor(R.color.color01));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                return tv;
            }
        });
        vAHLabelFlowLayout.setData(labels);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bill_title_rl) {
            // The bill title row is visible only when isyouku is false, so false is passed for
            // that argument.
            mCallback.showPlayBillWithListview(playInfo.getPlayinfo(), false);

        } else if (i == R.id.title_expand_ll) {
            rotateAnimation(false);

        } else if (i == R.id.title_expand_ib) {
            rotateAnimation(false);

        }
        /*
         * 作者状态点击事件
         */
        else if (i == R.id.attention_lay) {
            // Opens the author's page only when an author id has been taken from a play item.
            if (!TextUtils.isEmpty(mAuthorId)) {
                SchemaUtil.startAuthorDetailActivity(mFragment.getActivity(), "", mAuthorId, 1);//去作者主页
            }
        } else if (i == R.id.attention_lay_action) {
            int vid = 0;
            // The video id falls back to 0 when no play list exists or the index is past its end.
            if (playInfo != null && playInfo.getPlayinfo() != null && playInfo.getPlayinfo().getPlaylist() != null &&
                    playInfo.getPlayinfo().getPlaylist().size() > mCurrentPlayindex) {
                vid = playInfo.getPlayinfo().getPlaylist().get(mCurrentPlayindex).getId();
            }
            PVArticlePageUtils.pvFinalPageAttentionClick(vid, 1, !isFollowed);
            // A logged-out user is sent to login and no follow request is made; otherwise the
            // request asks for the opposite of the current state.
            if (!UserHelper.isLogin()) {
                ActivityUtils.startLoginActivityForResult(mFragment.getActivity(), 19);
            } else {
                postAttentionState(!isFollowed, mAuthorId);
            }
        }
    }


    /**
     * Only the button background changes; there is no separate text to update.
     */
    private void updateAttentionView() {
        // 【isFollowed==true】 前端显示应是 已关注
        // 【isFollowed==false】 前端显示应是 未关注
        if (vAttentionAction != null) {
            if (isFollowed) {
                vAttentionAction.setBackgroundResource(R.drawable.video_detail_attention_followed_bg);
            } else {
                vAttentionAction.setBackgroundResource(R.drawable.video_detail_attention_unfollowed_bg);
            }
        }
    }

    /**
     * 获取关注状态
     */
    public void getAttentionState() {
        // When logged out nothing is requested and isFollowed keeps its current value.
        if (UserHelper.isLogin()) {// 已经登录
            this.mStateServant = new AttentionStateServant();
            this.mStateServant.setNetResponseListener(this);
            this.mStateServant.getStatus(mAuthorId);
        }
    }

    /**
     * 增加或取消关注
     *
     * @param isAdd        true为增加关注，false为取消关注
     * @param authorUserId 作者id
     */
    private void postAttentionState(boolean isAdd, String authorUserId) {
        // Without a network nothing happens, not even a message. The dialog appears after the
        // request starts and is closed by the matching reply or failure.
        if (NetUtils.isAvailable()) {
            if (isAdd) {
                if (mAddServant == null) {
                    mAddServant = new AttentionAddServant();
                }
                mAddServant.setNetResponseListener(this);
                mAddServant.add(authorUserId);
                showProgressDialog("关注中...");
            } else {
                if (mCancelServant == null) {
                    mCancelServant = new AttentionCancelServant();
                }
                mCancelServant.setNetResponseListener(this);
                mCancelServant.cancel(authorUserId);
                showProgressDialog("取消关注中...");
            }
        }
    }

    /**
     * //用于加载广告信息
     **/
    private void loadAdvert() {
        // Assembles the advert request from fixed values, the client version, the device id, the
        // current location and the city from LocationHelper, and the user agent, then hands it to
        // the advert model.
        if (mVideoDetailModel != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("areaid", "4682");
            params.put("v", AHClientConfig.getInstance().getAhClientVersion());//客户端版本
            params.put("deviceid", DeviceHelper.getIMEI()); // 设备
            params.put("province", "");//手动选择地址省id
            params.put("lng", LocationHelper.getInstance().getCurrentLongitude());//经度
            params.put("lat", LocationHelper.getInstance().getCurrentLatitude());//纬度
            params.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));//定位城市id
            params.put("city", "0");
            params.put("ua", NetConstant.USER_AGENT);//客户端型号
            params.put("islistmodel", "0");//信息流模式【0：不是，1：是】
            mVideoDetailModel.loadSDKAdvert(params);
        }
    }


    @Override
    public void fillSDKVideoDetailAdUI(AdvertItemBean data) {
        // Only an item with advert content is shown, and the holder is chosen before bindData so
        // the data binds into the matching layout.
        if (vAdVidewoPageView != null && null != mFragment && data.addata != null) {
            setAdvertHolderByViewStyle(data);
            vAdVidewoPageView.bindData(data);
        }
    }

    private void setAdvertHolderByViewStyle(AdvertItemBean data) {
        // viewstyle 7 uses the small-picture holder and 23 uses the big-picture holder at a 0.5625
        // ratio, both without a date. Any other value keeps the holder the advert view already
        // has.
        int viewStyle = data.viewstyle;
        if (viewStyle == 7) {
            AdvertSmallPicInnerHolder holder = new AdvertSmallPicInnerHolder(mFragment.getContext());
            holder.setShowDate(false);
            vAdVidewoPageView.setViewHolder(holder);
        } else if (viewStyle == 23) {
            AdvertBigPicExtInnerHolder bigPicHolder = new AdvertBigPicExtInnerHolder(mFragment.getContext(), 0.5625f);
            bigPicHolder.setShowDate(false);
            vAdVidewoPageView.setViewHolder(bigPicHolder);
        }
    }


    /**
     * Call once when the host goes away. It unregisters the receiver, releases the play bill and
     * recommend requests, and cancels the advert load; nulling the model makes later loadAdvert
     * calls do nothing.
     */
    public void onDestroy() {
        unregisterBroadCast();
        RequestUtil.releaseRequest(mPlayBillServant);
        RequestUtil.releaseRequest(mRecommendServant);
        if (mVideoDetailModel != null) {
            mVideoDetailModel.cancelSDKAdvert();
            mVideoDetailModel = null;
        }
    }

    /**
     * Implemented by the host. onContentCompleted carries isInit true when a bill reply or the
     * "more" extension is applied, and false for a bill item click; omContentFailed is called only
     * for play bill failures.
     */
    interface ContentResultCallback {

        void showPlayBillWithListview(PlayBillEntity playBill, boolean isyouku);

        void onClickRecommendItem(String id, String duration);

        void onContentCompleted(boolean isInit, int vid);

        void omContentFailed(int majorKey, AHError error, Object tag);

    }

    //自定义的一个ItemDecoration
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels. getItemOffsets puts it after every item and before the item at adapter
         * position 0, so with 10 the first item has 10 on both sides and each later item has 10 on
         * its right.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //每个格子设右边距，第一个格子另设左边距
            outRect.right = space;
            // The adapter position is used, not the child index, so the left gap stays on the
            // first data item even after scrolling.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = space;
            }
        }
    }
}
