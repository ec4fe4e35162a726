package com.calbedor.main.article.listener;

/**
 * Callbacks shared by the article pages.
 */
public interface ArticleContract {

    interface CommonResponse {
        void onResponse(boolean isSuccess);
    }

    interface CommonStringResponse {
        void onResponse(boolean isSuccess, String data);
    }
}
