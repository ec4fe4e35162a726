/*
 * Saves a JSON string to a cache-info file and deletes that file again. An empty path makes either
 * method do nothing.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class CacheSegmentUtils {

	/**
	 * Replaces any existing file content. Write and close errors are printed and not rethrown.
	 */
	public void saveCacheTreeInfo(String path, String json) {
		if (!TextUtils.isEmpty(path)) {
			Writer writer = null;
			try {
				writer = new FileWriter(new File(path));
				writer.write(json);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The boolean result of delete is ignored.
	 */
	public void deleteCacheTreeInfo(String path) {
		if (!TextUtils.isEmpty(path)) {
			File cacheInfoFile = new File(path);
			if (cacheInfoFile != null && cacheInfoFile.exists()) {
				cacheInfoFile.delete();
			}
		}
	}

}
