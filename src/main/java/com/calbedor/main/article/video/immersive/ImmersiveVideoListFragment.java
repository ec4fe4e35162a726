/*
 * Shows a vertically scrolling list of videos that play as they come into focus, with a navigation
 * bar over the list. In movie-theater mode (mFromType equals FROM_MOVIE_THEATER) the list comes
 * from IntelligentVideoServant, paged with the bsdata token from each reply. Otherwise a first
 * entity parsed from the intent JSON is shown at once, and related videos are fetched by its id
 * through ImmersiveVideoServant. Every reply goes through resetListViewState and then either
 * replaces the list or appends to it. PV start and end events are paired through pvPreType across
 * visibility changes, resume, pause and the adapter's bright callback. setIntent and setFromType
 * must be called before onCreateView, because initView and initData read them.
 */
package com.calbedor.main.article.video.immersive;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.listener.OnCommentClickListener;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.servant.IntelligentVideoServant;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.immersive.listener.ImmersiveAutoPlayScrollListener;
import com.calbedor.main.article.video.immersive.listener.ImmersiveContract;
import com.calbedor.main.article.video.immersive.listener.ImmersivePlayListener;
import com.calbedor.main.article.video.immersive.view.ImmersiveRefreshableListView;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ImmersiveVideoListFragment extends BaseFragment implements OnCommentClickListener, AdapterView.OnItemClickListener,
        RefreshableView.LoadMoreCallback, ImmersiveContract.View,OnBackPressedListener {
    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * OP_INIT and OP_LOAD_MORE are passed to obtainIntelligentVideos as the option, and they also
     * choose between replacing the list and appending to it in the response.
     */
    private static final int OP_INIT = 0;               // 初始进入的请求数据列表
    public static final int OP_LOAD_MORE = 2;           // 页面上拉加载请求
    /**
     * 跳转视频页的请求码
     */
    private static final int REQUEST_CODEO_TO_VIDEO = 10;

    /**
     * Intent extra keys read by initData. PARAM_JSON holds the first entity as JSON and PARAM_TYPE
     * holds its media type, which defaults to 3.
     */
    public static final String PARAM_JSON = "key_entity_json";//沉浸式视频实体
    public static final String PARAM_TYPE = "key_media_type"; //沉浸式视频类型
    public static final String PARAM_FROM = "fromtype";

    /**
     * Static, so every instance shares it. initView sets it and initData overwrites it from the
     * first entity.
     */
    public static String mPageType = "";              //pv统计参数
    /**
     * Extra read into mSource, defaulting to 1.
     */
    public static final String KEY_FROM = "key_from";
    public static final int FROM_MOVIE_THEATER = 3;//电影院

    protected String pvid;

    /**
     * Read by initData in non-theater mode. If it is null, the call throws inside the try block,
     * the error is only logged, and the list stays empty.
     */
    private Intent intent;
    public void setIntent(Intent $intent){
        this.intent = $intent;
    }
    /**
     * 沉浸式播放入口类型，例如电影院
     */
    private int mFromType = 0;
    /**
     * 来源
     */
    public int mSource = 1;//沉浸式列表播放统计时长需要的
    /**
     * Handed to the adapter in initView, and the first entity is added to it there. A successful
     * refresh passes the adapter a different list.
     */
    private List<BaseNewsEntity> mData = new ArrayList<>();
    protected ImmersiveListAdapter mAdapter;
    protected boolean isRefreshed = false;
    private boolean isFromVideoPage = false;//是否来自视频页面的进入沉浸式列表
    private ImmersiveVideoServant mVideoServant = null;
    protected ArticleNavigationBar vNavigation;
    protected ImmersiveRefreshableListView vRefreshableView;
    private ImmersiveAutoPlayScrollListener mPlayScrollListener = new ImmersiveAutoPlayScrollListener();
    private PlayListController mPlayController = new PlayListController();
    private View vLastVideoLabel;
    private AHErrorLayout vErrorLayout;// 加载数据错误view
    private IntelligentVideoServant mIntellServant;
    /**
     * Its id and mediatype seed every loadData call, including load-more calls. isCanContinuedPlay
     * also checks it on pause and on destroy.
     */
    private BaseNewsEntity mFirstEntity;                //从视频页过来保留进入沉浸式的第一个视频
    private boolean isLightTitleIcon = true;            //标题图标皮肤
    private boolean isOriginalVideo = true;
    private String mbsdata = "";
    /**
     * Sent with every PV start event and the mute click event. The bright listener updates it when
     * a new row becomes current.
     */
    private int mCurVideoId;//当前播放的视频
    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    /**
     * Records the last event sent, so that starts and ends alternate. A second start without an
     * end in between, or the reverse, is skipped.
     */
    private int pvPreType = PV_TYPE_END;//上一次输出的统计类型

    public void setFromType(int mFromType) {
        this.mFromType = mFromType;
    }

    public void setFromVideoPage(boolean fromVideoPage) {
        isFromVideoPage = fromVideoPage;
    }

    public BaseNewsEntity getFirstEntity() {
        return mFirstEntity;
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.article_immersive_list, null);
        AHVideoBizView videoView = ArticlePlayManager.getInstance().getVideoView();
        // The shared player view from ArticlePlayManager is passed to replacePlayerView with a
        // null target before the list is built.
        ContinuedPlayUtils.replacePlayerView(videoView, null);
        // initView must run before initData, because initData uses mAdapter and vErrorLayout,
        // which are created there.
        initView(rootView);
        initData(intent);
        return rootView;
    }

    private void initView(View view) {
        // Movie-theater mode uses a different navigation bar and gets no mute toggle.
        // updateMuteIcon also returns early in that mode.
        if (mFromType == FROM_MOVIE_THEATER) {
            vNavigation = (ArticleNavigationBar) view.findViewById(R.id.nav_bar_movie);
            vNavigation.init(260);
            vNavigation.setBackgroundResource(R.color.c_b1);
            vNavigation.setTitleText("汽车电影院");
        } else {
            vNavigation = (ArticleNavigationBar) view.findViewById(R.id.nav_bar);
            vNavigation.init(260);
            vNavigation.getRightIconView1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event reports the new mute value, which is the inverse of the stored
                    // one. updateMuteState then stores that value.
                    PVArticleVideoUtils.immersiveQuiteClickPv(mCurVideoId, !SPUtil.isVideoMute(), obtainPvSource());
                    updateMuteState(isLightTitleIcon, !SPUtil.isVideoMute());
                }
            });
        }
        vNavigation.setVisibility(View.VISIBLE);
        vNavigation.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity makes onPause take its isFinishing branch.
                getActivity().finish();
            }
        });

        vLastVideoLabel = view.findViewById(R.id.tv_last_video_label);
        vRefreshableView = (ImmersiveRefreshableListView) view.findViewById(R.id.article_list_ahpullview);
        // Pull-to-refresh stays off. Load-more starts disabled and is enabled only by
        // resetListViewState when a reply sets isLoadMore.
        vRefreshableView.setPullRefreshEnabled(false);
        vRefreshableView.setBackgroundResource(R.color.c_b1);
        vRefreshableView.getRefreshableFooter().setBackgroundResource(R.color.c_b1);
        //加载更多
        vRefreshableView.setLoadMoreEnabled(false);
        //列表顶部预留空间
        int mTopBarHeight = getResources().getDimensionPixelSize(R.dimen.common_top_bar_height);
        // The top padding equals the top bar height, and clipToPadding is false. The first row
        // therefore starts below the bar, while rows can still scroll underneath it.
        vRefreshableView.getListView().setPadding(0, mTopBarHeight, 0, 0);
        vRefreshableView.getListView().setClipToPadding(false);

        mAdapter = new ImmersiveListAdapter(getActivity());
        mAdapter.setList(mData);
        mAdapter.setView(this);
        mAdapter.setCommentListener(this);
        vRefreshableView.setAdapter(mAdapter);

        vRefreshableView.setOnItemClickListener(this);
        vRefreshableView.setLoadMoreCallback(this);
        vRefreshableView.setOnScrollListener(mPlayScrollListener);

        // Binds the list to the singleton play controller. The binding is released in onPause when
        // the activity is finishing, and again in onDestroy.
        ImmersivePlayController.getInstance().bindAdapter(vRefreshableView.getListView(), mAdapter);
        mPlayScrollListener.setView(this);
        // When the adapter reports a new current row, the previous view is closed with an end
        // event and a start event is sent for the new video, leaving pvPreType at BEGIN.
        mAdapter.setBrightListener(new ImmersiveListAdapter.BrightListener() {
            @Override
            public void onBright(int videoId,BaseNewsEntity entity) {
                mCurVideoId = videoId;
                PVArticleVideoUtils.pvImmerVideoEnd();
                isOriginalVideo = entity instanceof VideoEntity;
                PVArticleVideoUtils.pvImmerVideoStart(mCurVideoId, obtainPvSource() , isOriginalVideo);
                pvPreType = PV_TYPE_BEGIN;
            }
        });
        // On first creation isOriginalVideo still holds its initial true here, so the
        // original-video page type is chosen until initData overrides it.
        if (isOriginalVideo){
            mPageType = "video_immer_page_pv";
        }else{
            mPageType = "chejiahao_video_immer_page_pv";
        }

        vErrorLayout = (AHErrorLayout) view.findViewById(R.id.ahl_load);
        vErrorLayout.setBlackMode(true);
        vErrorLayout.setBackgroundResource(R.color.c_b1);
        if (vErrorLayout.getLoadingTextView() != null
                && vErrorLayout.getLoadingTextView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams tipsLayoutParams = (LinearLayout.LayoutParams) vErrorLayout.getLoadResultTextView().getLayoutParams();
            tipsLayoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 5.0F);
        }
        vErrorLayout.getFailTextView().setTextColor(getContext().getResources().getColor(R.color.c_b9));
        vErrorLayout.getFailTextView().setBackgroundResource(R.drawable.immersive_try_btn_bg);
        // Retry shows the loading state and requests the theater list again. Only
        // loadIntellVideoList puts the layout into the fail state.
        vErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                vErrorLayout.show();
                loadIntellVideoList(OP_INIT);
            }

            @Override
            public void onNoDataStatusAction(View v) {
            }
        });

        ((BaseFragmentActivity)getActivity()).setOnBackPressedListener(this);
    }

    /**
     * Registers as the back handler whenever the fragment becomes visible (the pager shows its
     * first page before the page is attached; initView registers it then). PV events are sent
     * only once the fragment is added.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && getActivity() != null){
            ((BaseFragmentActivity)getActivity()).setOnBackPressedListener(this);
        }
        // The adapter is null until onCreateView has run, so the hint can arrive before it exists.
        if (mAdapter != null){
            mAdapter.setVisibleToUser(isVisibleToUser);
        }
        // PV events are sent only once the fragment is added. The pvPreType checks stop a start or
        // end from being repeated when onResume or onPause has already sent one.
        if (isAdded()){
            if (isVisibleToUser){
                if (pvPreType != PV_TYPE_BEGIN){
                    PVArticleVideoUtils.pvImmerVideoStart(mCurVideoId, obtainPvSource(), isOriginalVideo);
                    pvPreType = PV_TYPE_BEGIN;
                }
            }else{
                if (pvPreType != PV_TYPE_END){
                    PVArticleVideoUtils.pvImmerVideoEnd();
                    pvPreType = PV_TYPE_END;
                }
            }
        }
    }

    private void initData(Intent intent) {
        // Theater mode plays with sound and shows a loading state until the first intelligent list
        // reply arrives.
        if (mFromType == FROM_MOVIE_THEATER) {//从电影院进入
            mAdapter.setVideoMute(false);
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
            vErrorLayout.show();
            loadIntellVideoList(OP_INIT);
        } else {
            try {
                String jsonFirst = intent.getStringExtra(PARAM_JSON);
                final int mediaType = intent.getIntExtra(PARAM_TYPE, 3);
                mFirstEntity = NewsEntityFactory.parseNewsJson(mediaType, new JSONObject(jsonFirst));
                mSource = intent.getIntExtra(KEY_FROM, 1);
                ImmersivePlayController.getInstance().setSource(mSource);
            } catch (Exception e) {
                LogUtil.i(TAG, "传入的数据解析错误");
            }

            // The first entity becomes the only row at once, with the selection keyed by its vid
            // and load-more off. The related list is then fetched from the network with isRefresh
            // true, so its reply replaces the rows.
            if (mFirstEntity != null) {
                mCurVideoId = mFirstEntity.id;
                isOriginalVideo = mFirstEntity instanceof VideoEntity;
                mPageType = isOriginalVideo ? "video_immer_page_pv" : "chejiahao_video_immer_page_pv";
                mData.add(mFirstEntity);
                ImmersivePlayController.getInstance().setManual(true);
                mAdapter.setSelection(ContinuedPlayUtils.obtainVid(mFirstEntity));
                mAdapter.setLoadMord(false);
                mAdapter.notifyDataSetChanged();
                // The source code passed here comes from obtainRequestSource. For example, mSource
                // 6 sends 2.
                loadData(mFirstEntity.id, mFirstEntity.mediatype ,
                        obtainRequestSource(), AHBaseServant.ReadCachePolicy.ReadNetOnly, false, true);
            }
        }
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");

        // Runs the entry animation each time the fragment resumes.
        ImmersiveAnimHelper.getInstance().performStartAnim(getActivity(), 0, 0, null);
        mPlayScrollListener.setVisible(true);
        mPlayController.onResume(getContext(), true);
        if (mAdapter != null){
            mAdapter.setVisibleToUser(true);
        }
        // The flag set by setFromVideoPage is handled only once, on returning from the video page.
        // Without continued playback the next row (current position plus 1) is played. With it,
        // the adapter is told to auto-play and is redrawn.
        if (isFromVideoPage) {
            if (mAdapter != null) {
                if (!ContinuedPlayUtils.isContinuedToList()) {
                    ImmersivePlayController.getInstance().tryPlay4RealPosition(mAdapter.getCurrentPosition() + 1 , false);
                }else{
                    mAdapter.setNeedAutoPlay(true);
                    mAdapter.notifyDataSetChanged();//刷新UI
                }
            }
            isFromVideoPage = false;
        }if (mFromType != FROM_MOVIE_THEATER) {
            // Reapplies the stored mute flag so that the icon and the adapter match it after
            // resuming.
            updateMuteState(isLightTitleIcon, SPUtil.isVideoMute());
        }
        if (pvPreType != PV_TYPE_BEGIN){
            PVArticleVideoUtils.pvImmerVideoStart(mCurVideoId, obtainPvSource(), isOriginalVideo);
            pvPreType = PV_TYPE_BEGIN;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");

        mPlayScrollListener.setVisible(false);
        if (mAdapter != null){
            mAdapter.setVisibleToUser(false);
        }
        // Only when the activity is finishing does it decide whether playback carries over, based
        // on the first entity. If it does, the player's layout is captured and the animation view
        // is built from it before the play controller is released.
        if( getActivity().isFinishing() ){
            boolean isCanContinuedPlay = ContinuedPlayUtils.isCanContinuedPlay(mFirstEntity);
            ContinuedPlayUtils.setContinuedToList(isCanContinuedPlay);
            if (isCanContinuedPlay) {
                AHVideoBizView videoView = ArticlePlayManager.getInstance().getVideoView();
                ImmersiveAnimHelper.getInstance().initImmersiveLayoutInfo(videoView);
                ImmersiveAnimHelper.getInstance().generateAnimView(videoView);
            }
            ImmersivePlayController.release();
        }
        if (pvPreType != PV_TYPE_END){
            PVArticleVideoUtils.pvImmerVideoEnd();
            pvPreType = PV_TYPE_END;
        }
        mPlayController.onPause(getContext(), true);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases both network requests, then clears the shared player view only when playback is
        // not carried over.
        RequestUtil.releaseRequest(mVideoServant);
        RequestUtil.releaseRequest(mIntellServant);
        if( !ContinuedPlayUtils.isCanContinuedPlay(mFirstEntity))
            ArticlePlayManager.getInstance().clearVideoView(true, 0,false);
        mPlayController.onDestroy(getContext());
        mData.clear();
        // Detaching the adapter and clearing the data release the list rows before the controller
        // singleton is released.
        vRefreshableView.setAdapter(null);
        ImmersivePlayController.release();
        super.onDestroy();
    }

    public void playNext(){
        if( null != mAdapter ){
            // Plays the row after the adapter's current position.
            ImmersivePlayController.getInstance().tryPlay4RealPosition(mAdapter.getCurrentPosition() + 1, false);
        }
    }

    public void pause(){
        if( null != mPlayController ){
            mPlayController.onPause(getContext(), true);//停止播放
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key isRefreshed.
        outState.putBoolean("isRefreshed", isRefreshed);
        super.onSaveInstanceState(outState);
    }

    /**
     * 评论按钮点击事件，跳转运营逻辑
     * @param entity
     */
    @Override
    public void onCommentClick(BaseNewsEntity entity) {
        // Fast repeated taps are ignored.
        if (!ClickUtil.isFastDoubleClick()) {
            AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
            if (entity instanceof VideoEntity) {
                //pv
                PVArticleVideoUtils.immersiveListItemClickPv( entity.id, ((VideoEntity) entity).sessionid, true ,obtainPvSource());
                //释放播放器
                ContinuedPlayUtils.tryReleaseSmallPlayer(entity);

                // Hands off live playback only when the player is not in its normal UI state and
                // is showing the same vid as this entity. Otherwise the video page opens without
                // the running video.
                if (ahVideoBizView != null && ahVideoBizView.getCurrentUIState() != AHVideoBizView.UI_STATE_NORMAL
                        && ((VideoEntity) entity).vid != null
                        && ((VideoEntity) entity).vid.equals(ahVideoBizView.getContentMediaInfo().mVId)) {
                    mPlayController.setContinuedPlay(true);
                    int windowsWidth = ScreenUtils.getScreenWidth(getContext());
                    // Takes a 16:9 screenshot at screen width. For example, a width of 1080 gives
                    // a height of 9720 / 16, which integer division makes 607.
                    ContinuedPlayUtils.saveScreenshot(ahVideoBizView, windowsWidth, windowsWidth * 9 / 16);
                    ActivityUtils.startVideoPageActivityWithVideo(getContext(), (VideoEntity) entity,
                            15, true,  REQUEST_CODEO_TO_VIDEO);
                } else {
                    ActivityUtils.startVideoPageActivity(getContext(), entity,
                            15, true,  REQUEST_CODEO_TO_VIDEO);
                }
            }else if( entity instanceof UVideoEntity)  {
                //pv
                PVArticleVideoUtils.immersiveListItemClickPv(entity.id, ((UVideoEntity) entity).sessionid, false, obtainPvSource());
                //释放播放器
                ContinuedPlayUtils.tryReleaseSmallPlayer(entity);
                // continueType becomes 1 only when the player is playing and
                // moveToSinglePlayManager accepts this entity.
                int continueType = 0;
                boolean isPlaying = ContinuedPlayUtils.isPlaying(ahVideoBizView);
                if(isPlaying && ArticlePlayManager.getInstance().moveToSinglePlayManager(entity) ){
                    continueType = 1;
                }
                ActivityUtils.startUchuangPageActivity(getContext(), (UVideoEntity)entity ,
                         "20004", true, continueType, true, REQUEST_CODEO_TO_VIDEO);
            }
        }

    }

    /**
     * 列表点击跳转
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the adapter's count are ignored.
        if(position > parent.getAdapter().getCount()) return;
        if (!ClickUtil.isFastDoubleClick()) {
            Object obj = parent.getAdapter().getItem(position);
            if(obj instanceof BaseNewsEntity) {
                BaseNewsEntity entity = (BaseNewsEntity)obj;
                AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
                if (entity instanceof VideoEntity) {
                    //pv
                    PVArticleVideoUtils.immersiveListItemClickPv(entity.id, ((VideoEntity) entity).sessionid, true, obtainPvSource());
                    //释放播放器
                    ContinuedPlayUtils.tryReleaseSmallPlayer(entity);

                    if (ahVideoBizView != null && ahVideoBizView.getCurrentUIState() != AHVideoBizView.UI_STATE_NORMAL
                            && ((VideoEntity) entity).vid != null
                            && ((VideoEntity) entity).vid.equals(ahVideoBizView.getContentMediaInfo().mVId)) {
                        mPlayController.setContinuedPlay(true);
                        IOperateListener listener = ahVideoBizView.getVideoPlayOperateListener();
                        // Copies the live session id into the entity, so the video page reports
                        // under the same session as the immersive player.
                        if( listener instanceof ImmersivePlayListener ){
                            ((VideoEntity) entity).sessionid = ((ImmersivePlayListener) listener).sessionId;
                        }
                        int windowsWidth = ScreenUtils.getScreenWidth(getContext());
                        ContinuedPlayUtils.saveScreenshot(ahVideoBizView, windowsWidth, windowsWidth * 9 / 16);
                        // Unlike onCommentClick, the list tap passes false as the fourth argument.
                        ActivityUtils.startVideoPageActivityWithVideo(getContext(), (VideoEntity) entity,
                                15,
                                false, REQUEST_CODEO_TO_VIDEO);
                    } else {
                        ActivityUtils.startVideoPageActivity(getContext(), entity,
                                15,
                                false, REQUEST_CODEO_TO_VIDEO);
                    }
                }else if(entity instanceof UVideoEntity) {
                    //pv
                    PVArticleVideoUtils.immersiveListItemClickPv(entity.id, ((UVideoEntity) entity).sessionid, false, obtainPvSource());
                    //释放播放器
                    ContinuedPlayUtils.tryReleaseSmallPlayer(entity);

                    int continueType = 0;
                    boolean isPlaying = ContinuedPlayUtils.isPlaying(ahVideoBizView);
                    if(isPlaying && ArticlePlayManager.getInstance().moveToSinglePlayManager(entity) ){
                        continueType = 1;
                    }
                    UVideoEntity uvideoentity = (UVideoEntity)obj;
                    ActivityUtils.startUchuangPageActivity(getContext(), uvideoentity,
                            "20004",
                            false, continueType, true, REQUEST_CODEO_TO_VIDEO);
                    // When playback was handed over, a status PV is recorded and the player's
                    // state listener is told to stop.
                    if( continueType == 1 ){
                        PVArticleVideoUtils.recordPlayImmerVideoStatusPV(String.valueOf(uvideoentity.id), uvideoentity.sessionid, true, false,obtainPvSource());
                        IPlayStateListener listener = ahVideoBizView.getAHVideoPlayBizStateListener();
                        if (listener != null) {
                            listener.onStop();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onLoadMore(boolean isUserManual) {
        // Theater mode pages the intelligent list. Otherwise it appends more related videos for
        // the first entity. mFirstEntity is set there, because load-more is enabled only after a
        // loadData reply, and loadData is only started from a non-null first entity.
        if (mFromType == FROM_MOVIE_THEATER) {
            loadIntellVideoList(OP_LOAD_MORE);
        } else {
            loadData(mFirstEntity.id, mFirstEntity.mediatype ,
                     obtainRequestSource(), AHBaseServant.ReadCachePolicy.ReadNetOnly, false, false);
        }
        return true;
    }

    private void showNetErrorSnackBar() {
    }

    /**
     * 请求汽车电影院列表
     * @param option
     */
    private void loadIntellVideoList(final int option) {
        // Each call creates a new request object and stores it in mIntellServant, replacing the
        // previous one.
        mIntellServant = new IntelligentVideoServant();
        mIntellServant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
        mIntellServant.setNetResponseListener(new AbsBaseServant.NetResponseListener<NewsDataResult>() {

            @Override
            public void onResponse(int majorKey, NewsDataResult data, EDataFrom from, Object Tag) {
                vErrorLayout.dismiss();
                // The bar background changes on success, and the fail branch switches it back.
                vNavigation.setBackgroundResource(R.color.color17);

                resetListViewState(data);

                if (option == OP_INIT) {//初始化请求数据，则刷新adapter，否则加载更多
                    onRefreshListDataComplete(data);
                } else {
                    onLoadMoreListDataComplete(data);
                }

                // The bsdata token from this reply is sent with the next request to continue
                // paging.
                mbsdata = data.bsdata;
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object tag) {
                // A failure shows the fail state only while the list is empty. Otherwise the rows
                // already shown stay in place.
                if (mAdapter == null || mAdapter.isEmpty()) {
                    vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                    vErrorLayout.setIcon(R.drawable.icon_immersive_error);
                    vNavigation.setBackgroundResource(R.color.c_b1);
                }
            }
        });
        // The value passed as isrestart is always 0.
        int isrestart = 0;
        mIntellServant.obtainIntelligentVideos(isrestart, option, mbsdata);
    }

    /**
     * 请求列表
     * @param id
     * @param videoType
     * @param readCachePolicy
     * @param isAddCahce
     */
    public void loadData(int id, int videoType , int source, AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCahce, final boolean isRefresh) {
        // isRefresh chooses whether the reply replaces the list or is appended to it. The
        // callbacks read mVideoServant, which holds the most recent request.
        mVideoServant = new ImmersiveVideoServant( id, videoType ,  source,readCachePolicy, isAddCahce, isRefresh);
        mVideoServant.getVideoList(new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult data, EDataFrom dataFrom, Object tag) {
                LogUtil.d(TAG, "loadData success:" + dataFrom + "  --URL-- " + mVideoServant.getUrl());
                resetListViewState(data);
                if (isRefresh) {
                    onRefreshListDataComplete(data);
                    if (dataFrom == EDataFrom.FromNet) {
                        // isRefreshed is set only for a refresh that actually came from the
                        // network.
                        isRefreshed = true;
                    }
                } else {
                    onLoadMoreListDataComplete(data);
                }


            }

            @Override
            public void onFailure(AHError error, Object tag) {
                LogUtil.e(TAG, "loadData error:" + error.errorFrom + "  --URL-- " + mVideoServant.getUrl());
                // A failure turns load-more off through the null branch of resetListViewState.
                resetListViewState(null);
                showNetErrorSnackBar();
            }
        });
        LogUtil.e(TAG, "loadData start:" + readCachePolicy + "  --URL-- " + mVideoServant.getUrl());
    }

    private void resetListViewState(NewsDataResult data) {
        if (vRefreshableView != null) {
            // The load-more spinner always ends first. After that, the reply's isLoadMore flag
            // sets the footer, auto load, load-more, the adapter and the scroll listener together.
            vRefreshableView.onLoadMoreComplete();
            if (data != null) {
                if (data.isLoadMore) {
                    vRefreshableView.showFooter(false);
                    vRefreshableView.setAutoLoadMore(true);
                    vRefreshableView.setLoadMoreEnabled(true);
                }else {
                    vRefreshableView.setAutoLoadMore(false);
                    vRefreshableView.setLoadMoreEnabled(false);
                }
                mAdapter.setLoadMord(data.isLoadMore);
                mPlayScrollListener.setLoadMord(data.isLoadMore);

            } else {
                // With no reply, paging is switched off everywhere, so scrolling to the end no
                // longer asks for more.
                vRefreshableView.showFooter(false);
                vRefreshableView.setAutoLoadMore(false);
                vRefreshableView.setLoadMoreEnabled(false);
                mAdapter.setLoadMord(false);
                mPlayScrollListener.setLoadMord(false);
            }
        }
    }

    private void onRefreshListDataComplete(NewsDataResult data) {
        if (data == null) {
            showNetErrorSnackBar();
        } else {
            // Accepts a missing newlist. A null or empty list leaves the rows and selection
            // unchanged.
            List<BaseNewsEntity> articleList = data.newlist == null? null : data.newlist.resourceList;
            if (!ListUtils.equalsNull(articleList)) {
                // Without a first entity, as in theater mode, the selection is the vid of the
                // first returned item. An item of any other type leaves the selection as it was.
                if( mFirstEntity == null ){
                    BaseNewsEntity firstEntity = articleList.get(0);
                    if( firstEntity instanceof VideoEntity ){
                        mAdapter.setSelection(((VideoEntity)firstEntity).vid);
                    }else if( firstEntity instanceof UVideoEntity ){
                        mAdapter.setSelection(((UVideoEntity)firstEntity).vid);
                    }
                }
                mAdapter.setList(articleList);
                // Scrolls back to the top and then preloads row 0.
                vRefreshableView.setSelection(0);
                ImmersivePlayController.getInstance().tryPreload(0, false);
            }

        }
    }

    private void onLoadMoreListDataComplete(NewsDataResult data) {
        LinkedList<BaseNewsEntity> mListDatas = null;
        if (data != null && data.newlist != null) {
            mListDatas = data.newlist.resourceList;
        }

        if (!ListUtils.equalsNull(mListDatas)) {
            // Appends straight to the adapter's own list and redraws. A null or empty page changes
            // nothing.
            mAdapter.mList.addAll(mListDatas);
            mAdapter.notifyDataSetChanged();
            ImmersivePlayController.getInstance().tryScrollPlayViewToTop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayController.onConfigurationChanged(newConfig);
    }

    @Override
    public void updateTitleIcon(boolean bright) {
        // Ignored while the activity is finishing. bright selects the light back and mute icons,
        // and the choice is kept in isLightTitleIcon for later mute updates.
        if (getActivity() != null && !getActivity().isFinishing()) {
            isLightTitleIcon = bright;
            int resId = bright ? R.drawable.icon_immersive_back_light : R.drawable.icon_immersive_back;
            vNavigation.setLeftIcon(getResources().getDrawable(resId));
            updateMuteIcon(bright,SPUtil.isVideoMute());
        }
    }

    @Override
    public void updateLastVideoLabel(boolean visibility) {
        // The label can show only when there are more than 2 rows. With exactly 2 rows it stays
        // hidden whatever is passed.
        if(mAdapter != null && mAdapter.getCount() > 2) {
            vLastVideoLabel.setVisibility(visibility ? View.VISIBLE : View.GONE);
        } else{
            vLastVideoLabel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onVideoVolumeChange(int volume) {
        // Any volume change unmutes, whatever the volume value.
        updateMuteState(isLightTitleIcon, false);
    }

    public void updateMuteState(boolean isMute) {
        updateMuteState(isLightTitleIcon, isMute);
    }

    public void updateMuteState(boolean isLight, boolean isMute) {

        // Does nothing before initView has created the bar and the adapter. Otherwise it stores
        // the flag, then updates the icon and the adapter and redraws the rows.
        if (vNavigation == null || mAdapter == null) {
            return;
        }
        SPUtil.setVideoMute(isMute);
        updateMuteIcon(isLight, isMute);
        mAdapter.setVideoMute(isMute);
        mAdapter.notifyDataSetChanged();
    }

    private void updateMuteIcon(boolean isLight, boolean isMute) {
        if (vNavigation == null || mFromType == FROM_MOVIE_THEATER) {
            return;
        }
        // The light and mute flags select one of four icons. For example, light and muted gives
        // icon_volume_mute_light.
        int resId = 0;
        if(isLight) {
            resId = isMute ? R.drawable.icon_volume_mute_light : R.drawable.icon_volume_voiced_light;
        }else{
            resId = isMute ? R.drawable.icon_volume_mute : R.drawable.icon_volume_voiced;
        }
        vNavigation.setRightIcon1(getContext().getResources().getDrawable(resId));
    }

    private String obtainPvSource(){
        String source = "0";
        // Maps mSource 1, 2, 3, 5, 4 and 6 to "0", "1", "2", "3", "4" and "5". Codes 4 and 5 are
        // not in order, so mSource 5 gives "3". Any other value gives "0".
        switch (mSource){
            case 1:{
                source = "0";
                break;
            }
            case 2:{
                source = "1";
                break;
            }
            case 3:{
                source = "2";
                break;
            }
            case 5:{
                source = "3";
                break;
            }
            case 4:{
                source = "4";
                break;
            }
            case 6:{
                source = "5";
                break;
            }
            default:
                break;
        }

        return source;
    }

    private  int  obtainRequestSource(){
        int source = 1;
        // Maps mSource 1 and 3 to 1, 2 and 6 to 2, and 4 to 3. mSource 5 and any other value stay
        // at 1.
        switch (mSource){
            case 1:
            case 3:{
                source = 1;
                break;
            }
            case 2:
            case 6:{
                source = 2;
                break;
            }
            case 4:{
                source = 3;
                break;
            }

            default:
                break;
        }

        return source;
    }

    @Override
    public boolean onBackPressed() {
        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        if(ahVideoBizView != null){
            // A full-screen player leaves full screen and the back press is consumed. Returning
            // false lets the activity handle it.
            if(ahVideoBizView.isFullScreen()){
                ahVideoBizView.goBack();
                return true;
            }
        }
        return false;
    }
}
