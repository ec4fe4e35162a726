/*
 * Drives a video list screen: it fills one shared list from locally stored videos first, then from
 * remote refreshes and load-more requests, and hands that list to the view after each change.
 * Locally stored videos go into mCacheDivider, which yields a first batch at start and further
 * batches for load-more until they run out; after that, load-more goes to the network. Each remote
 * result is merged by its operation code, saved back through the repository, and reported to PV
 * statistics. mRestart and mBsdata carry state from one remote request to the next. parseIntent
 * has to run before initNavigationData and addNavEntrance, because both read the first-navigation
 * flag it sets.
 */
package com.calbedor.main.article.presenter;

import android.content.Context;
import android.os.Bundle;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.contract.IntelligentVideoListContract;
import com.calbedor.main.article.entry.VideoDataSource;
import com.calbedor.main.article.entry.VideosRepository;
import com.calbedor.main.article.navigation.NavigationPresenter;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.adapter.NavEntranceAdapter;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.CacheVideoDivider;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能视频Presenter
 */
public class IntelligentVideoPresenter implements IntelligentVideoListContract.Presenter {

    /**
     * Sent to the repository as the restart argument; load-more always sends NON_RESTART.
     */
    private static final int NON_RESTART = 0;   //是否重启 0 不是 1 是
    private static final int RESTART = 1;   //是否重启 0 不是 1 是

    //加载方式
    public static final int OP_LOAD_MORE = 2;
    /**
     * These codes go to the repository and come back as the operation in its callback, where they
     * pick the merge path in mergeRemoteVideos.
     */
    private static final int OP_INIT = 0;          //初始化加载
    private static final int OP_REFRESH = 1;        //刷新数据

    private final VideosRepository mRepository;
    private final IntelligentVideoListContract.View mVideosView;
    private CacheVideoDivider mCacheDivider;
    /**
     * Changed in place and passed whole to showVideos after each change, so the view always
     * receives the same list object.
     */
    private List<BaseNewsEntity> mVideoList = new ArrayList<>();
    private boolean isInFirstNavigation; // 是否是第一个导航头

    /**
     * Starts at RESTART, so the first refresh sends RESTART; resetRestart lowers it after the
     * first successful refresh.
     */
    private int mRestart = RESTART;
    private boolean mFirstVisible = true;
    /**
     * Empty until the first remote result; keepReturnParams updates it and getRemoteVideos sends
     * it with the next request.
     */
    private String mBsdata = "";
    private boolean isSupportImmersive = false; //是否支持沉浸式

    /**
     * The fields are set before setPresenter, so the view can call back into this presenter
     * straight away.
     */
    public IntelligentVideoPresenter(VideosRepository videosRepository, IntelligentVideoListContract.View videosView) {
        if( videosRepository == null || videosView == null ) {
            throw new NullPointerException("repository or videosView reference can't be null!");
        }
        this.mRepository = videosRepository;
        this.mVideosView = videosView;
        mCacheDivider = new CacheVideoDivider();

        videosView.setPresenter(this);
    }

    @Override
    public void start() {
        // Only the cache is loaded here; remote loading starts when the view calls pullToRefresh.
        getCacheVideos();
    }

    @Override
    public void parseIntent(Bundle args) {
        // args must not be null; missing keys give null, which initFirstNavigation treats as not
        // first.
        String type = args.getString("type");
        String value = args.getString("value");

        initFirstNavigation(type, value);
    }

    /**
     * 判断是否是第一个导航
     *
     * @param type
     * @param value
     */
    private void initFirstNavigation(String type, String value) {
        // Only type "2" with value "0" sets the flag, and nothing clears it afterwards.
        if (String.valueOf(2).equals(type) && "0".equals(value)) {
            isInFirstNavigation = true;
        }

    }

    @Override
    public void getCacheVideos() {
        mRepository.getLocalVideos(new VideoDataSource.LoadVideosCallback() {
            @Override
            public void onTasksLoaded(NewsDataResult result, int option, String bsdata) {
                // The whole cache goes to the divider, and only its first batch is shown;
                // onLoadMore serves the rest before asking the network.
                mCacheDivider.setCacheVideos(result.newlist.resourceList);
                processCacheVideos(mCacheDivider.getInitialCache());
            }

            @Override
            public void onTaskLoadError() {
                //目前什么都不做,不用处理
            }
        });
    }

