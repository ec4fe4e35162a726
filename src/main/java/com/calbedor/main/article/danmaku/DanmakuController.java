/*
 * Sets up and drives video danmaku on an AHDanmakuView for one news item. The constructor
 * configures the shared ImageLoader for avatars. configDanmaku applies display settings, installs
 * the parser, stuffer and callbacks, then calls prepare. onPrepared requests the first page, and
 * each drawingFinished requests the next while the server reports more, sending the lastId cursor
 * from the previous page. Pause, resume, show, hide and release are forwarded to the view and do
 * nothing while no view is set.
 */
package com.calbedor.main.article.danmaku;

import android.content.Context;
import android.view.View;

import com.calbedor.danmaku.AHCallback;
import com.calbedor.danmaku.AHDanmakuView;
import com.calbedor.danmaku.OnAHDanmakuClickListener;
import com.calbedor.main.article.R;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.mainlib.common.user.UserHelper;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;

/**
 * 视频弹幕
 *
 */
public class DanmakuController {

    private AHDanmakuView vDanmakuView;
    private DanmakuParser mParser;
    /**
     * Paging state updated by each successful response: whether another page exists, and the
     * cursor sent with the next request; "0" is the cursor for the first page.
     */
    private boolean isMoreDanmakuExists = false;
    private String mLastId = "0";
    private Context mContext;
    private int mNewsId;

    public DanmakuController(Context context, int newsId) {
        mContext = context;
        mNewsId = newsId;
        // Avatars are cached in memory with a 2 MiB LRU cache; init configures the
        // application-wide ImageLoader singleton that ArticleViewCacheStuffer also uses.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(18)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * A null view leaves the controller without a view, and the null-checked methods below then do
     * nothing.
     */
    public void configDanmaku(AHDanmakuView danmakuView) {
        if (danmakuView == null) {
            return;
        }
        vDanmakuView = danmakuView;
        vDanmakuView.setVisibility(View.VISIBLE);
        mParser = new DanmakuParser();
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Key 1 is the danmaku type every entity here gets through setType(1), so the overlap and
        // line limits apply to all danmaku added by this code.
        overlappingEnablePair.put(1, true);
        HashMap<Integer, Integer> maximumLinesPair = new HashMap<Integer, Integer>();
        maximumLinesPair.put(1, 3); // 滚动弹幕最大显示3行
        danmakuView.setDanmakuStyle(3,
                5,
                5,
                150);
        // 设置最大显示行数
        danmakuView.setMaximumLines(maximumLinesPair);
        // 设置防弹幕重叠
        danmakuView.preventOverlapping(overlappingEnablePair);
        danmakuView.setDuplicateMergingEnabled(false);
        danmakuView.setDanmakuMargin(44);
        danmakuView.setMaximumVisibleSizeInScreen(50);
        danmakuView.setScrollSpeedFactor(1.2f);
        danmakuView.setScaleTextSize(1.0f);
        danmakuView.setDanmakuParser(mParser);
        danmakuView.setCacheStuffer(new ArticleViewCacheStuffer(mContext, vDanmakuView), null);
        // Loading is driven by the view: onPrepared fetches the first page, and drawingFinished
        // fetches another only when the last response reported more data.
        danmakuView.setCallback(new AHCallback() {
            @Override
            public void drawingFinished() {
                // 实现加载更多，当播放完毕当前列表后加载更多弹幕
                if (isMoreDanmakuExists) {
                    addDanmakuData(mLastId, mNewsId);
                }
            }

            @Override
            public void onDanmakuShow(String string) {

            }

            @Override
            public void onPrepared() {
                addDanmakuData(mLastId, mNewsId);
            }
        });

        danmakuView.setDanmakuClickListener(new OnAHDanmakuClickListener() {
            @Override
            public boolean onViewClick(View danmakuLayout) {
                return false;
            }
        });
        // prepare is called last, after the parser, stuffer and callback are set, since onPrepared
        // starts the first request through mParser.
        danmakuView.prepare();

    }

    private void addDanmakuData(String lastId, int newsid) {
        mParser.getDanmakuData(vDanmakuView.getCurrentTime(), lastId, newsid, new DanmakuParser.DanmakuLoadCallBack() {
            @Override
            public void onSuccess(DanmakuListResult danmakuListResult) {
                if (danmakuListResult == null) {
                    return;
                }
                // The paging state is saved before the empty-list check, so an empty page still
                // updates the cursor and the has-more flag.
                isMoreDanmakuExists = danmakuListResult.isMoreDataExists;
                mLastId = danmakuListResult.lastId;
                List<DanmakuEntity> danmakuInfoList = danmakuListResult.danmakuInfoList;
                if (CollectionUtils.isEmpty(danmakuInfoList)) {
                    return;
                }
                for (DanmakuEntity danmakuInfo : danmakuInfoList) {
                    // Checked for each item because release may have cleared the view while the
                    // request was in flight.
                    if (vDanmakuView != null) {
                        vDanmakuView.addDanmaku(danmakuInfo);
                    }
                }

            }

            @Override
            public void onFail() {
                // A failed request hides the whole danmaku layer, and nothing here retries it.
                if (vDanmakuView != null) {
                    vDanmakuView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requires an earlier configDanmaku call with a non-null view, since vDanmakuView is used here
     * without a check.
     */
    public void addDanmaku(String content) {
        DanmakuEntity danmakuEntity = new DanmakuEntity();
        danmakuEntity.setText(content);
        //弹幕头像的url
        danmakuEntity.setTag(UserHelper.getUser().getUserPicUrl());
        danmakuEntity.setType(1);
        // Integer.MAX_VALUE marks the user's own danmaku, which ArticleViewCacheStuffer draws on
        // the blue background.
        danmakuEntity.setUseid(Integer.MAX_VALUE);
        danmakuEntity.setPriority(1);
        // Placed 1 to 1000 ms after the current time: Math.random() * 1000 + 1 lies in [1, 1001)
        // and the cast truncates it, so at 5000 ms the danmaku appears between 5001 and 6000 ms.
        danmakuEntity.setTime(vDanmakuView.getCurrentTime() + (int) (Math.random() * 1000 + 1));
        danmakuEntity.setTextSize(15f);
        danmakuEntity.setTextColor(mContext.getResources().getColor(R.color.c_b9));
        vDanmakuView.addDanmaku(danmakuEntity);
    }

    public void resumeDanmaku() {
        if (vDanmakuView != null) {
            vDanmakuView.resume();
        }
    }

    public void pauseDanmaku() {
        if (vDanmakuView != null) {
            vDanmakuView.pause();
        }
    }

    public void showDanmaku() {
        if (vDanmakuView != null) {
            vDanmakuView.show();
        }
    }

    public void hideDanmaku() {
        if (vDanmakuView != null) {
            vDanmakuView.hide();
        }
    }

    /**
     * Clearing the view reference turns the null-checked methods into no-ops, and the avatar
     * memory cache is emptied.
     */
    public void release() {
        if (vDanmakuView != null) {
            vDanmakuView.release();
            vDanmakuView = null;
        }
        ImageLoader.getInstance().clearMemoryCache();
    }
}
