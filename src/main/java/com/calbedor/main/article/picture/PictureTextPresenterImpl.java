/*
 * Drives a picture-by-picture article screen for a view that may be an Activity. loadData fetches
 * the article through PicTextDataServant and stores it in mTextResult, which nearly every later
 * action reads and skips while it is null. onPageChanged records the current index, which
 * getCurrentItem uses to pick the picture for tap, download and share. An index past the last
 * picture is treated as the trailing recommend page, with its own view layout and page statistics.
 * Favorites and history go through ProviderUtil, comments through CommentSendHelper, and release
 * cancels the pending request and the comment helper.
 */
package com.calbedor.main.article.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleCommentActivity;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.bean.ImageEntity;
import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.main.article.comment.CommentSendHelper;
import com.calbedor.main.article.comment.PublishCommentResult;
import com.calbedor.main.article.picture.bean.PictureResult;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.pvpoint.PVArticlePictureUtil;
import com.calbedor.main.article.servant.PicTextDataServant;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.MD5Utils;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.view.AHCommentBottomView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

/**
 * 描述：图文版图文详情
 */

class PictureTextPresenterImpl implements PictureContract.PicturePresenter {

    /**
    图片文章新闻
     */
    private static final int NEWS = 1;
    /**
     * These values are matched against mTextResult.typeId in the statistics builders below to
     * choose mParams.pvLabel.
     */
    private static final int USE_CAR = 82;
    //图说汽车的参数
    //价格
    private static final int PRICE = 2;
    //评测
    private static final int EVALUATE = 3;
    //文化旅游
    private static final int CULTURE = 97;
    /**
     * TRAVELS shares one label with CULTURE in createPvParamsForPicText, but
     * createPvParamsForPicArticle has no TRAVELS case, so for that type the label is not
     * reassigned there.
     */
    private static final int TRAVELS = 100;
    //汽车导购
    private static final int GUIDE = 60;
    //汽车技术
    private static final int TECH = 102;
    //车生
    private static final int CHANGE = 107;

    private final String TAG = getClass().getSimpleName();

    /**
     * The callbacks below check this for null, and the load callback also skips work when it is a
     * finishing Activity.
     */
    private PictureContract.PictureView mView;

    /**
     * Shared mutable input: addHistoryDataParameter fills its blank fields from the loaded result
     * and the statistics builders write pvLabel into it, so later history, favorite and share
     * entries see the merged values.
     */
    private Params mParams;
    private PicTextDataServant mPicTextDataServant = null;

    /**
     * 当前选中的位置
     */
    private int mCurrentPosition = 0;
    /**
     * 是否显示保存图片
     */
    private boolean isShowCache = true;

    /**
     * Stays null until a load succeeds, and also when the server wraps a null result.
     */
    private PictureResult mTextResult;

    private ArticleUmsParam mPvParams = null;
    private CommentSendHelper mCommentSendHelper = null;
    private CommentSendHelper.OnSendListener mOnSendListener = null;
    /**
     * Flipped by taps on non-VR pictures and forced back to true on the recommend page, so the
     * overlays reappear when the user swipes back to a picture.
     */
    private boolean mShowFloatingLayout = true;

    /**
     * The listener is created once and reads this field when a send succeeds, so it shows the text
     * of the latest sendComment call rather than the text from when the listener was built.
     */
    private String mCommentContent = "";

    PictureTextPresenterImpl(PictureContract.PictureView view, Params params) {
        mView = view;
        mParams = params;
    }

