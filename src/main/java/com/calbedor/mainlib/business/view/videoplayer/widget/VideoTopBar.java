/*
 * Keeps its own copy of the video's definitions and the one marked current. setmVideoInfos,
 * switchDefinition and clearVideoInfos each update that state and then call refresh, which
 * rebuilds the button text and every row of the list. A tap on the definition button toggles the
 * list. Tapping a row other than the current one marks it current, hides the list and calls
 * onSwitchListener(true, row). The page puts its own views into the two corner layouts.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's top bar: back, title, the definition button with its list of the video's
 * definitions, and a corner for the page's own buttons. Choosing another definition tells the
 * switch listener.
 */
public class VideoTopBar extends FrameLayout {

    /** Told when the user chose a definition, and when the back button of the switch view is hit. */
    public interface SwitchVideoDefinitionListener {
        /**
         * The bar's own rows always pass isFinish as true.
         */
        void onSwitchListener(boolean isFinish, VideoInfo checkedVideoInfo);

        void onBackView();
    }

    public ImageView backButton;
    public TextView titleTextView;
    private final TextView vDefinition;
    private final LinearLayout vDefinitionList;
    private final LinearLayout vTopRightCorner;
    private final LinearLayout vTopLeftCorner;

    /**
     * This is a copy, so later changes to the caller's list show only after setmVideoInfos is
     * called again.
     */
    private final List<VideoInfo> mVideoInfos = new ArrayList<>();
    private VideoInfo mCurrentVideoInfo;
    private SwitchVideoDefinitionListener mSwitchVideoListener;
    private IVideoInfoListModifyListener mVideoInfoListModifyListener;

    public VideoTopBar(Context context) {
        super(context);
        inflate(context, R.layout.ahlib_videoplayer_top_bar, this);
        backButton = (ImageView) findViewById(R.id.back);
        titleTextView = (TextView) findViewById(R.id.title);
        vDefinition = (TextView) findViewById(R.id.ahlib_videoplayer_definition);
        vDefinitionList = (LinearLayout) findViewById(R.id.ahlib_videoplayer_definition_list);
        vTopRightCorner = (LinearLayout) findViewById(R.id.ahlib_videoplayer_top_right_corner);
        vTopLeftCorner = (LinearLayout) findViewById(R.id.ahlib_videoplayer_top_left_corner);
        vDefinition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: an open list closes, and a closed one opens.
                hideOrShowVideoDefinitionList(getVideoDefinitionListVisibility() ? GONE : VISIBLE);
            }
        });
    }

    public void setSwitchVideoListener(SwitchVideoDefinitionListener listener) {
        mSwitchVideoListener = listener;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener listener) {
        mVideoInfoListModifyListener = listener;
    }

    public void setmVideoInfos(List<VideoInfo> videoInfos) {
        // The one-argument form always chooses the current definition anew.
        setmVideoInfos(videoInfos, true);
    }

    /**
     * Takes the video's definitions. With chooseCurrent the one to play is chosen anew (by the
     * list modify listener, else the first); otherwise the current one stays while the list
     * still has its quality.
     */
    public void setmVideoInfos(List<VideoInfo> videoInfos, boolean chooseCurrent) {
        mVideoInfos.clear();
        if (videoInfos != null) {
            mVideoInfos.addAll(videoInfos);
        }
        // Keeping matches by quality, not by identity, because a new list holds new objects. With
        // a current quality of 2 and new qualities 1, 2, 3, the new quality-2 entry becomes
        // current.
        VideoInfo keep = chooseCurrent ? null : findQuality(mCurrentVideoInfo);
        if (keep != null) {
            mCurrentVideoInfo = keep;
        } else if (mVideoInfos.isEmpty()) {
            mCurrentVideoInfo = null;
        } else {
            // The listener's index is bounded: with 3 entries, -1 or 5 falls back to entry 0.
            int index = mVideoInfoListModifyListener == null ? 0 : mVideoInfoListModifyListener.getVideoIndex(mVideoInfos);
            mCurrentVideoInfo = mVideoInfos.get(index < 0 || index >= mVideoInfos.size() ? 0 : index);
        }
        refresh();
    }

    private VideoInfo findQuality(VideoInfo videoInfo) {
        if (videoInfo != null) {
            for (VideoInfo info : mVideoInfos) {
                // When qualities repeat, the first matching entry wins.
                if (info.getQuality() == videoInfo.getQuality()) {
                    return info;
                }
            }
        }
        return null;
    }

    public void clearVideoInfos() {
        mVideoInfos.clear();
        mCurrentVideoInfo = null;
        refresh();
    }

    public VideoInfo getCurrentVideoInfo() {
        return mCurrentVideoInfo;
    }

    /** Marks videoInfo as the definition now playing. */
    public void switchDefinition(VideoInfo videoInfo) {
        // null is ignored. The definition is not checked against the list, and one not in the list
        // leaves no row highlighted.
        if (videoInfo != null) {
            mCurrentVideoInfo = videoInfo;
            refresh();
        }
    }

    private void refresh() {
        // Every refresh recreates one TextView per definition.
        vDefinition.setText(mCurrentVideoInfo == null ? "" : mCurrentVideoInfo.getDesp());
        vDefinitionList.removeAllViews();
        for (final VideoInfo info : mVideoInfos) {
            TextView item = new TextView(getContext());
            item.setText(info.getDesp());
            // The row is highlighted only when it is the very object that is current (identity,
            // not quality).
            item.setTextColor(getResources().getColor(info == mCurrentVideoInfo
                    ? R.color.ahlib_videoplayer_definition_checked : R.color.ahlib_videoplayer_text));
            // The padding is 8 dp in pixels, for example 24 px at density 3.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOrShowVideoDefinitionList(GONE);
                    // Tapping the current row only closes the list and calls no listener.
                    if (info != mCurrentVideoInfo) {
                        switchDefinition(info);
                        if (mSwitchVideoListener != null) {
                            mSwitchVideoListener.onSwitchListener(true, info);
                        }
                    }
                }
            });
            vDefinitionList.addView(item);
        }
    }

    /** The definition button shows only for a video with more than one definition. */
    public void hideOrShowVideoDefinitionClearSelect(int visibility) {
        // A request for VISIBLE still hides the button when there are 0 or 1 definitions;
        // INVISIBLE is turned into GONE as well.
        vDefinition.setVisibility(visibility == VISIBLE && mVideoInfos.size() > 1 ? VISIBLE : GONE);
    }

    public void hideOrShowVideoDefinitionList(int visibility) {
        vDefinitionList.setVisibility(visibility);
    }

    public boolean getVideoDefinitionListVisibility() {
        return vDefinitionList.getVisibility() == VISIBLE;
    }

    public LinearLayout getTopRightCorner() {
        return vTopRightCorner;
    }

    public LinearLayout getTopLeftCorner() {
        return vTopLeftCorner;
    }
}
