/*
 * Runs pop display on the main thread. requestShow and showNext post messages to a PanelHandler,
 * which either shows the requested pop at once when none is current or adds it to a
 * priority-ordered TreeSet; on showNext it takes the highest-priority waiting pop. The shared
 * static state is the current proxy, the waiting set, a list for shown proxies and the handler,
 * all created lazily by checkInit. A pop stays current until onDismiss is called with its id. The
 * scheduler also moves to the next pop when a show fails, no Activity is usable, or the config or
 * callback is missing.
 */
package com.calbedor.mainlib.common.panel;

import android.app.Activity;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * <pre>
 * 弹窗调度器：在主线程按优先级依次显示弹窗。
 * </pre>
 */
class PopScheduler {

    /**
     * Null means no pop is showing. The handler sets it on the main thread, and showNext clears it
     * on whichever thread calls it.
     */
    private static PopProxy sCurrPopProxy = null;
    private static TreeSet<PopProxy> sPopProxyCache = null;
    private static List<PopProxy> sPopProxyShown = null;

    private static Handler sHandler = null;

    public static void onDismiss(int id) {
        checkInit();
        // Every waiting entry with this id is removed, so a dismissed pop that had not yet shown
        // never appears.
        if (!sPopProxyCache.isEmpty()) {
            Iterator<PopProxy> iterator = sPopProxyCache.iterator();
            while (iterator.hasNext()) {
                PopProxy p = iterator.next();
                if (p.getId() == id) {
                    iterator.remove();
                }
            }
        }
        // Only dismissing the current pop advances the queue. Dismissing a waiting one just
        // removes it.
        if (sCurrPopProxy != null && id == sCurrPopProxy.getId()) {
            showNext();
        }
    }

    private static void addToHistoryAndRelease() {
        PopProxy p = sCurrPopProxy.clone();
        p.setCallback(null);
        sPopProxyShown.add(p);
        sCurrPopProxy = null;
    }

    static void requestShow(@NonNull PopProxy proxy) {
        if (proxy == null) {
            return;
        }
        checkInit();
        // Posting, rather than calling scheduleShow directly, lets requests from any thread be
        // handled on the main looper in arrival order.
        Message msg = Message.obtain();
        msg.what = PanelHandler.MSG_SHOW_THIS_DIALOG;
        msg.obj = proxy;
        if (sHandler != null) {
            sHandler.sendMessage(msg);
        }
    }

    static void showNext() {
        checkInit();
        // The current slot is cleared before the handler runs. In between, isConflict and
        // isCurrentPopNone see no current pop, so a PopHelper request in that window can get
        // ALLOW.
        sCurrPopProxy = null;
        sHandler.sendEmptyMessage(PanelHandler.MSG_SHOW_NEXT_DIALOG);
    }

    private static void scheduleShow(PopProxy proxy) {
        if (proxy == null) {
            return;
        }
        if (sCurrPopProxy == null) {    //直接发送
            sCurrPopProxy = proxy;
            executeShow(sCurrPopProxy);
        } else {    //添加到缓冲，等待调度
            if (AHClientConfig.getInstance().isDebug()) {
                LogUtil.d("PopLogTag", "弹窗请求被加入队列：ID=" + proxy.getId() + "，因为当前正在弹窗：ID=" + sCurrPopProxy.getId());
            }
            // A pop requested while another is current waits here whatever its priority. Priority
            // only matters when choosing the next one.
            add(proxy);
        }
    }

    private static void scheduleShowNext() {
        // pollLast takes the largest element by the comparator, which is the highest priority
        // number. With waiting priorities 6 and 10, the priority-10 pop shows first. An empty
        // queue leaves the slot null.
        sCurrPopProxy = pollLast();
        if (sCurrPopProxy != null) {
            executeShow(sCurrPopProxy);
        }
    }

    static void executeShow(final PopProxy proxy) {
        // Each early exit calls showNext so the queue keeps moving instead of stalling on a pop
        // that cannot show.
        if (proxy == null) {
            showNext();
            return;
        }
        final Callback callback = proxy.getCallback();
        if (callback == null) {
            showNext();
            return;
        }
        final int dialogId = proxy.getId();
        PopConfig config = proxy.getPopConfig();
        if (config == null) {
            showNext();
            return;
        }
        // Pops configured without needActivity skip the Activity checks and show immediately on
        // the handler thread.
        if (!config.needActivity) {
            showIfFailedThenNext(dialogId, callback);
        } else {
            Activity activity = callback.getContext();    //获取Activity
            if (activity != null && !activity.isFinishing()) {
                final View decorView = activity.getWindow().getDecorView();
                final IBinder token = decorView.getWindowToken();
                if (token == null) {    //窗口尚未就绪，post到decorView后再显示
                    // The pop stays current while the runnable waits, so other requests keep
                    // queuing behind it.
                    decorView.post(new Runnable() {
                        @Override
                        public void run() {
                            showIfFailedThenNext(dialogId, callback);
                        }
                    });
                } else {
                    showIfFailedThenNext(dialogId, callback);
                }
            } else {    //activity无法用，直接显示下一个
                showNext();
            }
        }
    }

