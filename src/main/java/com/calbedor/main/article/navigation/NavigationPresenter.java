/*
 * Static entry points into the shared request queue. The first two put a request on the background
 * worker, and the third loads cached navigation synchronously on the calling thread.
 */
package com.calbedor.main.article.navigation;

public class NavigationPresenter {
    public static void obtainNavigation(NavigationRequest request) {
        NavigationRequestQueue.getDefaultReqQueue().addRequest(request);
    }

    public static void updateNavigationFromMorePage(NavigationRequest request) {
        NavigationRequestQueue.getDefaultReqQueue().addRequest(request);
    }

    public static void obtainNavigationCacheSync(NavigationRequest request) {
        NavigationRequestQueue.getDefaultReqQueue().obtainNavigationCacheSync(request);
    }
}
