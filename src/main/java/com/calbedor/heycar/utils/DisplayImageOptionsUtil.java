/*
 * Builds the Universal Image Loader options for user avatars once and reuses the same instance
 * afterwards.
 */
package com.calbedor.heycar.utils;

import com.calbedor.heycar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载配置
 */
public class DisplayImageOptionsUtil {

    private static DisplayImageOptions sUserHeaderOptions;

    /**
     * 用户头像：加载中、失败、无地址时显示默认头像，内存和磁盘都缓存
     */
    public static synchronized DisplayImageOptions getUserHeaderOptions() {
        // The method is synchronized, so concurrent first calls still build only one instance.
        if (sUserHeaderOptions == null) {
            sUserHeaderOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_avatar)
                    .showImageOnFail(R.drawable.default_avatar)
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return sUserHeaderOptions;
    }
}
