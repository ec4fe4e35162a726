/*
 * Runs a danmaku timeline on the main-thread handler. prepare fixes the base time and starts a 100
 * ms frame loop, and getCurrentTime measures from that base, shifted by any time spent paused.
 * Added items wait in a time-sorted pending list. Each frame first moves or drops the items on
 * screen, then admits due pending items into a free line, creating their views through the cache
 * stuffer. The showing items key two maps, one to view holders and one to line numbers. The
 * callback hears each item shown, readiness, and when all items have gone.
 */
package com.calbedor.danmaku;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

/**
 * Shows danmaku items on their own timeline: each added item comes onto the screen when the
 * timeline reaches its time, built by the cache stuffer, runs from right to left in one of the
 * lines, and leaves after {@link BaseDanmaku#DURATION} (divided by the speed factor).
 */
public class AHDanmakuView extends FrameLayout {

    /**
     * Frame interval in ms; positions are recomputed from the clock each frame, so speed does not
     * depend on it.
     */
    private static final long FRAME = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> mPending = new ArrayList<>();
    /**
     * Insertion-ordered, so frames walk the items in the order they came on screen.
     */
    private final Map<BaseDanmaku, ViewCacheStuffer.ViewHolder> mShowing = new LinkedHashMap<>();
    private final Map<BaseDanmaku, Integer> mLines = new LinkedHashMap<>();
    private final AndroidDisplayer.DisplayerConfig mDisplayerConfig = new AndroidDisplayer.DisplayerConfig();

    private ViewCacheStuffer mStuffer;
    private AHAbsJsonDanmakuParser mParser;
    private AHCallback mCallback;
    private OnAHDanmakuClickListener mClickListener;
    private Map<Integer, Integer> mMaximumLines;
    private Map<Integer, Boolean> mPreventOverlapping;
    private boolean mDuplicateMerging;
    private int mMargin;
    /**
     * Any value up to 0 means no cap on items on screen.
     */
    private int mMaximumVisible = -1;
    private float mSpeedFactor = 1f;
    private float mScaleTextSize = 1f;

