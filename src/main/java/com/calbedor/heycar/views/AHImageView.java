/*
 * Wraps Fresco's drawee view so callers can load a network, file or resource image by URI, choose
 * a placeholder that doubles as the failure image, and apply circle, per-corner or uniform
 * rounding. Each load builds an ImageRequest with EXIF auto-rotation and local thumbnail previews.
 * It wraps that request in a controller that reuses the current one, then installs the controller.
 * Rounding and placeholders go through a hierarchy that is created on demand if the view has none.
 * An optional badge bitmap is drawn over the bottom-right corner after the image itself in onDraw.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.ScreenUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 基于Fresco的ImageView
 *
 */
public class AHImageView extends SimpleDraweeView {
    private static final String TAG = "AHImageView";

    /**
     * 修改成SimpleDraweeView，封装Fresco。
     *
     * @param context
     * @param hierarchy
     */
    public AHImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        // Every constructor ends with init, so the badge Paint exists before the first onDraw.
        init();
    }

    public AHImageView(Context context) {
        super(context);
        init();
    }

    public AHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Loads url with the given placeholder resource and reports the outcome to loadingListener,
     * which may be null. Unlike the other loaders, this request also enables progressive JPEG
     * rendering, so partial scans can be shown while the image downloads.
     */
    public void setImageUrl(String url, int placeholderImage, final ImageLoadingListener loadingListener) {
        ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                        Animatable animatable) {
                // If Fresco supplies no ImageInfo, the listener still gets onSuccess, with width
                // and height left at 0.
                AHImageInfo ahImageInfo = new AHImageInfo();
                if (imageInfo != null) {
                    ahImageInfo.width = imageInfo.getWidth();
                    ahImageInfo.height = imageInfo.getHeight();
                }
                if (loadingListener != null) {
                    loadingListener.onSuccess(id, ahImageInfo);
                }
            }

            // Intermediate progressive frames are not forwarded; the listener hears only about the
            // final image or a failure.
            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (loadingListener != null) {
                    loadingListener.onFailure(id, throwable);
                }
            }
        };
        // The placeholder is set before the controller, so it shows while the request runs; the
        // same drawable also becomes the failure image.
        setPlaceholderImage(getDrawableByResId(placeholderImage));
        Uri uri = Uri.parse(url);
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRotationOptions(RotationOptions.autoRotate())
                .setLocalThumbnailPreviewsEnabled(true)

                //开启Progressive格式的jpg逐行扫描渲染
                .setProgressiveRenderingEnabled(true);
        ImageRequest request = imageRequestBuilder.build();
        // Passing the current controller lets Fresco reuse it instead of building a fresh one.
        // setAutoPlayAnimations starts animated images as soon as they are set.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .setOldController(getController())
                .setAutoPlayAnimations(true)
                .build();
        setController(controller);
    }

    /**
     * 获取Drawable
     *
     * @param resId
     * @return
     */
    private Drawable getDrawableByResId(int resId) {
        // Resolves the id through ContextCompat so the same lookup works across API levels.
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * 设置圆形头像
     */
    public void setAsCircle() {
        // Circle with the default border width taken from ScreenUtils.dp2Px(1.0F).
        setAsCircle(ScreenUtils.dp2Px(1.0F));
    }

    /**
     * 设置圆形头像，具备自定义边框粗细的能力
     *
     * @param borderWidthDimension 边框宽度（px）
     */
    public void setAsCircle(int borderWidthDimension) {
        // Circle and border are applied only when the hierarchy has no rounding yet. If rounding
        // was set earlier, those params are reapplied unchanged and borderWidthDimension is
        // ignored.
        RoundingParams roundingParams = getMHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = RoundingParams.asCircle();
            // Negative widths are clamped to 0, so -3 gives a circle with no visible border.
            int borderWidth = borderWidthDimension >= 0 ? borderWidthDimension : 0;
            roundingParams.setBorder(Color.parseColor("#FFEF7F"), borderWidth); // 设置边框
        }
        getMHierarchy().setRoundingParams(roundingParams);
    }


    /**
     * 未设置圆角时，按四个角的半径设置圆角
     * <p>
     * topLeft px topRight px bottomRight px bottomLeft px
     */
    public void setAsCircle(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Same rule as the circle variant: existing rounding wins, and the four radii are used
        // only when none is set.
        RoundingParams roundingParams = getMHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        }
        getMHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * 强制按四个角的半径设置圆角
     * <p>
     * topLeft px topRight px bottomRight px bottomLeft px
     */
    public void setAsCircleForce(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Always replaces any earlier rounding, including a circle or border set before.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        getMHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * @param url              加载的图片 url
     * @param defImageResource 默认 图片
     */
    public void setImageUrl(String url, int defImageResource) {
        // Resolves the resource to a drawable and delegates, so the null-url check and
        // local/remote routing below also apply.
        setImageUrl(url, getDrawableByResId(defImageResource));
    }

    public void setImageUrl(String url, Drawable defImage) {
        // A null url returns before the placeholder is touched, so whatever the view showed before
        // stays.
        if (url == null) {
            return;
        }
        setPlaceholderImage(defImage);
        //判断是否是本地图片
        if (url.startsWith("file://")) {
            setLocalImageUrl(url);//本地图
        } else if (url.equals("https://img.example/space/images/head_120X120.gif")
                || url.equals("http://tvax2.sinaimg.cn/default/images/default_avatar_male_180.gif")) {
            // Two specific fixed addresses are swapped for a single fixed replacement address
            // before loading.
            setNetImageUrl("http://img.example/userscenter/default_head_120X120.jpg");

        } else {

            setNetImageUrl(url);//网络图
        }
    }

    /**
     * 设置本地图片
     *
     * @param uriPath file:///sdcard/xxx.jpg
     */
    public void setLocalImageUrl(String uriPath) {
        Uri uri = Uri.parse(uriPath);
        setLocalImageUrl(uri);
    }

    /**
     * 设置SD卡图片 文件路径  ->  Uri
     */
    public void setSdcardImage(String imgPath) {
        // Wraps a plain filesystem path in a file-scheme Uri so it can use the same local loader.
        Uri uri = new Uri.Builder()
                .scheme("file")
                .path(imgPath)
                .build();
        setLocalImageUrl(uri);
    }

    /**
     * 直接导入图片资源
     *
     * @param resid R.drawable.xxx
     */
    public void setResourcesImage(int resid) {
        Uri uri = Uri.parse("android.resource://" + getResources().getResourcePackageName(resid) + "/" + getResources().getResourceTypeName(resid) + "/" + getResources().getResourceEntryName(resid));
        setLocalImageUrl(uri);
    }


    /**
     * 设置本地图片
     *
     * @param uri
     */
    public void setLocalImageUrl(Uri uri) {
        // No placeholder is set here, and the listener is an empty BaseControllerListener, so load
        // results are not reported. Animations are not auto-played.
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(true)
                .setRotationOptions(RotationOptions.autoRotate());
        ImageRequest request = imageRequestBuilder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        setController(controller);
    }

    /**
     * 设置本地图片
     *
     * @param filePath
     * @param width
     * @param height
     */
    public void setLocalImageUrl(String filePath, int width, int height) {
        Uri uri = Uri.parse(filePath);
        setLocalImageUrl(uri, width, height);
    }

    /**
     * 设置本地图片
     *
     * @param filePath
     * @param width
     * @param height
     */
    public void setLocalImageUrl(String filePath, int defImageResource, int width, int height) {
        // The placeholder is set first, so it is in place before the resized request is issued.
        setPlaceholderImage(getDrawableByResId(defImageResource));
        setLocalImageUrl(filePath, width, height);
    }

    /**
     * 设置本地图片
     *
     * @param uri
     * @param width
     * @param height
     */
    public void setLocalImageUrl(Uri uri, int width, int height) {
        // ResizeOptions asks the pipeline to downsample the decoded image toward width x height
        // pixels, which lowers memory use for large local files.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRotationOptions(RotationOptions.autoRotate())
                .setLocalThumbnailPreviewsEnabled(true)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        setController(controller);
    }

    /**
     * 设置网络图片（默认图片 , url , width ,height）
     */
    public void setNetImageUrl(String url, int defImageResource, int width, int height) {
        // Like the url-only loader, but with a placeholder/failure image and a resize target, and
        // without a controller listener.
        setPlaceholderImage(getDrawableByResId(defImageResource));
        Uri uri = Uri.parse(url);
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRotationOptions(RotationOptions.autoRotate())
                .setLocalThumbnailPreviewsEnabled(true)
                .setResizeOptions(new ResizeOptions(width, height));
        ImageRequest request = imageRequestBuilder.build();
        // The caller context is explicitly null, so no caller object is attached to this request.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(null)
                .setImageRequest(request)
                .setOldController(getController())
                .setAutoPlayAnimations(true)
                .build();
        setController(controller);
    }

    public void setNetImageUrl(String url) {
        // Does not touch the placeholder; whatever setImageUrl or an earlier call installed
        // remains.
        Uri uri = Uri.parse(url);
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRotationOptions(RotationOptions.autoRotate())
                .setLocalThumbnailPreviewsEnabled(true);
        ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                        Animatable animatable) {
                AHImageInfo ahImageInfo = new AHImageInfo();
                if (imageInfo != null) {
                    ahImageInfo.width = imageInfo.getWidth();
                    ahImageInfo.height = imageInfo.getHeight();
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };
        ImageRequest request = imageRequestBuilder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .build();
        setController(controller);
    }

    private GenericDraweeHierarchy getMHierarchy() {
        // Lazily builds a default hierarchy and installs it when the view has none, so the
        // rounding and placeholder setters never work on null.
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
            hierarchy = builder.build();
            setHierarchy(hierarchy);
        }
        return hierarchy;
    }

    /**
     * 设置圆角
     */
    public AHImageView setRadius(float radius) {
        GenericDraweeHierarchy hierarchy = getMHierarchy();
        // An existing RoundingParams object is mutated in place and then passed back through
        // setRoundingParams so the hierarchy applies the change. Any border it already carries is
        // kept.
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (null == roundingParams) {
            roundingParams = RoundingParams.fromCornersRadius(radius);
        }
        roundingParams.setCornersRadius(radius);
        hierarchy.setRoundingParams(roundingParams);
        return this;
    }

    /**
     * 设置圆角
     */
    public AHImageView setTopicSquareImgRadius(float radius) {
        // The white border, dp2Px(2.0F) wide, is added only when no rounding existed. With earlier
        // rounding, only the corner radius changes and the previous border, if any, stays.
        GenericDraweeHierarchy hierarchy = getMHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (null == roundingParams) {
            roundingParams = RoundingParams.fromCornersRadius(radius);
            int border = ScreenUtils.dp2Px(2.0F);
            roundingParams.setBorder(Color.parseColor("#FFFFFF"), border); // 设置白色2dp 边框
        }
        roundingParams.setCornersRadius(radius);
        hierarchy.setRoundingParams(roundingParams);
        return this;
    }

    /**
     * Null is ignored, so a missing drawable never clears an earlier placeholder. Using the same
     * drawable for the placeholder and the failure image makes a failed load look like an unloaded
     * one.
     */
    private void setPlaceholderImage(Drawable defImage) {
        if (defImage == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = getMHierarchy();
        hierarchy.setPlaceholderImage(defImage);
        hierarchy.setFailureImage(defImage);
    }

    /**
     * Pixel size of the final image as reported by Fresco; both fields stay 0 when no ImageInfo
     * was provided.
     */
    public static class AHImageInfo {
        public int width;
        public int height;
    }

    /**
     * Callback for the three-argument setImageUrl: onSuccess runs after the final image is set,
     * and onFailure receives the pipeline's Throwable.
     */
    public interface ImageLoadingListener {
        void onSuccess(String id, AHImageInfo imageInfo);

        void onFailure(String id, Throwable throwable);
    }

    /**
     * 是否显示 话题广场大卡片的 ...
     */
    private boolean isCenterImgShow;

    /**
     * 设置是否显示话题广场大卡片的 ...
     *
     * @param showCenterImg
     */
    public void setCenterImgShow(boolean showCenterImg) {
        // Turning the badge on decodes the resource bitmap and invalidates, so it appears at once.
        // Turning it off keeps the bitmap and triggers no redraw, so the badge disappears at the
        // next onDraw.
        this.isCenterImgShow = showCenterImg;
        if (isCenterImgShow) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.find_topiccard_longimg_lable);
            invalidate();
        }
    }

    /**
     * 长图标签图标
     */
    private Bitmap bitmap;
    /**
     * 绘制标签用的画笔
     */
    private Paint paint;

    private void init() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is drawn after super.onDraw so it sits above the image. Its top-left corner is
        // dp2Px(36) left of the right edge and dp2Px(18) above the bottom edge; for example, if
        // dp2Px(36) is 72 on a 300 px wide view, x is 228.
        if (isCenterImgShow) {
            if (bitmap != null)
                canvas.drawBitmap(bitmap, getMeasuredWidth() - ScreenUtils.dp2Px(36.0F), getMeasuredHeight() - ScreenUtils.dp2Px(18.0F), paint);

        }
    }
}
