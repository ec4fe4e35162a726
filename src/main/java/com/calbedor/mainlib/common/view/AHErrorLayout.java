/*
 * A vertically centred overlay whose children come from an inflated layout and whose look is
 * driven by one state number kept in mErrorType. setErrorType switches between the progress views
 * and the result icon and text, fills the texts from the stored strings, and shows the action
 * button only in the load-failed and no-data-with-action states. Each text setter stores its
 * string and re-runs setErrorType for the current state, so the change shows at once. A click on
 * the action button goes through onAction, which picks the callback by the current state.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.mainlib.R;

/**
 * The state layer over a page's content: loading, load failed (with a retry action), no data
 * (with or without an action). The screens pick the state by number, see setErrorType.
 */
public class AHErrorLayout extends LinearLayout {

    /** Load failed; the action retries (onFailStatusAction / onRefresh). */
    public static final int TYPE_LOAD_FAIL = 1;
    /** No data, nothing to do. */
    public static final int TYPE_NO_DATA = 3;
    /** Loading. */
    public static final int TYPE_LOADING = 4;
    /** No data, with an action (onNoDataStatusAction). */
    public static final int TYPE_NO_DATA_ACTION = 6;

    /** Old style: one callback for the retry. */
    public interface ActionListener {
        void onRefresh();
    }

    public interface LoadActionListener {
        void onFailStatusAction(View view);

        void onNoDataStatusAction(View view);
    }

    private ProgressBar mProgress;
    private TextView mLoadingText;
    private ImageView mIcon;
    private TextView mResultText;
    private TextView mActionText;

    /**
     * Starts as loading, matching the setErrorType call at the end of the constructor.
     */
    private int mErrorType = TYPE_LOADING;
    private String mErrorMessage;
    private String mNoNetworkTip;
    private String mNoDataContent;
    private String mFailActionContent;
    private String mNoDataActionContent;

    private ActionListener mActionListener;
    private LoadActionListener mLoadActionListener;

