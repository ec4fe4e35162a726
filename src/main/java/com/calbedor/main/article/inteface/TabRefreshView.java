package com.calbedor.main.article.inteface;

/**
 * A tab page that refreshes itself when its tab is tapped again.
 */
public interface TabRefreshView {
    void onTabRefresh();
}
