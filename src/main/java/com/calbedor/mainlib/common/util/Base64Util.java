/*
 * Turns a Base64 string into a Drawable, returning null for empty input, bad Base64 or bytes that
 * are not a decodable image. The method is static synchronized, so concurrent calls run one at a
 * time.
 */
package com.calbedor.mainlib.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

public class Base64Util {
    /**
     * 字符串转化为Drawable
     */
    public synchronized static Drawable stringToDrawable(String str) {
        if (TextUtils.isEmpty(str))
            return null;
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch turns
            // into a null result.
            byte[] dawbytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
            if (dawbytes != null) {
                Bitmap bitMap = BitmapFactory.decodeByteArray(dawbytes, 0,
                        dawbytes.length);
                // decodeByteArray returns null when the bytes are not a supported image format.
                if (bitMap != null) {
                    return new BitmapDrawable(bitMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
