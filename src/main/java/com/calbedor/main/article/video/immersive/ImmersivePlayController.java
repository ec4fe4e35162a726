/*
 * Drives playback in an immersive video ListView through one shared instance. bindAdapter must be
 * called first with the list and its adapter; after that, index-based calls map a visible child
 * index to the AHVideoBizView inside an ImmersiveVideoCardView, unwrapping FirstItemView rows.
 * tryPlay4RealPosition turns an adapter position into a child index, marks the start as manual or
 * automatic, highlights the row through the adapter, plays it and scrolls it to the top. tryPlay
 * starts a view only when the start is manual or auto play is enabled, resuming from recorded
 * progress, and it first preloads low-quality copies of up to ten following items.
 */
package com.calbedor.main.article.video.immersive;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.PlayRecorder;
import com.calbedor.main.article.video.VideoPreloadUtils;
import com.calbedor.main.article.video.immersive.listener.ImmersivePlayListener;
import com.calbedor.main.article.video.immersive.view.ImmersiveVideoCardView;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

import java.util.ArrayList;
import java.util.List;

/**
 * 沉浸式播放控制器
 */
public class ImmersivePlayController {
    private final String TAG = getClass().getSimpleName();

    /**
     * Values for source, telling which page opened the list; this class only stores and returns
     * them.
     */
    public static final int PAGE_FROM_FIRST = 1;
    public static final int PAGE_FROM_VIDEO = 2;
    public static final int PAGE_FROM_ORIGINAL_VIDEO = 3;
    public static final int PAGE_FROM_ORIGINAL_LIST = 4;
    public static final int PAGE_FROM_GAME = 5;
    public static final int PAGE_FROM_CAR_VIDEO_LIST = 6;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ImmersivePlayController mInstance;
    public int source = PAGE_FROM_FIRST;
    /**
     * Read by tryPlay: when true the view starts even if auto play is disabled.
     */
    private boolean isManual; // 是否手动操作的,包含设置视频源和点播放

    private ListView mListView;
    private ImmersiveListAdapter mAdapter;
    private boolean isTouching = false;

    /**
     * Start index of the last block that preloadLowQuality accepted, so repeated tryPlay calls for
     * the same item skip preloading; -1 means nothing has been preloaded yet.
     */
    private int preloadPosition = -1; //正在预加载的位置

    private ImmersivePlayController() {
    }