    @Override
    public void initNavigationData(final NavEntranceAdapter adapter) {
        // Tab data is requested only for the first navigation; the adapter is checked for null
        // when the response arrives.
        if(isInFirstNavigation){
            NavigationRequest mNavRequest = new NavigationRequest();
            mNavRequest.type = 2;
            mNavRequest.listener = new NavigationRequest.OnResponseListener(){
                @Override
                public void onResponse(NavigationEntity response, boolean forwarding) {
                    if(null != adapter){
                        adapter.setData(response.getTabList());
                    }
                }
            };
            NavigationPresenter.obtainNavigation(mNavRequest);
        }
    }

    @Override
    public void addNavEntrance() {
        mVideosView.addNavEntranceView(isInFirstNavigation);
    }

    @Override
    public void getRemoteVideos(final int option, final boolean isUserManual, int restart) {
        // Without a network, the repository is not called; the error is shown and the refresh
        // indicator is stopped.
        if( !NetUtil.CheckNetState() ) {
            showNetWorkError();
            mVideosView.onRefreshComplete();
            return;
        }

        mRepository.getRemoteVideos(option, new VideoDataSource.LoadVideosCallback() {
            @Override
            public void onTasksLoaded(NewsDataResult result, int operation, String bsdata) {
                processRemoteVideos(result, operation);
                // This runs before resetRestart so it still sees RESTART on the first refresh and
                // reports it as type 1.
                reportRefreshTypeClickPV(operation, isUserManual, result.newslistupcount);
                resetRestart(operation);

                reportVideoRequestShow(result.newslistpvid, result.newlist.resourceList);
            }

            @Override
            public void onTaskLoadError() {
                // The error callback has no operation argument, so the option that was requested
                // is used.
                showLoadingVideosError(option);
            }

        }, restart, mBsdata);
    }

    /**
     * pv统计点
     * @param operation
     * @param isUserManual
     */
    private void reportRefreshTypeClickPV(int operation, boolean isUserManual,int refreshNum) {
        // OP_INIT gives 1; an automatic refresh while mRestart is RESTART also gives 1; any other
        // refresh gives 2; anything else, such as load-more, gives 5. For example, the first
        // automatic refresh gives 1, and a later manual pull gives 2.
        int refreshType;
        if (operation == OP_INIT) {
            refreshType = 1;
        } else if (!isUserManual && mRestart == RESTART && operation == OP_REFRESH) {
            refreshType = 1;
        } else if (operation == OP_REFRESH) {
            refreshType = 2;
        } else {
            refreshType = 5;
        }
        PVArticleVideoUtils.clickVideoListRefreshClick(refreshType, refreshNum, isSupportImmersive);
    }

    /**
     * 视频列表曝光数据统计
     * @param pvid
     * @param videosContent
     */
    private void reportVideoRequestShow(String pvid, List<BaseNewsEntity> videosContent){
        // A null or empty result reports nothing.
        if(!CollectionUtils.isEmpty(videosContent)){
            PVArticleVideoUtils.pvShowVideoList(1,pvid, videosContent.size(), getVideosContent(videosContent));
        }
    }

