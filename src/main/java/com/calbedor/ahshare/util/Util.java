/*
 * Helpers for sharing: checking whether a client is installed, ordering platforms, shrinking
 * bitmaps to a size limit or a thumbnail, and saving a bitmap to a temporary file.
 */
package com.calbedor.ahshare.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 分享用的工具：客户端是否安装、平台排序、图片压缩与缓存
 */
public class Util {

    /**
     * Edge length in pixels of the square thumbnail; the source aspect ratio is not kept.
     */
    private static final int WECHAT_THUMB_SIZE = 116;

    /**
     * 平台客户端是否已安装（按包名查询）
     */
    public static boolean isInstalled(Context context, SHARE_MEDIA media) {
        if (context == null || media == null) {
            return false;
        }
        // getPackageInfo throws NameNotFoundException for an absent package, and that becomes
        // false.
        try {
            context.getPackageManager().getPackageInfo(media.packageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 按平台的 value 从小到大排列（原地）
     */
    public static void sort(List<AHBaseShareDrawer.SharePlatform> platforms) {
        if (platforms == null) {
            return;
        }
        Collections.sort(platforms, new Comparator<AHBaseShareDrawer.SharePlatform>() {
            @Override
            public int compare(AHBaseShareDrawer.SharePlatform a, AHBaseShareDrawer.SharePlatform b) {
                // Subtracting the values sorts them ascending: 3 against 1 gives 2, so 1 sorts
                // first.
                return a.value() - b.value();
            }
        });
    }

    /**
     * JPEG 压缩到不超过 maxKb（质量降到 10 为止），返回字节
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down by 10 from 100 while the size in whole KB exceeds maxKb. Integer
        // division lets 51.9 KB pass a maxKb of 51. If the image is still too large at quality 10,
        // it is returned as it is.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 压缩到不超过 maxKb 后的图片；null 原样返回
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = bitmap2Bytes(bitmap, maxKb);
        // Decoding the compressed JPEG yields a new bitmap, and the input bitmap is not recycled.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 微信分享缩略图：缩放到 116x116 的 JPEG 字节
     */
    public static byte[] getWechatThumb(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, WECHAT_THUMB_SIZE, WECHAT_THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // createScaledBitmap returns the source itself when no scaling is needed. Only a separate
        // copy is recycled, so the caller's bitmap stays usable.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return out.toByteArray();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are skipped, so repeated calls do nothing more.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 图片存到临时目录，返回文件路径；失败返回 null
     */
    public static String saveCacheForRaw(Bitmap bitmap) {
        // The bitmap is written as a quality-100 JPEG into the java.io.tmpdir directory. An
        // IOException returns null instead of a path.
        File file = new File(System.getProperty("java.io.tmpdir"), "ahshare_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
