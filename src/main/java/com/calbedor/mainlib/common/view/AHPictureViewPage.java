/*
 * Shows a list of picture entities as swipeable pages, each an image (zoomable or plain) or a
 * video player, plus an optional custom page at a chosen index. setData stores the list and
 * installs one PagerAdapter, built on first use, whose instantiateItem picks the page type from
 * each entity and whose destroyItem resets any video player on the removed page. Video players are
 * tagged with their position plus "AHVideoBizView", so page selection, data refreshes and the
 * host's onResume, onPause, onConfigurationChanged and onDestory calls find them with
 * findViewWithTag. A GestureDetector fed from dispatchTouchEvent turns touches into tap and
 * long-press callbacks and measures pulls on the first page. setData must be called before
 * addItemView, which throws otherwise.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commonlib.view.imageview.AHScaleImageView;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.VideoPlayerEntity;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHVideoBizViewUtils;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 图片浏览页     多图展示页面 支持视频播放
 * <p/>
 * 　　1.图片和视频分开，各自初始化
 * <p/>
 * 　　2.ViewPager 预加载前后页，切换页面时重置相邻的视频
 */
public class AHPictureViewPage<T extends PictureEntity> extends ViewPager {

    private static final String TAG = "lsz[AHPictureViewPage]";
    /**
     * Receives every touch event from dispatchTouchEvent before the pager does; its callbacks only
     * notify listeners and track drag distance.
     */
    private GestureDetector gd;
    private PagerAdapter adapter;
    /**
     * Holds the caller's list reference, not a copy, so the adapter sees the caller's changes once
     * notifyDataSetChanged runs; it must be set before the adapter is asked for its count.
     */
    private List<T> mDatas;
    private onSingleTapListener singleTapListener;
    private onAHDoubleClickListener doubleClickListener;
    private DisplayImageOptions displayImageOptions = null;
    private onLongClickListener mOnLongClickListener;
    private OnAHPageChangeListener onAHPageChangeListener;
    /**
     * Holds at most one custom page; when non-null the adapter reports one extra page and serves
     * this view at its stored position.
     */
    private CustomItemView mExternView;
    /**
     * Set by the retry action on a failed image so that the delayed single-tap check skips its
     * callback once; that check always clears it afterwards.
     */
    private boolean isItemViewClicked;

    private VideoViewLayoutCreate mVideoViewLayoutCreate;

    private MobileNetAutoPlayController mMobileNetAutoPlayController;
    private ImageLayoutCreate mImageLayoutCreate;
    private OnFirstPagerRightScrollListener mOnFirstPagerRightScrollListener;

    /**
     * Last video page removed by destroyItem; createVideoView reuses it only if it has no parent
     * by then.
     */
    View mVideoViewCache = null; // 复用view
    /**
     * Last image page removed by destroyItem, recorded by entity type like the video cache.
     */
    View mImageViewCache = null;

    /**
     * Whether the current video was playing when onPause ran; onResume restarts playback only when
     * this is true.
     */
    boolean isPlay = false;

    /**
     * True while the pager reports a drag; cleared on idle and also once the first-page pull
     * callback has fired.
     */
    private boolean mIsXScroll;

    /**
     * Pull threshold in dp, converted to pixels at each check; negative because GestureDetector
     * reports distanceX as previous x minus current x, so a finger moving right gives negative
     * steps.
     */
    private static final float MIN_DISTANCEX = -100;
    /**
     * Running sum of scroll steps on page 0; Float.MAX_VALUE marks the pull as already reported
     * for this drag, and idle resets it to 0.
     */
    float mDistanceX;

    /**
     * 图片     单独解耦处理
     * must inflate();integer 用于占位拓展  暂支持高度 top_margin和bottom_margin 解决各种占位需求
     */
    public interface ImageLayoutCreate {
        /**
         * Called for each new image page with its extendLayout FrameLayout, so the host can add
         * content around the picture for that entity and position.
         */
        void onImageLayoutCreate(FrameLayout extendLayout, PictureEntity mPictureEntity, int position);
    }

