/*
 * Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (the served Fresco 1.13.0 does
 * not start under Robolectric: its SoLoader needs a native library folder). Images are loaded
 * and cached by the app's universal-image-loader (see ImagePipeline).
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    private static final ImagePipeline PIPELINE = new ImagePipeline();

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, ImagePipelineConfig config) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static ImagePipeline getImagePipeline() {
        return PIPELINE;
    }
}
