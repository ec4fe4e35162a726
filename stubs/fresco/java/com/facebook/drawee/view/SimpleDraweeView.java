/*
 * Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). Images are not fetched or decoded here: a drawee view
 * shows its placeholder, and a controller listener is told that the load failed.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/** An ImageView that shows its hierarchy's placeholder (or failure image once a load failed). */
public class SimpleDraweeView extends ImageView {

    private GenericDraweeHierarchy mHierarchy;
    private DraweeController mController;
    private float mAspectRatio;

    public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        setHierarchy(hierarchy);
    }

    public SimpleDraweeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
    }

    public GenericDraweeHierarchy getHierarchy() {
        return mHierarchy;
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        mHierarchy = hierarchy;
        if (hierarchy != null) {
            hierarchy.setOnChange(new Runnable() {
                @Override
                public void run() {
                    showPlaceholder();
                }
            });
        }
        showPlaceholder();
    }

    private void showPlaceholder() {
        if (mHierarchy == null) {
            return;
        }
        if (mHierarchy.getActualImageScaleType() != null) {
            setScaleType(mHierarchy.getActualImageScaleType().toImageViewScaleType());
        }
        Drawable placeholder = mHierarchy.getPlaceholderImage();
        if (placeholder != null) {
            setImageDrawable(placeholder);
        }
    }

    public DraweeController getController() {
        return mController;
    }

    public void setController(DraweeController controller) {
        mController = controller;
        showPlaceholder();
        if (controller instanceof PipelineDraweeController) {
            if (mHierarchy != null && mHierarchy.getFailureImage() != null) {
                setImageDrawable(mHierarchy.getFailureImage());
            }
            // As in Fresco, the result comes later on the main thread, once the view is attached,
            // never from inside setController.
            final PipelineDraweeController pipeline = (PipelineDraweeController) controller;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mController == pipeline) {
                        pipeline.onAttach();
                    }
                }
            });
        }
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build())
                .build());
    }

    /** The view's width divided by its height; 0 leaves the measured size as it is. */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio > 0 && getMeasuredWidth() > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / mAspectRatio));
        }
    }
}
