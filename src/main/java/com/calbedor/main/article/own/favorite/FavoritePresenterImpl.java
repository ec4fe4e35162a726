/*
 * Shows favourites of one type: loadData() reads that type's rows from the database on a new
 * thread, parses each row's content JSON with Gson into a CarNewsEntity and hands the list to the
 * view. syncData() asks FavoritiesServantManager to sync one page with the server and reloads from
 * the database whether the sync succeeds or fails. release() drops the view; work already started
 * finishes but its result goes nowhere.
 */
package com.calbedor.main.article.own.favorite;

import android.text.TextUtils;

import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.storage.servant.FavoritiesServantManager;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites of one type (typeId): each row's content is the favourite's JSON. A sync pulls the
 * server's list into the database and shows the database either way.
 */
public class FavoritePresenterImpl implements FavoritePresenter {

    private static final int PAGE_SIZE = 50;

    private FavoriteView mView;
    private final int mTypeId;
    private final Gson mGson = new Gson();

    public FavoritePresenterImpl(FavoriteView view, int typeId) {
        mView = view;
        mTypeId = typeId;
    }

    @Override
    public void loadData() {
        new Thread() {
            @Override
            public void run() {
                List<CarNewsEntity> list = new ArrayList<>();
                for (DBFavoritesEntity row : ProviderUtil.loadFavoriteDataFromDB(mTypeId)) {
                    // Rows with empty content or content Gson can't parse are skipped, so the list
                    // can be shorter than the rows, and empty when none parse.
                    if (TextUtils.isEmpty(row.getContent())) {
                        continue;
                    }
                    try {
                        CarNewsEntity news = mGson.fromJson(row.getContent(), CarNewsEntity.class);
                        if (news != null) {
                            list.add(news);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Read once into a local so a release() between the null check and the call can't
                // make it null; updateList runs on this worker thread, not the main one.
                FavoriteView view = mView;
                if (view != null) {
                    view.updateList(list);
                }
            }
        }.start();
    }

    @Override
    public void syncData(int pageIndex) {
        // Pages hold 50 favourites; the fourth argument is true only for page 1.
        FavoritiesServantManager.getInstance().syncFavorites(mTypeId, pageIndex, PAGE_SIZE, pageIndex == 1,
                new ResponseListener<Object>() {
                    @Override
                    public void onReceiveData(Object data, EDataFrom from, Object tag) {
                        loadData();
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        FavoriteView view = mView;
                        if (view != null) {
                            // The tip comes before the reload, so the user sees the failure and
                            // still gets what the database holds.
                            view.showTopTips("同步收藏失败", 2000);
                        }
                        loadData();
                    }
                });
    }

    @Override
    public void release() {
        mView = null;
    }
}