    @Override
    public void loadData() {
        if (mView != null) {
            mView.showErrorLayout(4);
        }
        // The province flag sent with the request is 1 for pageType 5 (the big-picture page) and 0
        // for every other page type.
        int province = mParams.pageType == 5 ? 1 : 0;
        // A new servant is made on every call, and release cancels only the most recent one.
        mPicTextDataServant = new PicTextDataServant();
        mPicTextDataServant.getPictureText(mParams.newsId, province, new ResponseListener<Result<PictureResult>>() {
            @Override
            public void onReceiveData(Result<PictureResult> pictureResultResult, EDataFrom eDataFrom, Object o) {
                // Results that arrive after the Activity started finishing are dropped; a view
                // that is not an Activity only needs to be non-null.
                if (mView != null && (!(mView instanceof Activity) || !((Activity) mView).isFinishing())) {
                    mView.hideErrorLayout();
                    // mTextResult is replaced even when the unwrapped value is null; addHistory
                    // still runs then, but without a result it keeps the caller's Params values as
                    // they are.
                    mTextResult = pictureResultResult != null ? pictureResultResult.getResult() : null;
                    mView.setData(mTextResult);
                    //添加足迹
                    addHistory();

                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (mView != null) {
                    mView.showErrorLayout(1);
                }
            }
        });
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onImageLayoutCreate(FrameLayout frameLayout, PictureEntity pictureEntity, int position) {
        ImageEntity currentItem = getItem(position);
        // An image type of 2 is the VR type (see clickPic); other types and positions with no item
        // get no overlay.
        boolean isVRType = currentItem != null && currentItem.getImgType() == 2;
        if (isVRType) {
            if (frameLayout == null) {
                LogUtil.e("onImageLayoutCreate", "frameLayout->null");
                return;
            }
            //最外层只需要增加一个显示VR标识的ImageView就好了
            AHImageView vrIcon = new AHImageView(frameLayout.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            vrIcon.setLayoutParams(lp);
            vrIcon.setImageResource(R.drawable.vr_logo);
            // FrameLayout draws later children on top, so the centered icon sits above the picture
            // views already in the layout.
            frameLayout.addView(vrIcon);
        }
    }

    @Override
    public void onPageChanged(int currentItem) {
        LogUtil.e(TAG, "----onPageChanged----position is " + currentItem);
        // The index is stored before the null check, so getCurrentItem points at the right picture
        // even if this runs before the data arrives.
        mCurrentPosition = currentItem;
        if (mTextResult == null || mView == null) {
            return;
        }
        //更新UI
        PictureContract.PictureView.ViewParams params = generateViewParams(currentItem);
        List<ImageEntity> imgList = mTextResult.originalPicList;
        // Positions from 0 to count-1 are pictures, and the one extra position is the recommend
        // page; with 5 pictures, position 4 takes the picture branch and position 5 the recommend
        // branch.
        int mImgCount = imgList.size();
        //更新PV参数
        if (mImgCount > currentItem) {
            //大图页面
            if (mParams.pageType == 5) {
                createPvParamsForPicArticle(mTextResult.newsId);
            } else {
                createPvParamsForPicText(mTextResult.newsId);
            }
        } else if (mImgCount > 0) {
            //图文详情独有的最后推荐阅读页
            if (mParams.pageType == 5) {
                createPvParamsForPicArticleRecommend(mTextResult.newsId);
            } else {
                createPvParamsForPicTextRecommend();
            }
        }
        // The statistics builders run first because recordPagePV reads the pvLabel and mPvParams
        // they have just set.
        mView.updateView(params);
        mView.recordPagePV(mParams.pvLabel, mPvParams);
    }

    @Override
    public void clickPic(Context context) {
        if (context == null) {
            return;
        }
        ImageEntity currentItem = getCurrentItem();
        if (currentItem == null) {
            return;
        }
        //图片类型除了图片、动图之外，还有VR图
        //VR处理
        if (currentItem.getImgType() == 2) {
            //先判断本机是否支持WebGL，不支持则点击提示即可
            if (SpHelper.isWebGLEnable()) {
                //VR链接
                final String url = currentItem.getVideoaddress();
                // Runs only when SpHelper reports WebGL support; otherwise a toast is shown and
                // nothing is opened.
                SchemaUtil.startInsideBrowserActivity(context, url, false);
                PVArticlePageUtils.pvArticlePageVRCommonClick("article_pic_page_vr", String.valueOf(mParams.newsId), currentItem.getVrSeriesId());
            } else {
                if (mView != null) {
                    mView.showToast(2, "设备暂不支持，请浏览其他图片", 0);
                }
            }
        } else {
            // On a normal picture a tap hides or shows the title bar and bottom bar together, both
            // taken from this one flag in generateViewParams.
            mShowFloatingLayout = !mShowFloatingLayout;
            PictureContract.PictureView.ViewParams params = generateViewParams(mCurrentPosition);
            //切换浮层时带动画
            params.needAnimation = true;
            mView.updateView(params);
        }
    }

    @Override
    public void downloadPic() {
        if (mView == null) {
            return;
        }
        //点击下载时PV参数
        PVArticlePictureUtil.recordPicDownloadClickPV();
        // Checks run in order (network, SD card flag, free space) and only the first one that
        // fails shows a toast.
        if (!NetUtils.isAvailable()) {
            mView.showToast(0, "当前网络不可用,请检查网络设置", 0);
        } else if (DataCache.getIsHaveSDCARD() != 1) {
            mView.showToast(0, "未检测到SD卡", 0);
        } else if (!DiskUtil.sdCardHaveSpace()) {
            mView.showToast(0, "SD卡空间不足，可能会影响使用，请清理SD卡！", 0);
        } else {
            ImageEntity currentItem = getCurrentItem();
            String imgUrl = currentItem != null ? currentItem.getSmallPic() : "";
            if (!TextUtils.isEmpty(imgUrl)) {
                //以url的md5值作为图片名
                String filename = MD5Utils.md5(imgUrl);
                // The file comes from ImageLoader's disk cache, so if the picture is not cached or
                // cannot be decoded, nothing is saved and no toast appears.
                File file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
                if (file != null && file.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bmp != null) {
                        // The name is the MD5 of the image URL, so saving the same picture again
                        // gives the same file name.
                        String filepath = PictureHelper.saveBitmap(bmp, filename);
                        String path = mView.insertMediaInfo(filepath);
                        // A non-empty path from insertMediaInfo gives a success toast of type 1;
                        // an empty one gives a failure toast of type 2.
                        mView.showToast(TextUtils.isEmpty(path) ? 2 : 1, TextUtils.isEmpty(path) ? "保存失败" : "保存成功", 0);
                    }
                }
            }
        }
    }

    @Override
    public void share() {
        if (mTextResult == null || mView == null) {
            return;
        }
        //分享来源
        String shareFrom = mParams.pageType == 5 ? "1" : "12";
        if (!NetUtils.isAvailable()) {
            mView.showToast(0, "当前网络不可用,请检查网络设置", 0);
        } else if (!mView.curPicLoadSuccess()) {
            mView.showToast(0, "数据还未加载完，请稍后", 0);
        } else {
            String shareUrl = mTextResult.shareUrl;
            // When the server gives no share URL, one is built from a fixed prefix and the news
            // id.
            if (TextUtils.isEmpty(shareUrl)) {
                shareUrl = "https://cont.app.example/cont_v8.8.5/content/news/newssharedcontent-n" + mTextResult.newsId + ".html";
            }
            //分享图片地址
            ImageEntity currentItem = getCurrentItem();
            String curPicUrl = currentItem != null ? currentItem.getSmallPic() : "";
            int type;
            int source;
            String schemaUrl;
            // The big-picture page builds a picarticledetail schema that includes cardtype, with
            // type 10 and source 1; other pages build pictextdetail without cardtype, with type 9
            // and source 16.
            if (mParams.pageType == 5) {
                type = 10;
                source = 1;
                schemaUrl = Uri.parse("autohome://article/picarticledetail").buildUpon().appendQueryParameter("newsid", String.valueOf(mTextResult.newsId))
                        .appendQueryParameter("title", mTextResult.title).appendQueryParameter("indexdetail", mParams.indexDetail)
                        .appendQueryParameter("publishtime", mParams.time).appendQueryParameter("newstype", String.valueOf(mParams.newsType))
                        .appendQueryParameter("replycount", mParams.replyCount)
                        .appendQueryParameter("cardtype", String.valueOf(mParams.cardType)).build().toString();
            } else {
                type = 9;
                source = 16;
                schemaUrl = Uri.parse("autohome://article/pictextdetail").buildUpon().appendQueryParameter("newsid", String.valueOf(mTextResult.newsId))
                        .appendQueryParameter("title", mTextResult.title).appendQueryParameter("indexdetail", mParams.indexDetail)
                        .appendQueryParameter("publishtime", mParams.time).appendQueryParameter("newstype", String.valueOf(mParams.newsType))
                        .appendQueryParameter("replycount", mParams.replyCount).build().toString();
            }
            ShareParams shareParams = new ShareParams();
            // shareFrom is "1" on the big-picture page and "12" on the others.
            shareParams.generatePvParams(shareFrom, String.valueOf(mTextResult.newsId), "0", "");
            shareParams.source = source;
            shareParams.title = mTextResult.title;
            shareParams.content = mTextResult.shareDesc;
            shareParams.shareUrl = shareUrl;
            // On the recommend page getItem returns null, so an empty image URL is shared.
            shareParams.imageUrl = curPicUrl;
            shareParams.logoUrl = mTextResult.logo;
            shareParams.carFriendParams = ShareParams.CarFriendParams
                    .generatePvParams(String.valueOf(type), String.valueOf(mTextResult.newsId), schemaUrl, "点击查看读图详情");
            mView.openShare(shareParams);
        }
    }

    @Override
    public void showMoreDialog() {
        if (mView == null) {
            return;
        }
        String favoriteType = "";
        // isShowCache is set by generateViewParams for the current picture, so the save option is
        // left empty when that picture has type 1.
        if (isShowCache) {
            favoriteType = "保存图片";
        }
        String favoriteStr = "收藏";
        //大图
        if (mParams.pageType != 5) {
            //图文
            favoriteStr = "收藏图说";
        }
        // The favorite label is "收藏" on the big-picture page and "收藏图说" on every other page.
        mView.showMoreDialog(favoriteType, favoriteStr, DBTypeEnum.News.value(), mParams.newsId);
    }

    @Override
    public void addFavorite() {
        if (mTextResult == null || mView == null) {
            return;
        }
        int newsId = mParams.newsId;
        // Works as a toggle: an existing favorite gets an update with action 1 (cancel), and a
        // missing one is inserted with action 0.
        ProviderUtil.isFavoriteExistAsync(DBTypeEnum.News.value(), newsId, new ProviderUtil.OnResponseListener() {
            @Override
            public void onResponse(boolean exist) {
                if (exist) {
                    LogUtil.d(TAG, "已经收藏");
                    //1: 取消收藏  0: 收藏
                    DBFavoritesEntity dbEntity = new DBFavoritesEntity();
                    dbEntity.setAction(1);
                    dbEntity.setContentId(newsId);
                    dbEntity.setTypeId(DBTypeEnum.News.value());
                    // No listener is passed, so the cancel toast appears as soon as the update is
                    // queued, without waiting for it to finish.
                    ProviderUtil.updateSyncFavoriteInfoAsync(dbEntity, null);
                    if (mView != null) {
                        mView.showToast(1, "取消收藏", 0);
                    }
                } else {
                    // The insert shows its own success toast; the favorite click statistic is
                    // recorded only on this adding path.
                    insertFavoriteInfoAsync();
                    LogUtil.d(TAG, "未收藏：" + mParams.newsId);
                    //收藏的PV统计
                    PVArticlePageUtils.pvArticlePageCollectTabClick("" + mParams.newsId, null);
                }
            }
        });
    }

    @Override
    public void sendComment(Activity activity, String commentContent) {
        if (mTextResult == null || mView == null || activity == null) {
            return;
        }
        mCommentContent = commentContent;
        // The helper and listener are built on the first send and reused afterwards; both are
        // checked so neither is used while the other is missing.
        if (mCommentSendHelper == null || mOnSendListener == null) {
            mOnSendListener = new CommentSendHelper.OnSendListener() {
                @Override
                public void onSuccess(PublishCommentResult result) {
                    PVArticlePageUtils.recordCommentClickPV("2", "8", String.valueOf(mParams.newsId));
                    if (mView != null && mTextResult != null) {
                        // The count is raised locally by one on success instead of being reloaded
                        // from the server.
                        mTextResult.replyCount = mTextResult.replyCount + 1;
                        mView.updateCommentCount(mTextResult.replyCount);
                        mView.addDanmakuView(mCommentContent);
                    }
                }
            };
            mCommentSendHelper = new CommentSendHelper();
        }
        // The comment is sent as type 1 for this news id, with "0" and an empty string for the
        // remaining fields.
        mCommentSendHelper.sendComment(activity, 1, String.valueOf(mParams.newsId), commentContent, String.valueOf(0), "", false, mOnSendListener);
    }

    @Override
    public void clickComment() {
        //点击评论的输入框
        PVArticlePageUtils.recordCommentClickPV("1", "8", String.valueOf(mParams.newsId));
        if (mView != null) {
            mView.openComment();
        }
    }

    @Override
    public void notifyCommentUpdate(int newsId, String commentPicUrl, String content) {
        // Notifications for other articles are ignored; a matching one raises the local count by
        // one, just like a successful send here.
        if (mParams.newsId != newsId || mView == null || mTextResult == null) {
            return;
        }
        mTextResult.replyCount = mTextResult.replyCount + 1;
        mView.updateCommentCount(mTextResult.replyCount);
        mView.addDanmakuView(content);
    }

    @Override
    public void gotoCommentPage(Context context) {
        if (context == null) {
            return;
        }
        boolean needLoadCommentAdvert = false;
        // Only page types 5 and 3 ask the comment page to load its advert.
        if (mParams.pageType == 5 || mParams.pageType == 3) {
            needLoadCommentAdvert = true;
        }
        Intent intent = new Intent();
        intent.putExtra("from", 1);
        intent.putExtra("from_article_tushuo", true);
        intent.putExtra("newsid", mParams.newsId);
        intent.putExtra("newstitle", mParams.newsTitle);
        intent.putExtra("needLoadCommentAdvert", needLoadCommentAdvert);
        intent.setClass(context, ArticleCommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void release() {
        // Cancels the load started by loadData; a comment send still in progress is released
        // through its helper.
        RequestUtil.releaseRequest(mPicTextDataServant);
        if (mCommentSendHelper != null) {
            mCommentSendHelper.release();
        }
    }

    @Nullable
    private ImageEntity getCurrentItem() {
        return getItem(mCurrentPosition);
    }

    @Nullable
    private ImageEntity getItem(int position) {
        ImageEntity result = null;
        List<ImageEntity> tempList = mTextResult != null ? mTextResult.originalPicList : null;
        int countSize = tempList != null ? tempList.size() : 0;
        // Returns null for a negative index, an index past the end, or a missing or empty list;
        // with 5 pictures, position 5 gives null, which is how the recommend page is told apart.
        if (countSize > 0 && position >= 0 && position <= countSize - 1) {
            result = tempList.get(position);
        }
        return result;
    }

    //===========================生成PV统计参数===========================
    private void createPvParamsForPicText(int currentItemId) {
        //图文详情
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("objectid", "" + currentItemId, 1);
        params.put("userid", "" + UmsAnalytics.getUserId(), 2);
        params.put("pvid2", mParams.pvId, 3);
        // typeid is "0" while danmaku is enabled and "1" when it is off.
        params.put("typeid", SPUtil.getShowDanmaku() ? "0" : "1", 4);
        mPvParams = params;
        int type = mTextResult != null ? mTextResult.typeId : 0;
        // A type with no matching case leaves pvLabel at whatever value it held before.
        switch (type) {  //图说汽车
            case NEWS:
                mParams.pvLabel = "news_aritlce_pic_page";
                break;
            case PRICE:
                mParams.pvLabel = "price_aritlce_pic_page";
                break;
            case EVALUATE:
                mParams.pvLabel = "evaluate_aritlce_pic_page";
                break;
            case USE_CAR://用车
                mParams.pvLabel = "useCar_aritlce_pic_page";
                break;
            case GUIDE://导购
                mParams.pvLabel = "guide_aritlce_pic_page";
                break;
            case TRAVELS://出行
            case CULTURE://文化
                mParams.pvLabel = "culture_travels_aritlce_pic_page";
                break;
            case TECH://汽车技术
                mParams.pvLabel = "tech_aritlce_pic_page";
                break;
            case CHANGE:
                mParams.pvLabel = "change_aritlce_pic_page";
                break;
        }
    }

    private void createPvParamsForPicArticleRecommend(int currentItemId) {
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("userid", "" + UmsAnalytics.getUserId(), 1);
        params.put("objectid", "" + currentItemId, 2);
        mPvParams = params;
        // The recommend page on the big-picture screen records only the user and the news id, not
        // the danmaku flag.
        mParams.pvLabel = "car_pic_article_page_more";
    }

    private void createPvParamsForPicTextRecommend() {
        //最后推荐页面
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("userid", "" + UmsAnalytics.getUserId(), 1);
        mPvParams = params;
        // The recommend page of the other screens records only the user id.
        mParams.pvLabel = "article_pic_text_recommend";
    }

    private void createPvParamsForPicArticle(int currentItemId) {
        //大图页面
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("userid", "" + UmsAnalytics.getUserId(), 1);
        params.put("objectid", "" + currentItemId, 2);
        params.put("typeid", SPUtil.getShowDanmaku() ? "0" : "1", 3);
        mPvParams = params;
        int type = mTextResult != null ? mTextResult.typeId : 0;
        // There are no PRICE or TRAVELS cases here, so for those types the label stays as it was.
        switch (type) {  //图说汽车
            case NEWS:
                mParams.pvLabel = "car_pic_news_article_page";
                break;

            case EVALUATE:
                mParams.pvLabel = "car_pic_evaluate_article_page";
                break;
            case USE_CAR://用车
                mParams.pvLabel = "car_pic_usecar_article_page";
                break;
            case GUIDE://导购
                mParams.pvLabel = "car_pic_guide_article_page";
                break;
            case CULTURE://文化

                mParams.pvLabel = "car_pic_culture_article_page";
                break;

            case TECH://汽车技术
                mParams.pvLabel = "car_pic_tech_article_page";
                break;

            case CHANGE:
                mParams.pvLabel = "car_pic_change_article_page";
                break;
        }
    }

    /**
     * 添加足迹
     */
    private void addHistory() {
        //添加历史纪录参数
        addHistoryDataParameter();
        // Built after addHistoryDataParameter, so blank title, time and reply count are already
        // filled from the loaded result.
        CarNewsEntity carnews = new CarNewsEntity();
        carnews.setId(mParams.newsId);
        carnews.setImgURL(mParams.indexDetail);
        carnews.setTitle(mParams.newsTitle);
        carnews.setPublishtime(mParams.time);
        carnews.setNewstype(mParams.newsType);
        // typeId is 4 for the big-picture page and 2 otherwise; insertFavoriteInfoAsync uses the
        // same mapping.
        carnews.setTypeId(mParams.pageType == 5 ? 4 : 2);
        carnews.setCardType(mParams.cardType);
        carnews.setNotallowcomment(mParams.notAllowComment);
        if (!TextUtils.isEmpty(mParams.replyCount)) {
            carnews.setReplyCount(mParams.replyCount);
        }
        carnews.setReadCount(mTextResult != null ? mTextResult.viewCount : "");
        // The visit time is the current epoch milliseconds, stored as a string.
        carnews.setTime(String.valueOf(System.currentTimeMillis()));
        Gson gson = new Gson();
        // Keyed by the News type and the news id, with the entity stored as JSON and no completion
        // listener.
        ProviderUtil.insertHistoryDataAsync("" + DBTypeEnum.News.value(), "" + mParams.newsId, gson.toJson(carnews), null);
    }

    //添加历史数据时参数补齐
    private void addHistoryDataParameter() {
        // Without a loaded result, Params keep the caller's values; otherwise the
        // comment-permission flag and the news type are always overwritten with the latest values.
        if (mTextResult == null) {
            return;
        }
        // Title, time and reply count are filled only when blank, so values passed in by the
        // caller win.
        if (TextUtils.isEmpty(mParams.newsTitle)) {//标题
            mParams.newsTitle = mTextResult.title;
        }
        if (TextUtils.isEmpty(mParams.time)) {//发布时间
            mParams.time = mTextResult.newsPubTime;
        }
        if (TextUtils.isEmpty(mParams.replyCount)) {//评论数
            mParams.replyCount = String.valueOf(mTextResult.replyCount);
        }

        //禁止评论
        mParams.notAllowComment = mTextResult.notAllowComment;
        //文章类型，取最新的
        mParams.newsType = mTextResult.typeId;
    }

    /**
     * 异步添加收藏信息到数据库
     */
    private void insertFavoriteInfoAsync() {
        DBFavoritesEntity dbEntity = new DBFavoritesEntity();
        dbEntity.setTypeId(DBTypeEnum.News.value());
        dbEntity.setAction(0);
        dbEntity.setContentId(mParams.newsId);
        // The new favorite is marked as not yet synced (0).
        dbEntity.setIsSync(0);
        CarNewsEntity carnews = new CarNewsEntity();
        carnews.setId(mParams.newsId);
        carnews.setImgURL(mParams.indexDetail);
        carnews.setTitle(mParams.newsTitle);
        carnews.setPublishtime(mParams.time);
        carnews.setNewstype(mParams.newsType);
        carnews.setCardType(mParams.cardType);
        carnews.setTypeId(mParams.pageType == 5 ? 4 : 2);
        carnews.setNotallowcomment(mParams.notAllowComment);
        if (!TextUtils.isEmpty(mParams.replyCount)) {
            carnews.setReplyCount(mParams.replyCount);
        }

        Gson gson = new Gson();
        dbEntity.setContent(gson.toJson(carnews));
        ProviderUtil.insertFavoriteInfoAsync(dbEntity, null);
        if (mView != null) {
            // The toast shows as soon as the insert is queued, because no listener is passed to
            // wait for it.
            mView.showToast(1, "收藏成功", 0);
        }
    }

    /**
     * Callers check that mTextResult is set before calling; on a picture page this also updates
     * isShowCache for the more dialog.
     */
    private PictureContract.PictureView.ViewParams generateViewParams(int position) {
        PictureContract.PictureView.ViewParams params = new PictureContract.PictureView.ViewParams();
        List<ImageEntity> imgList = mTextResult.originalPicList;
        int mImgCount = imgList.size();
        if (mImgCount > position) {
            ImageEntity data = imgList.get(position);
            params.showTitleBar = mShowFloatingLayout;
            params.showBottomLayout = mShowFloatingLayout;
            if (mImgCount == 1) {
                params.title = "";
            } else {
                // For example, position 2 of 7 gives "3 / 7"; an article with one picture gets an
                // empty title.
                params.title = (position + 1) + " / " + mImgCount;
            }
            params.picTitle = mTextResult.title;
            // The description is trimmed and then passed through StringUtil.ToDBC before display.
            params.description = StringUtil.ToDBC(data.getImgDescription().trim());
            params.replyCount = mTextResult.replyCount;
            params.isRecommendView = false;
            params.builder = new AHCommentBottomView.Builder();
            params.builder.isDark = true;
            params.builder.isMore = true;
            params.builder.isShare = true;
            // Commenting is offered only when the article allows comments and the picture is not
            // VR.
            params.builder.isComment = mTextResult.notAllowComment == 0 && data.getImgType() != 2;
            isShowCache = data.getImgType() != 1; //图片类型为1时不显示保存图片
        } else if (mImgCount > 0) {
            params.showTitleBar = true;
            params.showBottomLayout = false;
            params.title = "更多阅读";
            params.isRecommendView = true;
            mShowFloatingLayout = true;
        }
        // With an empty picture list neither branch runs and the params keep their default values.
        return params;
    }

    /**
     * Page inputs from the caller; newsTitle, time, replyCount, notAllowComment, newsType and
     * pvLabel are also rewritten by this presenter during its life.
     */
    static class Params {
        int newsId;
        String newsTitle;
        int pageType = 0;
        int cardType = 10200;
        String time = "";
        String replyCount;
        int notAllowComment = 0;
        public int newsType;
        String indexDetail;
        String pvId = "";
        String pvLabel;
    }


}