    public AHErrorLayout(Context context) {
        this(context, null);
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A clickable layer consumes taps, so they do not fall through to the content beneath it.
        setClickable(true);
        // The lookups below read children of this inflated layout, so they must come after the
        // inflate.
        LayoutInflater.from(context).inflate(R.layout.ahlib_error_layout, this, true);
        mProgress = (ProgressBar) findViewById(R.id.ahlib_error_progress);
        mLoadingText = (TextView) findViewById(R.id.ahlib_error_loading_text);
        mIcon = (ImageView) findViewById(R.id.ahlib_error_icon);
        mResultText = (TextView) findViewById(R.id.ahlib_error_result_text);
        mActionText = (TextView) findViewById(R.id.ahlib_error_action);
        mErrorMessage = context.getString(R.string.ahlib_error_fail);
        mNoNetworkTip = context.getString(R.string.ahlib_error_no_network);
        mNoDataContent = context.getString(R.string.ahlib_error_no_data);
        mFailActionContent = context.getString(R.string.ahlib_error_retry);
        mNoDataActionContent = context.getString(R.string.ahlib_error_retry);
        mActionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the layer itself to the listener, not the action button that was tapped.
                onAction(AHErrorLayout.this);
            }
        });
        // Brings the children's visibility in line with the starting state before anything is
        // shown.
        setErrorType(TYPE_LOADING);
    }

    /**
     * Only the two states that show an action respond; in the loading or plain no-data state a
     * click does nothing. In the fail state both kinds of listener are told, the
     * LoadActionListener first.
     */
    private void onAction(View v) {
        if (mErrorType == TYPE_LOAD_FAIL) {
            if (mLoadActionListener != null) {
                mLoadActionListener.onFailStatusAction(v);
            }
            if (mActionListener != null) {
                mActionListener.onRefresh();
            }
        } else if (mErrorType == TYPE_NO_DATA_ACTION) {
            if (mLoadActionListener != null) {
                mLoadActionListener.onNoDataStatusAction(v);
            }
        }
    }

    /**
     * Any number other than the four known types falls to the default branch. There the result
     * icon and text show with whatever text they last held, and the action hides. For type 4, the
     * progress and loading text show, and the icon, result text and action hide.
     */
    public void setErrorType(int type) {
        mErrorType = type;
        boolean loading = type == TYPE_LOADING;
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mLoadingText.setVisibility(loading ? VISIBLE : GONE);
        mIcon.setVisibility(loading ? GONE : VISIBLE);
        mResultText.setVisibility(loading ? GONE : VISIBLE);
        switch (type) {
            case TYPE_LOAD_FAIL:
                // The network is checked on every call, so the same fail state reads the
                // no-network tip when offline and the general message when connected.
                mResultText.setText(isNetworkConnected() ? mErrorMessage : mNoNetworkTip);
                mActionText.setText(mFailActionContent);
                mActionText.setVisibility(VISIBLE);
                break;
            case TYPE_NO_DATA_ACTION:
                mResultText.setText(mNoDataContent);
                mActionText.setText(mNoDataActionContent);
                mActionText.setVisibility(VISIBLE);
                break;
            case TYPE_NO_DATA:
                mResultText.setText(mNoDataContent);
                mActionText.setVisibility(GONE);
                break;
            default:
                mActionText.setVisibility(GONE);
                break;
        }
    }

    public int getErrorState() {
        return mErrorType;
    }

    public boolean isLoading() {
        return mErrorType == TYPE_LOADING;
    }

    /**
     * show and dismiss change only visibility. The state and texts are kept, so a dismissed layer
     * comes back in its last state.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * The two overloads fill separate fields, so both kinds of listener can be set at once and
     * both hear a retry.
     */
    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public void setActionListener(LoadActionListener listener) {
        mLoadActionListener = listener;
    }

    /**
     * A click anywhere on the layer.
     */
    public void setOnLayoutClickListener(OnClickListener listener) {
        // Sets the layer's own click listener. Because the layer is clickable, taps anywhere
        // outside the action button reach it.
        setOnClickListener(listener);
    }

    /**
     * Dark pages (video, movie): black background and light text.
     */
    public void setBlackMode(boolean black) {
        // Turning the mode off sets a transparent background, not the background the layer had
        // before.
        setBackgroundColor(black ? Color.BLACK : Color.TRANSPARENT);
        int text = getResources().getColor(black ? R.color.ahlib_error_text_black : R.color.ahlib_error_text);
        mLoadingText.setTextColor(text);
        mResultText.setTextColor(text);
    }

    /**
     * Over the big-picture viewer: the same dark look as the black mode.
     */
    public void setPhoto(boolean photo) {
        setBlackMode(photo);
    }

    public void setIcon(int resId) {
        // The icon shows in every state except loading, so one image serves both the failed and
        // the no-data states.
        mIcon.setImageResource(resId);
    }

    public void setErrorMessage(String message) {
        mErrorMessage = message;
        refresh();
    }

    public void setNoNetworkTipContent(String content) {
        mNoNetworkTip = content;
        refresh();
    }

    public void setLoadingTipContent(String content) {
        // Unlike the other setters, this writes the view directly, since setErrorType never sets
        // the loading text; later state changes keep it.
        mLoadingText.setText(content);
    }

    public void setFailActionContent(String content) {
        mFailActionContent = content;
        refresh();
    }

    public void setNoDataContent(String content) {
        mNoDataContent = content;
        refresh();
    }

    public void setNoDataActionContent(String content) {
        mNoDataActionContent = content;
        refresh();
    }

    /**
     * Returns the action button used in both the fail and the no-data-with-action states.
     */
    public TextView getFailTextView() {
        return mActionText;
    }

    public TextView getLoadResultTextView() {
        return mResultText;
    }

    public TextView getLoadingTextView() {
        return mLoadingText;
    }

    /**
     * Re-applies the current state so a changed string shows at once. Visibility is recomputed
     * too, and in the fail state the network is checked again.
     */
    private void refresh() {
        setErrorType(mErrorType);
    }

    /**
     * With no active network, getActiveNetworkInfo gives null. That counts as not connected, as
     * does a missing service.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
