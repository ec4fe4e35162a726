/*
 * Shared constants for the small-video feature: plugin identity, storage folders, page size,
 * bundle keys, a post type enum and media type codes. Directory paths are built from the external
 * storage root once, when the class is loaded.
 */
package com.calbedor.main.article.smallvideo;

import android.os.Environment;

import java.io.File;
import java.io.Serializable;

public class HCConstant {

    public static final String packageName = "com.calbedor.heycar";
    public static final String versionName = "2.0";

    /**
     * Computed from Environment.getExternalStorageDirectory at class initialization, so the value
     * is fixed for the life of the process.
     */
    public static final String HEYCAR__DIR = Environment.getExternalStorageDirectory() + File.separator + "heycar";
    public static final String VIDEO_DIR = HCConstant.HEYCAR__DIR + File.separator + "video";
    public static final String IMG_DIR = HCConstant.HEYCAR__DIR + File.separator + "image";
    /**
     * The leading dot makes the thumbnail folder a hidden directory on Unix-like file systems.
     */
    public static final String VIDEO_THUMBNAIL_DIR = HCConstant.VIDEO_DIR + File.separator + ".thumbnail";
    public static final int COMMON_PAGE_SIZE = 30;

    public static final String USER_ID = "user_id";
    public static final String OBJECT_ID = "object_id";
    public static final String TYPE_ID = "type_id";


    /**
     * Keys for Intent extras; the sending and reading side must use the same constant for a value
     * to be found.
     */
    public static class IntentExtra {
        public static final String DETAIL_FEED = "feed_item";
        public static final String DETAIL_SCROLL_TO_REPLY = "scroll_to_reply";
        public static final String DETAIL_REPLY_NOW = "reply_now";
        public static final String DETAIL_TOPIC_ID = "topic_id";
        public static final String EXTRA_POSITION = "position_index";
        public static final String EXTRA_RECOMMEND_TAG = "recommend_tag";
        public static final String EXTRA_TAG_ID = "tag_id";
        public static final String POST_TYPE = "post_type";
        public static final String LOCATION_ENTITY = "locatin_entity";
        public static final String USE_ANIM_INTER = "use_anim_inter";
        public static final String PRE_STEP_RECORD = "pre_step_record";
    }

    /**
     * Serializable, so a value can travel as a serializable extra in an Intent or Bundle.
     */
    public enum PostType implements Serializable {
        TOPIC, VIDEO
    }

    /**
     * Plain int codes rather than an enum, so they can be compared directly with numeric fields.
     */
    public static class MediaType
	{
		public static final int TYPE_PHOTO = 2;
		public static final int TYPE_VIDEO = 4;
		public static final int TYPE_RECALL = 5;
	}
}
