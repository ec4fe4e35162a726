/*
 * Supplies the rows of the immersive video list: every entry is a video card except for at most
 * one blank spacer at the end. getView binds a reusable card to its entry's video and installs the
 * immersive play, loading and error layouts plus a play listener. The card whose video id equals
 * the id given to setSelection is treated as bright: it receives the immersive view, is
 * auto-played once while visible, and is reported to BrightListener when its position changes.
 * notifyDataSetChanged rebuilds the spacer, whose height comes from the first measured card, so
 * the last card and the spacer together fill the list's inner height. Flags set from outside
 * (visibility, auto-play, load-more, mute) take effect on the next bind.
 */
package com.calbedor.main.article.video.immersive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.factory.FirstCardFactory;
import com.calbedor.main.article.listener.OnCommentClickListener;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.play.view.MuteVideoLoadingView;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.VideoPreloadUtils;
import com.calbedor.main.article.video.immersive.listener.ImmersiveContract;
import com.calbedor.main.article.video.immersive.listener.ImmersivePlayListener;
import com.calbedor.main.article.video.immersive.view.ImmersiveVideoCardView;
import com.calbedor.main.article.video.immersive.view.ImmersiveVideoErrorView;
import com.calbedor.main.article.video.immersive.view.ImmersiveVideoPlayView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.business.view.videoplayer.callback.AbsShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error.IVideoErrorView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading.IVideoLoadingView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.play.IVideoPlayView;
import com.calbedor.mainlib.utils.NetUtil;

import java.util.Iterator;
import java.util.List;

public class ImmersiveListAdapter extends ArrayListAdapter<BaseNewsEntity> {

    /**
     * 占位卡片高度
     */
    private int emptyCardHeight = 0;

    /**
     * Notified when a different position becomes the bright card while the list is visible.
     */
    private BrightListener brightListener;
    public interface BrightListener{
        void onBright(int id, BaseNewsEntity item);
    }

    /**
     * 有锚点数据加载更多
     */
    private boolean isLoadMord = false;

    /**
     * 是否可见
     */
    private boolean isVisibleToUser = true;

    /**
     * Starts true and is cleared the first time the bright card is bound while visible. Later
     * rebinds of that card therefore do not call tryPlay again until setNeedAutoPlay(true).
     */
    private boolean isNeedAutoPlay = true;

    /**
     * 是否静音
     */
    private boolean isMute;

    /**
     * Id of the selected video; a card is bright only when ContinuedPlayUtils.obtainVid of its
     * entry equals this. It stays null until setSelection receives a non-empty id.
     */
    private String vId;

    /**
     * 当前沉浸式视频所在位置
     */
    private int vPosition;

    /**
     * 评论打开监听接口
     */
    private OnCommentClickListener mCommentListener;

    /**
     * Given only to the bright card; every other card gets null in setImmersiveView.
     */
    private ImmersiveContract.View mView;

    /**
     * The mute flag is read from SPUtil once, at construction; setVideoMute changes it only for
     * later binds.
     */
    public ImmersiveListAdapter(Activity context) {
        super(context);
        isMute = SPUtil.isVideoMute();
    }

    public void setBrightListener(BrightListener brightListener){
        this.brightListener = brightListener;
    }