    private String getVideosContent(List<BaseNewsEntity> videos){
        if(videos == null || videos.size() == 0){
            return "";
        }
        // Each entry is {"t","id"} with t 1 for mediatype 3 and 2 otherwise, for example
        // [{"t":1,"id":..},{"t":2,"id":..}]. If a JSONException happens, the entries added before
        // it are kept.
        JSONArray ja = new JSONArray();
        try {
            for(int i = 0; i < videos.size(); i++){
                JSONObject co = new JSONObject();
                co.put("t", videos.get(i).mediatype == 3 ? 1 : 2);
                co.put("id",videos.get(i).id);
                ja.put(co);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return ja.toString();
    }

    private void resetRestart(int operation) {
        // Only a refresh clears the flag; init and load-more leave it as it is.
        if (mRestart == RESTART && operation == OP_REFRESH) {
            mRestart = NON_RESTART;
        }
    }

    @Override
    public void pullToRefresh(boolean isUserManual) {
        getRemoteVideos(getRefreshMode(), isUserManual,mRestart);
    }

    @Override
    public void onLoadMore() {
        // Cached batches are used up before any remote load-more.
        if( mCacheDivider.moreCacheVideoExist()){
            showMoreCacheVideos();
        }else{
            getRemoteVideos(OP_LOAD_MORE,false,NON_RESTART);
        }
    }

    @Override
    public void setFirstVisible(boolean isFirstVisible) {
        // getRefreshMode reads this flag.
        this.mFirstVisible = isFirstVisible;
    }

    @Override
    public void onVideoItemClick(Context context, BaseNewsEntity video, PlayListController controller) {
        PVArticleVideoUtils.clickVideoListItemClick(video, isSupportImmersive);
        startVideoPage(context,video,controller,false);
    }

    @Override
    public void onCommentClick(Context context, BaseNewsEntity video, PlayListController controller) {
        PVArticleVideoUtils.clickVideoListItemClick(video, isSupportImmersive);
        // The two click paths report the same PV and differ only in the isComment flag.
        startVideoPage(context,video,controller,true);
    }

    @Override
    public boolean isInFistNavigation() {
        return isInFirstNavigation;
    }

    private void startVideoPage(Context context, BaseNewsEntity video, PlayListController controller, boolean isComment){
        // The shared player view can be null, and each use below checks it.
        AHVideoBizView ahVideoBizView = ArticlePlayManager.getInstance().getVideoView();
        int moveType = 0;
        // mediatype 3 is cast to VideoEntity and 14 to UVideoEntity; any other mediatype opens
        // nothing.
        if( video.mediatype == 3 ){//普通视频
            ContinuedPlayUtils.tryReleaseSmallPlayer(video);
            //携带视频
            if( ahVideoBizView != null && ahVideoBizView.getCurrentUIState() != 0
                    && ((VideoEntity) video).vid != null && ((VideoEntity) video).vid.equals(ahVideoBizView.getContentMediaInfo().mVId) ) {
                // Playback continues only when the player's UI state is non-zero and it holds the
                // same vid. The screenshot is 16:9, so width 1080 gives height 1080*9/16 = 607.
                controller.setContinuedPlay(true);
                int screenWidth = ScreenUtils.getScreenWidth(context);
                ContinuedPlayUtils.saveScreenshot(ahVideoBizView, screenWidth, (screenWidth * 9 / 16));
                ActivityUtils.startVideoPageActivityWithVideo(context, (VideoEntity) video, 11,isComment);
            }else{
                ActivityUtils.startVideoPageActivity(context,video, 11, isComment);//And11
            }
        }else if( video.mediatype == 14 ){//车家号视频
            ContinuedPlayUtils.tryReleaseSmallPlayer(video);
            //单视频播放器是否正在播放
            boolean isPlaying = ContinuedPlayUtils.isPlaying(ahVideoBizView);

            if(ahVideoBizView != null){
                //停止播放器
                IPlayStateListener playStateListener = ahVideoBizView.getAHVideoPlayBizStateListener();
                if(playStateListener != null){
                    playStateListener.onStop();
                }
            }
            //单视频播放器初始化
            boolean isSinglePlayerInit = false;
            // The hand-over is tried only if the player was playing; moveType becomes 3 only when
            // moveToSinglePlayManager succeeds, and stays 0 otherwise.
            if(isPlaying){
                //单视频播放器初始化播放视频
                isSinglePlayerInit = ArticlePlayManager.getInstance().moveToSinglePlayManager(video);
                if( isSinglePlayerInit ){
                    moveType = 3;
                }
            }
            UVideoEntity uVideoEntity = (UVideoEntity)video;
            ActivityUtils.startUchuangPageActivity(context,uVideoEntity, "20001", isComment ,moveType);//And20001
            // The stop PV is recorded only when a hand-over happened.
            if( moveType == 3 ){//停
                PVArticleVideoUtils.recordCheJiaHaoVideoStopClickPv(String.valueOf(uVideoEntity.id),
                        uVideoEntity.sessionid,1,1,uVideoEntity.pvid,0,1,false);
            }
        }
    }

    @Override
    public void releaseReference() {
        // After this the list is null; the merge methods skip their list update in that case but
        // still save to the repository.
        if(null != mVideoList) {
            mVideoList.clear();
            mVideoList = null;
        }
    }

    private void showMoreCacheVideos(){
        // The next cached batch is appended, then the load-more indicator is closed.
        List<BaseNewsEntity> videos = mCacheDivider.getMoreCacheVideos();

        mVideoList.addAll(videos);
        mVideosView.showVideos(mVideoList);
        mVideosView.onLoadMoreComplete();
    }

    /**
     * 获取刷新模式
     * @return
     */
    private int getRefreshMode(){
        boolean isInitRequest = false;
        int count = mRepository.getCacheVideosCount();

        // Init is chosen only while first visible and the cache count is 0, 90 or more, or the
        // restart gap is beyond the limit. For example, count 40 with a 3-hour gap gives
        // OP_REFRESH, and count 95 gives OP_INIT. When not first visible, the result is always
        // OP_REFRESH.
        if( mFirstVisible && ( count == 0 || count >= 90 || restartTimeBeyond24())) {
            isInitRequest = true;
        }
        return !isInitRequest ? OP_REFRESH : OP_INIT;
    }

    /**
     * 距上次启动间隔大于等于24小时返回true
     * 为了调试暂为小时的一半
     * @return
     */
    private boolean restartTimeBeyond24(){
        boolean ret = false;
        // HOUR is 3,600,000. Integer division means only whole hours count, so a gap of 23.9 hours
        // gives 23, which returns false.
        long diffTime = TimeStampHelper.getCurrStartupTime() - TimeStampHelper.getLastStartupTime();
        long HOUR = 1000*60*60;
        if(LogUtil.isDebug()){
            if(diffTime >= HOUR / 2){
                ret = true;
            }
        }else{
            if(diffTime/HOUR >= 24){
                ret = true;
            }
        }
        return ret;
    }

    private void processCacheVideos(List<BaseNewsEntity> videos) {
        mVideoList.addAll(videos);
        mVideosView.showVideos(mVideoList);
    }

    private void processRemoteVideos(NewsDataResult result, int option) {
        // bsdata is stored before merging, so the next request carries the latest value.
        keepReturnParams(result);
        mergeRemoteVideos(option,result.newlist.resourceList);

        mVideosView.showVideos(mVideoList);
        // The recommend tip and first-screen playback are for init and refresh only, not for
        // load-more.
        if (option != OP_LOAD_MORE) {
            mVideosView.showRecommendTip(result);
            mVideosView.playFirstScreenVideo();
        }
        mVideosView.onRefreshComplete();
    }

    private void keepReturnParams(NewsDataResult result){
        mBsdata = result.bsdata;
    }

    /**
     * 合并从服务端获取的数据
     * @param option
     * @param videoList
     */
    private void mergeRemoteVideos(int option,List<BaseNewsEntity> videoList) {
        // An unknown option merges nothing, but processRemoteVideos still shows the list.
        switch (option){
            case OP_INIT:
                mergeInitVideos(videoList);
                break;
            case OP_REFRESH:
                mergeRefreshVideos(videoList);
                break;
            case OP_LOAD_MORE:
                mergeLoadMoreVideos(videoList);
                break;
            default:
                break;
        }
    }

    /**
     * Init replaces the list and clears both the repository cache and the divider's pending
     * batches, so later load-more goes straight to the network.
     */
    private void mergeInitVideos(List<BaseNewsEntity> videoList){
        if(null != mVideoList){
            mVideoList.clear();
            mVideoList.addAll(videoList);
        }

        mRepository.clearCacheVideos();
        mCacheDivider.clearVideos();
        mRepository.saveVideos(videoList,OP_INIT);
    }

    private void mergeRefreshVideos(List<BaseNewsEntity> videoList){
        if(null != mVideoList){
            // Refreshed items are placed at the top of the list.
            mVideoList.addAll(0,videoList);
        }
        mRepository.saveVideos(videoList,OP_REFRESH);
    }

    private void mergeLoadMoreVideos(List<BaseNewsEntity> videoList){
        if(null != mVideoList){
            mVideoList.addAll(videoList);
        }
        mRepository.saveVideos(videoList,OP_LOAD_MORE);
    }

    private void showLoadingVideosError(int option){
        // A failed load-more only closes the load-more indicator. Other failures close the refresh
        // indicator and still start playback on the list already shown.
        if(option == OP_LOAD_MORE){
            mVideosView.onLoadMoreComplete();
        }else{
            mVideosView.onRefreshComplete();
            mVideosView.playFirstScreenVideo();
        }
        mVideosView.showLoadingVideosError();
    }

    private void showNetWorkError() {
        mVideosView.showNetError();
    }

    /**
     * Passed to each PV call as the immersive flag.
     */
    public void setSupportImmersive(boolean supportImmersive){
        this.isSupportImmersive = supportImmersive;
    }

}
