/*
 * Stand-in for Fresco's com.facebook.drawee.controller.BaseControllerListener (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). Images are loaded
 * and cached by the app's universal-image-loader (see ImagePipeline).
 */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> implements ControllerListener<INFO> {

    @Override
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    @Override
    public void onIntermediateImageSet(String id, INFO imageInfo) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }
}
