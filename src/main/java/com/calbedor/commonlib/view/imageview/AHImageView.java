package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * An ImageView that loads its picture from a URL through the image loader, showing the default
 * image while loading and when the load fails, and telling its listeners how the load ended.
 */
public class AHImageView extends ImageView {

    private Drawable mDefaultImage;
    private String mImageUrl;
    private ImageLoadFailListener mImageLoadFailListener;
    private ImageLoadCompletedListener mImageLoadCompletedListener;
    protected ImageLoadingListener mImageLoadingListener;

    /** Told when a load fails. */
    public interface ImageLoadFailListener {
        void onLoadFail();
    }

    /** Told when a load ends: the bitmap, or null when it failed. */
    public interface ImageLoadCompletedListener {
        void onLoadCompleted(Bitmap bm);
    }

    public AHImageView(Context context) {
        this(context, null);
    }

    public AHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImage(Drawable defaultImage) {
        mDefaultImage = defaultImage;
        if (getDrawable() == null) {
            setImageDrawable(defaultImage);
        }
    }

    public void setImageLoadFailListener(ImageLoadFailListener listener) {
        mImageLoadFailListener = listener;
    }

    public void setImageLoadCompletedListener(ImageLoadCompletedListener listener) {
        mImageLoadCompletedListener = listener;
    }

    public void setImageLoadingListener(ImageLoadingListener listener) {
        mImageLoadingListener = listener;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    /** Shows the picture in this local file. */
    public void setLocalImagePath(String path) {
        setImageUrl(TextUtils.isEmpty(path) ? null : "file://" + path);
    }

    /** Loads the URL with the given options (or the view's defaults); an empty URL shows the default image. */
    public void setImageUrl(String url, DisplayImageOptions options) {
        mImageUrl = url;
        if (TextUtils.isEmpty(url)) {
            ensureLoader().cancelDisplayTask(this);
            setImageDrawable(mDefaultImage);
            notifyFailed();
            return;
        }
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(mDefaultImage)
                    .showImageForEmptyUri(mDefaultImage)
                    .showImageOnFail(mDefaultImage)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        ensureLoader().displayImage(url, this, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingStarted(imageUri, view);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingFailed(imageUri, view, failReason);
                }
                notifyFailed();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
                }
                if (loadedImage == null) {
                    notifyFailed();
                } else if (mImageLoadCompletedListener != null) {
                    mImageLoadCompletedListener.onLoadCompleted(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingCancelled(imageUri, view);
                }
            }
        });
    }

    private void notifyFailed() {
        if (mImageLoadFailListener != null) {
            mImageLoadFailListener.onLoadFail();
        }
        if (mImageLoadCompletedListener != null) {
            mImageLoadCompletedListener.onLoadCompleted(null);
        }
    }

    /** The shared loader, set up with defaults when the application has not configured it. */
    protected ImageLoader ensureLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        return loader;
    }
}
