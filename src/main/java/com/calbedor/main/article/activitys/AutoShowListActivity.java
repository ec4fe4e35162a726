/*
 * Shows a pull-to-refresh list of news entries for one auto-show channel, with stream adverts
 * mixed in, and opens a video page when a video item is tapped. onCreate picks an advert area from
 * the channel id in the intent, builds the list, adapter and advert wrapper, then creates and
 * starts the presenter, which reports back through the AutoShowView callbacks with results or
 * errors. Pull-down and load-more are passed to the presenter, and pull-down also reloads adverts.
 * The inline video view is shared through the ArticlePlayManager singleton and is cleared before
 * each request and on destroy. Page-view timing starts in onResume, ends in onPause, and is
 * restarted after every list result except the first.
 */
package com.calbedor.main.article.activitys;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.advert.model.AdvertCommonStreamModel;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.contract.AutoShowListContract;
import com.calbedor.main.article.listener.OnScrollCall;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.PlayListController;
import com.calbedor.main.article.presenter.AutoShowListPresenterImpl;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.smallvideo.VideoListSmallOnScrollListener;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车展三级类别页面
 */
public class AutoShowListActivity extends BaseFragmentActivity implements AutoShowListContract.AutoShowView,RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback,
        View.OnClickListener, AdapterView.OnItemClickListener, RefreshableTopViewHolder {
    public static final String AUTOSHOWID = "auto_show_id";
    public static final String AUTOSHOWNAME = "auto_show_name";
    public static final String AUTOSHOWCHANNELID = "auto_show_channel_id";

    //广告位Id
    private String areaIds;

    private ParallaxListView vRefreshableListView;
    private AHErrorLayout vErrorLayout;
    private FirstListAdapter mAutoShowListAdapter;
    private ArticleNavigationBar vArticleNavigationBar;
    private AutoShowListContract.AutoShowListPresenter mPresenter;
    private AdvertCommonStreamModel mAdvertCommonStreamModel;
    private RefreshableTopView vRefreshableTopView;
    /**
     * Tracks play state across onResume and onPause, and is told to continue playback when a
     * tapped item matches the video already playing inline.
     */
    private PlayListController mPlayController = new PlayListController();

    /**
     * Stays -1 until onCreate reads the intent; after that it holds the channel extra, or 0 when
     * the extra is absent. It is passed to the page-view start calls.
     */
    private int mAutoShowChannelID = -1;
    //用于第一次进入时pv的处理。
    private boolean isFirstRefresh = true;
    /**
     * Kept as the generic interface but always built as VideoListSmallOnScrollListener, which is
     * why the cast below is needed to attach the scroll callback.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The advert area is chosen before the views are built because initAutoShowView ends by
        // calling loadAdvert, which sends areaIds.
        setContentView(R.layout.autoshow_list);
        //获取广告id
        initAdvertAreaId();
        initAutoShowView();
        // The activity is passed as both context and view. Views and adapter are already built at
        // this point, so results the presenter delivers find them in place.
        mPresenter = new AutoShowListPresenterImpl(this,getIntent(),this);
        mPresenter.start();

        if(getIntent()!=null){
            // Read after the presenter has started; a missing extra gives 0, not the field's
            // initial -1.
            mAutoShowChannelID = getIntent().getIntExtra(AutoShowListActivity.AUTOSHOWCHANNELID, 0);
        }
    }

    /**
     * 根据频道Id获取广告位Id
     */
    private void initAdvertAreaId() {
        // Channels 100, 300, 500 and 700 map to area "4755" and every other value maps to "4754".
        // For example, channel 300 becomes "300", is found in the list and selects "4755"; a
        // missing extra reads as 0 and selects "4754".
        int showId = getIntent().getIntExtra(AutoShowListActivity.AUTOSHOWCHANNELID, 0);
        List<String> list = new ArrayList<>();
        list.add("100");
        list.add("300");
        list.add("500");
        list.add("700");
        if (list.contains(String.valueOf(showId))) {
            areaIds = "4755";
        } else {
            areaIds = "4754";
        }
        Log.i("AutoShowList","areaIds: "+areaIds +",channelId=>"+ showId);
    }

    private void initAutoShowView() {
        vRefreshableTopView = findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);

        vRefreshableListView = findViewById(R.id.auto_show_list);
        // Starting a pull gesture hides any snackbar shown by ViewUtils for this activity.
        vRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {

            @Override
            public void performPullAction() {
                ViewUtils.snackBarHide(AutoShowListActivity.this);
            }
        });
        vRefreshableListView.setDivider(getResources().getDrawable(R.drawable.article_list_item_divider));
        vRefreshableListView.setDividerHeight(1);
        // A transparent selector means list rows show no highlight when pressed.
        vRefreshableListView.getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));


        vErrorLayout = findViewById(R.id.auto_show_error_layout);
        // The loading state stays visible until a result or an error callback changes the layout.
        vErrorLayout.setVisibility(View.VISIBLE);
        vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);

        mOnScrollListener = new VideoListSmallOnScrollListener();
        ((VideoListSmallOnScrollListener) mOnScrollListener).setOnScrollCall(new OnScrollCall() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The snackbar is also hidden on scroll, with the first visible row passed so
                // ViewUtils can decide based on scroll position.
                ViewUtils.snackBarHide(AutoShowListActivity.this,view,firstVisibleItem);
            }
        });

        // A retry tap on the failure state goes through onPullToRefresh, so it also clears the
        // video view and reloads adverts, just like a manual pull.
        vErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View v) {

            }

            @Override
            public void onFailStatusAction(View v) {
                //点击后进行网络请求
                onPullToRefresh(true);
            }
        });

        vArticleNavigationBar = findViewById(R.id.nav_bar);
        vArticleNavigationBar.init(1);
        vArticleNavigationBar.setLeftOnClickListener(this);
        String autoName = getIntent().getStringExtra(AUTOSHOWNAME);
        // Without a non-empty name in the intent, the navigation bar keeps whatever title init(1)
        // gives it.
        if (!TextUtils.isEmpty(autoName)) {
            vArticleNavigationBar.setTitleText(getIntent().getStringExtra(AUTOSHOWNAME));
        }


        mAutoShowListAdapter = new FirstListAdapter(this);
        mAutoShowListAdapter.setPVType(261);
        // The adapter starts with an empty list, so isEmptyPage is true until the first result
        // arrives.
        mAutoShowListAdapter.initData(new ArrayList<>());
        mAutoShowListAdapter.setIsIntell(false);

        //标示当前adapter在车展页面内使用
        mAutoShowListAdapter.isCurrentPageAutoShow = true;

        vRefreshableListView.setOnItemClickListener(this);
        vRefreshableListView.setPullToRefreshCallback(this);
        vRefreshableListView.setLoadMoreCallback(this);

        vRefreshableListView.setOnScrollListener(mOnScrollListener);

        // The advert model wraps the news adapter, and the list is given the wrapper. Positions
        // passed to onItemClick therefore count advert rows too.
        mAdvertCommonStreamModel = new AdvertCommonStreamModel(this, mAutoShowListAdapter);
        mAdvertCommonStreamModel.setVisibleTag("车展三级界面");
        mAdvertCommonStreamModel.init();

        // The first advert request is sent before the wrapped adapter is attached to the list.
        loadAdvert();

        vRefreshableListView.setAdapter(mAdvertCommonStreamModel.getWrapBaseAdapter());
    }


    @Override
    public void onSkinChangedFragmentActivity() {

    }


    @Override
    public void setPresenter(AutoShowListContract.AutoShowListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The presenter reference is released and any pending advert load is cancelled, so
        // callbacks that arrive late do not reach this destroyed activity.
        if(mPresenter!=null)
        {
            mPresenter.releaseReference();
        }

        if(mAdvertCommonStreamModel!=null){
            mAdvertCommonStreamModel.cancelLoadAdvert();
        }
        // Clears the shared video view with the same arguments used before each refresh and
        // load-more.
        ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
    }

    @Override
    public void updateAutoShowListByRefreshType(NewsDataResult result, AutoShowListPresenterImpl.RefreshType refreshType) {

        // Skipped on the first result because onResume has already started page-view timing. Later
        // results close the current period and open a new one for the same channel.
        if(!isFirstRefresh){
            PVArticleVideoUtils.pvArticleAutoShowListEnd();
            PVArticleVideoUtils.pvArticleAutoShowListStart(mAutoShowChannelID);
        }
        // A null result changes nothing, and isFirstRefresh keeps its value.
        if(result!=null&&mAutoShowListAdapter!=null&&vRefreshableListView!=null){

            // Pull-down replaces the adapter contents and load-more appends to them; any other
            // refresh type only completes the indicators and resets the footer.
            if(refreshType== AutoShowListPresenterImpl.RefreshType.PULL_DOWN_REFRESH){
                mAutoShowListAdapter.initData(result.newlist.getResourceList());
            }
            else  if(refreshType== AutoShowListPresenterImpl.RefreshType.PULL_UP_LOAD_MORE){
                mAutoShowListAdapter.loadMoreData(result.newlist.getResourceList());
            }

            // Both completion calls run whatever the refresh type, so whichever indicator is
            // active stops.
            vRefreshableListView.onRefreshComplete();
            vRefreshableListView.onLoadMoreComplete();
            resetPageViewState(result.isLoadMore);

            isFirstRefresh = false;
        }
    }

    /**
     * 重置页面View的状态
     */
    private void resetPageViewState(boolean isLoadMore) {
        //根据是否还有更多数据设置加载更多的状态
        if (!isLoadMore) {
            // With no more pages, the footer shows the no-more state and both automatic and manual
            // load-more are turned off. A later pull-down that reports more pages turns them back
            // on in the else branch.
            vRefreshableListView.showFooterInfoNoMore();
            vRefreshableListView.setAutoLoadMore(false);
            vRefreshableListView.setLoadMoreEnabled(false);
        } else {
            vRefreshableListView.showFooter(false);
            vRefreshableListView.setAutoLoadMore(true);
            vRefreshableListView.setLoadMoreEnabled(true);
        }

        // After data is applied, an empty adapter switches the error layout to the no-data state.
        // A non-empty adapter leaves the layout's visibility unchanged here.
        if (isEmptyPage()) {
            vErrorLayout.setVisibility(View.VISIBLE);
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
        }
    }


    /**
     * 判断页面是否为空
     */
    private boolean isEmptyPage() {
        // A null adapter counts as an empty page, so callers such as onResume can skip notifying
        // it.
        return (mAutoShowListAdapter == null) || mAutoShowListAdapter.isEmpty();
    }

    @Override
    public void showLoadingIndicator(boolean isShow) {
        if (vErrorLayout != null) {
            if (isShow) {
                vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                vErrorLayout.setVisibility(View.VISIBLE);
            } else {
                vErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoadingContentError() {
        // When nothing is shown yet, the error layout covers the page. Otherwise the current list
        // stays visible, the indicators are completed and a short tip shows, with a different
        // message for no network and for a failed request.
        if (mAutoShowListAdapter != null && mAutoShowListAdapter.isEmpty()) {
            showLoadingIndicator(true);
        }

        else if (!NetUtil.CheckNetState()) {
            showNetErrorMessageTips();
        } else {
            showLoadingContentErrorTips();
        }
    }

    public void showNetErrorMessageTips() {
        if (vRefreshableListView != null) {
            vRefreshableListView.onRefreshComplete();
            vRefreshableListView.onLoadMoreComplete();
            TipViewController.showTip(this, getString(R.string.network_error_info), 2000);
        }
    }

    public void showLoadingContentErrorTips() {
        if (vRefreshableListView != null) {
            vRefreshableListView.onRefreshComplete();
            vRefreshableListView.onLoadMoreComplete();
            TipViewController.showTip(this, getString(R.string.data_request_error), 2000);
        }
    }


    @Override
    public boolean onLoadMore(boolean b) {
        // The inline video is cleared before the presenter fetches the next page.
        ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
        mPresenter.pullUpToLoadMore();
        return false;
    }

    @Override
    public boolean onPullToRefresh(boolean b) {
        ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
        // A pull-down refresh also re-requests adverts through loadAdvert, so list data and
        // adverts reload together.
        mPresenter.pullDownToRefresh();
        //下拉刷新的时候，同步请求广告
        loadAdvert();
        return false;
    }

    private void loadAdvert() {
        Log.i("AutoShowList","loadAdvert: ");
        if (mAdvertCommonStreamModel != null) {
            //无论刷新、加载更多，都进行广告position的累加
            mAdvertCommonStreamModel.setAppendLastPosition(true);
            mAdvertCommonStreamModel.loadAdvert(areaIds);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.article_nav_left) {
            finish();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // The play controller resumes before the adapter is notified, so rows rebind with the
        // current play state.
        mPlayController.onResume(this,true);
        if (!isEmptyPage()) {
            // Rebinds visible rows on return, and is skipped when the list is empty.
            mAutoShowListAdapter.notifyDataSetChanged();
        }
        PVArticleVideoUtils.pvArticleAutoShowListStart(mAutoShowChannelID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayController.onPause(this,true);

        PVArticleVideoUtils.pvArticleAutoShowListEnd();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 防止连续点击
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Items come from the list's own adapter, which is the advert wrapper. Any item that is
        // not a BaseNewsEntity, such as an advert row, is ignored.
        Object entity = parent.getAdapter().getItem(position);
        if (entity instanceof BaseNewsEntity) {
            BaseNewsEntity tmp = (BaseNewsEntity) entity;
            // The presenter is told of every news click first; only video and UVideo entries then
            // open a page from here.
            mPresenter.onItemClick(view, tmp);

            if (entity instanceof BaseNewsEntity) {

                AHVideoBizView videoView = ArticlePlayManager.getInstance().getVideoView();

                if(entity instanceof VideoEntity){
                    // Continued play needs three things: the shared view exists, its UI state is
                    // not 0, and its media id equals the item's non-null vid. In that case a
                    // screenshot is saved at screen width by width×9/16 with integer division; a
                    // 1080-pixel screen gives 1080×607. The page is then opened with the video
                    // itself instead of the plain entity.
                    ContinuedPlayUtils.tryReleaseSmallPlayer(tmp);

                    //取出来的和小图播放的相同，转到大图续播
                    if (videoView != null && videoView.getCurrentUIState() != 0
                            && ((VideoEntity) tmp).vid != null
                            && ((VideoEntity) tmp).vid.equals(videoView.getContentMediaInfo().mVId)) {
                        mPlayController.setContinuedPlay(true);
                        int windowsWidth = ScreenUtils.getScreenWidth(this);
                        ContinuedPlayUtils.saveScreenshot(videoView, windowsWidth, windowsWidth * 9 / 16);
                        ActivityUtils.startVideoPageActivityWithVideo(this, (VideoEntity) tmp, 11,false);
                    } else {
                        ActivityUtils.startVideoPageActivity(this,tmp, 11,false);
                    }
                }
                else if  (entity instanceof UVideoEntity){
                    UVideoEntity uvideoentity = (UVideoEntity) entity;
                    ContinuedPlayUtils.tryReleaseSmallPlayer(tmp);
                    int playType = 0; //0不续播或不是视频类型不需要续播 3:转大图续播
                    boolean isPlayer = ContinuedPlayUtils.isPlaying(videoView);
                    // moveToSinglePlayManager is only called while a video is playing, because of
                    // the short-circuit. playType becomes 3 only when it also returns true.
                    if (isPlayer && ArticlePlayManager.getInstance().moveToSinglePlayManager(tmp))
                        playType = 3;
                    ActivityUtils.startUchuangPageActivity(this, uvideoentity, "20008", false, playType);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwards rotation and other configuration changes to the shared video view, when one
        // exists.
        if (ArticlePlayManager.getInstance().getVideoView() != null) {
            ArticlePlayManager.getInstance().getVideoView().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        AHVideoBizView videoView = ArticlePlayManager.getInstance().getVideoView();
        // Back first leaves full-screen video; only when no player is full-screen does the
        // activity handle back normally.
        if (videoView != null && videoView.isFullScreen()) {
            videoView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        // Supplies the top tip view found in initAutoShowView to RefreshableTopViewHolder callers.
        return vRefreshableTopView;
    }
}