    /**
     * 获得ImmersivePlayController实例
     */
    public static ImmersivePlayController getInstance() {
        if (mInstance == null) {
            synchronized (ImmersivePlayController.class) {
                if (mInstance == null) {
                    mInstance = new ImmersivePlayController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only drops the shared reference, so the next getInstance builds an instance with no bound
     * list; holders of the old reference keep its state.
     */
    public static void release() {
        mInstance = null;
    }

    public void setSource(int src) {
        source = src;
    }

    public int getSource() {
        return source;
    }

    public void setManual(boolean manual) {
        this.isManual = manual;
    }

    public boolean isTouching() {
        return isTouching;
    }

    public void setTouching(boolean touching) {
        isTouching = touching;
    }

    /**
     * Must run before any index-based call; until then tryPlay4RealPosition returns false,
     * obtainVideoView returns null and preloading sees zero items.
     */
    public void bindAdapter(ListView listView, ImmersiveListAdapter adapter) {
        mListView = listView;
        mAdapter = adapter;
    }

    /**
     * 尝试播放index位置的视频播放视图
     */
    public boolean tryPlay(int index) {
        // index counts attached child rows from getChildAt, not adapter positions.
        AHVideoBizView videoBizView = obtainVideoView(index);
        return tryPlay(videoBizView);
    }

    public void tryPause(int index) {
        AHVideoBizView videoBizView = obtainVideoView(index);
        if (videoBizView != null) {
            videoBizView.stopPlay();
        }
    }

    /**
     * 尝试播放真实位置的视频播放视图
     *
     * @param isManual     是否手动操作的
     */
    public boolean tryPlay4RealPosition(int realPosition, boolean isManual) {
        // Without a bound list and adapter nothing can be resolved, so false is returned.
        if (mListView == null || mAdapter == null) {
            return false;
        }
        // Adapter positions leave out header rows, so the header count is added; e.g. realPosition
        // 2 with 1 header gives list position 3.
        int position = realPosition + mListView.getHeaderViewsCount();
        int itemCount = mListView.getCount() - mListView.getFooterViewsCount();
        // When the adapter reports no more loading, the last non-footer row is also left out of
        // the playable range.
        if (!mAdapter.isLoadMord()){
            itemCount--;
        }
        if (itemCount > 0) {
            if (position >= 0 && position < itemCount) {
                // Converts to an attached-child index; e.g. position 3 with first visible 1 gives
                // child 2. An off-screen row resolves to no child, so nothing plays, yet true is
                // still returned.
                int curIndex = position - mListView.getFirstVisiblePosition();
                setAutoPlay(curIndex, !isManual);
                // The top is read before the adapter refresh and playback so the scroll decision
                // uses the layout as it is now.
                int curTop = getItemTop(mListView, curIndex);
                // Set before tryPlay, which reads isManual to decide whether to start.
                setManual(isManual);
                updateListView(curIndex);
                tryPlay(curIndex);
                // Scrolls only when the row is 10 or more pixels from the list's top edge; e.g. a
                // top of -4 plays in place, while 120 scrolls.
                if (Math.abs(curTop) >= 10) {
                    tryScrollPlayViewToTop(obtainVideoView(curIndex));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the list position of the view ArticlePlayManager currently holds; INVALID_POSITION
     * makes the scroll a no-op.
     */
    public void tryScrollPlayViewToTop() {
        int targetPosition = ContinuedPlayUtils.getSinglePosition(ArticlePlayManager.getInstance().getVideoView(),
                ListView.INVALID_POSITION);
        tryScrollPlayViewToTop(targetPosition);
    }

    private void tryScrollPlayViewToTop(AHVideoBizView videoBizView) {
        if (videoBizView != null) {
            int targetPosition = ContinuedPlayUtils.getSinglePosition(videoBizView,
                    ListView.INVALID_POSITION);
            if (targetPosition != ListView.INVALID_POSITION) {
                tryScrollPlayViewToTop(targetPosition);
            }
        }
    }

    private void tryScrollPlayViewToTop(int targetPosition) {
        if (mListView != null && targetPosition != ListView.INVALID_POSITION) {
            mListView.smoothScrollToPositionFromTop(targetPosition, 0);
        }
    }

    /**
     * 尝试播放videoView
     *
     * @return 是否播放成功
     */
    public boolean tryPlay(AHVideoBizView videoBizView) {
        LogUtil.i(TAG, "tryPlay method is called");
        boolean isPlay = false;
        //只预加载要播放元素的下面n个视频
        int curPosition = ContinuedPlayUtils.getSinglePosition(videoBizView,
                ListView.INVALID_POSITION);
        // Preloading runs before the play decision, so it also happens when the view is not
        // started or is already playing.
        if (curPosition != ListView.INVALID_POSITION) {
            tryPreload(curPosition);
        }
        /*
         * 1.是否非手动操作和非自动播放-->置空播放view然后返回false
         * 2.是否已经播放-->不处理，返回false
         */
        if (videoBizView != null && !videoBizView.isPlay()) {
            // An already playing view is left alone and false is returned.
            if (isManual || ContinuedPlayUtils.isAutoPlay(videoBizView.getContext())) {
                // The view is registered with ArticlePlayManager before the vid check, so an empty
                // vid returns false after registration without starting.
                ArticlePlayManager.getInstance().singlePlay(videoBizView);
                String vid = ContinuedPlayUtils.obtainVid(videoBizView);
                if (TextUtils.isEmpty(vid)) {
                    return false;
                }
                int seekTo = PlayRecorder
                        .getInstance().getProgress(2, vid);
                // A positive recorded progress resumes from that point; zero or less starts from
                // the beginning.
                if (seekTo > 0) {
                    videoBizView.startPlay(seekTo);
                } else {
                    videoBizView.startPlay();
                }
                // 是否直接显示
                videoBizView.hideOrShowBottomContainer(true, false);

                isPlay = true;
            } else {
                // When neither manual nor auto play applies, a different view held by
                // ArticlePlayManager is cleared.
                if (videoBizView != ArticlePlayManager.getInstance().getVideoView()) {
                    // 清楚原来的播放view
                    ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
                }
            }
        }
        return isPlay;
    }

    private void tryPreload(int curPosition) {
        tryPreload(curPosition, true);
    }

    /**
     * 尝试预加载未播放视频
     *
     * @param curPosition    当前的真实位置
     * @param checkDuplicate 是否检查重复预加载(否,手动预加载需要这么做,因为他板块会把pos+1的视频用了,播放就直接快播了)
     */
    public void tryPreload(int curPosition, boolean checkDuplicate) {
        // Does nothing unless VideoPreloadUtils reports preloading is on.
        if (VideoPreloadUtils.isPreload()) {
            // Collects at most ten items after curPosition; e.g. curPosition 4 with 30 items gives
            // items 5 to 14, and with 8 items gives 5 to 7.
            int blockSize = 10;
            int startPosition = curPosition + 1;
            int itemCount = mAdapter != null ? mAdapter.getCount() : 0;
            if (startPosition >= 0 && startPosition < itemCount && itemCount != 0
                    && (!checkDuplicate || preloadPosition != startPosition)) {
                List<BaseNewsEntity> newsEntities = new ArrayList<>();
                for (int i = startPosition; i < itemCount && i < startPosition + blockSize; ++i) {
                    Object obj = mAdapter.getItem(i); // 页数的问题上可能存在listview总数，大于数据的总数
                    // Items that are not BaseNewsEntity are skipped, so the list may hold fewer
                    // than ten or none.
                    if (obj instanceof BaseNewsEntity) {
                        newsEntities.add((BaseNewsEntity) obj);
                    }
                }
                boolean success = VideoPreloadUtils.preloadLowQuality(newsEntities);
                // preloadPosition only advances on success, so a failed block is retried on the
                // next call.
                if (success) {
                    preloadPosition = startPosition;
                }
            }
        }
    }

    /**
     * Tells the adapter which vid is selected and redraws the rows so the card at that child index
     * shows as current.
     */
    public void updateListView(int index) {
        AHVideoBizView videoBizView = obtainVideoView(index);
        updateListView(videoBizView);
    }

    private void updateListView(AHVideoBizView videoBizView) {
        if (mAdapter != null && videoBizView != null) {
            mAdapter.setSelection(ContinuedPlayUtils.obtainVid(videoBizView));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A FirstItemView is unwrapped through its mBaseCardView and checked again; any other view
     * type yields null.
     */
    private ImmersiveVideoCardView tryObtainVideoCard(View child) {
        if (child == null) {
            return null;
        }
        if (child instanceof FirstItemView) {
            child = ((FirstItemView) child).mBaseCardView;
            return tryObtainVideoCard(child);
        } else if (child instanceof ImmersiveVideoCardView) {
            return (ImmersiveVideoCardView) child;
        }
        return null;
    }

    /**
     * Returns 0 when there is no list or child, so a missing row counts as already at the top and
     * never triggers a scroll.
     */
    private int getItemTop(AbsListView listView, int index) {
        int top = 0;
        if (listView == null) {
            return top;
        }
        View child = listView.getChildAt(index);
        if (child == null) {
            return top;
        }
        top = child.getTop();
        return top;
    }

    /**
     * 获取新闻列表中的某个item下面的视频播放控件
     */
    private AHVideoBizView obtainVideoView(int index) {
        AHVideoBizView videoView = null;
        if (mListView != null) {
            View child = mListView.getChildAt(index);
            ImmersiveVideoCardView immersiveVideoCardView = tryObtainVideoCard(child);
            if (immersiveVideoCardView != null) {
                videoView = immersiveVideoCardView.getVideoView();
            }
        }
        return videoView;
    }

    /**
     * The flag reaches the card only when its operate listener is an ImmersivePlayListener; other
     * listeners are left untouched.
     */
    private void setAutoPlay(int index, boolean autoPlay) {
        AHVideoBizView videoBizView = obtainVideoView(index);
        if (videoBizView != null) {
            IOperateListener listener = videoBizView.getVideoPlayOperateListener();
            if (listener != null && listener instanceof ImmersivePlayListener) {
                ((ImmersivePlayListener) listener).setAutoPlay(autoPlay);
            }
        }
    }
}
