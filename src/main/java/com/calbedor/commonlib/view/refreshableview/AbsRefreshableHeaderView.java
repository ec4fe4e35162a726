package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The header a RefreshableView shows above its content while it is pulled: it is told each header
 * state and the pull progress (1 = the refresh threshold), and carries the indicator texts.
 */
public abstract class AbsRefreshableHeaderView extends LinearLayout {

    protected String mPullStatusIndictorText;
    protected String mReleaseStatusIndictorText;
    protected String mRefreshingStatusIndictorText;

    public AbsRefreshableHeaderView(Context context) {
        this(context, null);
    }

    public AbsRefreshableHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initTexts(context);
        init(context);
    }

    public AbsRefreshableHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initTexts(context);
        init(context);
    }

    private void initTexts(Context context) {
        mPullStatusIndictorText = context.getString(com.calbedor.commonlib.R.string.ahlib_common_pull_to_refresh_pull_label);
        mReleaseStatusIndictorText = context.getString(com.calbedor.commonlib.R.string.ahlib_common_pull_to_refresh_release_label);
        mRefreshingStatusIndictorText = context.getString(com.calbedor.commonlib.R.string.ahlib_common_pull_to_refresh_refreshing_label);
    }

    /** Builds the header's views; called from the constructor. */
    public abstract void init(Context context);

    public abstract void onState(RefreshableView.HeaderState state);

    /** Pull distance over the refresh threshold. */
    public abstract void setProgress(float progress);

    public void setPullStatusIndictorText(String text) {
        mPullStatusIndictorText = text;
    }

    public void setReleaseStatusIndictorText(String text) {
        mReleaseStatusIndictorText = text;
    }

    public void setRefreshingStatusIndictorText(String text) {
        mRefreshingStatusIndictorText = text;
    }

    /** For headers that show a picture: shows or hides it. Plain headers have none. */
    public void setHeaderImageStatus(boolean isVisible, int listContainerHeight) {
    }

    /** For headers that show a picture: loads it. Plain headers have none. */
    public void setHeaderImageUrl(String imageUrl, int listContainerHeight) {
    }

    /** Height of the header's picture; 0 for plain headers. */
    public int getHeaderImageHeight() {
        return 0;
    }
}
