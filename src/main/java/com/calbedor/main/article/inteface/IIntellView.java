/*
 * The contract the intelligent first list's presenter drives: list updates from the network or the
 * local database, load errors, the new-item count, and restarting the tab bar and background
 * countdowns.
 */
package com.calbedor.main.article.inteface;

import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.net.error.AHError;

/**
 * The intelligent first list as its presenter drives it.
 */
public interface IIntellView {

    void updateListUIByNet(NewsDataResult listInfo, boolean isReadDefaultData, int actionType);

    void updateListError(AHError error, Object paramObject);

    void LoadLocalDB2ArticleList(NewsDataResult listInfo);

    void updateNewsNum(boolean isShow, int num, boolean isSuccess);

    void startNextTabBarTimer();

    void startBackGroundTimer();
}
