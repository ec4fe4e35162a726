package com.calbedor.mainlib.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calbedor.framework.ui.PBaseFragmentActivity;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.user.UserHelper;

/**
 * Base of mainlib's plain (non-fragment) activities, the counterpart of BaseFragmentActivity:
 * skin observer, activity stack, enter and exit animation, page-view switch, and the same data
 * cycle as BaseFragment. A subclass that sets openThreadInActivity in onCreate gets
 * LoadDataBegin, then loadData off the main thread, then fillUI once onCreate has finished.
 */
public abstract class BaseActivity extends PBaseFragmentActivity implements ISkinUIObserver {
    private static final int LOAD_BEGIN = 0;
    private static final int LOAD_FINISH = 1;

    protected boolean openThreadInActivity = false;
    protected boolean isPvEnabled = true;
    private boolean mDestroyed = false;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) {
                return;
            }
            if (msg.what == LOAD_BEGIN) {
                LoadDataBegin();
            } else if (msg.what == LOAD_FINISH) {
                fillUI();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.ahlib_slide_in, R.anim.ahlib_stack_push);
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
        ActivityStack.add(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (openThreadInActivity) {
            reLoadData();
        }
    }

    /**
     * Runs the data cycle again: LoadDataBegin, loadData in the background, fillUI.
     */
    public void reLoadData() {
        new Thread() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(LOAD_BEGIN);
                try {
                    loadData();
                } catch (ApiException e) {
                    // fillUI still runs and shows what is there
                }
                mHandler.sendEmptyMessage(LOAD_FINISH);
            }
        }.start();
    }

    /** UI before loading, main thread. */
    public void LoadDataBegin() {
    }

    /** Loading, background thread. */
    public void loadData() throws ApiException {
    }

    /** UI after loading, main thread. */
    public void fillUI() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserHelper.setCurrentActivity(this);
        if (isPvEnabled) {
            UmsAnalytics.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPvEnabled) {
            UmsAnalytics.onPause();
        }
    }

    @Override
    public void onSkinChanged() {
        onSkinChangedActivity();
    }

    public abstract void onSkinChangedActivity();

    public void setPvEnabled(boolean pvEnabled) {
        isPvEnabled = pvEnabled;
    }

    @Override
    public void finish() {
        ActivityStack.pop(this);
        super.finish();
        overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_slide_out);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.pop(this);
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
