/*
 * Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). Images are not fetched or decoded here: a drawee view
 * shows its placeholder, and a controller listener is told that the load failed.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

/** A controller for one image: its URI and its listener. */
public class PipelineDraweeController implements DraweeController {

    private static int sNextId;

    private final String mId;
    private final Uri mUri;
    private final ControllerListener mControllerListener;

    PipelineDraweeController(Uri uri, ControllerListener controllerListener) {
        mId = "controller_" + (sNextId++);
        mUri = uri;
        mControllerListener = controllerListener;
    }

    public Uri getUri() {
        return mUri;
    }

    /** Called when a view shows this controller: the image is not loaded, so the load fails. */
    public void onAttach() {
        if (mControllerListener != null) {
            mControllerListener.onFailure(mId, new UnsupportedOperationException("images are not loaded by the Fresco stand-in: " + mUri));
        }
    }
}
