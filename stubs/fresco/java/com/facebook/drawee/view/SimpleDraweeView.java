/*
 * Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). The view shows its hierarchy's placeholder until its
 * controller's image (loaded by the app's universal-image-loader) or failure image comes.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/** An ImageView that shows its controller's image, its hierarchy's placeholder before and its failure image after a failed load. */
public class SimpleDraweeView extends ImageView {

    private GenericDraweeHierarchy mHierarchy;
    private DraweeController mController;
    private float mAspectRatio;
    /** The loaded image of the controller shown, and whether its load failed. */
    private Bitmap mImage;
    private boolean mFailed;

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
                    refresh();
                }
            });
        }
        refresh();
    }

    private void refresh() {
        if (mHierarchy == null) {
            return;
        }
        if (mHierarchy.getActualImageScaleType() != null) {
            setScaleType(mHierarchy.getActualImageScaleType().toImageViewScaleType());
        }
        if (mImage != null) {
            if (mHierarchy.getActualImageScaleType() == null) {
                setScaleType(ScaleType.CENTER_CROP); // Fresco's default for the actual image
            }
            setImageDrawable(rounded(mImage, mHierarchy.getRoundingParams()));
            return;
        }
        Drawable shown = mFailed && mHierarchy.getFailureImage() != null
                ? mHierarchy.getFailureImage() : mHierarchy.getPlaceholderImage();
        if (shown != null || mController != null) {
            setImageDrawable(shown);
        }
    }

    private Drawable rounded(Bitmap image, RoundingParams rounding) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), image);
        if (rounding != null && rounding.getRoundAsCircle()) {
            drawable.setCircular(true);
        } else if (rounding != null) {
            drawable.setCornerRadius(rounding.getCornersRadii()[0]);
        }
        return drawable;
    }

    /**
     * The end of the load of this view's controller: its image, or null when it failed. Returns
     * false, and changes nothing, when the view shows another controller by now.
     */
    public boolean showImage(DraweeController controller, Bitmap image) {
        if (controller != mController) {
            return false;
        }
        mImage = image;
        mFailed = image == null;
        refresh();
        return true;
    }

    public DraweeController getController() {
        return mController;
    }

    public void setController(DraweeController controller) {
        mController = controller;
        mImage = null;
        mFailed = false;
        refresh();
        if (controller instanceof PipelineDraweeController) {
            // As in Fresco, the result comes later on the main thread, once the view is attached,
            // never from inside setController.
            final PipelineDraweeController pipeline = (PipelineDraweeController) controller;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mController == pipeline) {
                        pipeline.onAttach(SimpleDraweeView.this);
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
