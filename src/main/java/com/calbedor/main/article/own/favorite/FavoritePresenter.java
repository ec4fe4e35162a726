package com.calbedor.main.article.own.favorite;

/**
 * Loads a type of favourites from the database, after syncing them with the server when asked.
 */
public interface FavoritePresenter {

    void loadData();

    void syncData(int pageIndex);

    void release();
}
