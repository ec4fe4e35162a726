/*
 * Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). The image is loaded through the image pipeline
 * stand-in, that is the app's universal-image-loader.
 */
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;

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

    /**
     * Called when a view shows this controller: the image is loaded, and once the load ends the
     * view shows it (or its failure image) and the listener hears of it, while the view still
     * shows this controller.
     */
    @SuppressWarnings("unchecked")
    public void onAttach(final SimpleDraweeView view) {
        Fresco.getImagePipeline().fetch(mUri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View unused, final Bitmap bitmap) {
                if (bitmap == null) {
                    failed(new IOException("no image at " + imageUri));
                } else if (view.showImage(PipelineDraweeController.this, bitmap) && mControllerListener != null) {
                    mControllerListener.onFinalImageSet(mId, new ImageInfo() {
                        @Override
                        public int getWidth() {
                            return bitmap.getWidth();
                        }

                        @Override
                        public int getHeight() {
                            return bitmap.getHeight();
                        }
                    }, null);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View unused, FailReason failReason) {
                failed(failReason.getCause() != null ? failReason.getCause()
                        : new IOException(failReason.getType() + ": " + imageUri));
            }

            private void failed(Throwable cause) {
                if (view.showImage(PipelineDraweeController.this, null) && mControllerListener != null) {
                    mControllerListener.onFailure(mId, cause);
                }
            }
        });
    }
}
