/*
 * Builds toast views from two layouts, a plain text layout and one with an icon, and shows them
 * through Toast. The instance makeText and makeTextForIcon calls inflate a layout into
 * mToastLayout, size and fill its message TextView, call setView and return the same toast, which
 * the caller must still show. The static makeTextShow and makeTextForIconShow helpers pass through
 * a small thread pool onto the main thread. There they cancel the toast the helpers showed last,
 * then build, show and remember the new one through a weak reference. Message width bounds come
 * from the screen width, computed once per instance.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.heycar.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HCToast extends Toast{
    /**
     * Type codes for makeText: 0 selects the plain layout and any other value the icon layout,
     * with unknown values getting the same icon as TOAST_TYPE_MARK.
     */
    public static final int TOAST_TYPE_PLAIN_TEXT = 0;
    public static final int TOAST_TYPE_SUCCESS      = 1;
    public static final int TOAST_TYPE_FAIL      = 2;
    public static final int TOAST_TYPE_MARK      = 3;
    private static final int TOAST_TYPE_ICON_CUSTOM = 4;
    private RelativeLayout mToastLayout;
    private Context mContext;
    private final int MAX_WIDTH_TEXT;
    private final int MAX_WIDTH_ICON;
    private final int MIN_WIDTH_TEXT;
    private final int MIN_WIDTH_ICON;
    /**
     * Main-thread handler; the static helpers create and show every toast only inside runnables
     * posted to it.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so that remembering the last toast does not keep it alive; once it is collected,
     * cancelLatestToast finds nothing to cancel.
     */
    private static WeakReference<HCToast> sLatestToastReference;
    /**
     * Three worker threads whose only job in this class is to post back to sHandler.
     */
    private static ExecutorService sThreadPool = Executors.newFixedThreadPool(3);

    /**
     * Declares no allowed values, so it only marks duration parameters; setDuration expects
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    public HCToast(Context context) {
        super(context);
        mContext = context;
        // Pixel bounds that stay fixed for this instance. With a 1080 px wide screen at density 3,
        // MAX_WIDTH_TEXT = (int)(1080 * 0.65f) = 702, MAX_WIDTH_ICON = 702 - 120 = 582,
        // MIN_WIDTH_TEXT = 540 and MIN_WIDTH_ICON = 420.
        MAX_WIDTH_TEXT = (int) (ScreenUtils.getScreenWidth(context) * 0.65f);
        MAX_WIDTH_ICON = MAX_WIDTH_TEXT - ScreenUtils.dpToPxInt(context, 40);
        MIN_WIDTH_TEXT = (int) (ScreenUtils.getScreenWidth(context) * 0.5f);
        MIN_WIDTH_ICON = MIN_WIDTH_TEXT - ScreenUtils.dpToPxInt(context, 40);
        init();
    }

    private void init() {
        // Centers the toast on screen with no offset.
        setGravity(Gravity.CENTER, 0, 0);
    }

    public HCToast makeText(Context context, int toastType, String message) {
        // Defaults to Toast.LENGTH_SHORT.
        return makeText(context, toastType, message, Toast.LENGTH_SHORT);
    }

    public HCToast makeText(Context context, int toastType, String message
            , @HCToast.Duration int duration) {
        // Duration is set before any view work, so every branch returns a toast that already has
        // it.
        setDuration(duration);
        if (toastType == TOAST_TYPE_PLAIN_TEXT) {
            return makeShowText(message, duration);
        } else {
            // This icon layout stays in mToastLayout so makeShowTextWithIcon reuses it instead of
            // inflating again; a fallback to makeShowText replaces it.
            mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.hc_common_layout_toast_icon, null);
            if (mToastLayout != null) {
                TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);
                if (!TextUtils.isEmpty(message)) {
                    // Messages too wide for the icon layout fall back to the plain text layout
                    Rect rect = new Rect();
                    TextPaint paint = messageTv.getPaint();
                    // The width is the bounds of the whole string drawn on one line with the
                    // TextView's paint. At density 3 the limit is 240 px, so a message measuring
                    // 300 px switches to the plain layout while one of 200 px keeps the icon.
                    paint.getTextBounds(message, 0, message.length(), rect);
                    float measuredLength = (float) rect.width();
                    if (measuredLength > ScreenUtils.dpToPx(context, 80)) {
                        return makeShowText(message, duration);
                    }
                }
                return makeShowTextWithIcon(toastType, message, duration);
            }
        }
        // Reached only when inflation produced no layout; the toast then gets no new view.
        return this;
    }

    private HCToast makeShowText(String message, @HCToast.Duration int duration) {

        // Always inflates a new layout, replacing any icon layout that makeText prepared.
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.hc_common_layout_toast, null);
        if (mToastLayout != null) {
            TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);
            if (messageTv != null) {
                // The plain layout uses the wider text bounds; a null or empty message is shown as
                // an empty string.
                messageTv.setMaxWidth(MAX_WIDTH_TEXT);
                messageTv.setMinWidth(MIN_WIDTH_TEXT);
                messageTv.setText(TextUtils.isEmpty(message) ? "" : message);
                autoSetGravity(messageTv);
            }
        }

        setView(mToastLayout);
        return this;
    }

    private HCToast makeShowTextWithIcon(int toastType, String message, @HCToast.Duration int duration) {
        // Inflates only when called without the layout that makeText prepares.
        if (mToastLayout == null) {
            mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.hc_common_layout_toast_icon, null);
        }
        ImageView iconImg = (ImageView) mToastLayout.findViewById(R.id.image);
        TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);
        // The cases differ only in the icon. Each applies the narrower icon width bounds, and the
        // default case uses the same icon as TOAST_TYPE_MARK.
        switch (toastType) {
            case TOAST_TYPE_SUCCESS:
                if (iconImg != null) {
                    iconImg.setImageResource(R.drawable.ahlib_common_toast_icon_success);
                }
                if (messageTv != null) {
                    messageTv.setMaxWidth(MAX_WIDTH_ICON);
                    messageTv.setMinWidth(MIN_WIDTH_ICON);
                    messageTv.setText(TextUtils.isEmpty(message) ? "" : message);
                    autoSetGravity(messageTv);
                }
                break;
            case TOAST_TYPE_FAIL:
                if (iconImg != null) {
                    iconImg.setImageResource(R.drawable.ahlib_common_toast_icon_failed);
                }
                if (messageTv != null) {
                    messageTv.setMaxWidth(MAX_WIDTH_ICON);
                    messageTv.setMinWidth(MIN_WIDTH_ICON);
                    messageTv.setText(TextUtils.isEmpty(message) ? "" : message);
                    autoSetGravity(messageTv);
                }
                break;
            case TOAST_TYPE_MARK:
                if (iconImg != null) {
                    iconImg.setImageResource(R.drawable.ahlib_common_toast_icon_mark);
                }
                if (messageTv != null) {
                    messageTv.setMaxWidth(MAX_WIDTH_ICON);
                    messageTv.setMinWidth(MIN_WIDTH_ICON);
                    messageTv.setText(TextUtils.isEmpty(message) ? "" : message);
                    autoSetGravity(messageTv);
                }
                break;
            default:
                if (iconImg != null) {
                    iconImg.setImageResource(R.drawable.ahlib_common_toast_icon_mark);
                }
                if (messageTv != null) {
                    messageTv.setMaxWidth(MAX_WIDTH_ICON);
                    messageTv.setMinWidth(MIN_WIDTH_ICON);
                    messageTv.setText(TextUtils.isEmpty(message) ? "" : message);
                    autoSetGravity(messageTv);
                }
                break;
        }
        setView(mToastLayout);
        return this;
    }

    /**
     * The Bitmap is set on the icon view directly. The message gets the text width bounds, not the
     * icon ones, and the message value is passed straight to setText without the empty-string
     * substitution.
     */
    public HCToast makeTextForIcon(Context context,Bitmap Bitmap, String message, @HCToast.Duration int duration) {
        setDuration(duration);
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.hc_common_layout_toast_icon, null);
        if (mToastLayout != null) {
            ImageView iconImg = (ImageView) mToastLayout.findViewById(R.id.image);
            TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);
            if (iconImg != null) {
                iconImg.setImageBitmap(Bitmap);
            }
            if (messageTv != null) {
                messageTv.setMaxWidth(MAX_WIDTH_TEXT);
                messageTv.setMinWidth(MIN_WIDTH_TEXT);
                messageTv.setText(message);
                autoSetGravity(messageTv);
            }
        }
        setView(mToastLayout);
        return this;
    }


    /**
     * Changes the message in whatever layout the last make call built, and always applies the text
     * width bounds, including on an icon layout.
     */
    public void setText(String message) {
        if (mToastLayout != null) {
            TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);
            if (messageTv != null) {
                messageTv.setMaxWidth(MAX_WIDTH_TEXT);
                messageTv.setMinWidth(MIN_WIDTH_TEXT);
                messageTv.setText(TextUtils.isEmpty(message) ? "" : message);
                autoSetGravity(messageTv);
            }
        }
    }

    private void autoSetGravity(TextView messageTv) {
        messageTv.setGravity(Gravity.CENTER);
    }

    public View getContentView() {
        // Null until a make call has inflated a layout.
        return mToastLayout;
    }


    public static void makeTextShow(final Context context,
                                    final int toastType, final String message) {
        // A null context makes this a no-op; otherwise the work is queued, so view creation does
        // not happen on the caller's thread.
        if (context != null) {
            sThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    // Posting to sHandler moves creation and show onto the main thread, whichever
                    // pool thread ran this task.
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling first and saving after show means each new helper toast
                            // replaces the one shown before it.
                            cancelLatestToast();
                            HCToast toast = new HCToast(context);
                            toast.makeText(context, toastType, message
                                    , Toast.LENGTH_SHORT);
                            toast.show();
                            saveLatestToast(toast);
                        }
                    });
                }
            });
        }
    }

    public static HCToast makeText(Context context, CharSequence text, @Duration int duration) {
        HCToast mToast = null;
        if (context == null) {
            // A null context returns null, so callers must check before calling show.
            return null;
        } else {
            mToast = new HCToast(context);
            // Concatenation turns the CharSequence into a String, so a null text becomes the four
            // characters null; the returned toast is not shown yet.
            mToast.makeText(context, HCToast.TOAST_TYPE_PLAIN_TEXT, text + "", duration);
        }
        return mToast;
    }

    public static HCToast makeText(Context context, @StringRes int strId, @Duration int duration) {
        HCToast mToast = null;
        if (context == null) {
            return null;
        } else {
            mToast = new HCToast(context);
            // Resolves the string resource with the given context before building the plain
            // layout.
            mToast.makeText(context, HCToast.TOAST_TYPE_PLAIN_TEXT, context.getString(strId), duration);
        }
        return mToast;
    }

    public static void makeTextShow(final Context context, final int toastType, final String message
            , @Duration final int duration) {
        // Same flow as the three-argument makeTextShow, but with the caller's duration in place of
        // LENGTH_SHORT.
        if (context != null) {
            sThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelLatestToast();
                            HCToast toast = new HCToast(context);
                            toast.makeText(context, toastType, message, duration);
                            toast.show();
                            saveLatestToast(toast);
                        }
                    });
                }
            });
        }
    }

    public static void makeTextForIconShow(final Context context
            , final int imageResourceId, final String message, @Duration final int duration) {
        if (context != null) {
            sThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelLatestToast();
                            HCToast toast = new HCToast(context);
                            // Uses the resource-id overload, which applies the icon width bounds.
                            toast.makeTextForIcon(context, imageResourceId, message, duration);
                            toast.show();
                            saveLatestToast(toast);
                        }
                    });
                }
            });
        }
    }

    public HCToast makeTextForIcon(Context context, int imageResourceId, String message, @HCToast.Duration int duration) {
        setDuration(duration);
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.hc_common_layout_toast_icon, null);
        if (mToastLayout != null) {
            ImageView iconImg = (ImageView) mToastLayout.findViewById(R.id.image);
            TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);
            if (iconImg != null) {
                iconImg.setImageResource(imageResourceId);
            }
            if (messageTv != null) {
                // Icon bounds apply here, unlike the Bitmap overload; the message is passed as is.
                messageTv.setMaxWidth(MAX_WIDTH_ICON);
                messageTv.setMinWidth(MIN_WIDTH_ICON);
                messageTv.setText(message);
                autoSetGravity(messageTv);
            }
        }
        setView(mToastLayout);
        return this;
    }

    public static void makeTextForIconShow(final Context context,final Bitmap Bitmap, final String message, @Duration final int duration) {
        if (context != null) {
            sThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelLatestToast();
                            HCToast toast = new HCToast(context);
                            // Bitmap overload, so the text width bounds apply.
                            toast.makeTextForIcon(context,Bitmap, message, duration);
                            toast.show();
                            saveLatestToast(toast);
                        }
                    });
                }
            });
        }
    }



    private static void saveLatestToast(HCToast toast) {
        // Null is ignored, so the earlier reference is kept.
        if (toast != null) {
            sLatestToastReference = new WeakReference<HCToast>(toast);
        }
    }

    private static void cancelLatestToast() {
        if (sLatestToastReference != null) {
            HCToast toast = sLatestToastReference.get();
            if (toast != null) {
                // Runs on the main thread inside the posted runnables, so this cancel happens
                // before the following show.
                toast.cancel();
            }
        }
    }


}