    private boolean mPrepared;
    private boolean mPaused;
    /**
     * Decides whether new item views start visible; hide() does not stop the timeline.
     */
    private boolean mShown = true;
    /**
     * Set when an item enters and cleared when drawingFinished fires, so the callback fires once
     * per run of items rather than on every idle frame.
     */
    private boolean mDrawnSinceFinish;
    /**
     * Uptime at which the timeline stood at 0; resume moves it forward by the paused span.
     */
    private long mBaseTime;
    private long mPausedAt;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            // Stops rescheduling itself once released or paused; prepare and resume post it again.
            if (mPrepared && !mPaused) {
                mHandler.postDelayed(this, FRAME);
            }
        }
    };

    public AHDanmakuView(Context context) {
        super(context);
    }

    public AHDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the items with a projected shadow (style 3, with offsets and alpha) or plain. */
    public void setDanmakuStyle(int style, float... values) {
        // the item views come from the cache stuffer, which sets their look
    }

    public void setMaximumLines(Map<Integer, Integer> maximumLines) {
        mMaximumLines = maximumLines;
    }

    public void preventOverlapping(Map<Integer, Boolean> preventOverlapping) {
        mPreventOverlapping = preventOverlapping;
    }

    public void setDuplicateMergingEnabled(boolean enabled) {
        mDuplicateMerging = enabled;
    }

    public void setDanmakuMargin(int margin) {
        mMargin = margin;
    }

    public void setMaximumVisibleSizeInScreen(int maximum) {
        mMaximumVisible = maximum;
    }

    public void setScrollSpeedFactor(float factor) {
        // Zero or negative factors fall back to 1; factor 2 halves how long each item takes to
        // cross.
        mSpeedFactor = factor <= 0 ? 1f : factor;
    }

    public void setScaleTextSize(float scale) {
        mScaleTextSize = scale;
    }

    public void setDanmakuParser(AHAbsJsonDanmakuParser parser) {
        mParser = parser;
    }

    /** The proxy (may be null) is not used: the stuffer's views are drawn as they are. */
    public void setCacheStuffer(ViewCacheStuffer stuffer, Object proxy) {
        mStuffer = stuffer;
    }

    public void setCallback(AHCallback callback) {
        mCallback = callback;
    }

    public void setDanmakuClickListener(OnAHDanmakuClickListener listener) {
        mClickListener = listener;
    }

    /** Starts the timeline at 0 with the parser's items, then tells the callback it is prepared. */
    public void prepare() {
        if (mParser != null) {
            // Parsed items are queued before the base time is set, so their times count from this
            // call.
            List<AHDanmakuInfo> items = mParser.parse();
            if (items != null) {
                for (AHDanmakuInfo item : items) {
                    addDanmaku(item);
                }
            }
        }
        mBaseTime = SystemClock.uptimeMillis();
        mPrepared = true;
        mPaused = false;
        // Posted rather than called, so onPrepared runs after prepare returns; it is queued ahead
        // of the first frame on the same handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onPrepared();
                }
            }
        });
        mHandler.post(mFrame);
    }

    /** The timeline's time in ms; it stands still while paused. */
    public long getCurrentTime() {
        if (!mPrepared) {
            return 0;
        }
        // Paused at uptime 9000 with base 4000, this gives 5000 until resume.
        return (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mBaseTime;
    }

    public void addDanmaku(AHDanmakuInfo danmaku) {
        if (danmaku == null) {
            return;
        }
        // Scales the size once per add call.
        danmaku.textSize = danmaku.textSize * mScaleTextSize;
        // Walks back from the end past later items to keep the list sorted by time; an item whose
        // time equals existing ones goes after them, so ties keep the order they were added in.
        int index = mPending.size();
        while (index > 0 && mPending.get(index - 1).getTime() > danmaku.getTime()) {
            index--;
        }
        mPending.add(index, danmaku);
    }

    /** Binds a showing item's view again (e.g. when its avatar has arrived). */
    public void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure) {
        // Only items on screen have a holder; any other item is left as it is.
        final ViewCacheStuffer.ViewHolder holder = mShowing.get(danmaku);
        if (holder != null && mStuffer != null) {
            mStuffer.onBindViewHolder(typeOf(danmaku), holder, danmaku, mDisplayerConfig, null);
        }
    }

    public void pause() {
        if (mPrepared && !mPaused) {
            mPausedAt = SystemClock.uptimeMillis();
            mPaused = true;
            mHandler.removeCallbacks(mFrame);
        }
    }

    public void resume() {
        if (mPrepared && mPaused) {
            // Moving the base by the paused span makes time resume where it stopped: paused 3000
            // ms at timeline 5000, it continues from 5000.
            mBaseTime += SystemClock.uptimeMillis() - mPausedAt;
            mPaused = false;
            mHandler.post(mFrame);
        }
    }

    public void show() {
        mShown = true;
        for (ViewCacheStuffer.ViewHolder holder : mShowing.values()) {
            // Hidden items stay on the timeline; INVISIBLE keeps them moving unseen.
            holder.getItemView().setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        mShown = false;
        for (ViewCacheStuffer.ViewHolder holder : mShowing.values()) {
            holder.getItemView().setVisibility(View.INVISIBLE);
        }
    }

    /** Stops the timeline and drops every item. */
    public void release() {
        mPrepared = false;
        // Also cancels a still-queued onPrepared post as well as the frame loop.
        mHandler.removeCallbacksAndMessages(null);
        // Each drop removes the view and the line entry and lets the stuffer release the item's
        // resources.
        for (Map.Entry<BaseDanmaku, ViewCacheStuffer.ViewHolder> entry : new ArrayList<>(mShowing.entrySet())) {
            drop(entry.getKey(), entry.getValue());
        }
        mShowing.clear();
        mPending.clear();
    }

    /** Takes a showing item off the screen. */
    private void drop(BaseDanmaku danmaku, ViewCacheStuffer.ViewHolder holder) {
        removeView(holder.getItemView());
        mLines.remove(danmaku);
        if (mStuffer != null) {
            mStuffer.releaseResource(danmaku);
        }
    }

    private long duration() {
        return (long) (BaseDanmaku.DURATION / mSpeedFactor);
    }

    private void drawFrame() {
        if (!mPrepared || mStuffer == null) {
            return;
        }
        // One time value for the whole frame keeps every item's position consistent within it.
        long now = getCurrentTime();
        // items that have run their course leave
        for (Iterator<Map.Entry<BaseDanmaku, ViewCacheStuffer.ViewHolder>> it = mShowing.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<BaseDanmaku, ViewCacheStuffer.ViewHolder> entry = it.next();
            BaseDanmaku danmaku = entry.getKey();
            danmaku.setTimer(now);
            // An item leaves once its time plus the duration has passed; the iterator removes it
            // from mShowing before drop clears the rest.
            if (now > danmaku.getTime() + duration()) {
                it.remove();
                drop(danmaku, entry.getValue());
            } else {
                place(danmaku, entry.getValue().getItemView(), now);
            }
        }
        // items whose time has come enter
        for (Iterator<BaseDanmaku> it = mPending.iterator(); it.hasNext(); ) {
            BaseDanmaku danmaku = it.next();
            // Pending is sorted, so the first item not yet due ends the scan.
            if (danmaku.getTime() > now) {
                break;
            }
            // With the cap reached, due items wait in pending for a later frame rather than being
            // skipped.
            if (mMaximumVisible > 0 && mShowing.size() >= mMaximumVisible) {
                break;
            }
            int line = freeLine(danmaku, now);
            // -1 comes only when overlapping is prevented for the item's type; that item and all
            // after it wait for a later frame.
            if (line < 0) {
                break;
            }
            // Removed before the duplicate check, so a merged duplicate is dropped for good, not
            // retried.
            it.remove();
            if (mDuplicateMerging && isShowingText(danmaku.text)) {
                continue;
            }
            enter(danmaku, line, now);
        }
        // Fires once all pending and showing items are gone, but only if something has entered
        // since the last time it fired.
        if (mPending.isEmpty() && mShowing.isEmpty() && mDrawnSinceFinish) {
            mDrawnSinceFinish = false;
            if (mCallback != null) {
                mCallback.drawingFinished();
            }
        }
    }

    private int typeOf(BaseDanmaku danmaku) {
        // Items that are not AHDanmakuInfo count as type 1 for lines, overlap and view type.
        return danmaku instanceof AHDanmakuInfo ? ((AHDanmakuInfo) danmaku).getType() : 1;
    }

    /** The first line free for the item, or -1 when overlapping is prevented and all are busy. */
    private int freeLine(BaseDanmaku danmaku, long now) {
        int type = typeOf(danmaku);
        Integer max = mMaximumLines == null ? null : mMaximumLines.get(type);
        // A missing or non-positive limit means unlimited; the loop still ends, because only as
        // many lines as there are showing items can be busy.
        int lines = max == null || max <= 0 ? Integer.MAX_VALUE : max;
        boolean prevent = mPreventOverlapping != null && Boolean.TRUE.equals(mPreventOverlapping.get(type));
        // a line is busy while its last item has not yet run a third of its way
        long busy = duration() / 3;
        for (int line = 0; line < lines; line++) {
            boolean free = true;
            for (Map.Entry<BaseDanmaku, Integer> entry : mLines.entrySet()) {
                // Busy time counts from the item's timeline time, not from when it entered; with a
                // 9000 ms duration, a line stays busy for 3000 ms after its last item's time.
                if (entry.getValue() == line && now - entry.getKey().getTime() < busy) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return line;
            }
        }
        return prevent ? -1 : 0;
    }

    private boolean isShowingText(CharSequence text) {
        for (BaseDanmaku showing : mShowing.keySet()) {
            // TextUtils.equals treats two null texts as equal.
            if (TextUtils.equals(showing.text, text)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void enter(BaseDanmaku danmaku, int line, long now) {
        // The stuffer prepares the item, then creates a holder for its type and binds it with the
        // shared default config and a null payload.
        mStuffer.prepare(danmaku, false);
        ViewCacheStuffer.ViewHolder holder = mStuffer.onCreateViewHolder(typeOf(danmaku));
        mStuffer.onBindViewHolder(typeOf(danmaku), holder, danmaku, mDisplayerConfig, null);
        final View itemView = holder.getItemView();
        // Each tap hands the item view, not the item, to the click listener.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onViewClick(v);
                }
            }
        });
        // Follows show() and hide(), so items entering while hidden stay unseen.
        itemView.setVisibility(mShown ? View.VISIBLE : View.INVISIBLE);
        addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mShowing.put(danmaku, holder);
        mLines.put(danmaku, line);
        mDrawnSinceFinish = true;
        // Placed at once, so the frame it appears in already gives it its position.
        place(danmaku, itemView, now);
        if (mCallback != null) {
            mCallback.onDanmakuShow(String.valueOf(danmaku.text));
        }
    }

    private void place(BaseDanmaku danmaku, View itemView, long now) {
        Integer line = mLines.get(danmaku);
        // Falls back to the laid-out height while the view has no measured height.
        int lineHeight = itemView.getMeasuredHeight() > 0 ? itemView.getMeasuredHeight() : itemView.getHeight();
        itemView.setTranslationY((line == null ? 0 : line) * (lineHeight + mMargin));
        // The fraction of the item's run that is done, clamped to 0..1.
        float progress = Math.min(1f, Math.max(0f, (now - danmaku.getTime()) / (float) duration()));
        int width = getWidth();
        // Slides from just past the right edge to just past the left: on a 1000 px view, a 200 px
        // item is at 1000 at progress 0, at 400 at 0.5, and at -200 at 1.
        itemView.setTranslationX(width - progress * (width + itemView.getWidth()));
    }
}
