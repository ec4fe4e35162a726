package com.calbedor.heycar;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.heycar.activity.PublishFlowTest;
import com.calbedor.webview.view.AHWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start driver: Robolectric hosts the app. It creates the application named in the manifest,
 * starts the launcher activity (or -Dstart.activity, with -Dstart.extras="k=v;k2=v2" and
 * -Dstart.uri), runs the main looper, carries out -Dstart.actions ("click:idOrText;type:id=text;type:id+=text;open:link;
 * wait:ms;back;scroll:idOrText;swipe:idOrText;relaunch;js:method=jsonArgs;push:json;camera:file"), follows the activities
 * that get started and hands results back as they finish, then prints the resumed activity, its
 * visible view tree, a showing dialog or pop-up and the toasts shown, and writes target/screen.png
 * (with the dialog or pop-up drawn over the activity).
 * -Dstart.media="a.jpg,b.jpg" puts pictures in the device's gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HeyCarApplication.class, shadows = {StartDriver.ResultCopyingActivity.class, StartDriver.BatteryInstrumentation.class,
        StartDriver.RecordedVideoDecoder.class, StartDriver.PageScripts.class})
public class StartDriver {

    /**
     * Prints each call of a page's method that the app sends into the page ("js to page:"); a page
     * loaded finishes as the phone's renderer finishes it, with the title it is served with.
     */
    @Implements(WebView.class)
    public static class PageScripts extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            if (script.contains(".onInvoke(")) {
                System.out.println("js to page: " + script);
            }
            super.evaluateJavascript(script, callback);
        }

        @RealObject
        private WebView page;
        private String title;
        private String pageUrl;
        private String pageData;
        private int stops;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (!url.startsWith("javascript:")) {
                render(url, null);
            }
        }

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            render(baseUrl == null ? "about:blank" : baseUrl, data);
        }

        @Implementation
        @Override
        protected String getTitle() {
            return title != null ? title : super.getTitle();
        }

        /** A reload loads the view's current page again, as a phone's renderer does. */
        @Implementation
        @Override
        protected void reload() {
            super.reload();
            if (pageUrl != null) {
                render(pageUrl, pageData);
            }
        }

        /** A load that the app stops hears nothing more from the renderer. */
        @Implementation
        protected void stopLoading() {
            stops++;
        }

        /**
         * The renderer's part, once the load is under way: the client hears onPageStarted, then the page is asked
         * of the client (shouldInterceptRequest) or else of its server (under api.base, as the network core asks);
         * one from the network finishes a second later, as over a phone's network, with the title it carries (the
         * address where it has none); a page that can't be had is a main frame's error before it finishes, as on a
         * phone. A load stopped before then goes no further.
         */
        private void render(String url, String data) {
            pageUrl = url;
            pageData = data;
            int stopped = stops;
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> {
                if (stops != stopped) {
                    return;
                }
                WebViewClient client = getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
                client.onPageStarted(page, url, null);
                if (stops != stopped) {
                    return;
                }
                String html = data;
                IOException failed = null;
                try {
                    if (html == null && url.startsWith("http")) {
                        WebResourceResponse answer = client.shouldInterceptRequest(page, url);
                        html = new String(readAll(answer != null ? answer.getData() : served(url)), StandardCharsets.UTF_8);
                    }
                } catch (IOException e) {
                    failed = e;
                }
                String served = html;
                IOException error = failed;
                main.postDelayed(() -> {
                    if (stops != stopped) {
                        return;
                    }
                    if (error != null) {
                        client.onReceivedError(page, mainFrame(url), new WebResourceError() {
                            @Override
                            public int getErrorCode() {
                                return WebViewClient.ERROR_CONNECT;
                            }

                            @Override
                            public CharSequence getDescription() {
                                return error.toString();
                            }
                        });
                    }
                    Matcher named = Pattern.compile("(?is)<title>(.*?)</title>").matcher(served == null ? "" : served);
                    title = named.find() ? named.group(1).trim() : url;
                    if (getWebChromeClient() != null) {
                        getWebChromeClient().onReceivedTitle(page, title);
                        getWebChromeClient().onProgressChanged(page, 100);
                    }
                    client.onPageFinished(page, url);
                }, data == null && url.startsWith("http") ? 1000 : 0);
            });
        }

        private static WebResourceRequest mainFrame(String url) {
            return new WebResourceRequest() {
                public Uri getUrl() {
                    return Uri.parse(url);
                }

                public boolean isForMainFrame() {
                    return true;
                }

                public boolean isRedirect() {
                    return false;
                }

                public boolean hasGesture() {
                    return false;
                }

                public String getMethod() {
                    return "GET";
                }

                public Map<String, String> getRequestHeaders() {
                    return Collections.emptyMap();
                }
            };
        }

        private static InputStream served(String url) throws IOException {
            URL address = new URL(url);
            String base = System.getProperty("api.base", "");
            HttpURLConnection connection = (HttpURLConnection) (base.isEmpty() ? address
                    : new URL(new URL(base), address.getFile())).openConnection();
            connection.setRequestProperty("X-Original-Host", address.getHost());
            return connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        }

        private static byte[] readAll(InputStream in) throws IOException {
            try (InputStream stream = in) {
                return stream == null ? new byte[0] : stream.readAllBytes();
            }
        }
    }

    /** As on a phone, finish() hands the result over as it is then (parcelled), not as later changed. */
    @Implements(Activity.class)
    public static class ResultCopyingActivity extends ShadowActivity {
        @Implementation
        @Override
        protected void finish() {
            if (getResultIntent() != null) {
                Parcel parcel = Parcel.obtain();
                getResultIntent().writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent copy = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                copy.setExtrasClassLoader(realActivity.getClassLoader()); // as the receiving side sets it
                realActivity.setResult(getResultCode(), copy);
            }
            super.finish();
        }

        /** As on a phone, the task's root is its bottom activity that is not finishing (the bottom one if all are). */
        @Implementation
        @Override
        protected boolean isTaskRoot() {
            for (Iterator<Entry> below = stack.descendingIterator(); below.hasNext(); ) {
                Activity activity = below.next().controller.get();
                if (!activity.isFinishing()) {
                    return activity == realActivity;
                }
            }
            return true;
        }
    }

    /** The phone's decoder reads a video that the driver's camera recorded (wherever the app copies it): 15 s, 720x1280, a frame. */
    @Implements(MediaMetadataRetriever.class)
    public static class RecordedVideoDecoder extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            File file = new File(path);
            if (file.length() == RECORDED.length) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
                Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
                frame.eraseColor(0xff4a6b8a);
                ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
            }
            super.setDataSource(path);
        }
    }

    /** What the driver's camera records: an MP4's first box, then nothing a decoder here reads (known by its length). */
    private static final byte[] RECORDED = Arrays.copyOf("\0\0\0\u0018ftypmp42".getBytes(StandardCharsets.ISO_8859_1), 64 * 1024 + 7);

    /** A device holds the sticky battery state from its start, before the application's onCreate (the statistics read it). */
    @Implements(Instrumentation.class)
    public static class BatteryInstrumentation extends ShadowInstrumentation {
        @Implementation
        protected void callApplicationOnCreate(Application app) {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_PRESENT, true)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                    .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                    .putExtra(BatteryManager.EXTRA_TEMPERATURE, 280)
                    .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
            app.onCreate();
        }
    }

    /** An activity on the back stack, with the request code its caller started it for (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private static final Deque<Entry> stack = new ArrayDeque<>();
    private Activity current;
    /** The last request that went to another app (the camera's capture), until it is answered. */
    private ShadowActivity.IntentForResult outside;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a frame asked for moves the clock 1 ms, not Robolectric's 15 ms at once: a short scroll that polls the time
        // (the 新能源 page's pull header closes in 10 ms) moves in steps to its end, as on a phone, not past it in one
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        System.out.println("application: " + app.getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Intent launcher = new Intent(intent).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launcher.setClassName(app, app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            name = launcher.getComponent().getClassName();
        }
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
            if (System.getProperty("start.activity", "").isEmpty()) {
                name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
            }
        }
        intent.setClassName(app, name);
        // "key=text", or "key:int=1", "key:long=1", "key:bool=true" for typed extras
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (key.endsWith(":int")) {
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else if (key.endsWith(":long")) {
                    intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
                } else if (key.endsWith(":bool")) {
                    intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        // the permissions the manifest asks for are granted, as a user would on first use
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        // Robolectric hands a bound service a null binder unless told; with its real bound services the app's own
        // services bind as on a phone: one is created at its first bind and destroyed once its last client unbinds
        System.setProperty("robolectric.bindRealServices", "true");
        // external storage is mounted with free space, and the gallery holds the pictures named
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Robolectric.buildContentProvider(PublishFlowTest.MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        String[] media = System.getProperty("start.media", "").split(",");
        for (int i = 0; i < media.length && !media[i].isEmpty(); i++) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), media[i]);
            file.getParentFile().mkdirs();
            Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xff336699 + i * 0x202020);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.ImageColumns._ID, i + 1);
            row.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            row.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.ImageColumns.WIDTH, 800);
            row.put(MediaStore.Images.ImageColumns.HEIGHT, 600);
            row.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000 - i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // the phone's media player plays the video streams it is handed (each a one-minute clip)
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        launch(intent, -1);
        settle();
        int calls = 0;
        for (String action : System.getProperty("start.actions", "").split(";")) {
            if (action.isEmpty()) {
                continue;
            }
            System.out.println("action: " + action);
            String arg = action.substring(action.indexOf(':') + 1);
            if (action.startsWith("click:")) {
                // a tap reaches the nearest clickable view around the one named
                // (a list's row: the list's item click); a disabled view takes no tap; where none takes
                // a click, a finger's tap goes down and up at its centre through the window (a list that reads touches)
                View named = find(arg);
                View target = named;
                touch(target);
                while (!target.isClickable() && target.getParent() instanceof View
                        && !(target.getParent() instanceof AdapterView)) {
                    target = (View) target.getParent();
                }
                if (!target.isEnabled()) {
                    System.out.println("disabled: " + arg);
                } else if (!target.isClickable() && target.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else if (!target.isClickable()) {
                    int[] at = new int[2];
                    named.getLocationInWindow(at);
                    float x = at[0] + named.getWidth() / 2f;
                    float y = at[1] + named.getHeight() / 2f;
                    long t = SystemClock.uptimeMillis();
                    target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    idle();
                    target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                } else {
                    target.performClick();
                }
            } else if (action.startsWith("longclick:")) {
                // a long press: the view named, as a finger held on it
                View target = find(arg);
                touch(target);
                if (!target.isEnabled()) {
                    System.out.println("disabled: " + arg);
                } else {
                    target.performLongClick();
                }
            } else if (action.startsWith("type:")) {
                int eq = arg.indexOf('=');
                boolean atCursor = arg.charAt(eq - 1) == '+'; // "id+=text": typed at the cursor, as a keyboard does
                String key = arg.substring(0, atCursor ? eq - 1 : eq);
                EditText field = (EditText) find(key);
                // a keyboard reaches only an enabled field that a touch can focus
                if (!field.isEnabled() || !field.isFocusable() || !field.isFocusableInTouchMode()) {
                    System.out.println("can't type: " + key + (field.isEnabled() ? " (not focusable)" : " (disabled)"));
                } else if (atCursor) {
                    field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), arg.substring(eq + 1));
                } else {
                    field.setText(arg.substring(eq + 1));
                    field.setSelection(field.length()); // the cursor after the typed text
                }
            } else if (action.startsWith("open:")) { // a link opened from outside (a web page, a message)
                current.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)));
            } else if (action.startsWith("wait:")) {
                // real time passes too, so that answers from the network arrive meanwhile
                for (long t = 0; t < Long.parseLong(arg); t += 100) {
                    idleFor(100);
                    Thread.sleep(100);
                    settle();
                }
            } else if (action.equals("back")) {
                current.onBackPressed();
            } else if (action.startsWith("scroll:") || action.startsWith("pull:")) {
                // scroll: a finger drags the list up by three quarters of its height, rests, and lifts;
                // pull: it drags the list down as far from its top and lifts (a list at its top pulls
                // its refresh header)
                boolean pull = action.startsWith("pull:");
                View list = first(find(arg), v -> v.getHeight() > 0 && (v instanceof AbsListView
                        || v instanceof ScrollView || v instanceof RecyclerView || v instanceof NestedScrollView));
                int[] at = new int[2];
                list.getLocationInWindow(at);
                float x = at[0] + list.getWidth() / 2f;
                float y = at[1] + list.getHeight() * (pull ? 1 : 7) / 8f;
                float dy = (pull ? 1 : -1) * list.getHeight() * 3 / 4f;
                long t = SystemClock.uptimeMillis();
                View root = list.getRootView();
                touch(root);
                root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                for (int i = 1; i <= 10; i++) {
                    root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
                }
                if (!pull) {
                    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
                }
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
            } else if (action.startsWith("swipe:")) {
                ViewPager pager = (ViewPager) first(find(arg), ViewPager.class::isInstance);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else if (action.equals("relaunch")) {
                // the user leaves the app and opens it again: the process, its preferences and user stay
                for (boolean top = true; !stack.isEmpty(); top = false) {
                    ActivityController<? extends Activity> left = stack.pop().controller;
                    left.get().finish();
                    (top ? left.pause().stop() : left).destroy();
                }
                launch(launcher, -1);
            } else if (action.startsWith("js:")) {
                // the page calls window.AHJsBridge.invoke(method, argsJson, callbackId); the answer
                // comes back as the script AHJsBridge.onCallback(callbackId, answer)
                int eq = arg.indexOf('=');
                WebView web = (WebView) first(current.getWindow().getDecorView(), WebView.class::isInstance);
                Object bridge = shadowOf(web).getJavascriptInterface(AHWebView.BRIDGE_NAME);
                Method invoke = bridge.getClass().getDeclaredMethod("invoke", String.class, String.class, String.class);
                invoke.setAccessible(true);
                String id = "driver_" + calls++;
                invoke.invoke(bridge, arg.substring(0, eq), arg.substring(eq + 1), id);
                id = '"' + id + '"';
                // one task at a time, so that a script the page is sent after the answer does not hide it
                for (int i = 0; i < 500 && !String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(id); i++) {
                    if (shadowOf(Looper.getMainLooper()).isIdle()) {
                        Thread.sleep(20);
                    } else {
                        shadowOf(Looper.getMainLooper()).runOneTask();
                    }
                }
                String script = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
                System.out.println("js answer: " + (script.contains(id) ? script : "none"));
            } else if (action.startsWith("push:")) {
                // the push SDK hands the opened notification to the app's receiver, the message's
                // extras (JSON) under its EXTRA key
                app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                        .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                        .putExtra("cn.jpush.android.NOTIFICATION_ID", calls++)
                        .putExtra("cn.jpush.android.EXTRA", arg));
            } else if (action.startsWith("camera:")) {
                camera(arg);
            }
            settle();
        }
        settle();
        System.out.println("resumed activity: " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : ""));
        View root = current.getWindow().getDecorView();
        print(root, 0);
        List<View> windows = windows();
        for (View window : windows.subList(0, windows.size() - 1)) {
            System.out.println("dialog or pop-up:");
            print(window, 1);
        }
        for (Toast toast : shadowOf(app).getShownToasts()) {
            System.out.println("toast: " + (toast.getView() != null ? texts(toast.getView())
                    : ReflectionHelpers.getField(Shadow.extract(toast), "text")));
        }
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                System.out.println("playing: " + ReflectionHelpers.getField(player.getDataSource(), "dataSource"));
            }
        }
        screenshot(windows);
    }

    /**
     * Starts the activity on top of the back stack; the one below pauses and stops. One that the
     * manifest makes singleTask, if on the stack, is brought forward instead: those above it are
     * finished, and it gets the intent (onNewIntent) and resumes.
     */
    private void launch(Intent intent, int requestCode) throws Exception {
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (Entry entry : stack) {
                if (entry.controller.get().getClass().getName().equals(intent.getComponent().getClassName())
                        && !entry.controller.get().isFinishing()) {
                    if (stack.peek() == entry) {
                        entry.controller.pause().newIntent(intent);
                    } else {
                        for (boolean top = true; stack.peek() != entry; top = false) {
                            ActivityController<? extends Activity> above = stack.pop().controller;
                            above.get().finish();
                            (top ? above.pause().stop() : above).destroy();
                        }
                        entry.controller.newIntent(intent).restart();
                    }
                    shown(entry.controller.resume().get());
                    System.out.println("brought forward: " + current.getClass().getName());
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(intent), intent).setup();
        stack.push(new Entry(controller, requestCode));
        shown(controller.get());
    }

    /** A finger on the window puts it in touch mode, as the phone's input does on a touch. */
    private static void touch(View view) {
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(view, "getViewRootImpl"), "ensureTouchMode",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static Bundle unparcelled(Bundle extras) {
        if (extras != null) {
            extras.size(); // reads the parcelled values, so that they print
        }
        return extras;
    }

    /** The resumed activity is the top of the app's running task, as the activity manager lists it. */
    private void shown(Activity activity) {
        current = activity;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        task.baseActivity = stack.peekLast().controller.get().getComponentName();
        task.numActivities = stack.size();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the looper; follows the activities started (by class or by a link) and, when the resumed
     * activity finishes, destroys it (with those that finished under it), hands the result of the
     * lowest one gone back to its caller and resumes the caller.
     */
    private void settle() throws Exception {
        while (true) {
            for (View window : windows()) {
                frame(window);
            }
            idle();
            ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
            if (started != null) {
                shadowOf(current).getNextStartedActivity();
                Intent next = started.intent;
                if (next.getComponent() == null) {
                    // an implicit intent (a link): the app's activity that its filters name
                    List<ResolveInfo> infos = current.getPackageManager().queryIntentActivities(
                            new Intent(next).setPackage(current.getPackageName()), 0);
                    if (!infos.isEmpty()) {
                        next = new Intent(next).setClassName(current, infos.get(0).activityInfo.name);
                    }
                }
                if (next.getComponent() != null) {
                    System.out.println("started: " + next.getComponent().getClassName() + " " + next.getExtras()
                            + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
                    launch(next, started.requestCode);
                } else {
                    // no activity of the app takes it: the phone hands it to another app (an installer, a browser)
                    System.out.println("to another app: " + next + " " + next.getData());
                    outside = started;
                }
            } else if (current.isFinishing() && stack.size() > 1) {
                Entry done = stack.pop();
                done.controller.pause().stop().destroy();
                // those that finished under it go too; the lowest one's result reaches its caller as that resumes
                while (stack.size() > 1 && stack.peek().controller.get().isFinishing()) {
                    done = stack.pop();
                    done.controller.destroy();
                }
                ShadowActivity finished = shadowOf(done.controller.get());
                shown(stack.peek().controller.restart().get());
                if (done.requestCode >= 0) {
                    result(done.requestCode, finished.getResultCode(), finished.getResultIntent(),
                            finished.getResultIntent() == null ? null : unparcelled(finished.getResultIntent().getExtras()));
                }
                stack.peek().controller.resume();
                System.out.println("back to: " + current.getClass().getName());
            } else {
                return;
            }
        }
    }

    /**
     * Runs the main looper's tasks that are due. On a phone the clock moves while the main thread works: here it
     * moves 1 ms for each ten tasks run, so that a task that posts itself again until its scroller has finished
     * (ultra-ptr's ScrollChecker) ends.
     */
    private static void idle() {
        for (int tasks = 1; !shadowOf(Looper.getMainLooper()).isIdle(); tasks++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (tasks % 10 == 0) {
                SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1);
            }
        }
    }

    /** Lets time pass on the main looper: its tasks run in their time order, each instant as idle() runs it. */
    private static void idleFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        for (long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis(); next != 0 && next <= end;
                next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()) {
            SystemClock.setCurrentTimeMillis(next);
            idle();
        }
        SystemClock.setCurrentTimeMillis(end);
        idle();
    }

    /**
     * The camera app answers the pending capture request, as it does once the user has recorded:
     * the video (named file) written where the request's output extra asks, else kept in DCIM and
     * handed back as a media-store link in the result's data; RESULT_OK to the activity that asked.
     */
    private void camera(String name) throws Exception {
        if (outside == null || !MediaStore.ACTION_VIDEO_CAPTURE.equals(outside.intent.getAction())) {
            System.out.println("no capture request");
            return;
        }
        Uri video = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (video != null) {
            try (OutputStream out = current.getContentResolver().openOutputStream(video)) {
                out.write(RECORDED);
            }
        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(RECORDED);
            }
            video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(file.getParentFile().list().length)).build();
            shadowOf(current.getContentResolver()).registerInputStreamSupplier(video, () -> {
                try {
                    return new FileInputStream(file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        result(outside.requestCode, Activity.RESULT_OK, new Intent().setData(video), video);
        outside = null;
    }

    /** The current activity gets the result of the request it made (printed with what it carries). */
    private void result(int requestCode, int resultCode, Intent data, Object carried) throws Exception {
        System.out.println("result to " + current.getClass().getName() + ": request " + requestCode
                + ", result " + resultCode + ", data " + carried);
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(current, requestCode, resultCode, data);
    }

    /** The showing dialogs and pop-up window over the resumed activity (topmost first), then its own window. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && over(popup.getContentView().getContext())) {
            windows.add(popup.getContentView().getRootView());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && over(dialogs.get(i).getContext())) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        windows.add(current.getWindow().getDecorView());
        return windows;
    }

    private boolean over(Context context) {
        while (context != current && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == current;
    }

    /** The view by id name or text, in a showing dialog or pop-up first, then in the activity. */
    /** The first shown view of that id name or text; "key#n": the n-th of them (a second photo). */
    private View find(String key) {
        int n = 1;
        int hash = key.lastIndexOf('#');
        if (hash > 0 && key.substring(hash + 1).matches("\\d+")) {
            n = Integer.parseInt(key.substring(hash + 1));
            key = key.substring(0, hash);
        }
        List<View> found = new ArrayList<>();
        for (View window : windows()) {
            find(window, key, found);
        }
        if (found.size() < n) {
            throw new IllegalArgumentException("no view " + key);
        }
        return found.get(n - 1);
    }

    private static void find(View view, String key, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (key.equals(idName(view))
                || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), key, found);
            }
        }
    }

    /** The view itself if it is such a view, else the first such view shown inside it. */
    private static View first(View view, Predicate<View> such) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (such.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), such);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        String id = idName(view);
        if (!id.isEmpty()) {
            line.append(" id=").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    /**
     * What a phone's drawn frame does (no frame is drawn here): each view moves on with its scroll, so a pager
     * turned by a tap on its tab bar reaches that page; and the drawing pass tells the window's view tree that
     * a view scrolled, if one did, and that it draws (Robolectric's window has no surface, so its ViewRootImpl
     * tells neither), so that what listens (an ad row's show check) looks again.
     */
    private static void frame(View window) {
        scroll(window);
        Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
        if (attachInfo != null) {
            if (ReflectionHelpers.<Boolean>getField(attachInfo, "mViewScrollChanged")) {
                ReflectionHelpers.setField(attachInfo, "mViewScrollChanged", false);
                ReflectionHelpers.callInstanceMethod(window.getViewTreeObserver(), "dispatchOnScrollChanged");
            }
            window.getViewTreeObserver().dispatchOnDraw();
        }
    }

    private static void scroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scroll(group.getChildAt(i));
            }
        }
    }

    /** A video surface with no frames (no surface texture here) shows nothing, as on a phone. */
    private static void hideEmptySurfaces(View view) {
        if (view instanceof TextureView && !((TextureView) view).isAvailable()) {
            view.setVisibility(View.INVISIBLE);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideEmptySurfaces(group.getChildAt(i));
            }
        }
    }

    /** The activity's window, then each dialog or pop-up over it where the phone places it, dimmed behind if it asks. */
    private static void screenshot(List<View> windows) throws Exception {
        View root = windows.get(windows.size() - 1);
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            // where the window manager puts it: by its gravity and offsets, moved back onto the screen unless it may leave it
            Rect screen = new Rect(0, 0, width, height);
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), screen, params.x, params.y, at,
                    window.getLayoutDirection());
            if ((params.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
                Gravity.applyDisplay(params.gravity, screen, at);
            }
            hideEmptySurfaces(window);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("start.png", "target/screen.png"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
