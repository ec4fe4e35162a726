/*
 * Refreshable-view header that maps the RefreshableView header states onto a ring animation, an
 * indicator label and an ellipsis. init inflates the layout and binds the children. onState then
 * stops or starts the ring and sets the label for the state from texts held in base-class fields.
 * It shows the ellipsis only while refreshing. Progress updates have no effect.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.view.AHRingAnimView;

public class RingAnimHeaderView extends AbsRefreshableHeaderView {
    private static final String TAB = "RingAnimHeaderView";

    private AHRingAnimView vRingAnimView;
    private TextView vIndictor;
    private TextView vEllipsis;

    public RingAnimHeaderView(Context context) {
        super(context);
    }

    public RingAnimHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingAnimHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The children are only bound here, so onState depends on init having run first.
     */
    @Override
    public void init(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        // Uses the same layout resource as the pull-to-refresh header, so both rely on the ids
        // looked up below.
        LayoutInflater.from(context).inflate(R.layout.ahlib_common_ring_anim_refresh_header, this);
        vRingAnimView = (AHRingAnimView) findViewById(R.id.ring_anim_view);
        vIndictor = (TextView) findViewById(R.id.tv_pull_indicator);
        vEllipsis = (TextView) findViewById(R.id.tv_ellipsis);
    }

    /**
     * Sets the text from a string resource id; unlike the String overload, it does no empty check.
     */
    private void showIndicatorText(int id) {
        vIndictor.setText(id);
    }

    private void showIndicatorText(String text) {
        if (!TextUtils.isEmpty(text)) {
            vIndictor.setText(text);
        }

    }

    @Override
    public void onState(RefreshableView.HeaderState state) {

        // A null state is ignored, leaving every view unchanged.
        if (state != null) {
            switch (state) {
                // Reset stops the ring and hides the ellipsis but keeps the current label text.
                case STATE_RESET:
                    vRingAnimView.stop();
                    vEllipsis.setVisibility(View.GONE);
                    break;
                case STATE_PULL_TO_REFRESH:
                    vRingAnimView.stop();
                    // A null or empty base-class text leaves the previous label in place, because
                    // the String overload skips empty values.
                    showIndicatorText(mPullStatusIndictorText);
                    vEllipsis.setVisibility(View.GONE);
                    break;
                case STATE_RELEASE_TO_REFRESH:
                    vRingAnimView.stop();
                    showIndicatorText(mReleaseStatusIndictorText);
                    vEllipsis.setVisibility(View.GONE);
                    break;
                case STATE_REFRESHING:
                    // Refreshing is the only state that runs the ring and makes the ellipsis
                    // visible.
                    vRingAnimView.start();
                    showIndicatorText(mRefreshingStatusIndictorText);
                    vEllipsis.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The pull progress is accepted but not shown in this header.
     */
    @Override
    public void setProgress(float progress) {

    }
}
