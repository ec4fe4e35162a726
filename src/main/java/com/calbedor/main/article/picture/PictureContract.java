package com.calbedor.main.article.picture;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import com.calbedor.main.article.picture.bean.PictureResult;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.view.AHCommentBottomView;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;

/**
 * The picture pager of the article pages (ArticlePictureTextActivity) and its presenters: the
 * presenter loads the pictures by page type and says per picture what the page shows.
 */
public interface PictureContract {

    interface PictureView {

        /** What the page shows for the current picture. */
        class ViewParams {
            public boolean needAnimation;
            public boolean showTitleBar;
            public boolean showBottomLayout;
            public String title;
            public String picTitle;
            public String description;
            public int replyCount;
            public boolean isRecommendView;
            public AHCommentBottomView.Builder builder;
            public boolean hidePicTitle;
            public boolean hidePicDescription;
            public boolean showShareAD;
            /** The description area does not keep its minimum height (landscape, page types 2 and 7). */
            public boolean unusedMinHeight;
        }

        void setData(PictureResult result);

        void updateView(ViewParams params);

        void updateCommentCount(int count);

        void showErrorLayout(int type);

        void hideErrorLayout();

        /** type as AHCustomToast: 0 plain, 1 success, 2 failure. */
        void showToast(int type, String message, int duration);

        void recordPagePV(String pvLabel, UmsParams params);

        void openShare(ShareParams params);

        void openComment();

        void addDanmakuView(String content);

        boolean curPicLoadSuccess();

        /** Puts a saved picture into the device's media store; its id there, empty when it fails. */
        String insertMediaInfo(String filePath);

        void showMoreDialog(String favoriteType, String favoriteStr, int dbType, int newsId);
    }

    interface PicturePresenter {

        void loadData();

        void onPageChanged(int position);

        void onImageLayoutCreate(FrameLayout layout, PictureEntity item, int position);

        void onConfigurationChanged(Configuration newConfig);

        void clickPic(Context context);

        void clickComment();

        void gotoCommentPage(Context context);

        void sendComment(Activity activity, String content);

        void notifyCommentUpdate(int newsId, String picUrl, String content);

        void share();

        void downloadPic();

        void addFavorite();

        void showMoreDialog();

        void release();
    }
}
