package com.calbedor.main.article.util;

/**
 * Reading settings of the article pages: font size, picture mode (1 no pictures) and night
 * (skin) mode (1 night).
 */
public class ArticleSetUtil {

    private static final String KEY_FONT_SIZE = "article_font_size";
    private static final String KEY_PIC_MODE = "article_pic_mode";
    private static final String KEY_SKIN_MODE = "article_skin_mode";

    /** Font size index: 1 small, 2 medium (default), 3 large, 4 extra large. */
    public static int getFontSize() {
        return SPUtil.getInt(KEY_FONT_SIZE, 2);
    }

    public static boolean setFontSize(int fontSize) {
        return SPUtil.commitInt(KEY_FONT_SIZE, fontSize);
    }

    public static int getPicMode() {
        return SPUtil.getInt(KEY_PIC_MODE, 0);
    }

    public static boolean setPicMode(int mode) {
        return SPUtil.commitInt(KEY_PIC_MODE, mode);
    }

    public static int getSkinMode() {
        return SPUtil.getInt(KEY_SKIN_MODE, 0);
    }

    /**
     * @param isSkinMode whether the page follows the night mode; when it does not, day (0)
     */
    public static int getSkinMode(boolean isSkinMode) {
        return isSkinMode ? getSkinMode() : 0;
    }

    public static boolean setSkinMode(int mode) {
        return SPUtil.commitInt(KEY_SKIN_MODE, mode);
    }
}
