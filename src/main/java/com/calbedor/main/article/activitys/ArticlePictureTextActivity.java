/*
 * The activity is a passive view for a presenter that PicturePresenterFactory builds from the
 * launch intent. Every button, page change and picture tap goes to the presenter, which answers
 * through PictureView callbacks such as setData, updateView and openShare. setData fills mPictures
 * and rebuilds the pager, whose adapter keeps the live image views in mLoaded so curPicLoadSuccess
 * can inspect the current page. The presenter has to exist before the receiver or loadData can
 * reach it, and the lifecycle callbacks pause, resume and release the danmaku and the presenter.
 */
package com.calbedor.main.article.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.danmaku.AHDanmakuView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.constant.IntentAction;
import com.calbedor.main.article.danmaku.DanmakuController;
import com.calbedor.main.article.picture.PictureContract;
import com.calbedor.main.article.picture.PicturePresenterFactory;
import com.calbedor.main.article.picture.bean.PictureResult;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.main.article.view.AHCommentBottomView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture pager of the article pages: swipes through an article's, a bulletin's or a
 * comment's pictures (key_page_type and the extras PicturePresenterFactory reads), a tap shows or
 * hides the bars, the bottom bar comments, shares and saves the current picture. The big-picture
 * page (type 5) runs its news item's comments over the pictures as danmaku, and a comment sent
 * from its comment page (ACTION_COMMENT_SUCCESS) joins them.
 */
public class ArticlePictureTextActivity extends FragmentActivity implements PictureContract.PictureView {