    private static void showIfFailedThenNext(final int id, final Callback callback) {
        // A false result counts as a failed show. A true result leaves the pop current until
        // onDismiss is called with its id.
        boolean showSuccess = callback.onShowSuccess();
        if (!showSuccess) {
            if (AHClientConfig.getInstance().isDebug()) {
                LogUtil.d("PopLogTag", "弹窗" + id + "展示失败，尝试调度下一个");
            }
            showNext();
        }
    }

    private static void checkInit() {
        // init re-checks each field under the class lock, so a repeated call only fills in
        // whichever one is still null.
        if (sPopProxyCache == null || sHandler == null) {
            init();
        }
    }

    private static void init() {
        synchronized (PopScheduler.class) {
            if (sPopProxyCache == null) {
                sPopProxyCache = new TreeSet<>(new Comparator<PopProxy>() {
                    @Override
                    public int compare(PopProxy lhs, PopProxy rhs) {
                        // Equal priorities yield -1 rather than 0, so the TreeSet never treats two
                        // proxies as duplicates. A newer proxy lands below older ones of the same
                        // priority, so pollLast returns the earliest-queued pop of the top
                        // priority.
                        int compareResult = -1;
                        PopConfig lh = lhs.getPopConfig();
                        PopConfig rh = rhs.getPopConfig();
                        if (lh == null) {   //null(size 0) is least than any object
                            compareResult = -1;
                        } else if (rh == null) {
                            compareResult = 1;
                        } else if (lh.priority != rh.priority) { //difference by priority in the last
                            compareResult = lh.priority - rh.priority;
                        }
                        return compareResult;
                    }
                });
            }
            if (sHandler == null) {
                // Bound to the main looper, so scheduleShow and scheduleShowNext, and the
                // onShowSuccess calls they lead to, run on the main thread.
                sHandler = new PanelHandler(Looper.getMainLooper());
            }
            if (sPopProxyShown == null) {
                sPopProxyShown = new ArrayList<>();
            }
        }
    }

    //TreeSet don't support index operation, so must find from the last
    private static PopProxy pollLast() {
        if (sPopProxyCache == null) {
            return null;
        }
        return sPopProxyCache.pollLast();
    }

    private static void add(PopProxy proxy) {
        checkInit();
        sPopProxyCache.add(proxy);
    }

    static boolean isEmpty() {
        // A scheduler that was never initialized counts as empty.
        return sPopProxyCache == null ? true : sPopProxyCache.isEmpty();
    }

    static boolean isCurrentPopNone() {
        return sCurrPopProxy == null;
    }

    static boolean isConflict(PopProxy proxy) {
        boolean isConflict = false;
        if (proxy == null) {
            return false;
        }
        PopConfig config = proxy.getPopConfig();
        if (config == null) {
            return false;
        }
        // Only the listed mutex ids are checked. A pop whose config has no list never conflicts.
        int[] mutexPopIds = config.mutexPopIds;
        if (mutexPopIds == null || mutexPopIds.length == 0) {
            return false;
        }
        int mutexId;
        for (int i = 0; i < mutexPopIds.length; i++) {
            mutexId = mutexPopIds[i];
            // A mutex id counts if it belongs to the current pop or to any waiting pop. The inner
            // break ends only the cache scan, but the result stays true once it is set.
            if (sCurrPopProxy != null && mutexId == sCurrPopProxy.getId()) { //正在显示中
                isConflict = true;
                break;
            }
            if (sPopProxyCache != null) {
                Iterator<PopProxy> iterator = sPopProxyCache.iterator();
                PopProxy cachePop = null;
                while (iterator.hasNext()) {
                    cachePop = iterator.next();
                    if (cachePop != null && mutexId == cachePop.getId()) {
                        isConflict = true;
                        break;
                    }
                }
            }
        }
        return isConflict;
    }

    final static class PanelHandler extends Handler {
        private static final int MSG_SHOW_NEXT_DIALOG = 1;
        private static final int MSG_SHOW_THIS_DIALOG = 2;

        public PanelHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown message codes are ignored.
            switch (msg.what) {
                case MSG_SHOW_NEXT_DIALOG:
                    scheduleShowNext();
                    break;
                case MSG_SHOW_THIS_DIALOG:
                    scheduleShow((PopProxy) msg.obj);
                    break;
            }
        }
    }
}