    /**
     * 视频       单独解耦处理       所含内容不切入播放view
     * must inflate();integer 用于占位拓展  暂支持高度 top_margin和bottom_margin 解决各种占位需求
     */
    public interface VideoViewLayoutCreate {
        /**
         * Called after each video page's player is configured, letting the host adjust the player
         * for that entity and position.
         */
        void onVideoViewLayoutCreate(AHVideoBizView mVideoBizView, PictureEntity mPictureEntity, int position);
    }

    /**
     * Passed to the image loader of both image views; when null the zoomable view uses its
     * one-argument setImageUrl instead.
     */
    public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        this.displayImageOptions = displayImageOptions;
    }

    public interface onSingleTapListener {
        void onSingleTap();
    }

    public void setOnSingleTapListener(onSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }


    public interface onAHDoubleClickListener {
        void onDoubleClick();
    }

    public void setOnDoubleClickListener(onAHDoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    public interface onLongClickListener {
        void onLongClick();
    }

    public interface OnAHPageChangeListener {
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels);

        public void onPageSelected(int position);

        public void onPageScrollStateChanged(int state);
    }

    public void setOnLongClickListener(onLongClickListener onLongClickListener) {
        // The pager itself is made long-clickable before the listener is stored; the gesture
        // detector's onLongPress is what invokes the listener.
        setLongClickable(true);
        mOnLongClickListener = onLongClickListener;
    }

    public void setOnAHPageChangeListener(OnAHPageChangeListener onAHPageChangeListener) {
        this.onAHPageChangeListener = onAHPageChangeListener;
    }

    public void setOnFirstPagerRightScrollListener(OnFirstPagerRightScrollListener onFirstPagerRightScrollListener) {
        mOnFirstPagerRightScrollListener = onFirstPagerRightScrollListener;
    }

    public void setMobileNetAutoPlayController(MobileNetAutoPlayController mMobileNetAutoPlayController) {
        this.mMobileNetAutoPlayController = mMobileNetAutoPlayController;
    }

    public AHPictureViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHPictureViewPage(Context context) {
        super(context);
        init();
    }

    /**
     * Wires the gesture listener (scroll and long press), the double-tap listener (single and
     * double taps) and a page change listener that resets neighbouring videos and forwards events
     * to the host.
     */
    private void init() {
        gd = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // dispatchTouchEvent ignores the detector's return value, so these returns never
                // stop the pager from handling the event.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                // Each scroll step feeds the first-page pull check with this step's distance.
                checkXScroll(distanceX);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongClick();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {

                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });

        gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The single tap is acted on 100 ms later; a retry tap that set isItemViewClicked
                // before then suppresses the callback, and the flag is reset so it affects one tap
                // only.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        L.w(TAG + "===onSingleTap ===, isItemViewClicked-->" + isItemViewClicked);
                        if (singleTapListener != null
                                && !isItemViewClicked) {
                            singleTapListener.onSingleTap();
                        }
                        setItemViewClicked(false);
                    }
                }, 100);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // GestureDetector does not deliver onSingleTapConfirmed when a second tap follows,
                // so a double tap never also triggers the single-tap listener.
                LogUtil.d(TAG, "===onDoubleTap ===");
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick();
                }
                return false;
            }
        });

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                L.d(TAG + "onPageSelected-->" + position + "; getCurrentItem-->" + getCurrentItem());

                // Resets videos on the pages either side of the new one; ViewPager keeps adjacent
                // pages attached, so a player there would otherwise keep its state.
                handleVideoView(position);

                if (onAHPageChangeListener != null) {
                    onAHPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                if (onAHPageChangeListener != null) {
                    onAHPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onAHPageChangeListener != null) {
                    onAHPageChangeListener.onPageScrollStateChanged(state);
                }

                // Starting a drag arms the first-page pull check; reaching idle ends the gesture
                // and clears both the flag and the accumulated distance, including the MAX_VALUE
                // marker.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mIsXScroll = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mIsXScroll = false;
                    mDistanceX = 0;
                }
            }
        });
    }

    /**
     * Acts only on page 0: adds the step, and once a drag is in progress and the sum is below the
     * threshold, reports the sum to the listener and marks the drag as handled. With no listener
     * set, the sum keeps growing and nothing is marked.
     */
    private void checkXScroll(float distanceX) {
        if (getCurrentItem() == 0) {
            // The marker means the callback already fired during this drag, so further steps are
            // ignored until idle.
            if (mDistanceX == Float.MAX_VALUE){
                L.w(TAG + "checkXScroll, return --> " + mDistanceX);
                return;
            }

            addXScroll(distanceX);
            if (mIsXScroll && reachXScrollRange()) {
                if (mOnFirstPagerRightScrollListener != null) {
                    mOnFirstPagerRightScrollListener.onXScroll(mDistanceX);

                    // Float.MAX_VALUE stays until onPageScrollStateChanged reports idle and resets
                    // the sum to 0.
                    mDistanceX = Float.MAX_VALUE;
                    mIsXScroll = false;
                }
            }
        }
    }

    private void addXScroll(float distanceX) {
        mDistanceX += distanceX;
    }

    private boolean reachXScrollRange() {
        L.w(TAG + "mDistanceX-->" + mDistanceX + " VS MIN_DISTANCEX-->" + ScreenUtils.dpToPx(getContext(), MIN_DISTANCEX));
        // The threshold scales with density; at density 3 it is -300 px, so steps of -120, -100
        // and -90 px reach -310 and pass on the third step.
        return mDistanceX < ScreenUtils.dpToPx(getContext(), MIN_DISTANCEX);
    }

    /**
     * The adapter is created once and kept, so later setData calls reinstall the same adapter
     * reading the new list.
     */
    private PagerAdapter initAdapter() {
        if (adapter == null) {
            adapter = new PagerAdapter() {

                // Page last passed to setPrimaryItem, which ViewPager calls with the page
                // currently shown.
                private View mCurrentView;

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the page, keeps it as a reuse candidate by entity type, then resets
                    // the player tagged with this position if the page had one.
                    View nowView = (View) object;
                    container.removeView(nowView);

                    // The instanceof test is false when mExternView is null, so pages are cached
                    // only when no custom page is set; the size check skips positions no longer in
                    // the list.
                    if (!(mExternView instanceof CustomItemView) && position < mDatas.size()) {  // 如果不是自定义view， 重用机制判断
                        PictureEntity entity = mDatas.get(position);
                        if (entity.isVideo()) {
                            mVideoViewCache = (View) object;
                        } else {
                            mImageViewCache = (View) object;
                        }
                    }
                    L.d(TAG + "removeView, position-->" + position + "; object-->" + object);
                    // The search runs inside the removed page only; image pages have no such tag,
                    // and destroyVideoView ignores the null result.
                    destroyVideoView(nowView.findViewWithTag(position + "AHVideoBizView"));
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getItemPosition(Object object) // POSITION_NONE的意思为：这是一个新的位置，会重新加载新的View
                {
                    // Marking every page as changed makes notifyDataSetChanged destroy and
                    // recreate all attached pages, so changes such as showHDImage reach pages
                    // already on screen.
                    return POSITION_NONE;
                }

                @Override
                public int getCount() {
                    // With a custom page the count grows by one; 5 pictures plus a custom page
                    // give 6 pages, the custom one at index 5 by default.
                    return mExternView == null ? mDatas.size() : mDatas.size() + 1;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View row;
                    // The custom page is checked first, because its default position equals
                    // mDatas.size() and would be out of range for mDatas.get.
                    if (isExternView(position)) {
                        row = getExternView(position);
                        // Custom and image pages carry their position as view id; video pages are
                        // found by their player's tag instead.
                        row.setId(position);
                    } else {
                        PictureEntity entity = mDatas.get(position);
                        if (entity.isVideo()) {
                            row = createVideoView(entity, position);

                        } else {
                            row = createImageView(entity);
                            if (mImageLayoutCreate != null) {
                                // The layout must contain a FrameLayout with id extendLayout for
                                // the host callback.
                                FrameLayout extendLayout = (FrameLayout) row.findViewById(R.id.extendLayout);
                                mImageLayoutCreate.onImageLayoutCreate(extendLayout, entity, position);
                            }
                            row.setId(position);
                        }
                    }
                    L.d(TAG + "addView-->" + row + "; postion-->" + position + "; getChildCount-->" + getChildCount());

                    container.addView(row);
                    return row;
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                    // Calls the base implementation first, then remembers the shown page.
                    mCurrentView = (View) object;
                }

                public View getCurrentView() {
                    return mCurrentView;
                }
            };
        }
        return adapter;
    }

    public List<T> getData() {
        return mDatas;
    }

    public void setData(List<T> datas) {
        setData(datas, true);
    }

    /**
     * Reinstalls the adapter each time; with notifyData true all pages are rebuilt and, 100 ms
     * later, neighbouring videos are reset and onPageSelected is sent for the current page.
     */
    public void setData(List<T> datas, boolean notifyData) {
        this.mDatas = datas;
        setAdapter(initAdapter());
        if (notifyData) {
            notifyDataSetChanged();
        }
    }

    public void showHDImage(boolean flag) {
        // The current item must index into mDatas; the entity switches to its high-resolution URL
        // and the rebuild reloads the shown page with it.
        mDatas.get(getCurrentItem()).setEnableHD(flag);
        notifyDataSetChanged();
    }

    /**
     * 添加自定义item view (position为datas末尾，需先调用setData)
     *
     * @param view
     */
    public void addItemView(View view) {
        addItemView(view, true);
    }

    /**
     * Places the custom page right after the last data item; only one is held, so a second call
     * replaces the first.
     */
    public void addItemView(View view, boolean notify) {
        addItemView(-1, view);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * @param positon 自定义view所放入的索引
     * @param view
     */
    private void addItemView(int positon, View view) {
        // Precondition: the default position is taken from the data size, so the list must already
        // be set.
        if (mDatas == null) {
            throw new RuntimeException("must call setData(), before addItemView()");
        }
        // -1 means append: with 3 items the custom page gets index 3.
        positon = -1 == positon ? mDatas.size() : positon;
        mExternView = new CustomItemView(positon, view);
    }

    public void addItemView(CustomItemView itemView, boolean notify) {
        addItemView(-1, itemView);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * @param positon 自定义view所放入的索引
     * @param itemView
     */
    private void addItemView(int positon, CustomItemView itemView) {
        if (mDatas == null) {
            throw new RuntimeException("must call setData(), before addItemView()");
        }
        positon = -1 == positon ? mDatas.size() : positon;
        // Overwrites whatever position the passed item held.
        itemView.setItemPosition(positon);
        mExternView = itemView;
    }

    public boolean isExternView(int position) {
        return mExternView != null && position == mExternView.getItemPosition();
    }

    /**
     * The position is not needed because only one custom page exists.
     */
    private View getExternView(int position) {
        return mExternView.getView();
    }

    public void notifyDataSetChanged() {
        notifyDataSetChanged(true);
    }

    /**
     * Does nothing before setData has created the adapter; afterwards it also schedules handling
     * of the current page.
     */
    public void notifyDataSetChanged(boolean isCallBackListener) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            initPageSelected(isCallBackListener);
        }
    }

    private void initPageSelected() {
        initPageSelected(true);
    }

    // 数据刷新后延迟处理当前页，可选回调onPageSelected
    private void initPageSelected(final boolean isCallBackListener) {
        // Runs 100 ms after the refresh so the recreated pages can be found by tag;
        // isCallBackListener decides whether the host also gets onPageSelected for the current
        // page.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                handleVideoView(getCurrentItem());
                if (isCallBackListener && onAHPageChangeListener != null) {
                    onAHPageChangeListener.onPageSelected(getCurrentItem());
                }
            }
        }, 100);
    }

    // 捕获父类触摸处理中抛出的异常
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean success = false;
        try {
            // An exception from ViewPager's intercept logic is printed and the event is treated as
            // not intercepted.
            success = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Every event goes to the gesture detector first; an exception there is swallowed so
            // the pager still receives the event.
            gd.onTouchEvent(ev);
        } catch (Exception e) {
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean success = false;
        try {
            // An exception from ViewPager's touch handling is printed and the event is reported as
            // not consumed.
            success = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public VideoViewLayoutCreate getVideoViewLayoutCreate() {
        return mVideoViewLayoutCreate;
    }

    public void setVideoViewLayoutCreate(VideoViewLayoutCreate mVideoViewLayoutCreate) {
        this.mVideoViewLayoutCreate = mVideoViewLayoutCreate;
    }

    /**
     * 创建 图片view
     *
     * @param entity
     * @return
     */
    private View createImageView(PictureEntity entity) {
        View view;
        if (mImageViewCache == null
                || mImageViewCache != null) {
            view = View.inflate(getContext(), R.layout.ahlib_picturebrowser_image_item, null);
        } else {
            view = mImageViewCache;
        }


        // The loading layout starts visible in black mode; a completed load hides it, a failed one
        // switches it to the fail state.
        final AHErrorLayout errorLayout = (AHErrorLayout) view.findViewById(R.id.loadingLayout);
        errorLayout.setBlackMode(true);
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {
            }

            @Override
            public void onFailStatusAction(View view) {
                // Retrying rebuilds all pages, reloading this image, and flags the tap so the
                // pending single-tap callback is skipped.
                notifyDataSetChanged();
                setItemViewClicked(true);
            }
        });
        final AHScaleImageView imageView = (AHScaleImageView) view.findViewById(R.id.bigimageview);
        final AHImageView normalImageView = (AHImageView) view.findViewById(R.id.bignormalimageview);

        // Zoomable entities use AHScaleImageView with loading and progress reset; others use
        // AHImageView scaled to fit the centre.
        if (entity.isCanZooma()) {
            normalImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setLoading(false);
            imageView.setProgress(0);
            imageView.setPorterDuffMode(true);

            if (entity != null) {
                // HD mode loads getHighPic, otherwise getBigImageUrl; the options are passed only
                // when they have been set.
                if (entity.isEnableHD()) {
                    if (displayImageOptions == null) {
                        imageView.setImageUrl(entity.getHighPic());
                    } else {
                        imageView.setImageUrl(entity.getHighPic(), displayImageOptions);
                    }
                } else {
                    if (displayImageOptions == null) {
                        imageView.setImageUrl(entity.getBigImageUrl());
                    } else {
                        imageView.setImageUrl(entity.getBigImageUrl(), displayImageOptions);
                    }
                }
            }
            imageView.setImageLoadingListener(new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    errorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    errorLayout.setVisibility(View.GONE);
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
            //自定义的AHImageView
            normalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            normalImageView.setVisibility(View.VISIBLE);
            //设置图片加载失败监听器
            normalImageView.setImageLoadFailListener(new AHImageView.ImageLoadFailListener() {
                @Override
                public void onLoadFail() {
                    errorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                }
            });
            //设置图片加载完成监听器
            normalImageView.setImageLoadCompletedListener(new AHImageView.ImageLoadCompletedListener() {
                @Override
                public void onLoadCompleted(Bitmap bm) {
                    // The loaded bitmap is set as the drawable here, then the loading layout is
                    // hidden.
                    normalImageView.setImageDrawable(new BitmapDrawable(bm));
                    errorLayout.setVisibility(View.GONE);
                }
            });
            if (entity != null) {
                if (entity.isEnableHD()) {
                    // Unlike the zoomable branch, the options are passed here even when null.
                    normalImageView.setImageUrl(entity.getHighPic(), displayImageOptions);
                } else {
                    normalImageView.setImageUrl(entity.getBigImageUrl(), displayImageOptions);
                }
            }
        }

        return view;
    }

    /**
     * 创建 TextView
     *
     * @return
     */
    private View createTextView(PictureEntity entity) {
        // Shows the entity's big image URL as centred text.
        TextView iv = new TextView(getContext());
        iv.setText(entity.getBigImageUrl());
        iv.setGravity(Gravity.CENTER);
        return iv;
    }

    /**
     * 创建 视频播放view
     *
     * @param entity
     * @return
     */
    private View createVideoView(PictureEntity entity, int position) {
        View view;
        // The cached video page is reused only once it has left its previous parent; otherwise a
        // new one is inflated.
        if (mVideoViewCache == null
                || (mVideoViewCache != null && mVideoViewCache.getParent() != null)) {
            view = View.inflate(getContext(), R.layout.ahlib_picturebrowser_new_video_item, null);
        } else {
            view = mVideoViewCache;
        }

        AHVideoBizView mPlayerView = (AHVideoBizView) view.findViewById(R.id.picture_browser_video);
        // The tag is position plus a suffix, e.g. "3AHVideoBizView" for page 3; every later lookup
        // of this player rebuilds the same string.
        mPlayerView.setTag(position + "AHVideoBizView");
        AHVideoBizViewUtils.commonInit(mPlayerView);
        //设置视频的标题
        if (!TextUtils.isEmpty(entity.getTitle())) {
            mPlayerView.setVideoTitle(entity.getTitle());
        }
        //设置视频图片
        mPlayerView.setThumbImageUrl(entity.getSmallImageUrl());

        // The player receives only the entity's video id; title and thumbnail are set separately
        // above.
        mPlayerView.setContentMediaInfo(new MediaInfo("", entity.getVideoId(), true));

        // Every video page shows the centre start button and the bottom controls.
        mPlayerView.initVideoViewSetting(new AHVideoViewSetting()
                .setIsShowCenterStartButton(true).setIsShowBottomContainer(true));

        if (mVideoViewLayoutCreate != null) {
            mVideoViewLayoutCreate.onVideoViewLayoutCreate(mPlayerView, entity, position);
        }

        return view;
    }

    /**
     * Copies duration, video id and thumbnail into a new entity marked as non-ad and able to go
     * big screen.
     */
    private VideoPlayerEntity createVideoPlayerEntity(PictureEntity entity) {
        VideoPlayerEntity videoPlayerEntity = new VideoPlayerEntity();
        videoPlayerEntity.setAdVideo(false);
        videoPlayerEntity.setSupportBigScreen(true);
        videoPlayerEntity.setDuration(entity.getDuration());
        videoPlayerEntity.setVid(entity.getVideoId());
        videoPlayerEntity.setImgUrl(entity.getSmallImageUrl());
        return videoPlayerEntity;
    }

    private void handleVideoView(int currentPos) {
        // Selecting page 2 resets the players tagged "1AHVideoBizView" and "3AHVideoBizView" and
        // leaves the current one alone; at page 0 the lookup for -1 finds nothing.
        View preView = getChildViewByTag(currentPos - 1);
        View nextView = getChildViewByTag(currentPos + 1);
        destroyVideoView(preView);
        destroyVideoView(nextView);
    }

    private View getChildViewByTag(Object object) {

        // findViewWithTag searches the whole pager subtree and compares tags with equals, so a
        // freshly built string matches the one set in createVideoView.
        return findViewWithTag(object + "AHVideoBizView");
    }

    /**
     * Starts playback only if the child is a video player, according to the user's play-type
     * preference.
     */
    private void playVideoView(View child) {
        L.d(TAG + "current View --> " + child);

        if (isViedoView(child)) {
            L.d(TAG + "playVideoView-->" + child);
            hanldeAutoPlay((AHVideoBizView) child);
        }
    }

    private void hanldeAutoPlay(AHVideoBizView mPlayerView) {
        // Play type 0 always starts, 1 starts only on Wi-Fi, and any other value leaves the player
        // idle.
        switch (VideoDefinitionSPreferences.getVideoPlayType(getContext())) {
            case 0: // 总是自动播放
                mPlayerView.startPlay();
                break;
            case 1: // 仅WiFi下自动播放
                if (NetUtil.isWifi()) {
                    mPlayerView.startPlay();
                }
                break;
        }
    }

    private boolean isAutoPlay() {
        // Without a controller, auto-play counts as off.
        return mMobileNetAutoPlayController == null ? false : mMobileNetAutoPlayController.isAutoPlay();
    }

    private void destroyVideoView(Object child) {
        // Null and non-player views are ignored, so callers can pass any lookup result.
        if (isViedoView(child)) {
            ((AHVideoBizView) child).resetVideoView();

            L.d(TAG + "destroyVideoView-->" + child);
        }
    }

    private boolean isViedoView(Object child) {
        return child != null && child instanceof AHVideoBizView;
    }

    public void onResume() {
        // Runs 200 ms later and resumes the current page's player, restarting playback only if
        // onPause saw it playing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Object child = getChildViewByTag(getCurrentItem());
                if (isViedoView(child)) {
                    AHVideoBizView mPlayerView = ((AHVideoBizView) child);
                    mPlayerView.onResume();
                    if (isPlay) {
                        mPlayerView.startPlay();
                    }

                    L.d(TAG + "destroyVideoView-->" + child);
                }
            }
        }, 200);
    }

    public void onPause() {
        // Runs 200 ms later; the playing state is read before stopPlay, so it reflects playback as
        // it was before the stop.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Object child = getChildViewByTag(getCurrentItem());
                if (isViedoView(child)) {
                    AHVideoBizView mPlayerView = ((AHVideoBizView) child);
                    mPlayerView.onPause();
                    isPlay = mPlayerView.isGuessTheStatePlay();
                    mPlayerView.stopPlay();

                    L.d(TAG + "destroyVideoView-->" + child);
                }
            }
        }, 200);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the configuration change to the current page's player, if that page is a video.
        Object child = getChildViewByTag(getCurrentItem());
        if (isViedoView(child)) {
            ((AHVideoBizView) child).onConfigurationChanged(newConfig);

            L.d(TAG + "destroyVideoView-->" + child);
        }

    }

    /**
     * Only the current page's player is reset here.
     */
    public void onDestory() {
        destroyVideoView(getChildViewByTag(getCurrentItem()));
    }

    /**
     * 自定义view类     外层可重写getExternView自定义实现
     */
    public static class CustomItemView {
        /**
         * Index at which the adapter places this view.
         */
        private int mItemPosition;
        private View mView;

        public CustomItemView() {
        }

        public CustomItemView(int itemPosition, View view) {
            this.mItemPosition = itemPosition;
            this.mView = view;
        }

        public int getItemPosition() {
            return this.mItemPosition;
        }

        public void setItemPosition(int itemPosition) {
            mItemPosition = itemPosition;
        }

        /**
         * Each call passes the held view through getExternView and keeps the result when non-null,
         * so a subclass can swap the view; a null result keeps the previous one.
         */
        public View getView() {
            // 允许子类通过getExternView替换view
            View externView = getExternView(mView);
            if (externView != null) {
                this.mView = externView;
            }
            return this.mView;
        }

        public void setView(View view) {
            this.mView = view;
        }

        /**
         * Returns the held view unchanged by default.
         */
        public View getExternView(View view) {
            return view;
        }
    }

    private void setItemViewClicked(boolean isItemViewClicked) {
        this.isItemViewClicked = isItemViewClicked;
    }

    public interface MobileNetAutoPlayController {

        /**
         * Only isAutoPlay is read, through the pager's null-safe isAutoPlay check.
         */
        boolean isAutoPlay();

        boolean setAutoPlay(boolean flag);
    }

    public interface OnFirstPagerRightScrollListener {
        /**
         * Receives the accumulated pull distance in pixels, already below the negative threshold,
         * once per drag.
         */
        void onXScroll(float mDistanceX);
    }

    public ImageLayoutCreate getmImageLayoutCreate() {
        return mImageLayoutCreate;
    }

    public void setmImageLayoutCreate(ImageLayoutCreate mImageLayoutCreate) {
        // Set before pages are created; pages already built are only affected after a refresh.
        this.mImageLayoutCreate = mImageLayoutCreate;
    }
}
