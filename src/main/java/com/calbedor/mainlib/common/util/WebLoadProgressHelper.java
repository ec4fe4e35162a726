/*
 * Drives a WebLoadProgressBar and a short-lived blank cover view inside an AHWebView from the web
 * view's page callbacks. onPageStarted shows a blank ImageView for 200 ms and animates the bar
 * from 0 to 60 over 500 ms. onProgressChanged then maps real progress into 60–100, and
 * onPageFinished animates the rest to 100, hides the bar and calls back with whether the network
 * is down. If offline and not loading from cache, the start runs straight to 100 instead. After
 * onDestory, every page callback returns at once and the web view is torn down.
 */
package com.calbedor.mainlib.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.mainlib.common.view.WebLoadProgressBar;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.webview.view.AHWebView;

public class WebLoadProgressHelper {
    private static final String TAG = "WebLoadProgressHelper";

    private Context mContext;
    private AHWebView mWebView;
    private WebLoadProgressBar mWebLoadProgressBar;
    private ObjectAnimator mStartProgressAnimator;
    private ObjectAnimator mEndProgressAnimator;

    private boolean mHasCalledPageStarted = false;
    /**
     * Set by the first onPageFinished after a start. Later finish and progress calls for that load
     * are ignored until the next start clears it.
     */
    private boolean mHasCalledPageFinished = false;
    private boolean mHasCalledOnDestory = false;
    /**
     * The Handler is bound to the constructing thread's looper, so the delayed blank-view removal
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mDelayRemoveBlankView;
    /**
     * True when a load started offline without cache. The end animation already ran in
     * onPageStarted, so the finish and progress callbacks skip their work.
     */
    private boolean mInitiativeFinish = false;

    private ImageView mBlankView;

    public WebLoadProgressHelper(Context context, AHWebView webView, WebLoadProgressBar progressBar) {
        mContext = context;
        mWebView = webView;
        mWebLoadProgressBar = progressBar;
        // The bar stays hidden until the first page start.
        mWebLoadProgressBar.setVisibility(View.GONE);
    }

    public interface Callback {
        void onCallback(boolean isNetEror);
    }

    public synchronized void onPageStarted(boolean isFromCache, final Callback callback) {
        LogUtil.i(TAG, "onPageStarted");
        LogUtil.i(TAG, "fromCache:" + isFromCache);

        if (mHasCalledOnDestory) {
            LogUtil.i(TAG, "has called onDestory");
            return;
        }

        mHasCalledPageFinished = false;
        mHasCalledPageStarted = true;

        mInitiativeFinish = false;

        if (!NetUtil.CheckNetState() && !isFromCache) {
            mInitiativeFinish = true;
        }

        if (mBlankView == null) {
            mBlankView = new ImageView(mContext);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mBlankView.setLayoutParams(frameParams);
            mBlankView.setBackgroundColor(ResUtil.getColor(mContext, "ahlib_bgcolor01"));
        }

        if (mDelayRemoveBlankView == null) {
            mDelayRemoveBlankView = new Runnable() {
                @Override
                public void run() {
                    if (mBlankView.getParent() != null) {
                        mWebView.removeView(mBlankView);
                    }
                }
            };
        }

        // If the cover is still attached, its pending removal is cancelled and posted again,
        // restarting the 200 ms. Otherwise it is inserted at the progress bar's index, so it sits
        // below the bar in drawing order.
        if (mBlankView.getParent() != null) {
            mHandler.removeCallbacks(mDelayRemoveBlankView);
        } else {
            mWebView.addView(mBlankView, calculateProgressBarIndex());
        }
        mHandler.postDelayed(mDelayRemoveBlankView, 200);

        if (mStartProgressAnimator != null && mStartProgressAnimator.isRunning()) {
            LogUtil.i(TAG, "cancel mStartProgressAnimator");
            mStartProgressAnimator.cancel();
        }

        if (mEndProgressAnimator != null && mEndProgressAnimator.isRunning()) {
            LogUtil.i(TAG, "cancel mEndProgressAnimator");
            mEndProgressAnimator.cancel();
        }

        mWebLoadProgressBar.setVisibility(View.VISIBLE);
        mWebLoadProgressBar.setCurrentProgress(0);

        if (mInitiativeFinish) {
            LogUtil.i(TAG, "initiative finish");
            // Runs 0 to 100 in 500 ms, and the callback fires when that animation ends rather than
            // from onPageFinished.
            initAndStartEndProgressAnim(0, 500, callback);
        } else {
            if (mStartProgressAnimator == null) {
                // Created once and reused for later loads. The "currentProgress" property name
                // needs a matching setter on WebLoadProgressBar.
                mStartProgressAnimator = ObjectAnimator.ofInt(mWebLoadProgressBar, "currentProgress", 0, 60);
                mStartProgressAnimator.setDuration(500);
                mStartProgressAnimator.setInterpolator(new LinearInterpolator());
            }
            mStartProgressAnimator.start();
        }
    }