    private PictureContract.PicturePresenter mPresenter;
    private ViewPager vPager;
    private View vTitleBar;
    private TextView vTitle;
    private View vBottomLayout;
    private TextView vPicTitle;
    private TextView vDescription;
    private AHCommentBottomView vCommentBottom;
    private TextView vError;
    private AHShareDrawer vShareDrawer;
    private DanmakuController mDanmakuController;
    /**
     * A comment broadcast is passed on with the news id (0 if absent), the picture comment url and
     * the comment text. The receiver is registered after mPresenter is set, so mPresenter is not
     * null here.
     */
    private final BroadcastReceiver mCommentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.notifyCommentUpdate(intent.getIntExtra(IntentAction.PARAM_NEWS_ID, 0),
                    intent.getStringExtra(IntentAction.PARAM_PIC_COMMENT_URL),
                    intent.getStringExtra(IntentAction.PARAM_TUSHUO_COMMENT_CONTENT));
        }
    };
    /**
     * Pictures shown by the pager, replaced as a whole by setData. The adapter reads the size and
     * the entries by position from this list.
     */
    private final List<PictureEntity> mPictures = new ArrayList<>();
    /**
     * Image views of the pages the pager currently holds, each tagged with its position. They are
     * added in instantiateItem and removed in destroyItem.
     */
    private final List<AHImageView> mLoaded = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article4_picture_text);
        vPager = (ViewPager) findViewById(R.id.article4_pic_pager);
        vTitleBar = findViewById(R.id.article4_pic_title_bar);
        vTitle = (TextView) findViewById(R.id.article4_pic_title);
        vBottomLayout = findViewById(R.id.article4_pic_bottom_layout);
        vPicTitle = (TextView) findViewById(R.id.article4_pic_pic_title);
        vDescription = (TextView) findViewById(R.id.article4_pic_description);
        vCommentBottom = (AHCommentBottomView) findViewById(R.id.article4_pic_comment_bottom);
        vError = (TextView) findViewById(R.id.article4_pic_error);
        vShareDrawer = (AHShareDrawer) findViewById(R.id.article4_pic_share_drawer);
        vCommentBottom.initView(AHCommentBottomView.TYPE_PICTURE);
        vCommentBottom.setCommentText("发表评论...");
        findViewById(R.id.article4_pic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The comment label leaves the choice to the presenter, while the comment icon below opens
        // the comment page directly.
        vCommentBottom.vCommentLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickComment();
            }
        });
        vCommentBottom.vComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.gotoCommentPage(ArticlePictureTextActivity.this);
            }
        });
        vCommentBottom.vShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.share();
            }
        });
        vCommentBottom.vDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.downloadPic();
            }
        });
        // Page changes reach the presenter, which refills the title and description bars through
        // updateView.
        vPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPresenter.onPageChanged(position);
            }
        });
        // The presenter is created after the listeners are set but before the danmaku setup, the
        // receiver registration and loadData, all of which need it or its answers.
        mPresenter = PicturePresenterFactory.create(this, getIntent());
        AHDanmakuView danmakuView = (AHDanmakuView) findViewById(R.id.article4_pic_danmaku);
        // Only page type 5 gets danmaku, for the news id in extra newId (0 if missing). Every
        // other type hides the view and leaves mDanmakuController null, which the null checks in
        // the lifecycle methods rely on.
        if (getIntent().getIntExtra("key_page_type", 0) == 5) {
            mDanmakuController = new DanmakuController(this, getIntent().getIntExtra("newId", 0));
            mDanmakuController.configDanmaku(danmakuView);
        } else {
            danmakuView.setVisibility(View.GONE);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommentReceiver,
                new IntentFilter(IntentAction.ACTION_COMMENT_SUCCESS));
        // Loading starts last, once the views, the danmaku and the receiver are ready for the
        // presenter's callbacks.
        mPresenter.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDanmakuController != null) {
            mDanmakuController.resumeDanmaku();
        }
    }

    @Override
    protected void onPause() {
        // Danmaku are paused before the superclass call, mirroring onResume, where they resume
        // after it.
        if (mDanmakuController != null) {
            mDanmakuController.pauseDanmaku();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the presenter is released, so a late comment
        // broadcast cannot reach a released presenter.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommentReceiver);
        if (mDanmakuController != null) {
            mDanmakuController.release();
        }
        mPresenter.release();
        super.onDestroy();
    }

    @Override
    public void setData(PictureResult result) {
        // A null result or a null picture list leaves an empty pager.
        mPictures.clear();
        if (result != null && result.picList != null) {
            mPictures.addAll(result.picList);
        }
        // A fresh adapter on every call makes the pager drop its old pages, and destroyItem clears
        // their entries from mLoaded.
        vPager.setAdapter(new PicturePagerAdapter());
        // The start page is initIndex only when it lies inside the list. With 5 pictures,
        // initIndex 3 opens page 3, while 0, -1 or 5 open page 0.
        int index = result != null && result.initIndex > 0 && result.initIndex < mPictures.size() ? result.initIndex : 0;
        vPager.setCurrentItem(index, false);
        // setCurrentItem does not report the first page, so the bars are filled here.
        mPresenter.onPageChanged(index);
    }

    @Override
    public void updateView(ViewParams params) {
        vTitleBar.setVisibility(params.showTitleBar ? View.VISIBLE : View.GONE);
        vBottomLayout.setVisibility(params.showBottomLayout ? View.VISIBLE : View.GONE);
        vTitle.setText(params.title);
        vPicTitle.setText(params.picTitle);
        vPicTitle.setVisibility(params.hidePicTitle ? View.GONE : View.VISIBLE);
        vDescription.setText(params.description);
        vDescription.setVisibility(params.hidePicDescription ? View.GONE : View.VISIBLE);
        // The description keeps a minimum height of 60 dp, which is 180 px at density 3.0, unless
        // unusedMinHeight is set, which drops it to 0.
        vDescription.setMinHeight(params.unusedMinHeight ? 0 : (int) (60 * getResources().getDisplayMetrics().density));
        // Without a builder the bottom bar keeps its current state, but the reply count is
        // refreshed in every case.
        if (params.builder != null) {
            vCommentBottom.update(params.builder);
        }
        updateCommentCount(params.replyCount);
    }

    @Override
    public void updateCommentCount(int count) {
        vCommentBottom.setReplyCount(String.valueOf(count));
    }

    @Override
    public void showErrorLayout(int type) {
        vError.setVisibility(View.VISIBLE);
        // Type 4 shows the loading text in the error view, and any other type shows the failure
        // text.
        vError.setText(type == 4 ? "正在加载..." : "加载失败");
    }

    @Override
    public void hideErrorLayout() {
        vError.setVisibility(View.GONE);
    }

    @Override
    public void showToast(int type, String message, int duration) {
        AHCustomToast.makeTextShow(this, type, message, duration);
    }

    @Override
    public void recordPagePV(String pvLabel, UmsParams params) {
        // An empty label or null params skips the analytics event.
        if (!TextUtils.isEmpty(pvLabel) && params != null) {
            UmsAnalytics.postEventWithParams(pvLabel, params);
        }
    }

    @Override
    public void openShare(ShareParams params) {
        ShareUtil.bindShareLogic(vShareDrawer, params);
    }

    @Override
    public void openComment() {
        // Opening the comment page is handed back to the presenter, with this activity as the
        // context.
        mPresenter.gotoCommentPage(this);
    }

    @Override
    public void addDanmakuView(String content) {
        if (mDanmakuController != null && !TextUtils.isEmpty(content)) {
            mDanmakuController.addDanmaku(content);
        }
    }

    @Override
    public boolean curPicLoadSuccess() {
        // The current page counts as loaded only if its image view is in mLoaded and already holds
        // a drawable. A page that has not been built yet answers false.
        int position = vPager.getCurrentItem();
        for (AHImageView view : mLoaded) {
            // Only Integer tags are compared, and the first view tagged with the position decides
            // the answer.
            if (view.getTag() instanceof Integer && (Integer) view.getTag() == position) {
                return view.getDrawable() != null;
            }
        }
        return false;
    }

    @Override
    public String insertMediaInfo(String filePath) {
        // Every failure case returns the empty string, never null: an empty path, a null uri or an
        // exception from the media store.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        try {
            // insertImage adds the file to the system image gallery and returns the new entry's
            // uri, or null.
            String uri = MediaStore.Images.Media.insertImage(getContentResolver(), filePath, null, null);
            return uri == null ? "" : uri;
        } catch (Exception e) {
            return "";
        }
    }

    /** This page's presenter offers no more menu. */
    @Override
    public void showMoreDialog(String favoriteType, String favoriteStr, int dbType, int newsId) {
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a FrameLayout wrapping the image, so the presenter can lay extra views
            // over it. destroyItem relies on the image being child 0.
            FrameLayout layout = new FrameLayout(ArticlePictureTextActivity.this);
            AHImageView image = new AHImageView(ArticlePictureTextActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The position tag lets curPicLoadSuccess find the current page's image.
            image.setTag(position);
            image.setImageUrl(mPictures.get(position).getBigImageUrl());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickPic(ArticlePictureTextActivity.this);
                }
            });
            layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoaded.add(image);
            // The presenter receives the layout after the image is added, so any views it adds are
            // drawn above the picture.
            mPresenter.onImageLayoutCreate(layout, mPictures.get(position), position);
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View layout = (View) object;
            // Removing the image from mLoaded keeps curPicLoadSuccess from matching a view the
            // pager no longer holds.
            mLoaded.remove(((FrameLayout) layout).getChildAt(0));
            container.removeView(layout);
        }
    }
}
