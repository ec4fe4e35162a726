/*
 * Shows a video advert in a VideoBizCardView wrapped in a FrameLayout. getVideoView passes the
 * video part's src as the media id and the image part's src as the thumbnail. It also tags the
 * wrapper with a WrappedView callback. Once that callback receives a real list position, it
 * records the position, marks the player as an ad, and sends the first start-button press through
 * ArticlePlayManager. It also calls trySwitchBigAndSmall(false) when playback completes. A click
 * on an advert with a landing URL tags the video view for a jump, and bindData resets the card
 * before the base class binds.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.util.AdvertDateUtil;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

public class AdvertVideoCardHolder extends AdvertItemLayoutBaseHolder {

    private FrameLayout mLayout;
    private VideoBizCardView mVideoCardView;
    private VideoBizCardView.VideoCardViewHolder mHolder;

    /**
     * Passed to the VideoBizCardView constructor; it can only be set through the two-argument
     * constructor.
     */
    private boolean isSupportFullVideoSize = false;

    public AdvertVideoCardHolder(Context context) {
        super(context);
    }
    public AdvertVideoCardHolder(Context context,boolean isSupportFullVideoSize) {
        super(context);
        this.isSupportFullVideoSize = isSupportFullVideoSize;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected View getCustomView() {
        mLayout = new FrameLayout(mContext);
        mVideoCardView = new VideoBizCardView(mContext,isSupportFullVideoSize);
        // The wrapper, not the card, is returned, and it is the view that carries the position tag
        // set in setRealPosCall.
        mLayout.addView(mVideoCardView);

        mHolder = mVideoCardView.getViewHolder();
        return mLayout;
    }

    @Override
    protected void onClickView(View view, AdvertCommonPartBean advertCommonPartBean, boolean callReport) {
        super.onClickView(view, advertCommonPartBean, callReport);

        Log.i("video_ad","onClickView");
        // The jump tag is set only when a non-empty landing URL exists, after the base click
        // handling has run.
        if(mAdvertItemBean != null && !TextUtils.isEmpty(mAdvertItemBean.land)) {
            //设置跳转
            mVideoCardView.getVideoView().setTag(R.id.activity_article_video_ad_jump_key, true);
        }
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData(AdvertItemBean advertItemBean, int position) {
        // Clearing state first lets setAddInfoView skip empty fields without leaving old text.
        mHolder.resetAllViewState();
        super.bindData(advertItemBean, position);
    }

    @Override
    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return mVideoCardView;
    }

    @Override
    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        if(advertTitleBean != null) {
            mHolder.getTitle().setText(advertTitleBean.src);
        }
        return mHolder.getTitle();
    }

    @Override
    protected View getVideoView(AdvertCommonPartBean advertVideoBean) {
        AHVideoBizView view = null;
        if(advertVideoBean != null) {

            // When a video part is present, addata and its img part are used without null checks.
            AdvertUIBean addData = mAdvertItemBean.addata;

            String vId = advertVideoBean.src;

            Log.i("video_ad", "getVideoView: id=>" + vId);

            // The video part's src is passed as the media id; the other constructor arguments are
            // fixed for every advert.
            MediaInfo mediaInfo = new MediaInfo("", vId, true, 1, false, null);

            mVideoCardView.setVideoData(mediaInfo);

            AdvertCommonPartBean img = addData.img;
            mVideoCardView.getVideoView().setThumbImageUrl(img.src);

            //设置点位信息等
            setRealPosCall(mLayout);

            // null is returned when the video bean is null, and in that case the wrapper is not
            // tagged.
            view = mHolder.getVideoView();
        }
        return view;
    }

    public void setRealPosCall(View tagView) {
        // The callback is installed only while the tag key is empty, so repeated binds keep the
        // first callback. It reads mVideoCardView at call time, not at install time.
        if (tagView != null && tagView.getTag(R.layout.abc_action_bar_title_item) == null) {
            tagView.setTag(R.layout.abc_action_bar_title_item, new WrapperAdapter.WrappedView() {
                @Override
                public void setRealPosition(int position) {
                    // A position of -1 is ignored, so the listeners are attached only once a real
                    // position is reported.
                    if(position != -1){
                        //记录在列表中的位置
                        mVideoCardView.setListPosition(position);
                        //标记为广告类型视频
                        mVideoCardView.getVideoView().setTag(R.id.activity_article_video_ad_key,true);

                        mVideoCardView.getVideoView().setVideoPlayOperateListener(new AbstractOperateListener() {
                            @Override
                            public boolean onFirstClickStartButton() {
                                // The player is handed to ArticlePlayManager.singlePlay before the
                                // default first-click handling runs.
                                ArticlePlayManager.getInstance().singlePlay(mVideoCardView.getVideoView(), 1);
                                return super.onFirstClickStartButton();
                            }
                        });

                        mVideoCardView.getVideoView().registerPlayBizStateListener(new AbstractPlayStateListener(){
                            @Override
                            public void playComplete() {
                                mVideoCardView.getVideoView().trySwitchBigAndSmall(false);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean) {
        // The label background is built with the video view's host context.
        BindCardViewUtils.setAdvertLabelBg(mHolder.getTag1(),mVideoCardView.getVideoView().getHostContext()).setText("广告");
        if(advertAddInfoBean != null) {
            // The DSP name goes into the comment-count slot. Empty values are skipped here, and
            // the reset in bindData leaves those slots cleared.
            if (!TextUtils.isEmpty(advertAddInfoBean.dspname))
                mHolder.getCommentCount().setText(advertAddInfoBean.dspname);

            if (!TextUtils.isEmpty(advertAddInfoBean.seriesname)) {
                mHolder.getSource().setText(advertAddInfoBean.seriesname);
            }

            if (!TextUtils.isEmpty(advertAddInfoBean.pubtime)) {
                String formatTime = AdvertDateUtil.formateDate(advertAddInfoBean.pubtime);
                mHolder.getMore().setText(formatTime);
            }

        }
    }
}
