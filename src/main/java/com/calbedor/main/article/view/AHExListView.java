/*
 * onTouchEvent records where a drag starts only while the list is at its top. As the finger moves
 * down it grows the header image by half the drag, puts the resting height back on release, and
 * calls reload when the drag is longer than 60 dp. The list is its own scroll listener, and
 * onScroll starts loadMore at the end. The flags mRefreshing and mLoadingMore guard the two rounds
 * and are cleared only in onDataShown, which the adapter observer calls, so the owner must notify
 * the BaseAdapter of new data to end a round.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;

import java.util.List;

/**
 * A list under a parallax header image: pulling it down at its top stretches the image and, past
 * a threshold, refreshes (the progress view shows while it runs); reaching its end loads the next
 * page. The owner answers the IRefreshListDataForImageUI calls and leaves each loaded page in
 * temp; a change of the adapter's data ends the refresh or load-more round.
 */
public class AHExListView extends ListView implements AbsListView.OnScrollListener {

    public interface IRefreshListDataForImageUI {
        void beginRefreshListData(AHExListView listView);

        void onRefreshListData(AHExListView listView);

        void onRefreshListDataComplete(AHExListView listView);

        void beginLoadMoreListData(AHExListView listView);

        void onLoadMoreListData(AHExListView listView);

        void onLoadMoreListDataComplete(AHExListView listView);
    }

    /** Told when the header image is stretched by a pull and when it is let go again. */
    public interface RefreshImageUIListener {
        void refreshImageUI();

        void unRefreshImageUI();
    }

    /** A page the owner loaded and has not shown yet. */
    public List temp;
    public BaseAdapter adapter;

    private IRefreshListDataForImageUI mListener;
    private RefreshImageUIListener mImageListener;
    private RefreshableTopViewHolder mTopViewHolder;
    private View vParallaxImage;
    private View vParallaxProgress;
    private TextView vFooter;
    private String mNoDataWords;
    private boolean mAutoLoadData;
    private boolean mAutoLoadMore;
    private boolean mUserScrolled;
    private boolean mIsEnd;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * -1 means the resting height of the image is not known yet. It is set on the first downward
     * drag, or by setViewsBounds once the image has a height.
     */
    private int mImageHeight = -1;
    private double mViewsBounds = 1.0;
    /**
     * Y where the current drag started, or -1 when the gesture has not reached the top of the
     * list.
     */
    private float mDownY = -1;
    /**
     * Sixty dp in pixels, for example 180 px on a density of 3.0. A release further than this
     * below the start refreshes.
     */
    private final int mPullThreshold;