    /**
     * Type 0 is the spacer and type 1 a video card. Together with getViewTypeCount returning 2,
     * this keeps the ListView from recycling a spacer into a card row, which the cast in getView
     * depends on.
     */
    @Override
    public int getItemViewType(int position) {
        BaseNewsEntity mBean = mList.get(position);
        //占位布局
        if (mBean.cardtype == FirstCardFactory.CARD_EMPTY) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        BaseNewsEntity itemData = mList.get(position);
        //占位布局
        if (itemData.cardtype == FirstCardFactory.CARD_EMPTY) {
            // A spacer is built only when no view is recycled, using the emptyCardHeight current
            // at that moment. A recycled spacer keeps its old height, e.g. 0 if it was built
            // before any card was measured.
            if (convertView == null) {
                AbsListView.LayoutParams rootViewLaytoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, emptyCardHeight);
                View view = new View(mContext);
                view.setBackgroundResource(R.color.color17);
                view.setLayoutParams(rootViewLaytoutParams);
                convertView = view;
            }
        } else {
            ImmersiveVideoCardView cardView = convertView == null ? new ImmersiveVideoCardView(mContext)
                    : (ImmersiveVideoCardView)convertView;
            if(convertView == null){
                cardView.setBackgroundResource(R.drawable.article_list_item_selector);
            }
            // Set on every bind because a recycled card may have been set up by another row.
            cardView.getVideoView().setCacheVideo(true);
            cardView.setListPosition(position);
            processCardView(cardView, itemData);

            // Brightness is worked out again on each bind, so a card that lost the selection is
            // reset to not bright when rebound.
            boolean isBright = false;
            if(vId != null && vId.equals(ContinuedPlayUtils.obtainVid(itemData))){
                isBright = true;
            }
            cardView.setImmersiveView(isBright ? mView : null);
            cardView.updateVideoBrightness(isBright);
            cardView.updateInfoBrightness(isBright, cardView.getVideoView().isPlay());

            // Auto-play happens at most once per setNeedAutoPlay(true). The flag is cleared even
            // when the card is already playing.
            if(isVisibleToUser && isBright){
                if(!cardView.getVideoView().isPlay() && isNeedAutoPlay){
                    ImmersivePlayController.getInstance().tryPlay(cardView.getVideoView());
                }
                isNeedAutoPlay = false;
            }

            // vPosition starts at 0. For example, with the bright card at 3, the first bind calls
            // onBright and sets vPosition to 3, and rebinding row 3 calls nothing. A bright card
            // at row 0 on first load is not reported.
            if(isBright && isVisibleToUser){
                if(vPosition != position && brightListener != null){
                    brightListener.onBright(itemData.id, itemData);
                }
                vPosition = position;
            }

            convertView = cardView;
            // Measured only while the height is still 0 or less, at exact screen width with an
            // unspecified height. Example: a list 1800 tall with a card of 700 and padding of 50
            // top and bottom gives 1800 - 700 - 50 - 50 = 1000. If the list has not been measured
            // yet, the result is negative and the measurement runs again on the next card bind.
            if(emptyCardHeight <= 0){
                cardView.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(mContext), View.MeasureSpec.EXACTLY), 0);
                emptyCardHeight = parent.getMeasuredHeight() - cardView.getMeasuredHeight()
                        - parent.getPaddingTop() - parent.getPaddingBottom();
            }
        }
        return convertView;
    }

    /**
     * The spacer is rebuilt before the listeners are notified, so that getCount and getView
     * already see it.
     */
    @Override
    public void notifyDataSetChanged() {
        addEmptyItem();
        super.notifyDataSetChanged();
    }

    public void setCommentListener(OnCommentClickListener commentListener){
        this.mCommentListener = commentListener;
    }

    public void setView(ImmersiveContract.View v){
        mView = v;
    }

    /**
     * An empty id is ignored and the old selection kept. The shared player is stopped only when it
     * holds a different video. This method does not refresh rows; brightness changes appear when
     * the rows are next bound.
     */
    public void setSelection(String id){
        if(TextUtils.isEmpty(id)) return;
        vId = id;
        AHVideoBizView videoBizView = ArticlePlayManager.getInstance().getVideoView();
        if(videoBizView == null || id.equals(ContinuedPlayUtils.obtainVid(videoBizView))) return;
        videoBizView.stopPlay();
    }

    public void setLoadMord(boolean isLoad){
        this.isLoadMord = isLoad;
    }

    public boolean isLoadMord(){
        return isLoadMord;
    }

    public void setVisibleToUser(boolean isVisible){
        this.isVisibleToUser = isVisible;
    }

    public void setNeedAutoPlay(boolean isAutoPlay){
        this.isNeedAutoPlay = isAutoPlay;
    }

    public int getCurrentPosition(){
        return this.vPosition;
    }

    /**
     * Only the comment button is wired. Taps reach mCommentListener only while the card's info is
     * bright, so cards that are not selected ignore them.
     */
    private void addVideoCardOnClickListener(final ImmersiveVideoCardView cardView, final BaseNewsEntity item) {
        if (cardView == null || item == null) return;
        View.OnClickListener onClickListener;
        View view;
        // 评论
        view = cardView.getViewHolder().getMore();
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCommentListener != null && cardView.isVideoInfoBright()){
                    mCommentListener.onCommentClick(item);
                }
            }
        };
        view.setOnClickListener(onClickListener);
    }

    /**
     * Whenever the player chooses from a video's quality list, the index from
     * VideoPreloadUtils.obtainLowQualityPosition is used.
     */
    private IVideoInfoListModifyListener generateClarityListener(){
        return new IVideoInfoListModifyListener() {
            @Override
            public int getVideoIndex(List<VideoInfo> videoInfos) {
                return VideoPreloadUtils.obtainLowQualityPosition(videoInfos);
            }
        };
    }

    /**
     * The shared player setup runs for every entry before the media type is checked. A mediatype
     * of Integer.MIN_VALUE then returns null, skipping the holder binding, focus blocking and
     * quality listener. Unknown types only have their holder views reset. getView ignores the
     * return value.
     */
    private BaseCardView processCardView(ImmersiveVideoCardView targetCardView, BaseNewsEntity item){
        if(targetCardView == null || item == null) return null;

        tryConvertVideoView(targetCardView, item);
        //添加全局视频播放状态UI
        addPlayStateLayout(targetCardView);
        //设置蜂窝网络提醒
        set234GAlertCallback(targetCardView);
        //自动获取音频焦点
        targetCardView.getVideoView().setAutoGainFocusEnabled(true);
        //全局静音设置
        targetCardView.getVideoView().setQuietPlayMode(isMute);
        int mediaType = item.mediatype;
        if (mediaType == Integer.MIN_VALUE) {
            return null;
        } else {
            switch (mediaType) {
                case MediaType.VIDEO://点播媒体
                    if (item instanceof VideoEntity) {
                        processVideo(targetCardView, (VideoEntity) item);
                    }
                    break;
                case MediaType.UVIDEO://u视频
                    if (item instanceof UVideoEntity) {
                        processUVideo(targetCardView, (UVideoEntity) item);
                    }
                    break;
                default:
                    targetCardView.getViewHolder().resetAllViewState();
                    break;
            }
            // Stops child views from taking focus so that the row itself handles list selection
            // and clicks.
            targetCardView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            //清晰度交换位置逻辑
            targetCardView.getVideoView().setVideoInfoListModifyListener(generateClarityListener());
            return targetCardView;
        }
    }

    /***
     * 连续播放时在此转换视频控制器并恢复播放器设置
     */
    private void tryConvertVideoView(ImmersiveVideoCardView convertView, BaseNewsEntity item){
        // Applies only while the list is visible and ContinuedPlayUtils reports that playback is
        // continuing into the list.
        if(isVisibleToUser && ContinuedPlayUtils.isContinuedToList()){
            // When the conversion succeeds, the player's controls are restored to the list style
            // below.
            boolean isEnable = ContinuedPlayUtils.tryConvertVideoView(convertView, item);
            if(isEnable){//恢复播放器
                //非wifi且仅wifi播放时，若正在播放则先暂停后播放
                if(NetUtil.isMobile() && AHVideoViewSetting.isOnlyWifiPlay()
                        && convertView.getVideoView().isPlay()){
                    convertView.getVideoView().stopPlay();
                    convertView.getVideoView().startPlay();
                }
                convertView.getVideoView().initVideoViewSetting(new AHVideoViewSetting()
                        .setIsShowCenterStartButton(false)
                        .setIsShowTitleText(true)
                        .setIsShowBottomContainer(true)
                        .setIsShowAlongProgressBar(true)
                        .setIsShowBottomPlayButton(true));
                // Called after initVideoViewSetting so the bottom container is shown with the new
                // settings applied.
                convertView.getVideoView().hideOrShowBottomContainer(true, false);
            }
        }
    }

    private void set234GAlertCallback(ImmersiveVideoCardView cardView){
        if(cardView == null) return;
        // A callback already present is kept. The one installed here returns false from
        // onInterceptAlert.
        if(cardView.getVideoView().getShowVideo234GAlertCallback() == null){
            cardView.getVideoView().setShowVideo234GAlertCallback(new AbsShowVideo234GAlertCallback() {
                @Override
                public boolean onInterceptAlert() {
                    return false;
                }
            });
        }
    }

    private void addPlayStateLayout(ImmersiveVideoCardView cardView) {
        if (cardView == null) return;

        AHVideoBizView videoBizView = cardView.getVideoView();
        //播放页播放布局UI
        IVideoPlayView playView = videoBizView.getPlayLayout();
        // An existing immersive play layout is reused and only bound again to this player.
        // Anything else, including null, is replaced with a new one.
        if (playView == null || !(playView instanceof ImmersiveVideoPlayView)) {
            Context context = videoBizView.getHostContext();
            ImmersiveVideoPlayView videoPlayView = new ImmersiveVideoPlayView(context);
            videoPlayView.bindView(videoBizView);
            videoBizView.setPlayLayout(videoPlayView);
        } else {
            ((ImmersiveVideoPlayView) playView).bindView(videoBizView);
        }
        //播放页加载状态布局UI
        IVideoLoadingView loadingView = videoBizView.getLoadingLayout();
        if (loadingView == null || !(loadingView instanceof MuteVideoLoadingView)) {
            Context context = videoBizView.getHostContext();
            MuteVideoLoadingView videoLoadingView = new MuteVideoLoadingView(context);
            videoBizView.setLoadingLayout(videoLoadingView);
        }
        //播放页缓冲错误布局UI
        IVideoErrorView failView = videoBizView.getLoadFailLayout();
        // The error layout is not replaced while the player is in full screen.
        if ((failView == null || !(failView instanceof ImmersiveVideoErrorView))
                && !cardView.getVideoView().isFullScreen()) {
            Context context = videoBizView.getHostContext();
            ImmersiveVideoErrorView videoErrorView = new ImmersiveVideoErrorView(context);
            videoBizView.setLoadFailLayout(videoErrorView);
        }
    }

    /***
     * 处理点播
     */
    private void processVideo(ImmersiveVideoCardView cardView, VideoEntity item) {
        // Holder views are reset first so that nothing from the recycled row's previous entry
        // remains.
        ImmersiveVideoCardView.VideoCardViewHolder holder = cardView.getViewHolder();
        holder.resetAllViewState();

        String vId = item.vid;
        //判断是否为新的媒体信息
        boolean isEqual = isEqualData(vId, holder.getVideoView().getContentMediaInfo());
        // The player is reset only when this card holds a different vid or no media at all. An
        // empty vid leaves the player with null media, so it is reset again on every bind.
        if(!isEqual){
            cardView.getVideoView().resetVideoView();
            cardView.getVideoView().setContentMediaInfo(null);
            if (!TextUtils.isEmpty(vId)) {
                MediaInfo mediaInfo = new MediaInfo("", vId, true, 1, false, null);
                cardView.setVideoData(mediaInfo);
            }
            cardView.resetImmersive();
        }

        // The listener is replaced when the media changes or none is set. All progress listeners
        // are removed first, so that a listener tied to the previous entry does not stay attached.
        if(!isEqual || cardView.getVideoView().getVideoPlayOperateListener() == null){
            cardView.getVideoView().unregisterProgressChangeListenerAll();
            ImmersivePlayListener listener = generatePlayStateListener(cardView, item);
            cardView.getVideoView().registerPlayBizStateListener(listener);
            cardView.getVideoView().setVideoPlayOperateListener(listener);
        }

        // The thumbnail is set even when the media has not changed.
        setThumbImageUrl(cardView.getVideoView(), item.imgurl);
        cardView.setShowVideoDuration(true);

        holder.getIconImageView().setImageDrawable(cardView.getResources().getDrawable(R.drawable.icon_author_video_list));
        holder.getIconImageView().setImageUrl(item.headimg);
        holder.getDurationLabelView().setText(item.playtime);
        holder.getTitle().setText(item.title);
        cardView.getViewHolder().getVideoView().setVideoTitle(item.title);
        holder.getCategory().setText(item.tabName);

        // A reply count of exactly "0" hides the comment button; any other value shows it with the
        // count and wires the click.
        if (!"0".equals(item.replycount)) {
            String commentCount;
            commentCount = item.replycount + "评论";
            holder.getMore().setText(commentCount);
            addVideoCardOnClickListener(cardView, item);
        } else {
            holder.getMore().setVisibility(View.GONE);
        }
    }

    private void setThumbImageUrl(AHVideoBizView videoBizView, String imgUrl){
        if(videoBizView != null){
            videoBizView.setThumbImageUrl(imgUrl);
            // The same thumbnail is also handed to the loading layout when that layout is the mute
            // loading view.
            if(videoBizView.getLoadingLayout() != null && videoBizView.getLoadingLayout() instanceof MuteVideoLoadingView){
                MuteVideoLoadingView loadingView = (MuteVideoLoadingView) videoBizView.getLoadingLayout();
                loadingView.setThumbImage(imgUrl);
            }
        }
    }

    /**
     * 处理U视频
     */
    private void processUVideo(ImmersiveVideoCardView cardView, UVideoEntity item) {
        // Same steps as processVideo, except that the category label shows the author name.
        ImmersiveVideoCardView.VideoCardViewHolder holder = cardView.getViewHolder();
        holder.resetAllViewState();

        String vId = item.vid;
        //判断是否为新的媒体信息
        boolean isEqual = isEqualData(vId, holder.getVideoView().getContentMediaInfo());
        if(!isEqual){
            cardView.getVideoView().resetVideoView();
            cardView.getVideoView().setContentMediaInfo(null);
            if (!TextUtils.isEmpty(vId)) {
                MediaInfo mediaInfo = new MediaInfo("", vId, true, 1, false, null);
                cardView.setVideoData(mediaInfo);
            }
            cardView.resetImmersive();
        }

        if(!isEqual || cardView.getVideoView().getVideoPlayOperateListener() == null){
            cardView.getVideoView().unregisterProgressChangeListenerAll();
            ImmersivePlayListener listener = generatePlayStateListener(cardView, item);
            cardView.getVideoView().registerPlayBizStateListener(listener);
            cardView.getVideoView().setVideoPlayOperateListener(listener);
        }

        setThumbImageUrl(cardView.getVideoView(), item.imgurl);
        cardView.setShowVideoDuration(true);
        holder.getIconImageView().setImageDrawable(cardView.getResources().getDrawable(R.drawable.icon_author_video_list));
        holder.getIconImageView().setImageUrl(item.headimg);
        holder.getDurationLabelView().setText(item.playtime);
        holder.getTitle().setText(item.title);
        cardView.getViewHolder().getVideoView().setVideoTitle(item.title);
        holder.getCategory().setText(item.authname);


        if (!"0".equals(item.replycount)) {
            String commentCount;
            commentCount = item.replycount + "评论";
            holder.getMore().setText(commentCount);
            addVideoCardOnClickListener(cardView, item);
        } else {
            holder.getMore().setVisibility(View.GONE);
        }
    }

    /**
     * One listener per card and entry, registered as both the play state listener and the play
     * operate listener.
     */
    private ImmersivePlayListener generatePlayStateListener(final ImmersiveVideoCardView cardView, final BaseNewsEntity item){
        return new ImmersivePlayListener(cardView, item);
    }

    /***
     * 与当前item数据是否相等
     */
    private boolean isEqualData(String vid, MediaInfo mediaInfo){
        // An empty vid or missing media counts as different, which forces the caller to reset the
        // player.
        if(TextUtils.isEmpty(vid) || mediaInfo == null) return false;

        String cardVid = mediaInfo.mVId;
        return vid.equals(cardVid);
    }

    /***
     * 列表末尾添加占位布局
     */
    private void addEmptyItem(){
        //如果已经有占位布局先删掉
        Iterator<BaseNewsEntity> iterator = mList.iterator();
        // Removes every spacer, duplicates included, so that at most one remains afterwards.
        while(iterator.hasNext()){
            BaseNewsEntity item = iterator.next();
            if(item.cardtype == FirstCardFactory.CARD_EMPTY){
                iterator.remove();
            }
        }
        // No spacer is added while the load-more flag is set or when the list has no entries.
        if (isLoadMord || CollectionUtils.isEmpty(mList)) return;
        BaseNewsEntity newsEntity = new BaseNewsEntity();
        newsEntity.cardtype = FirstCardFactory.CARD_EMPTY;
        mList.add(newsEntity);
    }

    /**
     * 设置静音
     */
    public void setVideoMute(boolean isMute) {
        // Only cards bound afterwards get the new mode through setQuietPlayMode; cards already on
        // screen keep theirs until they are bound again.
        this.isMute = isMute;
    }
}
