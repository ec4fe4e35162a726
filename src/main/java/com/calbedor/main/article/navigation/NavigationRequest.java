/*
 * Describes one navigation fetch: an action code, a page type, entity data and a response
 * listener, plus the queue that accepted it. addRequest sets the queue, after which cancel can
 * pull the request's still-queued message. cancel always clears listener, even when no queue is
 * set.
 */
package com.calbedor.main.article.navigation;

import com.calbedor.main.article.navigation.bean.NavigationEntity;

import java.util.List;

public class NavigationRequest {
    public static final int ACTION_OBTAIN = 1;
    public static final int ACTION_OBTAIN_IN_MORE = 2;
    public static final int ACTION_SYNC = 3;
    public static final int ACTION_SYNC_IN_MORE = 4;
    /**
     * Defaults to ACTION_OBTAIN. The queue uses it as the message what, so cancel only matches if
     * action is unchanged since the request was sent.
     */
    public int action = ACTION_OBTAIN;

    public static final int TYPE_HOME = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_PICTURE = 3;
    public static final int TYPE_ORIGINAL = 4;
    public static final int TYPE_PLUS = 5;
    public static final int TYPE_TOPIC = 6;
    public static final int TYPE_GAME = 7;
    public static final int TYPE_SEARCH = 8;
    public static final int TYPE_CAR = 9;
    public static final int TYPE_ENERGY = 16;
    public int type;

    public List<NavigationEntity> data;
    public NavigationEntity curEntity;
    public NavigationEntity preEntity;
    public OnResponseListener listener;

    public void setQueue(NavigationRequestQueue queue) {
        this.queue = queue;
    }

    public void cancel() {
        if (queue != null) {
            queue.cancelRequest(this);
        }
        listener = null;
    }

    private NavigationRequestQueue queue = null;

    public interface OnResponseListener {
        public void onResponse(NavigationEntity entity, boolean success);
    }
}
