/*
 * Starts background caching of article landing pages for a list of news items. Both download
 * methods act only on Wi-Fi: they build cache params from the items, stop any running download,
 * then start one with the new params. Off Wi-Fi they only stop downloading. getcacheList keeps
 * items that open inside the app and have a known media type, maps each media type to a numeric
 * cache type, and initCacheKey joins that type with the item's id, update time and, for articles,
 * serialized orders.
 */
package com.calbedor.main.article.util;

import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.ListDataResult;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.web.preload.bean.CacheParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 落地页缓存下载
 */
public class PageCacheUtil {

    public static void downloadNewsPageData(NewsDataResult data, String requestSource) {
        if (NetUtils.isWifi()) {
            ArrayList<CacheParam> keyList = getCacheKeyList(data, requestSource);
            // A running download is stopped first so the new key list replaces it instead of
            // running alongside it.
            if (PageUtils.isDownloading()) {
                PageUtils.stopDownload();
                PageUtils.startDownload(keyList);
            } else {
                PageUtils.startDownload(keyList);
            }
        } else {
            PageUtils.stopDownload();// 非WiFi情况下，任务执行中的需要暂停
        }
    }

	public static void downloadNewsPageDataWithList(ListDataResult data, String requestSource) {
        if (NetUtils.isWifi()) {
            ArrayList<CacheParam> keyList = getcacheList(requestSource, data);
            if (PageUtils.isDownloading()) {
                PageUtils.stopDownload();
                PageUtils.startDownload(keyList);
            } else {
                PageUtils.startDownload(keyList);
            }
        } else {
            PageUtils.stopDownload();
        }
    }

	private static ArrayList<CacheParam> getCacheKeyList(NewsDataResult data, String requestSource) {
        ArrayList<CacheParam> cacheList = new ArrayList<CacheParam>();
        // Null data or a null newlist gives an empty list, which is still passed on to
        // startDownload.
        if (data != null) {
            ListDataResult<BaseNewsEntity> listResult = data.newlist;
            if (listResult != null) {
				cacheList = getcacheList(requestSource, listResult);
            }
        }
        return cacheList;
    }

	private static ArrayList<CacheParam> getcacheList(String requestSource, ListDataResult<BaseNewsEntity> listResult) {
		ArrayList<CacheParam> cacheList = new ArrayList<CacheParam>();
		if (!CollectionUtils.isEmpty(listResult.resourceList)) {
			List<BaseNewsEntity> keyList = listResult.resourceList;
			for (int i = 0; i < keyList.size(); i++) {
				BaseNewsEntity newsEntity = keyList.get(i);
				int jumpto = newsEntity.jumptype;
				// Items that jump to an external browser or an ad page, or whose media type is 0,
				// are not cached.
				if (jumpto != BaseNewsEntity.JUMP_BROWSER && jumpto != BaseNewsEntity.JUMP_ADPAGE && newsEntity.mediatype != 0) {
					int type = -1;
					switch (newsEntity.mediatype) {
					case MediaType.ARTICLE:
						type = 0;
						break;
					case MediaType.SHUOKE:
						type = 2;
						break;
					case MediaType.THIRDPARTY:
						type = 16;
						break;
					case MediaType.WECHAT_SHUOKE:
						// This case has no break and falls into default, which only breaks, so
						// type stays 17.
						type = 17;
					default:
						break;
					}
					// Media types with no case keep -1 and are skipped.
					if (type != -1) {
						CacheParam param = new CacheParam();
						param.key = initCacheKey(type, newsEntity);
						param.requestSource = requestSource;
						cacheList.add(param);
					}

				}
			}
		}
		return cacheList;
	}

    /**
     * 生成落地页缓存key
     * 
     * @param type
     * @param entity
     * @return
     */
    private static String initCacheKey(int type, BaseNewsEntity entity) {
        StringBuilder builder = new StringBuilder();
        // For type 2 and id 7 the key is "2:7:" followed by the update time; articles of type 0
        // also get ":" and their serialized orders. Because the update time is part of the key, an
        // item that has been updated gets a new key.
        builder.append(type).append(":");
        builder.append(entity.id).append(":");
        builder.append(entity.updatetime);
        if (type == 0 && entity instanceof ArticleEntity) {
            builder.append(":");
            builder.append(((ArticleEntity) entity).serializeOrders);
        }
        return builder.toString();
    }
}
