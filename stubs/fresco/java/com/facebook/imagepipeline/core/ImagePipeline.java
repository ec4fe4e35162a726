/*
 * Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipeline (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). Images are not fetched or decoded here: a drawee view
 * shows its placeholder, and a controller listener is told that the load failed.
 */
package com.facebook.imagepipeline.core;

import com.facebook.imagepipeline.request.ImageRequest;

public class ImagePipeline {

    /** Nothing is cached by the stand-in. */
    public void clearCaches() {
    }

    /** Nothing is fetched ahead by the stand-in. */
    public void prefetchToBitmapCache(ImageRequest imageRequest, Object callerContext) {
    }

    public void prefetchToDiskCache(ImageRequest imageRequest, Object callerContext) {
    }
}
