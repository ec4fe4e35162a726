/*
 * Plays at most one panorama advert card in a list and pauses it when it leaves view. When
 * scrolling stops and auto play is on, onScrollStateChanged collects the visible items whose
 * viewstyle is 34. It plays the first one whose panorama area still shows, resuming that card and
 * pausing the previous one. While scrolling, onScroll shrinks the visible range past edge items
 * whose panorama is hidden, and pausePanoramaWhenScrollOut stops the current card once its
 * position falls outside that range. onResume, onPause and setUserVisibleHint resume or pause
 * whichever card is current.
 */
package com.calbedor.main.article.listener;

import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.main.article.inteface.ResumeView;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.main.article.view.cardview.PanoramaCardView;

import java.util.HashSet;
import java.util.Set;

/**
 * playPanorama sets curCardView and curPosition together, and pausePanoramaWhenScrollOut clears
 * them together; -1 means no card is current. The tip recorder is keyed by each card's data tag,
 * so a tip shows at most once per tag for the life of this listener.
 */
public class PanoramaOnScrollListener implements AbsListView.OnScrollListener {

    /**
     * 日志TAG
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * 存储当屏幕上有多个全景卡片的情况，有多个全景卡片只会播放一个
     */
    private SparseArray<Object> playList = new SparseArray<>();

    // 记录当前正播放全景卡片视图数据
    private PanoramaCardView curCardView;
    // 记录当前播放全景卡片所在的位置
    private int curPosition = -1;

    /**
     * 记录已展示过提示动画的全景卡片，展示过的不再重复展示
     */
    private Set<String> panoramaTipAnimRecorder = new HashSet<>();

    /**
     * Resumes the current card, or does nothing when there is none. The tip is not shown again,
     * because playPanorama already recorded this card's tag.
     */
    public void onResume() {
        showPanorama(curCardView);
    }

    public void onPause() {
        hidePanorama(curCardView);
    }

    /**
     * Visible resumes the current card and hidden pauses it. curCardView is kept while hidden, so
     * the same card resumes next time.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            onResume();
        } else {
            onPause();
        }
    }

    /**
     * Only a stop with auto play enabled chooses a card; other scroll states leave the current
     * card as it is.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动动作结束，自动播放功能开启下自动播放全景
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState
                && ContinuedPlayUtils.isAutoPlay(view.getContext())) {
            // 播放全景

            /**
             * Listview可视区域的第一个位置
             */
            final int first = view.getFirstVisiblePosition();
            /**
             * Listview可视区域的最后一个位置
             */
            final int last = view.getLastVisiblePosition();

