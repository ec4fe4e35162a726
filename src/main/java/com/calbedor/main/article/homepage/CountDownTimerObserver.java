package com.calbedor.main.article.homepage;

/**
 * Told when one of the home page's countdowns ends.
 */
public interface CountDownTimerObserver {

    /** 请求底部tab的更新数 */
    void refreshTabBar();

    /** 后台停留过久，底部tab的刷新次数清零 */
    void resetTabBarRefreshCount();

    /** 首页智能推荐列表到时刷新 */
    void refreshFirstIntellList();
}
