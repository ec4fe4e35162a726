package com.calbedor.main.article.video.immersive.listener;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

/**
 * The immersive video list page as its cards and scroll listener see it.
 */
public interface ImmersiveContract {

    interface View {
        /** The comment button of a card was hit. */
        void onCommentClick(BaseNewsEntity entity);

        /** The title bar's icons drawn light (over a dark picture) or dark. */
        void updateTitleIcon(boolean bright);

        /** The "last video" label under the list shows or hides. */
        void updateLastVideoLabel(boolean visibility);

        /** The playing card's volume changed. */
        void onVideoVolumeChange(int volume);
    }
}
