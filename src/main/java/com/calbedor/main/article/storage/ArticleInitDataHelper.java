package com.calbedor.main.article.storage;

import android.content.Context;

import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.storage.disposer.cache.TopicVotedCache;

/**
 * Starts the module's in-memory caches (read history, topic votes) when the home screen opens,
 * so lists can mark read and voted items.
 */
public class ArticleInitDataHelper {

    public static void initCacheSync(Context context) {
        HistoryCache.getInstance();
        TopicVotedCache.getInstance().init();
    }
}