            Adapter adapter = view.getAdapter();
            // 清空集合
            playList.clear();
            for (int i = first; i <= last; i++) {
                Object data = null;
                // Positions past the adapter's count leave data null, so the instanceof test below
                // skips them.
                if (adapter != null && adapter.getCount() > i) {
                    data = adapter.getItem(i);
                }
                if (data instanceof AdvertItemBean) {
                    if (((AdvertItemBean) data).viewstyle == 34) {
                        playList.put(i, data);
                    }
                }
            }
            // 当Listview可视区域内有全景卡片，并且全景内容在可视区域内可见，就自动播放
            if (playList.size() != 0) {
                final int size = playList.size();
                // SparseArray keys are ascending, so candidates are tried from the top down. A
                // candidate at first or last plays only if its panorama still shows; a middle one
                // always plays, and the return keeps it to one card. Example: first 3, last 7,
                // candidates 3 and 5, and card 3's panorama scrolled above the list top: 3 is
                // skipped and 5 plays.
                for (int i = 0; i < size; i++) {
                    final int key = playList.keyAt(i);
                    if (key == first) {
                        final boolean isFirstValid = isFirstItemValid(view);
                        if (isFirstValid) {
                            playPanorama(view, key);
                            return;
                        }
                    } else if (key == last) {
                        final boolean isLastValid = isLastItemValid(view);
                        if (isLastValid) {
                            playPanorama(view, key);
                            return;
                        }
                    } else {
                        playPanorama(view, key);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // While the small player is showing, nothing is paused during scrolling.
        if (ArticlePlayManager.getInstance().isSmallShowing()) {
            return;
        }
        /**
         * 第1项不是全景卡片或其全景可见时为true
         */
        final boolean isFirstPanoramaCard = isFirstItemValid(view);
        /**
         * 末项不是全景卡片或其全景可见时为true
         */
        final boolean isLastPanoramaCard = isLastItemValid(view);
        // 首末项无效时修正可视范围
        firstVisibleItem = isFirstPanoramaCard ? firstVisibleItem
                : firstVisibleItem + 1;
        // Example: firstVisibleItem 4, visibleItemCount 5, total 20, both edges invalid. first
        // becomes 5 and count 4 here, then count becomes 3 below, so only positions 5 to 7 count
        // as visible.
        visibleItemCount = isFirstPanoramaCard ? visibleItemCount
                : visibleItemCount - 1;
        // Steps back if the shift pushed first to or past the item total.
        firstVisibleItem = firstVisibleItem < totalItemCount ? firstVisibleItem
                : firstVisibleItem - 1;
        visibleItemCount = isLastPanoramaCard ? visibleItemCount
                : visibleItemCount - 1;
        // Keeps at least one position in range, so the computed last is never before first.
        visibleItemCount = visibleItemCount < 1 ? 1 : visibleItemCount;

        /**
         * 暂停Listview中当前正播放的全景
         */
        pausePanoramaWhenScrollOut((ListView) view, firstVisibleItem,
                visibleItemCount);
    }

    /**
     * 判断第1项是否有效：非全景卡片，或全景在可视区域内可见
     *
     * @param view listview instance
     * @return true：第1项有效
     */
    private boolean isFirstItemValid(AbsListView view) {
        /**
         * 全景在可视区域内可见则为true
         */
        boolean isValid = true;

        // No child means the list is empty or not laid out yet, which counts as invalid.
        View child = (view != null ? view.getChildAt(0) : null);
        if (child == null) {
            isValid = false;
        } else {
            // Items that are not cards stay valid; only a card whose panorama top is above the
            // list top can become invalid.
            PanoramaCardView pcv = tryObtainPanoramaCard(child);
            if (pcv != null) {
                int height = pcv.getViewHolder().vPanorama.getHeight();
                int[] location = new int[2];
                pcv.getViewHolder().vPanorama.getLocationOnScreen(location);
                int[] list_loc = new int[2];
                view.getLocationOnScreen(list_loc);
                if (location[1] < list_loc[1]) {
                    // Pixels of the panorama still below the list top. Example: list top 200,
                    // panorama top 100, height 80 gives -20, so the panorama is fully scrolled off
                    // and the item is invalid.
                    int hidden_height = (location[1] + height - list_loc[1]);
                    LogUtil.i(TAG, "First---visibleHeight--- "
                            + hidden_height);
                    if (hidden_height <= 0) {
                        isValid = false;
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * 判断最后一项是否有效：非全景卡片，或全景在可视区域内可见
     *
     * @param view listview instance
     * @return true：最后一项有效
     */
    private boolean isLastItemValid(AbsListView view) {
        /**
         * 全景在可视区域内可见则为true
         */
        boolean isValid = false;

        // Starts false, so an empty list, or a card whose panorama top is at or below the list
        // bottom, is invalid.
        int count = (view != null ? view.getChildCount() : 0);
        if (count != 0) {
            View child = view.getChildAt(count - 1);
            if (child != null) {
                PanoramaCardView pcv = tryObtainPanoramaCard(child);
                if (pcv != null && pcv.getViewHolder().vPanorama != null) {
                    int height = pcv.getViewHolder().vPanorama.getHeight();
                    int[] location = new int[2];
                    pcv.getViewHolder().vPanorama
                            .getLocationOnScreen(location);
                    int[] list_loc = new int[2];
                    view.getLocationOnScreen(list_loc);
                    if (location[1] < list_loc[1] + view.getHeight()) {
                        // Pixels from the panorama top to the list bottom. Example: list top 200,
                        // height 1000, panorama top 1150 gives 50, so the item is valid.
                        int hidden_height = (list_loc[1] + view.getHeight() - location[1]);
                        LogUtil.i(
                                TAG,
                                "Last---visibleHeight--- "
                                        + hidden_height);
                        isValid = hidden_height > 0;
                    }
                } else {
                    // Items that are not panorama cards, and cards without a panorama view, count
                    // as valid.
                    isValid = true;
                }
            }
        }

        return isValid;
    }

    private void playPanorama(AbsListView view, int position) {
        LogUtil.i(TAG, "playPanorama method is called");
        /**
         * 全景卡片在可视子View中的下标，可以等于0
         */
        final int child = position
                - view.getFirstVisiblePosition();
        // The child index is the adapter position minus the first visible position; for example,
        // position 5 with first visible 3 gives child 2.
        View panoramaView = view.getChildAt(child);
        PanoramaCardView pcv = tryObtainPanoramaCard(panoramaView);
        if (pcv != null) {
            if (pcv.getViewHolder().vPanorama != null) {
                // Choosing the card that is already current does nothing. Otherwise the new card
                // resumes before the old one pauses, and then both fields move to the new card.
                if (curCardView != pcv) {
                    // 显示提示并恢复全景
                    showPanorama(pcv);
                    // 隐藏当前正在播放的项
                    hidePanorama(curCardView);
                    curCardView = pcv;
                    curPosition = position;
                }
            }
        }
    }

    /**
     * 尝试从当前可视区域内获得全景卡片
     *
     * @param child 当前可视区域内的View
     * @return null：参数为null或者当前项非全景卡片 not null：是全景卡片
     */
    private PanoramaCardView tryObtainPanoramaCard(View child) {
        PanoramaCardView pcv = null;

        // A FirstItemView is unwrapped to its base card and checked again recursively; any other
        // view, or null, gives null.
        if (child instanceof FirstItemView) {
            View realChild = ((FirstItemView) child).mBaseCardView;
            pcv = tryObtainPanoramaCard(realChild);
        } else if (child instanceof PanoramaCardView) {
            pcv = (PanoramaCardView) child;
        }

        return pcv;
    }

    /**
     * 显示全景卡片的提示（仅首次）并恢复全景
     *
     * @param pcv 全景卡片
     */
    private void showPanorama(PanoramaCardView pcv) {
        if (pcv != null && pcv.getViewHolder().vPanorama != null) {
            // The tip is shown once per data tag, but resume runs on every call.
            String identity = pcv.getViewHolder().getDataTag();
            // 判断是否已展示过提示动画了，有了不再显示
            if (!panoramaTipAnimRecorder.contains(identity)) {
                pcv.getViewHolder().showTip();
                panoramaTipAnimRecorder.add(identity);
            }
            // 恢复全景
            pcv.getViewHolder().vPanorama.resume();
        }
    }

    /**
     * 隐藏全景卡片的提示并暂停全景
     *
     * @param pcv 全景卡片
     */
    private void hidePanorama(PanoramaCardView pcv) {
        // Null-safe, so callers may pass curCardView before any card has played.
        if (pcv != null) {
            if (pcv.getViewHolder().vPanorama != null) {
                pcv.getViewHolder().hideTip();
                // 暂停全景
                pcv.getViewHolder().vPanorama.pause();
            }
        }
    }

    /**
     * 在滚动的时候判断当前播放的全景卡片是否已移出可视区域，如果是则停止播放
     *
     * @param view
     */
    private void pausePanoramaWhenScrollOut(ListView view, int first, int count) {
        // The pause is skipped only when the context is a ResumeView that reports it is not
        // resumed; any other context goes ahead.
        ResumeView resumeView = null;
        if (view != null && view.getContext() instanceof ResumeView) {
            resumeView = (ResumeView) view.getContext();
        }

        /**
         * 结束条件：当前页面处于暂停状态
         */
        if (resumeView != null && !resumeView.isOnResumed()) {
            return;
        }

        /**
         * 当前没有需要暂停的全景
         */
        if (curCardView == null || curCardView.getViewHolder().vPanorama == null) {
            return;
        }

        /**
         * <code>curPosition</code>有效值从0开始
         */
        if (curPosition == -1) {
            return;
        }

        /**
         * 最后一个可视区域的位置
         */
        int last = first + count - 1;
        /**
         * 只有当前正播放的全景位于Listview可视区域外面时才暂停
         */
        if (curPosition < first || curPosition > last) {
            // Example: first 5 and count 3 cover positions 5 to 7. A current card at 4 is paused
            // and both fields reset, so the next idle pass can pick a new card.
            hidePanorama(curCardView);
            curPosition = -1;
            curCardView = null;
        }
    }

}
