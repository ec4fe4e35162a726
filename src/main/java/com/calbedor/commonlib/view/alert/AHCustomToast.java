/*
 * Shows centered custom toasts as either a plain text box or an icon-and-text box, with widths
 * sized from the screen width. The static makeTextShow and makeTextForIconShow methods hand a task
 * to a small thread pool, which posts it onto the main looper. That main-thread task cancels the
 * toast recorded last, builds and shows a new one, and records it in a shared weak reference. The
 * instance makeText and makeTextForIcon methods inflate a fresh layout into mToastLayout, fill its
 * message view and install it with setView, so they must run before show(). setText and
 * getContentView only act on whichever layout was built last.
 */
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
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

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AHCustomToast extends Toast {
    private Context mContext;
    private RelativeLayout mToastLayout;

    /**
     * Pixel width limits computed once per instance in the constructor. The icon variants are 40dp
     * narrower than the text variants, leaving room for the icon beside the message.
     */
    private final int MAX_WIDTH_TEXT;
    private final int MAX_WIDTH_ICON;

    private final int MIN_WIDTH_TEXT;
    private final int MIN_WIDTH_ICON;

    /**
     * Bound to the main looper, so every view inflation and show() done by the static show methods
     * runs on the UI thread whatever thread called them.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * The pooled task only posts to sHandler. The real work still happens on the main thread, in
     * the order the posts reach the looper.
     */
    private static ExecutorService sThreadPool = Executors.newFixedThreadPool(3);
    /**
     * Shared static state, read and written only inside main-thread runnables. Being weak, it does
     * not keep a finished toast alive just so it can be cancelled later.
     */
    private static WeakReference<AHCustomToast> sLatestToastReference;
    /**
     * Values 1 to 3 pick an icon drawable in makeShowTextWithIcon. Any other non-zero value takes
     * that method's default branch and gets the mark icon.
     */
    public static final int TOAST_TYPE_PLAIN_TEXT = 0;
    public static final int TOAST_TYPE_SUCCESS = 1;
    public static final int TOAST_TYPE_FAIL = 2;
    public static final int TOAST_TYPE_MARK = 3;
    private static final int TOAST_TYPE_ICON_CUSTOM = 4;

    /**
     * Restricts duration arguments to the two Toast length constants. With SOURCE retention this
     * is a lint-time check only, and nothing is enforced at runtime.
     */
    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    public AHCustomToast(final Context context) {
        super(context);

        mContext = context;
        // 根据屏宽计算最大宽度
        MAX_WIDTH_TEXT = (int) (ScreenUtils.getScreenWidth(context) * 0.65f);
        MAX_WIDTH_ICON = MAX_WIDTH_TEXT - ScreenUtils.dpToPxInt(context, 40);

        MIN_WIDTH_TEXT = (int) (ScreenUtils.getScreenWidth(context) * 0.5f);
        MIN_WIDTH_ICON = MIN_WIDTH_TEXT - ScreenUtils.dpToPxInt(context, 40);

        init();
    }

    /**
     * Fixed to LENGTH_SHORT. A null context returns silently and nothing is shown. On the main
     * thread, the previous toast is cancelled before the new one is shown, and the new one is
     * saved only after show().
     */
    public static void makeTextShow(final Context context, final int toastType, final String message) {
        if (context == null) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();

                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeText(context, toastType, message, Toast.LENGTH_SHORT);
                        toast.show();

                        saveLatestToast(toast);
                    }
                });

            }
        });
    }

    public AHCustomToast makeText(final Context context, @IntRange(from = TOAST_TYPE_PLAIN_TEXT, to = TOAST_TYPE_MARK) int toastType, String text) {
        return makeText(context, toastType, text, Toast.LENGTH_SHORT);
    }

    /**
     * Returns null for a null context. The toast is built but neither shown nor saved as the
     * latest, so later show calls will not cancel it.
     */
    public static AHCustomToast makeText(Context context, CharSequence text, @Duration int duration) {
        AHCustomToast mToast = null;
        if (context == null) return null;
        mToast = new AHCustomToast(context);
        mToast.makeText(context, TOAST_TYPE_PLAIN_TEXT, String.valueOf(text), duration);
        return mToast;
    }

    /**
     * The string id is resolved through context.getString before layout, so an unknown id throws
     * before any view is set.
     */
    public static AHCustomToast makeText(Context context, @StringRes int strId, @Duration int duration) {
        AHCustomToast mToast = null;
        if (context == null) return null;
        mToast = new AHCustomToast(context);
        mToast.makeText(context, TOAST_TYPE_PLAIN_TEXT, context.getString(strId), duration);
        return mToast;
    }

    /**
     * Same dispatch as the short variant above, but the caller's duration is passed through to
     * makeText.
     */
    public static void makeTextShow(final Context context, final int toastType, final String message, @Duration final int duration) {
        if (context == null) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();

                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeText(context, toastType, message, duration);
                        toast.show();

                        saveLatestToast(toast);
                    }
                });

            }
        });
    }

    /**
     * Type 0 goes straight to the plain layout. Any other type first inflates the icon layout,
     * keeps it in mToastLayout and measures the text. If the text is too wide, that layout is
     * discarded in favour of the plain one.
     */
    public AHCustomToast makeText(final Context context, @IntRange(from = TOAST_TYPE_PLAIN_TEXT, to = TOAST_TYPE_MARK) int toastType, String text, @Duration int duration) {
        setDuration(duration);
        if (toastType == TOAST_TYPE_PLAIN_TEXT) {
            makeShowText(text, duration);
        } else {
            mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.ahlib_common_layout_toast_icon, null);
            if (mToastLayout != null) {
                TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);
                if (!TextUtils.isEmpty(text)) {
                    Rect rect = new Rect();
                    TextPaint paint = messageTv.getPaint();
                    // getTextBounds measures the whole string as one unwrapped line using the
                    // message view's paint, before any width limits are applied.
                    paint.getTextBounds(text, 0, text.length(), rect);

                    float measuredLength = rect.width();
                    // Example, assuming 80dp is 240px: text measuring 300px falls back to plain
                    // text without an icon, while 200px keeps the icon. Empty or null text skips
                    // measuring and always keeps the icon layout.
                    float maxWidth = ScreenUtils.dpToPx(context, 80);
                    if (measuredLength > maxWidth) {
                        return makeShowText(text, duration);
                    }
                }
                // mToastLayout is already the inflated icon layout here, so makeShowTextWithIcon
                // reuses it rather than inflating again.
                makeShowTextWithIcon(toastType, text, duration);
            }
        }
        return this;
    }

    /**
     * Always inflates a new plain layout and replaces mToastLayout. The min and max limits give
     * short messages a fixed minimum box width and make long ones wrap.
     */
    private AHCustomToast makeShowText(String text, @Duration int duration) {
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.ahlib_common_layout_toast, null);
        if (mToastLayout != null) {
            TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);
            if (messageTv != null) {
                messageTv.setMaxWidth(MAX_WIDTH_TEXT);
                messageTv.setMinWidth(MIN_WIDTH_TEXT);
                messageTv.setText(TextUtils.isEmpty(text) ? "" : text);

                autoSetGravity(messageTv);
            }
        }

        setView(mToastLayout);
        return this;
    }

    /**
     * Inflates only when no layout exists yet, which is the case when called from outside the
     * makeText path. The cases differ only in the drawable chosen, and all apply the narrower icon
     * width limits.
     */
    private AHCustomToast makeShowTextWithIcon(int toastType, String text, @Duration int duration) {
        if (mToastLayout == null) {
            mToastLayout = (RelativeLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.ahlib_common_layout_toast_icon, null);
        }
        ImageView iconImg = (ImageView) mToastLayout.findViewById(R.id.image);
        TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);

        switch (toastType) {
            case TOAST_TYPE_SUCCESS:
                if (iconImg != null) {
                    iconImg.setImageResource(R.drawable.ahlib_common_toast_icon_success);
                }
                if (messageTv != null) {
                    messageTv.setMaxWidth(MAX_WIDTH_ICON);
                    messageTv.setMinWidth(MIN_WIDTH_ICON);
                    messageTv.setText(TextUtils.isEmpty(text) ? "" : text);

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
                    messageTv.setText(TextUtils.isEmpty(text) ? "" : text);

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
                    messageTv.setText(TextUtils.isEmpty(text) ? "" : text);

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
                    messageTv.setText(TextUtils.isEmpty(text) ? "" : text);

                    autoSetGravity(messageTv);
                }
                break;
        }
        setView(mToastLayout);
        return this;
    }

    /**
     * Same main-thread cancel, build, show and save sequence as makeTextShow, with a drawable
     * resource chosen by the caller.
     */
    public static void makeTextForIconShow(final Context context, final int imageResourceId, final String message, @Duration final int duration) {
        if (context == null) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();

                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeTextForIcon(context, imageResourceId, message, duration);
                        toast.show();

                        saveLatestToast(toast);
                    }
                });

            }
        });
    }

    /**
     * Unlike makeText, there is no width measurement or fallback: the icon layout is always used
     * and the message is set as given.
     */
    public AHCustomToast makeTextForIcon(Context context, int imageResourceId, String message, @Duration int duration) {
        setDuration(duration);
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_layout_toast_icon, null);
        if (mToastLayout != null) {
            ImageView iconImg = (ImageView) mToastLayout.findViewById(R.id.image);
            TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);

            if (iconImg != null) {
                iconImg.setImageResource(imageResourceId);
            }

            if (messageTv != null) {
                messageTv.setMaxWidth(MAX_WIDTH_ICON);
                messageTv.setMinWidth(MIN_WIDTH_ICON);
                messageTv.setText(message);

                autoSetGravity(messageTv);
            }
        }
        setView(mToastLayout);
        return this;
    }

    /**
     * Bitmap variant of the resource-id show method, following the same cancel, build, show and
     * save order.
     */
    public static void makeTextForIconShow(final Context context, final Bitmap bitmap, final String message, @Duration final int duration) {
        if (context == null) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelLatestToast();

                        AHCustomToast toast = new AHCustomToast(context);
                        toast.makeTextForIcon(context, bitmap, message, duration);
                        toast.show();

                        saveLatestToast(toast);
                    }
                });
            }
        });
    }

    /**
     * Although this uses the icon layout, the message gets the wider text limits rather than the
     * icon limits.
     */
    public AHCustomToast makeTextForIcon(Context context, Bitmap bitmap, String message, @Duration int duration) {
        setDuration(duration);
        mToastLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_layout_toast_icon, null);
        if (mToastLayout != null) {
            ImageView iconImg = (ImageView) mToastLayout.findViewById(R.id.image);
            TextView messageTv = (TextView) mToastLayout.findViewById(R.id.message);

            if (iconImg != null) {
                iconImg.setImageBitmap(bitmap);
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
     * Called from the constructor, so every instance, including those built by the static helpers,
     * is centered on screen with zero offset.
     */
    private void init() {
        setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Does nothing until a makeText or makeTextForIcon call has built a layout. It always applies
     * the text-width limits, so on an icon layout it widens the message past the icon limits.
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

    /**
     * Centers the message inside its bounds, which matters once the minimum width makes the view
     * wider than short text.
     */
    private void autoSetGravity(TextView messageTv) {
        // 统一设为居中
        messageTv.setGravity(Gravity.CENTER);
    }

    /**
     * Overwrites the previous reference, so only the most recently saved toast can be cancelled.
     */
    private static void saveLatestToast(AHCustomToast toast) {
        if (toast == null) return;

        sLatestToastReference = new WeakReference<>(toast);
    }

    /**
     * 取消上一个toast，使下一个toast紧接着被展示出来
     */
    private static void cancelLatestToast() {
        // Null before the first save. A collected toast also yields null from get(), and in both
        // cases nothing is cancelled.
        if (sLatestToastReference == null) return;

        AHCustomToast latestToast = sLatestToastReference.get();
        if (latestToast != null) {
            latestToast.cancel();
        }
    }

    /**
     * Returns the layout built by the last makeText or makeTextForIcon call, or null if none has
     * run yet.
     */
    public View getContentView() {
        return mToastLayout;
    }
}
