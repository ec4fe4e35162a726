/*
 * Stand-in for Fresco's com.facebook.imagepipeline.common.ResizeOptions (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). Images are loaded
 * and cached by the app's universal-image-loader (see ImagePipeline).
 */
package com.facebook.imagepipeline.common;

public class ResizeOptions {
    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
