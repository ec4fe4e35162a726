package com.calbedor.main.article.own.favorite;

import com.calbedor.main.article.bean.CarNewsEntity;

import java.util.List;

/**
 * The favourites list as its presenter drives it.
 */
public interface FavoriteView {

    void showTopTips(String tip, long delayedTime);

    /** Called off the main thread; the view switches threads itself. */
    void updateList(List<CarNewsEntity> carNewsEntityList);
}
