/*
 * setImageUrl records the URL. For an empty URL it cancels any pending load on this view, shows
 * the default image and reports a failure. Otherwise it hands the URL to the shared loader with
 * the given or default options and relays the loader's callbacks. Each callback goes first to the
 * raw ImageLoadingListener. Failures and null bitmaps then reach the fail and completed listeners
 * through notifyFailed, while a bitmap reaches the completed listener. ensureLoader sets up the
 * shared loader on first use, with a downloader that can send requests to another server.
 */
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
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that loads its picture from a URL through the image loader, showing the default
 * image while loading and when the load fails, and telling its listeners how the load ended.
 */
public class AHImageView extends ImageView {

    private Drawable mDefaultImage;
    private String mImageUrl;
    private ImageLoadFailListener mImageLoadFailListener;
    private ImageLoadCompletedListener mImageLoadCompletedListener;
    /**
     * Gets every loader callback unchanged, before the view's own handling.
     */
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
        // Shown at once only when nothing is displayed, so a loaded picture is not replaced.
        // Default options built after this call also use it.
        if (getDrawable() == null) {
            setImageDrawable(defaultImage);
        }
    }

    public void setDefaultImage(int defaultImageRes) {
        setDefaultImage(getResources().getDrawable(defaultImageRes));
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
        // Stored before the empty check, so getImageUrl returns the null or empty value
        // afterwards.
        mImageUrl = url;
        if (TextUtils.isEmpty(url)) {
            // Cancelling stops an earlier load that is still running from replacing the default
            // image later.
            ensureLoader().cancelDisplayTask(this);
            setImageDrawable(mDefaultImage);
            notifyFailed();
            return;
        }
        if (options == null) {
            // Built again on each call from the current default image, with caching in memory and
            // on disk.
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
                // The fail and completed listeners hear of the failure after the raw listener.
                notifyFailed();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
                }
                // A null bitmap is reported the same way as a failure.
                if (loadedImage == null) {
                    notifyFailed();
                } else if (mImageLoadCompletedListener != null) {
                    mImageLoadCompletedListener.onLoadCompleted(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load reaches only the raw listener; neither the fail nor the
                // completed listener hears of it.
                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingCancelled(imageUri, view);
                }
            }
        });
    }

    /**
     * Calls the fail listener first, then the completed listener with a null bitmap.
     */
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
        // Once the loader is initialised this is skipped, so a loader the application configured
        // first keeps its own setup.
        if (!loader.isInited()) {
            // The application context is used so the shared loader holds no reference to this
            // view's own context.
            Context app = getContext().getApplicationContext();
            loader.init(new ImageLoaderConfiguration.Builder(app)
                    .imageDownloader(new ApiBaseImageDownloader(app))
                    .build());
        }
        return loader;
    }

    /**
     * The image loader's downloader: with the system property api.base set, pictures are fetched
     * from that server (path and query kept, the original host in X-Original-Host).
     */
    public static class ApiBaseImageDownloader extends BaseImageDownloader {

        public ApiBaseImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            // Read on every connection, so changing the property affects later downloads.
            String base = System.getProperty("api.base");
            if (base == null || base.length() == 0) {
                return super.createConnection(url, extra);
            }
            URL original = new URL(url);
            URL to = new URL(base);
            // Keeps the base's scheme, host and port, and the picture URL's path and query. A port
            // of -1, when the base gives none, makes the URL use the scheme's default port.
            HttpURLConnection conn = (HttpURLConnection) new URL(to.getProtocol(), to.getHost(), to.getPort(),
                    original.getFile()).openConnection();
            // Timeouts are the downloader's own settings, set here because this path builds the
            // connection itself.
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // Tells the base server which host the picture was requested from.
            conn.setRequestProperty("X-Original-Host", original.getHost());
            return conn;
        }
    }
}
