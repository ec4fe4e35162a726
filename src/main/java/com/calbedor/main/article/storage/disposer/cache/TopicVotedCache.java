/*
 * Caches which topics the user has voted on, keyed by pkId, in a synchronized map backed by
 * TopicVotedDb. All database work runs on one single-thread executor. The initial load queued by
 * the constructor therefore always runs before any insert queued later by addVoted. isVoted reads
 * only the map, so it stays false until the relevant queued task has run.
 */
package com.calbedor.main.article.storage.disposer.cache;

import android.util.Log;

import com.calbedor.main.article.storage.TopicVotedDb;
import com.calbedor.main.article.storage.bean.TopicVotedEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TopicVotedCache {
	private final String TAG = getClass().getSimpleName();

	private Map<String, TopicVotedEntity> mMap = Collections.synchronizedMap(new HashMap<String, TopicVotedEntity>());
	private static volatile TopicVotedCache INSTANCE = null;
	/**
	 * Static and assigned in getInstance just before the constructor runs. The constructor submits
	 * to it straight away, so that assignment order must be kept.
	 */
	private static ExecutorService executorService;

	private TopicVotedCache() {
		// Runs on the executor rather than the caller's thread. Entities with duplicate pkIds
		// overwrite one another, so the last one listed wins.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				TopicVotedDb db = TopicVotedDb.getInstance();
				List<TopicVotedEntity> list = db.list();
				for (TopicVotedEntity entity : list) {
					mMap.put(entity.pkId, entity);
				}
			}
		});
	}

	public static TopicVotedCache getInstance() {
		if (INSTANCE == null) {
			synchronized (TopicVotedCache.class) {
				if (INSTANCE == null) {
					executorService = Executors.newSingleThreadExecutor();
					INSTANCE = new TopicVotedCache();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Checks only whether the key is present. A vote queued through addVoted is not visible here
	 * until its task has run.
	 */
	public boolean isVoted(String pkId) {
		return mMap.containsKey(pkId);
	}

	public void addVoted(final TopicVotedEntity entity) {
		// The database insert comes before the map update. A reader that sees the key in the map
		// can rely on the row having already been written.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				TopicVotedDb db = TopicVotedDb.getInstance();
				db.insert(entity);
				mMap.put(entity.pkId, entity);

				Log.i(TAG, "addVoted: mMap.size()=>" + mMap.size());

			}
		});
	}
	
	public void init() {
		
	}
}
