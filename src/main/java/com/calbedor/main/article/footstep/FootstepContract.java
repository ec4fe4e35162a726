package com.calbedor.main.article.footstep;

import android.app.Activity;
import android.os.Bundle;

import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.mainlib.common.view.AHErrorLayout;

import java.util.List;

/**
 * 足迹: the pieces the user has read, as cards to flip through and share.
 */
public interface FootstepContract {

    interface View {
        /** 1 the movie look (videos), anything else the common look (articles). */
        void initStyle(int style);

        void showErrorLayout(int errorStatus, String tipsContent);

        void hideErrorLayout();

        void setErrorLayoutListener(AHErrorLayout.LoadActionListener listener);

        void showToast(int type, String toastContent, int duration);

        void setResult(List<CarNewsEntity> data);

        void openShareDrawer();
    }

    interface Presenter {
        /** Reads key_source from the arguments: 0 articles, 1 videos. */
        void init(Bundle arguments);

        void onItemFavoriteClick(FootstepAdapter.FootstepHolder holder, CarNewsEntity entity);

        void onItemClick(Activity activity, CarNewsEntity entity);
    }
}
