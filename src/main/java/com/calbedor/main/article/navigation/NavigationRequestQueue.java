/*
 * Runs navigation requests one at a time on a single background thread named navigation_worker,
 * owned by one lazily built shared instance. addRequest wraps a request in a Message with what set
 * to the request's action and obj set to the request. The handler then passes it to
 * NavigationManager on that thread. cancelRequest removes still-queued messages, and
 * obtainNavigationCacheSync bypasses the queue and runs on the caller's thread.
 */
package com.calbedor.main.article.navigation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calbedor.main.article.util.LogUtil;

public class NavigationRequestQueue {
    private static String TAG = NavigationRequestQueue.class.getSimpleName();

    private static NavigationRequestQueue queue;

    /**
     * Synchronized so that concurrent first calls build and start only one worker thread.
     */
    public static synchronized NavigationRequestQueue getDefaultReqQueue() {
        if (queue == null) {
            queue = new NavigationRequestQueue();
            queue.init();
        } else {
            LogUtil.i(TAG, "使用默认的导航请求队列");
        }
        return queue;
    }

    /**
     * 接口请求队列、获取磁盘缓存
     */
    private Handler handler = null;

    /**
     * <p>
     * 初始化一个{@link HandlerThread}
     * </p>
     */
    private void init() {
        HandlerThread handlerThread = new HandlerThread("navigation_worker");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                if (obj instanceof NavigationRequest) {
                    handleRequest((NavigationRequest) obj);
                }
            }
        };
    }

    public void addRequest(NavigationRequest request) {
        if (handler != null && request != null) {
            // Links the request to the shared default instance so that request.cancel can reach
            // the queue.
            request.setQueue(queue);

            Message msg = Message.obtain();
            msg.what = request.action;
            msg.obj = request;

            handler.sendMessage(msg);
        }
    }

    public void cancelRequest(NavigationRequest request) {
        if (handler != null && request != null) {
            // Matches both what and obj, so only this request's pending message is removed; one
            // that is already being handled keeps running.
            handler.removeMessages(request.action, request);
        }
    }

    public void obtainNavigationCacheSync(NavigationRequest request) {
        NavigationManager.getInstance().obtainNavigationCacheSync(request);
    }

    private void handleRequest(NavigationRequest request) {
        NavigationManager.getInstance().handleRequest(request);
    }
}
