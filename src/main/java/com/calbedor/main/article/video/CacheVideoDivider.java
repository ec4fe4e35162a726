package com.calbedor.main.article.video;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the kept (cached) videos out a page at a time: the first page when the list opens
 * (getInitialCache), then one more page per load-more while kept videos remain.
 */
public class CacheVideoDivider {

    /** Videos handed out per page; the server sends the same number per request (num=30). */
    private static final int PAGE_SIZE = 30;

    private final List<BaseNewsEntity> mVideos = new ArrayList<>();
    private int mNext;

    public void setCacheVideos(List<BaseNewsEntity> videos) {
        clearVideos();
        if (videos != null) {
            mVideos.addAll(videos);
        }
    }

    public List<BaseNewsEntity> getInitialCache() {
        mNext = 0;
        return getMoreCacheVideos();
    }

    public boolean moreCacheVideoExist() {
        return mNext < mVideos.size();
    }

    public List<BaseNewsEntity> getMoreCacheVideos() {
        int end = Math.min(mNext + PAGE_SIZE, mVideos.size());
        List<BaseNewsEntity> page = new ArrayList<>(mVideos.subList(mNext, end));
        mNext = end;
        return page;
    }

    public void clearVideos() {
        mVideos.clear();
        mNext = 0;
    }
}
