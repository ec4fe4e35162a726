/*
 * Drives a full-screen picture viewer by filling the view with a PictureResult, which is fetched
 * through PicDataServant for page type 1 or taken ready-made from Params for types 2, 4, 6, 7 and
 * 8. Whenever the page, the orientation or the tap state changes, it rebuilds a ViewParams from
 * the current position, the floating-layout flag and the orientation, and passes it to the view.
 * Page changes also rebuild page-view tracking parameters and hand them to the view. Download,
 * share and comment actions act on the item at mCurrentPosition in originalPicList, and release
 * frees the pending load request and the comment helper.
 */
package com.calbedor.main.article.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.calbedor.main.article.activitys.ArticleCommentActivity;
import com.calbedor.main.article.bean.ImageEntity;
import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.main.article.comment.CommentSendHelper;
import com.calbedor.main.article.comment.PublishCommentResult;
import com.calbedor.main.article.picture.PictureContract.PictureView.ViewParams;
import com.calbedor.main.article.picture.bean.PictureResult;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.pvpoint.PVArticlePictureUtil;
import com.calbedor.main.article.servant.PicDataServant;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.MD5Utils;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.view.AHCommentBottomView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

class PicturePresenterImpl implements PictureContract.PicturePresenter {
    private final String TAG = getClass().getSimpleName();

    /**
     * Stays null until loadData delivers data, and most actions return early while it is null.
     */
    private PictureResult mTextResult;
    private PictureContract.PictureView mView;
    /**
     * Index into originalPicList, changed only by onPageChanged; it starts at 0, so actions taken
     * before any page change use the first image.
     */
    private int mCurrentPosition = 0;
    private PicDataServant mPicDataServant = null;
    /**
     * Flipped by clickPic, and drives the title bar and the bottom layout together.
     */
    private boolean mShowFloatingLayout = true;
    /**
     * Rebuilt on each page change for types 1, 2, 4 and 6; for other types neither builder runs,
     * so it keeps its earlier value, which is null at start.
     */
    private ArticleUmsParam mPvParams = null;
    private CommentSendHelper mCommentSendHelper = null;
    /**
     * Created lazily together with mCommentSendHelper in sendComment, then reused for every later
     * comment.
     */
    private CommentSendHelper.OnSendListener mOnSendListener = null;
    /**
     * Portrait until onConfigurationChanged reports otherwise; it controls the landscape styling
     * in generateViewParams.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private Params mParams;

    PicturePresenterImpl(PictureContract.PictureView view, Params params) {
        mView = view;
        mParams = params;
    }

    @Override
    public void loadData() {
        // Type 1 loads asynchronously, and the listed types use the result already passed in; any
        // other type never calls setData.
        switch (mParams.pageType) {
            case 1:
                loadArticleData();
                break;
            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
                // Skips setData when the hosting activity is finishing, so a closing screen is not
                // filled.
                if (mView == null || (mView instanceof Activity && ((Activity) mView).isFinishing())) {
                    return;
                }
                this.mTextResult = mParams.result;
                mView.setData(mTextResult);
                break;
            default:
                break;
        }
    }

    @Override
    public void onImageLayoutCreate(FrameLayout backgroundLayout, PictureEntity item, int position) {}

    @Override
    public void onPageChanged(int position) {
        LogUtil.e(TAG, "----onPageChanged----position is " + position);
        // The position is stored before the null check, so later actions follow the new page even
        // if data has not arrived yet.
        mCurrentPosition = position;
        if (mTextResult == null || mView == null) return;
        PictureContract.PictureView.ViewParams viewParams = generateViewParams(position);
        mView.updateView(viewParams);
        // The tracking parameters are built before recordPagePV, because createPVParamsForBulletin
        // may also replace mParams.pvLabel, which is read on the next line.
        createPvParamsForPic(mParams.pageType, mTextResult.serializeOrders);
        mView.recordPagePV(mParams.pvLabel, mPvParams);
    }

    private void createPvParamsForPic(int newsType, int serailOrders) {
        switch (newsType) {
            case 1:
            case 4:
            case 6:
                createPvParamsForArticle(mParams.newsId, serailOrders);
                break;
            case 2:
                createPVParamsForBulletin(mParams.newsId);
                break;
        }

    }

    /**
     * The third put argument sets each key's order; type 6 puts userid before objectid, and only
     * type 1 adds serial, series id and an empty spec id.
     */
    private void createPvParamsForArticle(int newsId, int serailOrders) {
        ArticleUmsParam params = new ArticleUmsParam();
        if (mParams.pageType == 1) {
            params.put("objectid", String.valueOf(newsId), 1);
            params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
            params.put("serial", String.valueOf(serailOrders), 3);
            params.put("seriesid", String.valueOf(mParams.seriesId), 4);
            params.put("specid", "", 5);
        } else if (mParams.pageType == 4) {
            params.put("objectid", String.valueOf(newsId), 1);
            params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
        } else if (mParams.pageType == 6) {
            params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
            params.put("objectid", String.valueOf(newsId), 2);
        }
        mPvParams = params;
    }

