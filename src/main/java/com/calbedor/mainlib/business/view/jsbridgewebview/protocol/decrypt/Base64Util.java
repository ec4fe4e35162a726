/*
 * Converts a Bitmap into a single-line Base64 string of its JPEG bytes.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64，交给 H5 页面
 */
public class Base64Util {

    /**
     * JPEG 压缩后编码；空图返回空串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail at the cost of size; JPEG drops any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP yields one line with no newlines, so the string can sit inside JSON unchanged.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