    /**
     * Any data change on the registered adapter ends whichever rounds are open.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataShown();
        }
    };

    public AHExListView(Context context) {
        this(context, null);
    }

    public AHExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        // Registers the list itself, so the two scroll callbacks below receive its scroll events.
        // A later setOnScrollListener call on this list would replace it.
        super.setOnScrollListener(this);
    }

    public void setRefeshListListener(IRefreshListDataForImageUI listener, int type) {
        // Only the listener is stored.
        mListener = listener;
    }

    public void setRefreshListener(RefreshImageUIListener listener) {
        mImageListener = listener;
    }

    public void setRefreshableTopViewHolder(RefreshableTopViewHolder holder) {
        mTopViewHolder = holder;
    }

    public void setParallaxImageView(View imageView) {
        vParallaxImage = imageView;
    }

    public void setParallaxProgressView(View progressView) {
        vParallaxProgress = progressView;
        // Hidden until a refresh starts: reload shows it and onDataShown hides it.
        progressView.setVisibility(View.INVISIBLE);
    }

    /** The header image's resting height as a ratio of its laid-out height (1.0: as laid out). */
    public void setViewsBounds(double ratio) {
        mViewsBounds = ratio;
        // Applied only once the image has been laid out; before that the ratio is kept and used on
        // the first pull. Example: a laid-out height of 400 with a ratio of 0.75 gives a resting
        // height of 300.
        if (vParallaxImage != null && vParallaxImage.getHeight() > 0) {
            mImageHeight = (int) (vParallaxImage.getHeight() * ratio);
            setImageHeight(mImageHeight);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old adapter, so its later changes no longer end this list's rounds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(mDataObserver);
        }
        // Any other kind of adapter is still shown, but it gets no observer, so onDataShown is
        // never called for its changes.
        this.adapter = adapter instanceof BaseAdapter ? (BaseAdapter) adapter : null;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter);
    }

    /** Adds the footer that tells the load-more state; isShowFooterView shows or hides it. */
    public void setLoadActionFootView() {
        if (vFooter != null) {
            // Only one footer is ever added; later calls keep the existing one.
            return;
        }
        vFooter = new TextView(getContext());
        vFooter.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        vFooter.setPadding(padding, padding, padding, padding);
        vFooter.setVisibility(View.GONE);
        // Cannot be selected, and stays GONE until isShowFooterView(true).
        addFooterView(vFooter, null, false);
    }

    public void isShowFooterView(boolean show) {
        if (vFooter != null) {
            vFooter.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setNoDataWords(String words) {
        // The words are shown at once only if the end is already reached; otherwise they are kept
        // for the next setIsEnd(true).
        if (vFooter != null && mIsEnd) {
            vFooter.setText(words);
        }
        mNoDataWords = words;
    }

    public void setIsEnd(boolean isEnd) {
        mIsEnd = isEnd;
        if (vFooter != null) {
            // At the end the no-data words show; otherwise the loading text shows while a load
            // runs, and the footer is empty when none does.
            vFooter.setText(isEnd ? mNoDataWords : (mLoadingMore ? "正在加载…" : null));
        }
    }

    /** Loads the next page when the end of the list shows. */
    public void setAutoLoadData(boolean auto) {
        mAutoLoadData = auto;
    }

    /** Also loads the next page when the end shows without the reader having scrolled. */
    public void setAutoLoadMore(boolean auto) {
        mAutoLoadMore = auto;
    }

    /** Starts a refresh as if the reader had pulled the header down. */
    public void reload() {
        if (mListener == null) {
            return;
        }
        // Set before the owner is called, so a notifyDataSetChanged made synchronously inside
        // onRefreshListData finds the round open and closes it.
        mRefreshing = true;
        if (vParallaxProgress != null) {
            vParallaxProgress.setVisibility(View.VISIBLE);
        }
        mListener.beginRefreshListData(this);
        mListener.onRefreshListData(this);
    }

    private void loadMore() {
        // A page is requested only when no refresh or load is running, the end has not been
        // reached and a listener exists. Repeated onScroll calls at the end therefore start only
        // one load.
        if (mLoadingMore || mRefreshing || mIsEnd || mListener == null) {
            return;
        }
        // Set before the owner is called, for the same reason as in reload.
        mLoadingMore = true;
        mListener.beginLoadMoreListData(this);
        if (vFooter != null && !mIsEnd) {
            vFooter.setText("正在加载…");
        }
        mListener.onLoadMoreListData(this);
    }

    private void onDataShown() {
        // Checks both flags, so one data change can close a refresh and a load-more together; a
        // change with neither round open does nothing.
        if (mRefreshing) {
            mRefreshing = false;
            if (vParallaxProgress != null) {
                vParallaxProgress.setVisibility(View.INVISIBLE);
            }
            if (mListener != null) {
                mListener.onRefreshListDataComplete(this);
            }
        }
        if (mLoadingMore) {
            mLoadingMore = false;
            if (mListener != null) {
                mListener.onLoadMoreListDataComplete(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture that starts away from the top gets -1, and it cannot stretch the image
                // or refresh unless it reaches the top later.
                mDownY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began lower down can reach the top mid-gesture; the point where it
                // got there becomes its start.
                if (mDownY < 0 && isAtTop()) {
                    mDownY = ev.getY();
                }
                if (mDownY >= 0 && ev.getY() > mDownY && vParallaxImage != null) {
                    // The resting height is read the first time it is needed, on the first
                    // downward drag.
                    if (mImageHeight < 0) {
                        mImageHeight = (int) (vParallaxImage.getHeight() * mViewsBounds);
                    }
                    // Half the finger's travel is added: a 200 px drag below the start turns a 300
                    // px image into a 400 px one.
                    setImageHeight(mImageHeight + (int) ((ev.getY() - mDownY) / 2));
                    if (mImageListener != null) {
                        mImageListener.refreshImageUI();
                    }
                    RefreshableTopView topView = mTopViewHolder != null ? mTopViewHolder.getRefreshableTopView() : null;
                    if (topView != null) {
                        topView.onPullHeader();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownY >= 0) {
                    // The image springs back only if a resting height was recorded.
                    if (vParallaxImage != null && mImageHeight >= 0) {
                        setImageHeight(mImageHeight);
                        if (mImageListener != null) {
                            mImageListener.unRefreshImageUI();
                        }
                    }
                    // The distance runs from the start to the point where the finger lifts, so
                    // moving back up before release counts against it. A release during a refresh
                    // starts no new one.
                    if (ev.getY() - mDownY > mPullThreshold && !mRefreshing) {
                        reload();
                    }
                }
                // Reset, so the next gesture has to set its own start.
                mDownY = -1;
                break;
            default:
                break;
        }
        // The list still scrolls as usual; the pull handling only watches the events.
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams lp = vParallaxImage.getLayoutParams();
        // A height of zero or less, or an image without layout params, leaves the image as it is.
        if (lp != null && height > 0) {
            lp.height = height;
            vParallaxImage.setLayoutParams(lp);
        }
    }

    private boolean isAtTop() {
        View first = getChildAt(0);
        // At the top means the first item is shown and its top is not above the padding; a list
        // with no child views counts as at the top.
        return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any drag or fling marks that the reader has scrolled, and nothing in this class sets the
        // flag back to false.
        if (scrollState != SCROLL_STATE_IDLE) {
            mUserScrolled = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        RefreshableTopView topView = mTopViewHolder != null ? mTopViewHolder.getRefreshableTopView() : null;
        if (topView != null) {
            topView.onScroll(view, firstVisibleItem);
        }
        // Loads when the last item is at least partly visible, auto-loading is on, and either
        // auto-load-more is set or the reader has scrolled at some point. An empty adapter never
        // loads. Example: first item 18, 3 visible and 20 in total gives 21 >= 20.
        if (mAutoLoadData && (mAutoLoadMore || mUserScrolled) && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && adapter != null && adapter.getCount() > 0) {
            loadMore();
        }
    }
}
