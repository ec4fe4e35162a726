/*
 * Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipeline (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). The pipeline hands its work to the app's
 * universal-image-loader: images come through the downloader the app set it up with (so under
 * api.base from that server) and stay in that loader's memory and disk caches.
 */
package com.facebook.imagepipeline.core;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImagePipeline {

    private static final DisplayImageOptions BITMAP_CACHE = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    private static final DisplayImageOptions DISK_CACHE = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).build();

    /** Loads the image into both caches; the listener hears the bitmap or the failure on the main thread. */
    public void fetch(Uri uri, ImageLoadingListener listener) {
        load(uri, BITMAP_CACHE, listener);
    }

    public void clearCaches() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    public void prefetchToBitmapCache(ImageRequest imageRequest, Object callerContext) {
        load(imageRequest.getSourceUri(), BITMAP_CACHE, null);
    }

    public void prefetchToDiskCache(ImageRequest imageRequest, Object callerContext) {
        load(imageRequest.getSourceUri(), DISK_CACHE, null);
    }

    private static void load(Uri uri, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited() && uri != null) {
            loader.loadImage(uri.toString(), options, listener);
        } else if (listener != null) {
            listener.onLoadingFailed(String.valueOf(uri), null, new FailReason(FailReason.FailType.UNKNOWN,
                    new IllegalStateException(uri == null ? "no image request" : "the image loader is not set up")));
        }
    }
}
