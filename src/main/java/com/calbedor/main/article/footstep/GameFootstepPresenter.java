/*
 * Loads the footstep cards from the reading history and answers the cards' taps. init picks the
 * source (articles or videos) and the view style, then starts the first load. That load, and every
 * retry from the error layout, reads the history rows on a background thread and posts the parsed
 * cards to the main thread. The chosen type id is shared state: it selects the history rows, tags
 * favourites and picks the page a card opens.
 */
package com.calbedor.main.article.footstep;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.storage.bean.HistoriesDBEntity;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the reading history of the footstep's source (articles or videos) and answers the
 * cards' favourite and open taps.
 */
public class GameFootstepPresenter implements FootstepContract.Presenter {

    private static final int SOURCE_VIDEO = 1;

    private final FootstepContract.View mView;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Stays at the news type until init runs.
     */
    private int mTypeId = DBTypeEnum.News.value();

    public GameFootstepPresenter(FootstepContract.View view) {
        mView = view;
    }

    @Override
    public void init(Bundle arguments) {
        // Missing arguments, or any key_source other than 1, are treated as articles.
        int source = arguments == null ? 0 : arguments.getInt("key_source", 0);
        mTypeId = source == SOURCE_VIDEO ? DBTypeEnum.Video.value() : DBTypeEnum.News.value();
        mView.initStyle(source == SOURCE_VIDEO ? 1 : 0);
        // Both the failure state and the no-data state reload on tap. An empty history therefore
        // reads the history again.
        mView.setErrorLayoutListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                load();
            }

            @Override
            public void onNoDataStatusAction(View view) {
                load();
            }
        });
        load();
    }

    private void load() {
        // Shows the error layout with a loading message while the history is read.
        mView.showErrorLayout(4, "正在加载…");
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                final List<CarNewsEntity> list = new ArrayList<>();
                // Each row's content is parsed as a news entity. Rows that fail to parse, or that
                // have no title, are left out instead of ending the load.
                for (HistoriesDBEntity row : ProviderUtil.getDisplayHistory(mTypeId)) {
                    try {
                        CarNewsEntity news = gson.fromJson(row.getContent(), CarNewsEntity.class);
                        if (news != null && !TextUtils.isEmpty(news.getTitle())) {
                            list.add(news);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. No usable row shows the empty-footstep message;
                        // otherwise the error layout is hidden and the cards are shown.
                        if (list.isEmpty()) {
                            mView.showErrorLayout(3, "还没有足迹，去看看吧");
                        } else {
                            mView.hideErrorLayout();
                            mView.setResult(list);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Adds the piece to the favourites, or takes it out when the heart is already on.
     */
    @Override
    public void onItemFavoriteClick(final FootstepAdapter.FootstepHolder holder, CarNewsEntity entity) {
        // The heart's current selected state decides the action: selected means remove (action 1),
        // not selected means add (action 0). The whole entity is stored as JSON with a current
        // timestamp and not yet synced.
        final boolean cancel = holder.vFavorite.isSelected();
        DBFavoritesEntity favorite = new DBFavoritesEntity();
        favorite.setTypeId(mTypeId);
        favorite.setContentId(entity.getId());
        favorite.setAction(cancel ? 1 : 0);
        favorite.setIsSync(0);
        favorite.setTimestamp(String.valueOf(System.currentTimeMillis()));
        favorite.setContent(new Gson().toJson(entity));
        ProviderUtil.OnResponseListener listener = new ProviderUtil.OnResponseListener() {
            @Override
            public void onResponse(boolean isSucc) {
                if (isSucc) {
                    // The heart is flipped only after the provider reports success, so a failed
                    // write leaves it as it was.
                    holder.vFavorite.setSelected(!cancel);
                    mView.showToast(1, cancel ? "已取消收藏" : "收藏成功", 0);
                } else {
                    mView.showToast(0, "操作失败，请稍后再试", 0);
                }
            }
        };
        // Removal updates the existing favourite row with the cancel action; adding inserts a new
        // row.
        if (cancel) {
            ProviderUtil.updateFavoriteInfoAsync(favorite, listener);
        } else {
            ProviderUtil.insertFavoriteInfoAsync(favorite, listener);
        }
    }

    @Override
    public void onItemClick(Activity activity, CarNewsEntity entity) {
        // Videos open the video page and anything else opens the article page. Both pass the
        // source 9, as an int for videos and as a string for articles.
        if (mTypeId == DBTypeEnum.Video.value()) {
            ActivityUtils.startVideoPageActivity(activity, entity.getId(), 9);
        } else {
            ActivityUtils.startArticlePageActivity(activity, entity.getId(), "9");
        }
    }
}
