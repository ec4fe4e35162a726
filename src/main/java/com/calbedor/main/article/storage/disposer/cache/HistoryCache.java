/*
 * Keeps an in-memory set of "pkid:type" keys for articles the user has viewed, so callers can
 * check history without a database query. The first getInstance call loads all keys from HistoryDb
 * on a background thread, while addHistory and deleteHistory change only the memory set. Deletion
 * has three scopes: everything when type is 0, a whole type when pkid is 0, or a single key
 * otherwise.
 */
package com.calbedor.main.article.storage.disposer.cache;

import android.text.TextUtils;

import com.calbedor.main.article.storage.HistoryDb;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HistoryCache {
	private final String TAG = getClass().getSimpleName();
	/** 元素格式：pkid:type */
	private Set<String> mHistoryCache = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Volatile, so the double-checked locking in getInstance never hands out a half-built
	 * instance.
	 */
	private static volatile HistoryCache INSTANCE = null;
	
	private HistoryCache() {
		// The load runs asynchronously. isHistory can return false for a stored key until it
		// finishes. addAll merges with keys added in the meantime instead of replacing them.
		new Thread() {
			public void run() {
				HistoryDb db = HistoryDb.getInstance();
				Set<String> tempHistory = db.obtainAllHistoryData();
				mHistoryCache.addAll(tempHistory);
			};
		}.start();
	}
	
	public static HistoryCache getInstance() {
		if(INSTANCE == null) {
			synchronized (HistoryCache.class) {
				if(INSTANCE == null) {
					INSTANCE = new HistoryCache();
				}
			}
		}
		return INSTANCE;
	}
	
	/**
	 * 是否已经浏览过该文章
	 * @param pkid 新闻Id
	 * @param type 新闻类型
	 * @return 是否已浏览
	 */
	public boolean isHistory(int pkid, int type) {
		String key = generateKey(pkid, type);
		return mHistoryCache.contains(key);
	}
	
	public void addHistory(int pkid, int type) {
		String key = generateKey(pkid, type);
		if(!mHistoryCache.contains(key)) {
			mHistoryCache.add(key);
		}
	}
	
	public void deleteHistory(int pkid, int type) {
		if(mHistoryCache == null) return;
		// type 0 takes precedence over pkid, so (5, 0) clears every entry rather than one key.
		if(type == 0) {
			//删除所有文章的浏览历史记录
			clearHistory();
		} else {
			if(pkid == 0) {
				//表示清空某一个模块的浏览历史
				deleteHistory(type);
			} else {
				//表示清空某一条浏览历史记录
				String key = generateKey(pkid, type);
				mHistoryCache.remove(key);
			}
		}
	}
	
	/**
	 * 清空内存缓存数据
	 */
	private void clearHistory() {
		mHistoryCache.clear();
	}
	
	/**
	 * 清空内存缓存中的某一个模块的浏览历史
	 * @param type 浏览历史的模块类型
	 */
	private void deleteHistory(int type) {
		// The suffix includes the colon, so types match exactly. With type 3, "15:3" is removed
		// but "15:13" is kept, because its character before the final 3 is '1', not ':'.
		String suffix = ":" + type;
		// Iterating a synchronizedSet needs manual locking on the set itself. Without it, a
		// concurrent add could throw ConcurrentModificationException.
		synchronized (mHistoryCache) {
			for (Iterator<String> itr = mHistoryCache.iterator(); itr.hasNext();) {
				String key = itr.next();
				if(!TextUtils.isEmpty(key) && key.endsWith(suffix)) {
					itr.remove();
				}
			}
		}
	}
	
	/**
	 * Keys are built the same way here, in isHistory and in the stored data. For example, (15, 3)
	 * gives "15:3", which the per-type suffix match in deleteHistory depends on.
	 */
	public static String generateKey(int pkid, int type) {
		return pkid + ":" + type;
	}
}