    private void createPVParamsForBulletin(int _newsId) {
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("objectid", String.valueOf(_newsId), 1);
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
        mPvParams = params;
        // Overwrites the shared pvLabel, so for type 2 every page view, including the current one,
        // is recorded under this label.
        mParams.pvLabel = "aritlce_express_read_pic_mode";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is stored even without a view, so the next generateViewParams picks it
        // up.
        mOrientation = newConfig.orientation;
        if (mView == null) return;
        ViewParams viewParams = generateViewParams(mCurrentPosition);
        mView.updateView(viewParams);
    }

    @Override
    public void clickPic(Context context) {
        if (mView == null) return;
        // Each tap inverts the flag; this is the only path that asks the view to animate the
        // change.
        mShowFloatingLayout = !mShowFloatingLayout;
        ViewParams viewParams = generateViewParams(mCurrentPosition);
        viewParams.needAnimation = true;
        mView.updateView(viewParams);
    }

    @Override
    public void downloadPic() {
        if (mView == null) return;
        // The click is recorded before any check, so refused downloads are counted too.
        PVArticlePictureUtil.recordPicDownloadClickPV();
        if (!NetUtils.isAvailable()) {
            mView.showToast(0, "当前网络不可用,请检查网络设置", 0);
            return;
        }

        // The checks run in order: network, then the SD card flag (which must equal 1), then free
        // space, and the first failure shows its toast and stops.
        if (DataCache.getIsHaveSDCARD() != 1) {
            mView.showToast(0, "未检测到SD卡", 0);
            return;
        }
        if (!DiskUtil.sdCardHaveSpace()) {
            mView.showToast(0, "SD卡空间不足，可能会影响使用，请清理SD卡！", 0);
            return;
        }
        ImageEntity item = getCurrentItem();
        String smallPic = item != null ? item.getSmallPic() : "";
        if (TextUtils.isEmpty(smallPic))
            return;
        // Naming the file by the MD5 of the small-picture URL gives the same picture the same file
        // name on every save.
        String imgname = MD5Utils.md5(smallPic);
        // Reads only ImageLoader's disk cache; if the file is not cached or cannot be decoded,
        // nothing is saved and no toast appears.
        File file = ImageLoader.getInstance().getDiskCache().get(smallPic);
        if (file != null && file.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bm != null) {
                String filepath = PictureHelper.saveBitmap(bm, imgname);
                String id = mView.insertMediaInfo(filepath);
                // Toast type 1 with a success text if the view returned a media id, otherwise type
                // 2 with a failure text.
                mView.showToast(TextUtils.isEmpty(id) ? 2 : 1, TextUtils.isEmpty(id) ?
                        "保存失败" : "保存成功", 0);
            }
        }
    }

    @Override
    public void share() {
        if (mTextResult == null || mView == null) return;

        // Maps the share source to an event type: 1 gives "1", 3 gives "2", 11 gives "4", and
        // anything else, including the default source 4, gives "6".
        String eventType = "6";
        switch (mParams.shareSource) {
            case 1:
                eventType = "1";
                break;
            case 3:
                eventType = "2";
                break;
            case 4:
                eventType = "6";
                break;
            case 11:
                eventType = "4";
                break;
        }

        if (!NetUtils.isAvailable()) {
            mView.showToast(0, "当前网络不可用,请检查网络设置", 0);
            return;
        }

        // Sharing waits until the view reports that the current picture has loaded, since that
        // picture's URL goes into the share.
        if (!mView.curPicLoadSuccess()) {
            mView.showToast(0, "数据还未加载完，请稍后", 0);
            return;
        }
        // The share URL from the loaded result takes precedence, and the one from Params is the
        // fallback when it is empty.
        String shareUrl = mTextResult.shareUrl;
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = mParams.shareUrl;
        }
        ImageEntity item = getCurrentItem();
        String smallPic = item != null ? item.getSmallPic() : "";
        ShareParams mShareParams = new ShareParams();
        mShareParams.generatePvParams(eventType, String.valueOf(mParams.newsId), "0", "");
        mShareParams.source = mParams.shareSource;
        mShareParams.title = mParams.newsTitle;
        mShareParams.content = "";
        mShareParams.shareUrl = shareUrl;
        mShareParams.imageUrl = smallPic;
        mShareParams.logoUrl = mTextResult.logo;
        mView.openShare(mShareParams);
    }

    @Override
    public void showMoreDialog() {}

    @Override
    public void addFavorite() {}

    @Override
    public void sendComment(Activity activity, String content) {
        if (mTextResult == null || mView == null || activity == null) return;
        // Both objects are built together on the first call; the listener reads mCurrentPosition
        // only when it fires, not when it was created.
        if (mCommentSendHelper == null || mOnSendListener == null) {
            mOnSendListener = new CommentSendHelper.OnSendListener() {
                @Override
                public void onSuccess(PublishCommentResult result) {
                    PVArticlePageUtils.recordCommentClickPV("2", "8", String.valueOf(mParams.newsId));
                    ImageEntity item = getCurrentItem();
                    if (mView == null || item == null) return;
                    // Raises the cached reply count locally instead of reloading, for example from
                    // 3 to 4, and shows the new value.
                    int count = item.getReplyCount() + 1;
                    item.setReplyCount(count);
                    mView.updateCommentCount(count);
                }
            };
            mCommentSendHelper = new CommentSendHelper();
        }
        int appId = 1;
        ImageEntity item = getCurrentItem();
        String picUrl = item != null ? item.getBaseImageUrl() : "";
        // The comment is tied to the current image through its base URL, which is empty when there
        // is no current item.
        mCommentSendHelper.sendComment(activity, appId, String.valueOf(mParams.newsId), content, String.valueOf(0), picUrl, false, mOnSendListener);
    }

    @Override
    public void clickComment() {
        PVArticlePageUtils.recordCommentClickPV("1", "1", String.valueOf(mParams.newsId));
        if (mView == null) return;
        mView.openComment();
    }

    @Override
    public void notifyCommentUpdate(int newsId, String picUrl, String content) {
        // Ignores updates that belong to other news.
        if (mParams.newsId != newsId) return;

        // Finds the commented image by base URL and raises its count even if another page is
        // shown; for example, a comment on image 5 while image 2 is open raises image 5's count
        // but leaves the display unchanged.
        ImageEntity imageEntity = getItem(picUrl);
        if (imageEntity != null) {
            int repliedCount = imageEntity.getReplyCount() + 1;
            imageEntity.setReplyCount(repliedCount);
            ImageEntity tCurrentEntiry = getCurrentItem();
            if (mView == null || tCurrentEntiry == null) return;
            if (picUrl.equals(tCurrentEntiry.getBaseImageUrl()))
                mView.updateCommentCount(repliedCount);
        }
    }

    @Override
    public void gotoCommentPage(Context context) {
        if (context == null) return;
        Intent mCommentIntent = new Intent();
        // The comment screen receives the source code 55, the news id and title, and the current
        // image's base URL.
        mCommentIntent.putExtra("from", 55);
        mCommentIntent.putExtra("newsid", mParams.newsId);
        mCommentIntent.putExtra("newstitle", mParams.newsTitle);
        ImageEntity item = getCurrentItem();
        String picUrl = item != null ? item.getBaseImageUrl() : "";
        mCommentIntent.putExtra("picUrl", picUrl);
        mCommentIntent.setClass(context, ArticleCommentActivity.class);
        context.startActivity(mCommentIntent);
    }

    @Override
    public void release() {
        // Cancels any pending image request and releases the comment helper if one was made.
        RequestUtil.releaseRequest(mPicDataServant);
        if (mCommentSendHelper != null) {
            mCommentSendHelper.release();
        }
    }

    private void loadArticleData() {
        if (mView != null) {
            // The view shows layout state 4 while loading; a response replaces it with
            // hideErrorLayout, and a failure replaces it with state 1.
            mView.showErrorLayout(4);
        }
        mPicDataServant = new PicDataServant();
        mPicDataServant.getNewsImages(mParams.newsId, mParams.imageUrl, new ResponseListener<Result<PictureResult>>() {
            @Override
            public void onReceiveData(Result<PictureResult> result, EDataFrom eDataFrom, Object reserveData) {
                if (mView == null || (mView instanceof Activity && ((Activity) mView).isFinishing()))
                    return;
                mView.hideErrorLayout();
                // A null wrapper or result still reaches setData as null, so the view must accept
                // null.
                mTextResult = result != null ? result.getResult() : null;
                mView.setData(mTextResult);
            }

            @Override
            public void onFailure(AHError error, Object reserveData) {
                super.onFailure(error, reserveData);
                com.calbedor.main.article.util.LogUtil.d(TAG, "loadData error: " + error);
                if (mView != null) mView.showErrorLayout(1);
            }
        });
    }

    /**
     * Returns an empty ViewParams, with default fields, when there is no data or the position is
     * past the end of the list.
     */
    private ViewParams generateViewParams(int position) {
        ViewParams viewParams = new ViewParams();
        ImageEntity imageEntity;
        if (mTextResult != null && mTextResult.originalPicList != null) {
            List<ImageEntity> originalPicList = mTextResult.originalPicList;
            int itemSize = originalPicList.size();
            if (itemSize <= position) return viewParams;
            imageEntity = originalPicList.get(position);
            viewParams.showTitleBar = mShowFloatingLayout;
            viewParams.showBottomLayout = mShowFloatingLayout;
            // Produces a counter such as "3 / 10" for position 2 of 10 images, and no counter when
            // there is only one image.
            viewParams.title = itemSize == 1 ? "" : (position + 1) + " / " + itemSize;
            viewParams.picTitle = mParams.newsTitle;
            viewParams.replyCount = imageEntity.getReplyCount();
            viewParams.builder = new AHCommentBottomView.Builder();
            viewParams.builder.isDark = true;
            viewParams.builder.isDownload = true;
            // Page type 2 hides sharing.
            viewParams.builder.isShare = mParams.pageType != 2;
            // The comment button needs the image's base URL and is hidden in landscape.
            viewParams.builder.isComment = !TextUtils.isEmpty(imageEntity.getBaseImageUrl()) && mOrientation != Configuration.ORIENTATION_LANDSCAPE;
            // style setting
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                viewParams.hidePicTitle = TextUtils.isEmpty(viewParams.picTitle);
                viewParams.hidePicDescription = TextUtils.isEmpty(viewParams.description);
                viewParams.showShareAD = false;
            } else {
                viewParams.hidePicTitle = TextUtils.isEmpty(viewParams.picTitle);
                viewParams.hidePicDescription = TextUtils.isEmpty(viewParams.picTitle);
                viewParams.showShareAD = true;
            }
            // The minimum-height flag is set in landscape and for page types 2 and 7.
            viewParams.unusedMinHeight = mOrientation == Configuration.ORIENTATION_LANDSCAPE || mParams.pageType == 7 || mParams.pageType == 2;
        }
        return viewParams;
    }

    @Nullable
    private ImageEntity getCurrentItem() {
        return getItem(mCurrentPosition);
    }

    @Nullable
    private ImageEntity getItem(int position) {
        List<ImageEntity> list = mTextResult != null ? mTextResult.originalPicList : null;
        int size = list != null ? list.size() : 0;
        // Bounds-checked lookup: with 3 items, positions 0 to 2 return an item, while -1 or 3
        // returns null.
        return size > 0 && (position >= 0 && position <= size - 1) ? list.get(position) : null;
    }

    @Nullable
    private ImageEntity getItem(String url) {
        ImageEntity result = null;
        if (TextUtils.isEmpty(url)) return result;
        List<ImageEntity> list = mTextResult != null ? mTextResult.originalPicList : null;
        if (CollectionUtils.isEmpty(list)) return result;
        for (ImageEntity item : list) {
            // The first entry with an equal base URL wins, and null entries are skipped.
            if (item != null && url.equals(item.getBaseImageUrl())) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Filled by the caller before construction; shareSource defaults to 4 (event type "6"), and
     * pvLabel may be replaced during bulletin tracking.
     */
    static class Params {
        int pageType = 0;
        String newsTitle;
        String shareUrl;
        int shareSource = 4;
        String seriesId = "";
        int newsId = 0;
        String imageUrl;
        PictureResult result;
        String pvLabel;
    }
}
