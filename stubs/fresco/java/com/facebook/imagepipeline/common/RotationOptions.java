/*
 * Stand-in for Fresco's com.facebook.imagepipeline.common.RotationOptions (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). Images are loaded
 * and cached by the app's universal-image-loader (see ImagePipeline).
 */
package com.facebook.imagepipeline.common;

public class RotationOptions {

    private static final RotationOptions AUTO = new RotationOptions();

    public static RotationOptions autoRotate() {
        return AUTO;
    }
}