    /**
     * Returns the index of the last WebLoadProgressBar child, or -1 when there is none, which
     * addView treats as adding at the end.
     */
    private int calculateProgressBarIndex() {
        int index = -1;
        int childCount = mWebView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mWebView.getChildAt(i);
            if (child instanceof WebLoadProgressBar) {
                index = i;
            }
        }
        return index;
    }

    /**
     * A separate lock from the instance monitor used by the synchronized methods. The URL-taking
     * overloads take this lock and then the monitor, always in that order.
     */
    Object lock = new Object();
    String currentUrl = null;

    public void onPageStarted(String url, boolean isFromCache, final Callback callback) {
        synchronized (lock) {
            LogUtil.i("url", "url:" + url);
            // Loading about:blank does not replace the tracked URL, so getCurrentUrl keeps the
            // last real page.
            if (!"about:blank".equals(url)) {
                currentUrl = url;
            }

            onPageStarted(isFromCache, callback);
        }
    }

    public synchronized void onPageFinished(final Callback callback) {
        LogUtil.i(TAG, "onPageFinished");

        if (mHasCalledOnDestory) {
            LogUtil.i(TAG, "has called onDestory");
            return;
        }

        if (mHasCalledPageFinished) {
            LogUtil.i(TAG, "has called onPageFinished");
            return;
        }

        mHasCalledPageStarted = false;
        mHasCalledPageFinished = true;

        if (mInitiativeFinish) {
            LogUtil.i(TAG, "initiative finish");
            return;
        }

        if (mStartProgressAnimator != null && mStartProgressAnimator.isRunning()) {
            LogUtil.i(TAG, "cancel mStartProgressAnimator");
            mStartProgressAnimator.cancel();
        }

        int cutrrentProgress = mWebLoadProgressBar.getCutrrentProgress();
        LogUtil.i(TAG, "cutrrentProgress:" + cutrrentProgress);
        // If the bar has not reached 100, the remainder animates in 200 ms and the callback fires
        // at the animation's end. At 100 the bar is hidden and reset, and the callback is made at
        // once.
        if (cutrrentProgress != 100) {
            initAndStartEndProgressAnim(cutrrentProgress, 200, callback);
        } else {
            mWebLoadProgressBar.setVisibility(View.GONE);
            mWebLoadProgressBar.setCurrentProgress(0);
            if (callback != null) {
                callback.onCallback(!NetUtil.CheckNetState());
            }
        }
    }

    private void initAndStartEndProgressAnim(int cutrrentProgress, int duration, final Callback callback) {
        // A new animator is made for each call. Its listeners are removed when it ends so it no
        // longer holds the callback.
        mEndProgressAnimator = ObjectAnimator.ofInt(mWebLoadProgressBar, "currentProgress", cutrrentProgress, 100);
        mEndProgressAnimator.setDuration(duration);
        mEndProgressAnimator.setInterpolator(new AccelerateInterpolator());
        mEndProgressAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.i(TAG, "mEndProgressAnimator onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.i(TAG, "mEndProgressAnimator onAnimationEnd");
                mWebLoadProgressBar.setVisibility(View.GONE);
                if (callback != null) {
                    // The flag passed is true when the network check fails at the moment the
                    // animation ends, not when the load began.
                    callback.onCallback(!NetUtil.CheckNetState());
                }
                mEndProgressAnimator.removeAllListeners();
                mEndProgressAnimator.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

        });

        mEndProgressAnimator.start();
    }

    public synchronized void onReceivedError() {
        LogUtil.i(TAG, "onReceivedError");

        if (mHasCalledOnDestory) {
            LogUtil.i(TAG, "has called onDestory");
            return;
        }

        // Detaching first lets the cover be inserted again at the current bar index. Cancelling
        // the pending removal keeps it in place over the cleared page.
        if (mBlankView != null && mBlankView.getParent() != null) {
            mWebView.removeView(mBlankView);
            mHandler.removeCallbacks(mDelayRemoveBlankView);
        }

        // Before any page start the cover does not exist yet, so nothing is covered, but the
        // document is still cleared below.
        if (mBlankView != null) {
            mWebView.addView(mBlankView, calculateProgressBarIndex());
        }
        mWebView.loadUrl("javascript:document.open();document.close();");
    }

    public void onReceivedError(String failingUrl) {
        synchronized (lock) {
            onReceivedError();
        }
    }

    public String getCurrentUrl() {
        synchronized (lock) {
            return currentUrl;
        }
    }

    public synchronized void onProgressChanged(int newProgress) {
        LogUtil.i(TAG, "onProgressChanged");

        if (mHasCalledOnDestory) {
            LogUtil.i(TAG, "has called onDestory");
            return;
        }

        if (mHasCalledPageFinished) {
            LogUtil.i(TAG, "has called onPageFinished");
            return;
        }

        if (mInitiativeFinish) {
            LogUtil.i(TAG, "initiative finish");
            return;
        }

        // Real progress is shown only after the start animation has ended, or when an end animator
        // exists but isn't running and no start animation is running. This keeps it from
        // overwriting a running animation.
        if ((mHasCalledPageStarted && mStartProgressAnimator != null && !mStartProgressAnimator.isRunning())
                || (mEndProgressAnimator != null && !mEndProgressAnimator.isRunning()
                && (mStartProgressAnimator == null || !mStartProgressAnimator.isRunning()))) {

            // Maps 0–100 onto 60–100. For example, 50 gives 60 + 20 = 80, and 100 gives 100.
            int customProgress = 60 + (int) (newProgress / 2.5f);
            LogUtil.i(TAG, "onProgressChanged customProgress:" + customProgress);

            mWebLoadProgressBar.setVisibility(View.VISIBLE);
            mWebLoadProgressBar.setCurrentProgress(customProgress);
        }
    }

    public synchronized void onDestory() {
        LogUtil.i(TAG, "onDestory");
        // Set first, so callbacks that arrive during or after teardown return at once.
        mHasCalledOnDestory = true;

        if (mBlankView != null && mBlankView.getParent() != null) {
            mWebView.removeView(mBlankView);
            mHandler.removeCallbacks(mDelayRemoveBlankView);
        }

        if (mStartProgressAnimator != null) {
            if (mStartProgressAnimator.isRunning()) {
                mStartProgressAnimator.cancel();
            }
            mStartProgressAnimator.removeAllListeners();
            mStartProgressAnimator.removeAllUpdateListeners();
        }

        if (mEndProgressAnimator != null) {
            if (mEndProgressAnimator.isRunning()) {
                mEndProgressAnimator.cancel();
            }
            mEndProgressAnimator.removeAllListeners();
            mEndProgressAnimator.removeAllUpdateListeners();
        }
        mWebLoadProgressBar.setVisibility(View.GONE);

        if (mWebView != null) {
            try {
                mWebView.stopLoading();

                mWebView.clearCache(false);
                mWebView.clearHistory();

                // Child views are removed and the view is detached from its parent before destory.
                // mWebView is null afterwards, so this helper cannot be reused.
                mWebView.removeAllViews();
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }

                mWebView.destory();
                mWebView = null;
            } catch (Exception e) {
                // Teardown errors are only logged. If one is thrown before the null assignment,
                // mWebView stays set.
                LogUtil.e(TAG, null, e);
            }
        }

    }

}
