/*
 * Drives the single video view held by ArticlePlayManager through pause, resume, release and list
 * scrolling, and saves watched videos to history storage. A static isPlaying flag links the
 * lifecycle calls. pauseVideo records whether the view was playing, and restartVideo resumes
 * playback only in that case. Both release paths clear the flag, so a later restart does not start
 * playback. insertHistory chooses one of two record shapes by the entity's runtime type and stores
 * it as Gson JSON.
 */
package com.calbedor.main.article.video;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.inteface.ResumeView;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.storage.bean.HistoriesDBEntity;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.google.gson.Gson;

public class VideoUtils {

    /**
     * Written by pauseVideo, cleared by releaseVideo and by scroll-out release, read by
     * restartVideo.
     */
    private static boolean isPlaying = false;

    /**
     * 恢复视频，暂停前在播放则继续播放
     */
    public static void restartVideo() {

        AHVideoBizView mVideoView = ArticlePlayManager.getInstance().getVideoView();
        if (mVideoView != null) {

            // onResume is always forwarded; playback restarts only if the view was playing when
            // pauseVideo ran.
            mVideoView.onResume();
            if (isPlaying) {
                mVideoView.startPlay();
            }
        }
    }

    /**
     * 暂停视频，并记录当前是否在播放
     */
    public static void pauseVideo() {

        AHVideoBizView mVideoView = ArticlePlayManager.getInstance().getVideoView();
        if (mVideoView != null) {

            // Read before onPause and stopPlay run, so it reflects the state before pausing.
            isPlaying = mVideoView.isGuessTheStatePlay();
            mVideoView.onPause();
            mVideoView.stopPlay();
        }
    }

    public static void releaseVideo() {
        releaseVideo(false);
    }

    /**
     * isOnlyAd is passed to clearVideoView as 1 or 0; the play flag is reset so a following
     * restartVideo stays paused.
     */
    public static void releaseVideo(boolean isOnlyAd) {

        ArticlePlayManager.getInstance().clearVideoView(true, isOnlyAd ? 1 : 0, false);
        isPlaying = false;
    }

    /**
     * 视频滚出可见区域且非全屏时释放视频
     */
    public static void relaseVideoWhenScrollOut(ListView view, int firstVisibleItem, int visibleItemCount) {

        // Does nothing while the hosting context is a ResumeView that is not resumed; a context
        // that is not a ResumeView does not block the check.
        Context context = view != null ? view.getContext() : null;
        ResumeView resumeView = context instanceof ResumeView ? (ResumeView)context : null;
        if (resumeView != null && !resumeView.isOnResumed()) {
            return;
        }

        AHVideoBizView mVideoView = ArticlePlayManager.getInstance().getVideoView();
        if (mVideoView != null) {
            int position = ContinuedPlayUtils.getSinglePosition(mVideoView, -1);
            if (view != null && position != -1) {
                // firstVisibleItem counts ListView header rows, so the header count is added to
                // make the two positions comparable.
                position += view.getHeaderViewsCount();
            }

            if (position != -1) {
                // Example: firstVisibleItem 5 and visibleItemCount 4 give last 8, so positions 5
                // to 8 count as visible and 4 or 9 as scrolled out.
                int last = firstVisibleItem + visibleItemCount - 1;
                if (position < firstVisibleItem || position > last) {
                    // A video in full screen is kept even when its row has scrolled away.
                    if (!mVideoView.isFullScreen()) {
                        isPlaying = false;
                        ArticlePlayManager.getInstance().clearVideoView(true, false, 0, false);
                    }
                }

            }
        }
    }

    /**
     * One-shot check: returns true once after the tag has been set and clears it, so later calls
     * return false until it is set again.
     */
    public static boolean isNeedResetVideo() {

        boolean isResetVideo = false;

        AHVideoBizView mVideoView = ArticlePlayManager.getInstance().getVideoView();
        if (mVideoView != null) {

            Object obj = mVideoView.getTag(R.id.activity_article_video_ad_jump_key);
            if (obj != null) {
                mVideoView.setTag(R.id.activity_article_video_ad_jump_key, null);
                isResetVideo = true;
            }
        }

        return isResetVideo;
    }

    /**
     * Entities of any other type, and null, are ignored because both instanceof tests fail.
     */
    public static void insertHistory(BaseNewsEntity data) {

        if (data instanceof VideoEntity) { // 视频
            VideoEntity bean = (VideoEntity) data;
            insertVideoHistory(bean);

        } else if (data instanceof UVideoEntity) { // 车家号视频

            UVideoEntity bean = (UVideoEntity) data;
            insertUVideoHistory(bean);
        }
    }

    /**
     * 插入视频历史
     *
     * @see VideoUtils#insertHistory(BaseNewsEntity)
     */
    private static void insertVideoHistory(VideoEntity bean) {

        if (bean != null) {

            // 插入数据库
            DBTypeEnum type = DBTypeEnum.Video;
            Gson gson = new Gson();
            CarNewsEntity carNews = new CarNewsEntity();
            carNews.setTypeId(3);
            carNews.setId(bean.id);
            carNews.setTitle(bean.title);
            // Prefers the 4:3 image and falls back to the plain image URL when it is null.
            carNews.setImgURL(bean.imgurl4x3 == null ? bean.imgurl : bean.imgurl4x3);
            carNews.setPublishtime(bean.time);
            // Stores the time of insertion in milliseconds, separate from the publish time.
            carNews.setTime(String.valueOf(System.currentTimeMillis()));
            carNews.setReplyCount(bean.playcount);
            carNews.setDuration(bean.playtime);

            // Saved asynchronously under the Video type value, keyed by the video id.
            ProviderUtil.insertHistoryDataAsync(type.value() + "", String.valueOf(bean.id), gson.toJson(carNews), null);
        }
    }

    /**
     * 插入车家号视频详情历史
     *
     * @see VideoUtils#insertHistory(BaseNewsEntity)
     */
    private static void insertUVideoHistory(UVideoEntity bean) {
        // Entries with an empty praiseNum are not recorded.
        if (bean != null && !TextUtils.isEmpty(bean.praiseNum)) {

            CarNewsEntity news = new CarNewsEntity();
            news.setAuthor(bean.authname);
            news.setAuthorhead(bean.headimg);
            news.setDuration(bean.playtime);
            news.setId(bean.id);
            news.setImgURL(bean.imgurl);
            news.setNotallowcomment(bean.notallowcomment);
            news.setPraiseNum(bean.praiseNum);
            news.setPublishtime(bean.time);
            news.setReplyCount(bean.playcount);
            news.setTime(String.valueOf(System.currentTimeMillis()));
            news.setTitle(bean.title);
            news.setTypeId(3);

            // 插入数据库
            HistoriesDBEntity entity = new HistoriesDBEntity();
            // Saved under the PlatForm type with the content id and visible flag 0, then passed to
            // a separate store from the one insertVideoHistory uses.
            entity.setTypeId(DBTypeEnum.PlatForm.value());
            entity.setContentId(news.getId());
            Gson gson = new Gson();
            String json = gson.toJson(news);
            entity.setContent(json);
            entity.setIsHide(0);

            // 插入车家号历史数据库
            ProviderUtil.insertCheJiaHaoHistory(entity);
        }
    }
}
