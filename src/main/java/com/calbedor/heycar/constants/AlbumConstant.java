/*
 * Holds the int codes and Intent extra key strings that an album picker and its callers share,
 * grouped into nested classes for choice mode, content filter, keys passed in and keys read back.
 * Both sides must use the same constant for each key, because a lookup with a different string
 * finds nothing.
 */
package com.calbedor.heycar.constants;

public class AlbumConstant {

    /**
     * These are inner (non-static) classes, but Java still allows compile-time constants in them,
     * so callers read AlbumConstant.ChoiceType.TYPE_MULTI_CHOICE with no enclosing instance; the
     * mode values are 1, 2, 4 and 5.
     */
    public class ChoiceType {
        public static final int TYPE_SINGLE_CHOICE = 1;              // 单选模式
        public static final int TYPE_MULTI_CHOICE = 2;               // 多选模式
        public static final int TYPE_SINGLE_CHOICE_RETURN_RESULT = 4;               //单选返回结果
        public static final int TYPE_MULTI_CHOICE_RETURN_RESULT = 5;                //多选返回结果
    }

    public class IntentContentType {
        public static final int CONTENT_ALL = 1;         // 图片，视频
        public static final int CONTENT_PHOTO = 2;       // 单纯图片
        public static final int CONTENT_VIDEO = 3;       // 单纯视频
    }

    public class IntentExtraKey {
        public static final String EXTRA_MODE_MULTI_PATHS = "extra_mode_multi_paths";  // 多选模式传递的额外数据
        public static final String EXTRA_MODE_SINGLE_PATH = "extra_mode_single_path";  // 单选模式传递的额外数据

        public static final String EXTRA_MODE_POSITION_CLICKED = "position_for_type_multi_of_gallery";          // 多选模式下选中的位置
        public static final String EXTRA_SELECTED_COUNT = "selected_count";              // 返回本次选中的个数
        public static final String EXTRA_CHOICE_POSITIONS = "extra_choice_positions";    // 返回上一次选中的位置

        public static final String EXTRA_CHOICE_TYPE = "choice_type";         // 选取类型（单选，多选）
        public static final String EXTRA_USE_CAMERA = "use_camera";          // 是否支持拍照
        public static final String EXTRA_CONTENT_TYPE = "extra_content_type";   // 选取内容（图片，视频）
        public static final String EXTRA_IMAGE_URI = "extra_image_uri";       // 照相图片保存路径

        public static final String RESULT_SELECTED_ITEM = "result_selected_item";       // 单选：GalleryItem
        public static final String RESULT_SELECTED_POSITIONS = "result_selected_positions"; // 多选：List<Integer>
    }

    /**
     * IntentExtraKey also declares RESULT_SELECTED_ITEM, but as "result_selected_item", while this
     * one is "result_item", so the writer and the reader of a result must pick the same nested
     * class.
     */
    public class IntentResultKey {
        public static final String RESULT_SELECTED_ITEM = "result_item";        // 单选Intent返回的数据key
        public static final String RESULT_SELECTED_ITEMS = "result_items";      // 多选Intent返回的数据key
    }

}
