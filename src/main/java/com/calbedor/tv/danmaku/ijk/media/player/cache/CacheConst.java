package com.calbedor.tv.danmaku.ijk.media.player.cache;

/**
 * Names of the video cache: the URL prefix that makes the player read through the cache, the
 * cache's folders (under the app's external cache folder), and the keys of a cached video's info
 * file (one "key value" line each: the cached tree and its first entry).
 */
final class CacheConst {

    static final String LOG_TAG = "IJKMEDIA_CACHE";

    static final String CACHE_PROTOCOL = "ijkio:cache:ffio:";

    static final String CACHE_DIR_LAST_PART = "/video-cache";
    static final String CACHE_FILE_DIR_LAST_PART = "/file/";
    static final String CACHE_INFO_DIR_LAST_PART = "/info/";

    static final String TREE_INDEX = "tree_index:";
    static final String TREE_PHYSICAL_INIT_POS = "tree_physical_init_pos:";
    static final String TREE_PHYSICAL_SIZE = "tree_physical_size:";
    static final String TREE_FILE_SIZE = "tree_file_size:";
    static final String TREE_INFO_FLUSH = "tree_info_flush";

    static final String ENTRY_LOGICAL_POS = "entry_logical_pos:";
    static final String ENTRY_PHYSICAL_POS = "entry_physical_pos:";
    static final String ENTRY_SIZE = "entry_size:";
    static final String ENTRY_INFO_FLUSH = "entry_info_flush";

    private CacheConst() {
    }
}
