/*
 * Abstract support-library fragment base that routes onCreate, onResume, onPause and
 * setMenuVisibility through AspectJ join points and tracer aspects. The real work of each of these
 * four methods sits in a static ...Body method, which a matching closure class runs when the
 * advice proceeds. Page-view bookkeeping pairs begin and end calls around pvLabel, isStartPv and
 * mPvParams. These calls are gated by isViewCreated, menu visibility, isPvEnabled and
 * isExistViewPage across onStart, onResume, onPause, onStop and setMenuVisibility. When openThread
 * is set, onActivityCreated starts a LoadThread that runs loadData off the main thread and posts
 * status codes to _handler, which calls the begin, finish and error UI hooks and switches the
 * error layout. The fragment registers for skin changes and connectivity broadcasts in onCreate
 * and removes both in onDestroy, and it offers a static AsyncTask helper with an optional progress
 * dialog.
 */
package com.calbedor.mainlib.common.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.statistics.pv.Interface.PvListener;
import com.calbedor.statistics.pv.aspectj.PvTracer;
import com.calbedor.statistics.pv.entity.PvEntity;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseFragment extends Fragment implements ISkinUIObserver, PvListener {
    private static final String TAG = "BaseFragment";

    // AspectJ 切点的静态信息
    private static final JoinPoint.StaticPart ON_CREATE_PART;
    private static final JoinPoint.StaticPart ON_RESUME_PART;
    private static final JoinPoint.StaticPart SET_USER_VISIBLE_HINT_PART;
    private static final JoinPoint.StaticPart ON_PAUSE_PART;
    private static final JoinPoint.StaticPart SET_MENU_VISIBILITY_PART;

    static {
        // Builds one static join-point description per advised method at class load, describing
        // name, declaring type, parameter types and names and return type; every instance shares
        // these.
        Factory factory = new Factory("BaseFragment.java", BaseFragment.class);
        ON_CREATE_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.mainlib.common.view.BaseFragment",
                "android.os.Bundle", "savedInstanceState", "", "void"), 97);
        ON_RESUME_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.mainlib.common.view.BaseFragment", "", "", "",
                "void"), 175);
        SET_USER_VISIBLE_HINT_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setUserVisibleHint", "com.calbedor.mainlib.common.view.BaseFragment",
                "boolean", "isVisibleToUser", "", "void"), 185);
        ON_PAUSE_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPause", "com.calbedor.mainlib.common.view.BaseFragment", "", "", "",
                "void"), 190);
        SET_MENU_VISIBILITY_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setMenuVisibility", "com.calbedor.mainlib.common.view.BaseFragment",
                "boolean", "menuVisible", "", "void"), 641);
    }

    protected boolean mIsFirst = true;
    // 控制是否开启线程来构建这个Fragment
    protected boolean openThread = false;
    // 当前fragment菜单栏目是否显示
    private boolean baseMenuVisable = false;
    /**
     * Reports the last value passed to setMenuVisibility; it starts false, so onResume,
     * addPvForMenuVisible and addUMengCount skip their work until the menu has been shown.
     */
    public boolean isMenuVisable() {
        return baseMenuVisable;
    }
    /**
     * True between a successful beginPv and the next endPv, so an end is reported only for a page
     * view that was begun, and only once, unless setStartFlag overrides it.
     */
    private boolean isStartPv = false;
    /**
     * Label under which page views begin and end; beginPv does nothing while it is null or empty,
     * endPv does nothing while it is null.
     */
    private String pvLabel = null;

    public void setPvLabel(String label) {
        pvLabel = label;
    }

    /**
     * Starts as an empty entity so getPvEntity returns an object before any setter call;
     * setPvEntity may still replace it with null.
     */
    private PvEntity mPvEntity = new PvEntity();

    @Override
    public void setPvEntity(PvEntity pvEntity) {
        mPvEntity = pvEntity;
    }

    @Override
    public PvEntity getPvEntity() {
        return mPvEntity;
    }

    public void setFirstVisible(boolean visible) {
        mIsFirst = visible;
    }

    public boolean isFirstVisible() {
        return mIsFirst;
    }

    protected String pv;
    /**
     * Parameters of the last page view begun, reused by onResume and onStart to restart it; set
     * only by beginPv and cleared in onDestroy.
     */
    protected UmsParams mPvParams = null;
    /**
     * When true, endCurrentDataBeginPv and addPvForMenuVisible do nothing, so onResume and onStart
     * no longer restart page views.
     */
    protected boolean isAutoRefreshPv = false;
    /**
     * Set again in onActivityCreated and cleared in onDestroyView; beginPv, endPv and
     * endCurrentDataBeginPv do nothing while it is false.
     */
    protected boolean isViewCreated = true;

    /**
     * Static, taking the fragment as an argument, so BaseFragment$AjcClosure1 can call it: runs
     * Fragment.onCreate first, then sets up skin resources, registers this fragment as a skin
     * observer and registers a fresh connectivity receiver.
     */
    static final void onCreateBody(BaseFragment fragment, Bundle savedInstanceState, JoinPoint point) {
        fragment.superOnCreate(savedInstanceState);
        ResUtil.initSkin();
        AHBaseApplication.getInstance().getAtSkinObserable().registered(fragment);
        // Cleared before initNetReceiver stores a new receiver; onDestroy unregisters whatever
        // receiver is held here.
        fragment.mNetReceiver = null;
        // Registers on getActivity(), so the fragment must be attached when this runs.
        fragment.initNetReceiver();
        LogUtil.d("tracelog", "activityManager::fragment=" + fragment.getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ON_CREATE_PART, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
            PvTracer tracer = PvTracer.aspectOf();
            // Order must match the casts in BaseFragment$AjcClosure1.run: fragment, Bundle, join
            // point.
            Object[] args = {this, savedInstanceState, point};
            tracer.Pointcut_onCreate(new BaseFragment$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Creates the connectivity receiver and registers it on the host activity for
     * CONNECTIVITY_ACTION. On each broadcast it checks the active network, calling onNetSuccess
     * when one exists and is available and onNetFailed otherwise.
     */
    private void initNetReceiver() {
        mNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards the callbacks even though the filter admits only this action.
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager cm = (ConnectivityManager) AHBaseApplication.getContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // A null NetworkInfo means there is no active network and counts as failure,
                    // as does a network that reports itself unavailable.
                    if (info != null && info.isAvailable()) {
                        onNetSuccess();
                        LogUtil.d("oylog", "net success");
                    } else {
                        LogUtil.d("oylog", "net fail");
                        onNetFailed();
                    }

                }

            }
        };
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetReceiver, mFilter);
    }

    public abstract void onSkinChangedFragment();

    @Override
    public void onSkinChanged() {
        onSkinChangedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        fillStaticUIData();
        // Must be set before the load thread starts, because the handler's layout cases read
        // mErrorLayout and skip their work while it is null.
        mErrorLayout = getErrorLayout();
        if (openThread == true) {
            init();
            startLoadThread();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, page-view begin and end calls do nothing until onActivityCreated runs
        // again.
        isViewCreated = false;
    }

    /**
     * Run by BaseFragment$AjcClosure3: after Fragment.onResume, restarts the page view with
     * mPvParams only when tracking is on and the menu is visible. With null mPvParams, any running
     * view still ends, but beginPv only logs.
     */
    static final void onResumeBody(BaseFragment fragment, JoinPoint point) {
        fragment.superOnResume();
        if (fragment.isPvEnabled && fragment.isMenuVisable()) {
            fragment.endCurrentDataBeginPv(fragment.mPvParams);
        }
    }

    @Override
    public void onResume() {
        try {
            JoinPoint point = Factory.makeJP(ON_RESUME_PART, this, this);
            VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
            AHUIInjector.aspectOf().onBaseFragmentOnResumeBefore(point);
            PvTracer tracer = PvTracer.aspectOf();
            Object[] args = {this, point};
            tracer.Pointcut_onResume(new BaseFragment$AjcClosure3(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            JoinPoint point = Factory.makeJP(SET_USER_VISIBLE_HINT_PART, this, this,
                    Conversions.booleanObject(isVisibleToUser));
            AHUIInjector.aspectOf().onBaseFragmentSetUserVisibleHintBefore(point);
            super.setUserVisibleHint(isVisibleToUser);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Run by BaseFragment$AjcClosure5: after Fragment.onPause, ends the page view when tracking is
     * on and either the menu is visible or there is no view pager. For example, with tracking on,
     * the menu hidden and isExistViewPage true, nothing ends here, since setMenuVisibilityBody
     * already called endPv when the menu was hidden.
     */
    static final void onPauseBody(BaseFragment fragment, JoinPoint point) {
        fragment.superOnPause();
        if (fragment.isPvEnabled) {
            if (fragment.isMenuVisable()) {
                fragment.endPv();
            }
            else if (!fragment.isExistViewPage) {
                fragment.endPv();
            }
        }
    }

    @Override
    public void onPause() {
        try {
            JoinPoint point = Factory.makeJP(ON_PAUSE_PART, this, this);
            PvTracer tracer = PvTracer.aspectOf();
            Object[] args = {this, point};
            tracer.Pointcut_onPause(new BaseFragment$AjcClosure5(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onDestroy() {
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);

        pv = null;
        mPvParams = null;
        try {
            if (mNetReceiver != null && this.getActivity() != null) {
                this.getActivity().unregisterReceiver(mNetReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Run by BaseFragment$AjcClosure7: records the flag that isMenuVisable reports and ends the
     * current page view when the menu is hidden. Showing the menu begins nothing here; that is
     * left to addPvForMenuVisible or onResume.
     */
    static final void setMenuVisibilityBody(BaseFragment fragment, boolean menuVisible, JoinPoint point) {
        fragment.superSetMenuVisibility(menuVisible);
        fragment.baseMenuVisable = menuVisible;
        if (!menuVisible) {
            fragment.endPv();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        try {
            JoinPoint point = Factory.makeJP(SET_MENU_VISIBILITY_PART, this, this,
                    Conversions.booleanObject(menuVisible));
            PvTracer tracer = PvTracer.aspectOf();
            Object[] args = {this, Conversions.booleanObject(menuVisible), point};
            tracer.Pointcut_setMenuVisibility(new BaseFragment$AjcClosure7(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Restarts the page view when the view exists, the menu is shown, params is non-null and auto
     * refresh is off. For example, after setMenuVisibility(true) a call with params ends any
     * running view and begins one under pvLabel.
     */
    public void addPvForMenuVisible(UmsParams params) {
        if (isViewCreated && isMenuVisable() && params != null && !isAutoRefreshPv) {
            endCurrentDataBeginPv(params);
        }
    }

    /**
     * Optional status view that the handler shows or hides, set from getErrorLayout in
     * onActivityCreated; while null, every layout message is ignored.
     */
    public AHErrorLayout mErrorLayout;
    /**
     * Holds the most recently started LoadThread; startLoadThread replaces it without stopping the
     * previous one.
     */
    private Thread mLoadThread;
    // 异步加载状态
    private static final int LOAD_BEGIN = 10;
    /**
     * Message codes for _handler; the plain codes 1, 3, 4, 5 and 6 on the same handler drive the
     * error layout, so these values must stay distinct from them.
     */
    private static final int LOAD_FINISH = 20;
    public static final int LOAD_ERROR = 30;

    /**
     * Posts LOAD_BEGIN, then code 4 for the loading layout if the error layout is enabled, runs
     * loadData on this thread and posts LOAD_FINISH. On ApiException it posts LOAD_FINISH, so
     * fillUI still runs, and, unless isCache is set, code 1 for the load-fail layout. Every UI
     * change happens on the handler's thread.
     */
    private class LoadThread extends Thread {
        @Override
        public void run() {
            _handler.sendEmptyMessage(LOAD_BEGIN);
            if (isShowErrorLayout) {
                _handler.sendEmptyMessage(4);
            }
            try {
                // Only ApiException is caught; any other exception propagates out of run and no
                // LOAD_FINISH is posted.
                loadData();
            } catch (ApiException e) {
                _handler.sendEmptyMessage(LOAD_FINISH);
                if (isShowErrorLayout && !isCache) {
                    _handler.sendEmptyMessage(1);
                }
                return;
            }
            try {
                _handler.sendEmptyMessage(LOAD_FINISH);
            } catch (Exception ignored) {
            }
        }

    }

    // 在OnAcitivityCreate中调用
    public void fillStaticUIData() {
    }

    /**
     * Subclass hook run on LoadThread, not the main thread; throwing ApiException selects the
     * failure path.
     */
    public void loadData() throws ApiException {
    }

    /**
     * Subclass hook run on the handler's thread by LoadDataFinish; if it throws, a LOAD_ERROR
     * message follows.
     */
    public void fillUI() {
    }

    /**
     * The default null disables every error-layout message in _handler.
     */
    protected AHErrorLayout getErrorLayout() {
        return null;
    }

    // 网络请求前UI绘制
    public void LoadDataBegin() {
    }

    // 网络请求异常时UI绘制
    public void LoadDataErro() {
    }

    /**
     * Lets callers post the same status codes that LoadThread uses.
     */
    public Handler getHander() {
        return _handler;
    }

    // 填充UI
    public void LoadDataFinish() {
        // If fillUI throws, showException posts LOAD_ERROR only while an activity is attached; the
        // stack trace is printed either way.
        try {
            fillUI();
        } catch (Exception e) {
            if (getActivity() != null) {
                showException(e);
            }
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    protected Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_BEGIN:
                    LoadDataBegin();
                    break;
                case LOAD_FINISH:
                    LoadDataFinish();
                    break;
                // Also dismisses and drops the dialog from showProgressDialog, so an error does
                // not leave it on screen.
                case LOAD_ERROR:
                    LoadDataErro();
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    break;
                // Codes 1, 3, 6 and 4 set the load-fail, no-data, no-data-with-action and loading
                // types and show the layout; code 5 hides it.
                case 1:
                    if (mErrorLayout != null) {
                        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    if (mErrorLayout != null) {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    if (mErrorLayout != null) {
                        mErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:
                    if (mErrorLayout != null) {
                        mErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA_ACTION);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    if (mErrorLayout != null) {
                        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

    };

    /**
     * Prints the stack trace and posts LOAD_ERROR; any thread may call it, since LoadDataErro then
     * runs on the handler's thread.
     */
    public void showException(Exception e) {
        e.printStackTrace();
        Message message = new Message();
        message.what = LOAD_ERROR;
        Bundle bundle = new Bundle();
        String erro = "".toString();
        bundle.putString("err", erro.toString());
        message.setData(bundle);
        _handler.sendMessage(message);
    }

    /**
     * Same LOAD_ERROR post, with no exception to print.
     */
    public void showException() {
        Message message = new Message();
        message.what = LOAD_ERROR;
        Bundle bundle = new Bundle();
        String erro = "".toString();
        bundle.putString("err", erro.toString());
        message.setData(bundle);
        _handler.sendMessage(message);
    }

    /**
     * Null or empty text posts nothing; otherwise the text travels under the err key of the
     * message data.
     */
    public void showException(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Message message = new Message();
        message.what = LOAD_ERROR;
        Bundle bundle = new Bundle();
        String erro = text;
        bundle.putString("err", erro.toString());
        message.setData(bundle);
        _handler.sendMessage(message);
    }

    // 异步方式获取数据的监听器
    public interface DoInBackground {

        /**
         * Work run on doAsyncTask's background thread; its return value is passed on to
         * OnPostExecute.
         */
        Object doInBackground();

    }

    public interface OnPreExecute {

        /**
         * When supplied, it replaces the default progress dialog entirely.
         */
        void onPreExecute();

    }

    public interface OnPostExecute {

        /**
         * Receives the background result, which is null if the work threw.
         */
        void onPostExecute(Object result);

    }

    public interface OnCancelled {

        /**
         * Supplying it also makes the default progress dialog cancelable.
         */
        void onCancelled(Object result);

    }

    // 使用异步方式加载数据
    public static void doAsyncTask(final Context context, final String notice, final DoInBackground dob,
                                   final OnPreExecute pre, final OnPostExecute post) {

        // Passes no cancel callback, so the default dialog cannot be cancelled by the user.
        doAsyncTask(context, notice, dob, pre, post, null);

    }

    /**
     * Runs dob on an AsyncTask worker and delivers the result to post on the main thread; it must
     * be called on the main thread, since it creates a dialog and starts the task. For example,
     * with pre null, notice "Loading" and cancel set, a cancelable dialog shows "Loading...".
     * Cancelling it cancels the task, dismisses the dialog and calls cancel.onCancelled.
     */
    public static void doAsyncTask(final Context context, final String notice, final DoInBackground dob,
                                   final OnPreExecute pre, final OnPostExecute post, final OnCancelled cancel) {
        new AsyncTask<Object, Object, Object>() {

            ProgressDialog dialog = null;

            @Override
            protected void onPreExecute() {
                // With a pre callback no dialog is made, so the later dismiss checks find null and
                // do nothing.
                if (pre == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(cancel != null);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                        }
                    });

                    // A null notice leaves the dialog built but never shown.
                    String progressMessage = notice;
                    if (progressMessage != null) {
                        progressMessage += "...";
                        dialog.setMessage(progressMessage);
                        dialog.show();
                    }

                } else {
                    pre.onPreExecute();
                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                Object t = null;
                // With no work given the task cancels itself, so onCancelled receives null instead
                // of onPostExecute running.
                if (dob == null) {
                    cancel(true);
                    return t;
                }
                // An exception from dob is printed and swallowed; t stays null and still reaches
                // onPostExecute.
                try {
                    t = dob.doInBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return t;
            }

            @Override
            protected void onPostExecute(Object t) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (post != null) {
                    post.onPostExecute(t);
                }
            }

            @Override
            @SuppressLint("NewApi")
            protected void onCancelled(Object result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancel != null) {
                    cancel.onCancelled(result);
                }
                super.onCancelled(result);
            }

        }.execute();
    }

    /**
     * Starts a fresh LoadThread whether or not openThread is set.
     */
    public void reLoadData() {
        startLoadThread();
    }

    /**
     * Drops queued LOAD_BEGIN and LOAD_FINISH messages from an earlier run before starting a new
     * thread. A thread already running keeps running and can still post its own messages.
     */
    private void startLoadThread() {
        if (_handler != null && _handler.hasMessages(LOAD_BEGIN)) {
            _handler.removeMessages(LOAD_BEGIN);
        }
        if (_handler != null && _handler.hasMessages(LOAD_FINISH)) {
            _handler.removeMessages(LOAD_FINISH);
        }
        mLoadThread = new LoadThread();
        mLoadThread.start();
    }

    /**
     * Unless the host activity's parent is the one activity class named below, builds a gesture
     * listener. Its fling handler finishes the activity on a long, mostly horizontal rightward
     * swipe while the slip-switch preference is on.
     */
    private void init() {

        if (!(this.getActivity().getParent() != null && this.getActivity().getParent().getClass().getName()
                .equals("com.miravex.autohome.MainActivity"))) {
            new GestureDetector(this.getActivity(), new GestureDetector.OnGestureListener() {

                // 增加手势里的函数，手势按下的函数，不需要处理
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                // 滑屏的参数，包括这动的位置，起始位置，当滑屏的时候，两点在屏幕上的距离
                private float firstX;
                private float firstY;
                private float secondX;
                private float secondY;

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                    if (SpHelper.getSlipSwitch()) {
                        firstX = e1.getX();
                        firstY = e1.getY();
                        secondX = e2.getX();
                        secondY = e2.getY();
                        // Needs more than 150 pixels of rightward travel with vertical drift under
                        // 0.4 of the horizontal. For example, (100, 300) to (300, 350) gives 200
                        // across and 50/200 = 0.25, so the activity finishes.
                        if (secondX - firstX > 150 && firstX - secondX != 0
                                && (Math.abs(firstY - secondY) / Math.abs(firstX - secondX)) < 0.4) {
                            BaseFragment.this.getActivity().finish();
                            return true;
                        }
                        else if (firstX - secondX > 150 && firstX - secondX != 0
                                && (Math.abs(firstY - secondY) / Math.abs(firstX - secondX)) < 0.4) {
                        }
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }
            });
        }
    }

    /**
     * Shows a long toast only while an activity is attached; otherwise the text is dropped.
     */
    public void showToast(String str) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Set by showProgressDialog and cleared when hideProgressDialog or the LOAD_ERROR case
     * dismisses it.
     */
    protected AHCustomProgressDialog mProgressDialog;

    /**
     * 显示自定义的ProgressDialog
     */
    public void showProgressDialog() {
        // Needs an attached activity; the user cannot dismiss this dialog, so it stays until
        // hideProgressDialog or a LOAD_ERROR message.
        mProgressDialog = AHCustomProgressDialog.show(getActivity(), "正在发表......");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 网络连接成功时调用--广播
     */
    protected void onNetSuccess() {
    }

    /**
     * 网络连接失败时调用--广播
     */
    protected void onNetFailed() {
    }

    /**
     * Created in onCreateBody and unregistered in onDestroy; null until onCreate runs.
     */
    private BroadcastReceiver mNetReceiver = null;

    /**
     * Counts the analytics event only while the menu is visible, so a hidden fragment reports
     * nothing.
     */
    protected void addUMengCount(String eventID, String eventParam) {
        if (isMenuVisable()) {
            UMengHelper.addUMengCount(eventID, eventParam);
        }
    }

    @Override
    public void onStop() {
        // Ends the page view when tracking is on; if onPause already ended it, endPv only logs.
        super.onStop();
        if (isPvEnabled) {
            endPv();
        }
    }

    /**
     * A non-empty value replaces pvLabel, so a running page view will end under the new label,
     * because endPv reads pvLabel when it is called.
     */
    public void resetPvForEnd(String pv) {
        if (!TextUtils.isEmpty(pv)) {
            pvLabel = pv;
        }
    }

    /**
     * Overrides isStartPv directly; true with a non-null label makes the next endPv report an end
     * even if beginPv never ran.
     */
    public void setStartFlag(boolean isOpen) {
        isStartPv = isOpen;
    }

    /**
     * Reports an end only when the view exists, a page view is marked started and a label is set,
     * then clears the flag so repeated calls report once.
     */
    public void endPv() {
        if (isViewCreated) {
            if (isStartPv && pvLabel != null) {
                UmsAnalytics.pvEnd(pvLabel);
                isStartPv = false;
            } else {
                LogUtil.d(TAG, "endPv isStartPv = false or pvLabel is null");
            }
        }
    }

    /**
     * Begins under pvLabel and remembers params for later restarts; null params or an empty label
     * only logs and leaves isStartPv unchanged.
     */
    protected void beginPv(UmsParams params) {
        if (isViewCreated) {
            if (params != null && !TextUtils.isEmpty(pvLabel)) {
                mPvParams = params;
                UmsAnalytics.pvBegin(pvLabel, params);
                isStartPv = true;
            } else {
                LogUtil.d(TAG, "beginPv params is null");
            }
        }
    }

    /**
     * Ends any running page view before beginning the next, keeping begins and ends paired. For
     * example, onResume after an onPause that already ended the view ends nothing and begins again
     * with the same params.
     */
    public void endCurrentDataBeginPv(UmsParams params) {
        if (isViewCreated && !isAutoRefreshPv) {
            endPv();
            beginPv(params);
        }
    }

    /**
     * When true, onStart skips its restart and onPauseBody ends the view only while the menu is
     * visible.
     */
    public void setIsExistViewPage(boolean isViewPage) {
        isExistViewPage = isViewPage;
    }

    private boolean isExistViewPage = false;// 当前fragment页面是否存在viewPage，主要是为了在onPause中调用endPv()使用

    @Override
    public void onStart() {
        super.onStart();
        if (isPvEnabled) {
            if (!isExistViewPage) {
                endCurrentDataBeginPv(mPvParams);
            }
        }
    }

    /**
     * Turning tracking off stops the lifecycle methods from touching page views; direct calls to
     * beginPv or endPv still work.
     */
    public void setPvEnabled(boolean enabled) {
        isPvEnabled = enabled;
    }

    public boolean isPvEnabled() {
        return isPvEnabled;
    }

    protected boolean isPvEnabled = true;
    /**
     * Lets LoadThread show the loading layout and, on failure, the load-fail layout; off by
     * default.
     */
    protected boolean isShowErrorLayout = false;
    /**
     * When true, a failed load does not show the load-fail layout.
     */
    protected boolean isCache = false;// 是否使用缓存

    // 原样抛出切面调用中产生的异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original Throwable, checked or not, leaves here
        // unwrapped. The method never returns; its RuntimeException return type only lets callers
        // write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Private bridges to the superclass methods, needed because the static body methods cannot use
     * super on the fragment they receive.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void superOnResume() {
        super.onResume();
    }

    private void superOnPause() {
        super.onPause();
    }

    private void superSetMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }
}
