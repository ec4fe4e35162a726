/*
 * Exercises the native modules exposed to React Native by calling their bridge methods directly
 * from Java under Robolectric. setUp makes a fresh ReactApplicationContext and resumes a plain
 * Activity as its host. Modules that need a current activity start intents or show dialogs on that
 * screen, where its shadow can read them back. Results come back either through a
 * RecordingPromise, which keeps every resolve and reject in lists, or through lambda callbacks
 * that collect the first argument. Work a module queues on the main looper is advanced with the
 * idle helper before results are checked; tests that encode or decode bitmaps use native graphics
 * mode.
 */
package com.calbedor.mainlib.business.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.calbedor.mainlib.R;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.business.reactnative.module.AHRNBottomSheetModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNLocationModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNNetworkModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNStringToolsModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNWindowModule;
import com.calbedor.mainlib.business.reactnative.module.speech.AHRNSpeechModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import org.robolectric.shadows.ShadowDialog;
import android.widget.Toast;

import com.calbedor.camera.activity.CameraActivity;
import com.calbedor.mainlib.business.camera.AHCameraConstant;
import com.calbedor.mainlib.business.camera.CameraHelper;
import com.calbedor.mainlib.business.ui.selectimg.activity.CropPhotoActivity;
import com.calbedor.mainlib.business.reactnative.module.AHRNAlbumMudule;
import com.calbedor.mainlib.business.reactnative.module.AHRNCameraModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNCookieModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNShareModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNToastModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNUserInfoModule;
import com.calbedor.heycar.reactpackages.HCReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.views.webview.ReactWebViewManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native modules called as the bridge calls them, on a context whose screen is resumed:
 * they do their work and answer through promises and callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class RNModulesTest {

    private ReactApplicationContext context;
    private Activity screen;

    @Before
    public void setUp() {
        // A new context for each test keeps one test's listeners and activity-result handlers away
        // from the next.
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume makes screen the context's current activity. Results for activities started
        // from it are handed back through context.onActivityResult, as the bridge would do.
        context.onHostResume(screen);
    }

    /** Records what a promise was settled with. */
    private static final class RecordingPromise implements Promise {
        /**
         * Every resolve is appended, so a test can check both the value and that the promise was
         * settled exactly once.
         */
        final List<Object> resolved = new ArrayList<>();
        /**
         * Rejections are flattened to strings: code:message, code:throwable text, or the bare
         * message or throwable text.
         */
        final List<String> rejected = new ArrayList<>();

        @Override
        public void resolve(Object value) {
            resolved.add(value);
        }

        @Override
        public void reject(String code, String message) {
            rejected.add(code + ":" + message);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            rejected.add(code + ":" + throwable);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            // The throwable is dropped here; only the code and message are kept.
            rejected.add(code + ":" + message);
        }

        @Override
        public void reject(Throwable throwable) {
            // String.valueOf turns a null throwable into the text "null" instead of failing.
            rejected.add(String.valueOf(throwable));
        }

        @Override
        public void reject(String message) {
            rejected.add(message);
        }
    }

    @Test
    public void cookieModuleSetsCookiesAndReadsThemBackOrRejects() {
        AHRNCookieModule cookies = new AHRNCookieModule(context);
        WritableMap value = Arguments.createMap();
        value.putString("city", "310100");
        value.putInt("n", 2);
        RecordingPromise set = new RecordingPromise();
        // The map's entries are written as cookies for the URL, and the promise must be settled
        // once, by resolving.
        cookies.setCookie("https://m.example/page", value, set);
        assertEquals(1, set.resolved.size());

        RecordingPromise get = new RecordingPromise();
        cookies.getCookie("https://m.example/page", get);
        String cookie = (String) get.resolved.get(0);
        // The string entry and the int entry must each appear as name=value in the cookie string
        // read back for the same URL.
        assertTrue(cookie, cookie.contains("city=310100") && cookie.contains("n=2"));

        RecordingPromise bad = new RecordingPromise();
        // An empty URL is rejected rather than resolved with an empty string.
        cookies.getCookie("", bad);
        assertEquals(1, bad.rejected.size());
    }

    @Test
    public void cookieModuleKeepsTheFractionOfANumber() {
        WritableMap value = Arguments.createMap();
        value.putDouble("price", 12.5);
        // The promise is passed only because setCookie needs one; the cookie is read straight from
        // CookieManager instead.
        new AHRNCookieModule(context).setCookie("https://m.example/price", value, new RecordingPromise());
        String cookie = CookieManager.getInstance().getCookie("https://m.example/price");
        // 12.5 must not be cut to 12: a double is written with its fraction.
        assertTrue(cookie, cookie.contains("price=12.5"));
    }

    @Test
    public void toastModuleShowsTheText() {
        // The last argument, 2000, is expected to map to Toast.LENGTH_LONG.
        new AHRNToastModule(context).showToast("已保存", 0, 0, 2000);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }

    @Test
    public void userInfoModuleAnswersTheSettingsThroughTheCallback() throws Exception {
        List<Object> answers = new ArrayList<>();
        new AHRNUserInfoModule(context).getUserSettings(args -> answers.add(args[0]));
        // The answer is a JSON string rather than a bridge map, so it is parsed with org.json
        // before it is checked.
        JSONObject answer = new JSONObject((String) answers.get(0));
        assertEquals(0, answer.getInt("returncode"));
        assertTrue(answer.getJSONObject("result").has("locationCityId"));
    }

    @Test
    public void shareModuleOpensTheShareScreenAndAnswersWithTheChosenPlatform() {
        AHRNShareModule share = new AHRNShareModule(context);
        share.setShareFrom("rn");
        WritableArray platforms = Arguments.createArray();
        platforms.pushString("weixin");
        platforms.pushString("qq");
        RecordingPromise promise = new RecordingPromise();
        // openShareDrawer only starts the share screen; the promise stays open until that screen's
        // result is passed back.
        share.openShareDrawer(platforms, "https://www.mainsite.example/a/1", "标题", "内容", "", "", promise);

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The request code must be SHARE_REQUEST_CODE, because the onActivityResult call below is
        // matched against it.
        assertEquals(AHRNShareModule.SHARE_REQUEST_CODE, started.requestCode);
        // The drawer screen is built from the intent the module sent, to check that its drawer
        // view is visible.
        Activity drawerScreen = Robolectric.buildActivity(AHRNShareActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, drawerScreen.findViewById(R.id.share_drawer).getVisibility());

        Intent chosen = new Intent().putExtra("platform", "weixin");
        // The result is handed to the module directly, as the bridge would forward it, with the
        // chosen platform in the platform extra.
        share.onActivityResult(screen, AHRNShareModule.SHARE_REQUEST_CODE, AHRNShareActivity.SHARE_RESULT_SUCCESS, chosen);
        // One second of looper time passes first, so any work the module queued, even with a
        // delay, has run before the promise is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("weixin", ((WritableMap) promise.resolved.get(0)).getString("platform"));
    }

    @Test
    public void shareModuleOpensTheDrawerForANullPlatformList() {
        new AHRNShareModule(context).openShareDrawer(null, "https://www.mainsite.example/a/1", "标题", "内容", "", "", new RecordingPromise());
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // A null list is sent on as an empty share_platforms array, not as a missing extra, so the
        // drawer screen reads a length of 0.
        assertEquals(0, started.intent.getStringArrayExtra("share_platforms").length);
    }

    @Test
    public void albumAndCameraClosedWithoutAPictureRejectTheirPromises() {
        AHRNAlbumMudule album = new AHRNAlbumMudule(context);
        RecordingPromise picked = new RecordingPromise();
        album.openAlbum(picked);
        ShadowActivity.IntentForResult toAlbum = shadowOf(screen).getNextStartedActivityForResult();
        // The cancel goes through the context to the module waiting on that request code. With no
        // picture, the promise is rejected exactly once.
        context.onActivityResult(screen, toAlbum.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(1, picked.rejected.size());

        AHRNCameraModule camera = new AHRNCameraModule(context);
        RecordingPromise shot = new RecordingPromise();
        // An empty options map is enough to start the camera screen.
        camera.openCamera(Arguments.createMap(), shot);
        ShadowActivity.IntentForResult toCamera = shadowOf(screen).getNextStartedActivityForResult();
        context.onActivityResult(screen, toCamera.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(1, shot.rejected.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraModuleTakesAPhotoScaledToTheMaxWidthAndResolvesItsPath() throws Exception {
        AHRNCameraModule camera = new AHRNCameraModule(context);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        WritableMap options = Arguments.createMap();
        // Max width 100 is expected to shrink the 400-pixel-wide photo to a width of 100, checked
        // at the end. The save dir and file name decide where the photo is written.
        options.putInt(AHCameraConstant.PHOTO_IMAGE_MAXWIDTH, 100);
        options.putString(AHCameraConstant.IMAGESAVEDIR, dir.getAbsolutePath());
        options.putString(AHCameraConstant.IMAGEFILENAME, "rn_photo.jpg");
        RecordingPromise promise = new RecordingPromise();
        camera.openCamera(options, promise);

        ShadowActivity.IntentForResult toCamera = shadowOf(screen).getNextStartedActivityForResult();
        // CameraActivity in turn asks the system camera for a picture. The test plays the camera
        // app by writing the file itself before returning OK.
        CameraActivity cameraScreen = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        ShadowActivity.IntentForResult toSystemCamera = shadowOf(cameraScreen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toSystemCamera.intent.getAction());
        File photo = new File(dir, "rn_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400 × 200 JPEG; only its width is checked after scaling.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(cameraScreen).receiveResult(toSystemCamera.intent, Activity.RESULT_OK, null);

        assertTrue(cameraScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cameraScreen).getResultCode());
        // The result code and intent CameraActivity finished with are passed on unchanged to the
        // module through the context.
        context.onActivityResult(screen, toCamera.requestCode, shadowOf(cameraScreen).getResultCode(),
                shadowOf(cameraScreen).getResultIntent());
        // The promise resolves with the absolute path of the same file, which by now holds the
        // scaled image.
        assertEquals(photo.getAbsolutePath(), promise.resolved.get(0));
        try (FileInputStream in = new FileInputStream(photo)) {
            assertEquals(100, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraModuleHandsTheSystemCameraAProviderLinkForItsDefaultFolder() throws Exception {
        RecordingPromise promise = new RecordingPromise();
        // No save dir or file name is given, so the camera falls back to its default folder.
        new AHRNCameraModule(context).openCamera(Arguments.createMap(), promise);
        ShadowActivity.IntentForResult toCamera = shadowOf(screen).getNextStartedActivityForResult();
        CameraActivity cameraScreen = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();

        // the camera app gets a content: link it may write to, and writes the photo through it
        Intent capture = shadowOf(cameraScreen).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writing through the content resolver reaches a real file, the one the module later
        // reports.
        try (OutputStream out = cameraScreen.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(cameraScreen).receiveResult(capture, Activity.RESULT_OK, null);
        context.onActivityResult(screen, toCamera.requestCode, shadowOf(cameraScreen).getResultCode(),
                shadowOf(cameraScreen).getResultIntent());
        // The resolved value is a file path, not the content: link, and that file must exist.
        assertTrue(new File((String) promise.resolved.get(0)).exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraAskedToCropHandsThePhotoToTheCropScreenAndReturnsTheCroppedPath() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The arguments ask for a cropped photo saved as crop_photo.jpg in the cache dir; the
        // other values are passed as they stand.
        CameraHelper.openCamera(screen, 1920, 800, true, true, "", dir.getAbsolutePath(), "crop_photo.jpg");
        CameraActivity cameraScreen = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ShadowActivity.IntentForResult toSystemCamera = shadowOf(cameraScreen).getNextStartedActivityForResult();
        File photo = new File(dir, "crop_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(cameraScreen).receiveResult(toSystemCamera.intent, Activity.RESULT_OK, null);

        // After the capture, CameraActivity starts the crop screen next, with the photo's path in
        // IMAGE_PATH.
        ShadowActivity.IntentForResult toCrop = shadowOf(cameraScreen).getNextStartedActivityForResult();
        assertEquals(photo.getAbsolutePath(), toCrop.intent.getStringExtra(CropPhotoActivity.IMAGE_PATH));
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, toCrop.intent).setup().get();
        // Confirming sets the crop screen's result, which is then handed back to CameraActivity as
        // if the crop screen had returned.
        crop.findViewById(R.id.crop_image_confirm).performClick();
        shadowOf(cameraScreen).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(cameraScreen).getResultCode());
        // CameraActivity passes on the path the crop screen saved to, so the caller gets the
        // cropped file rather than the original photo.
        assertEquals(shadowOf(crop).getResultIntent().getStringExtra(CropPhotoActivity.SAVE_PATH),
                shadowOf(cameraScreen).getResultIntent().getStringExtra(CameraActivity.PHOTO_IMAGE_PATH));
    }

    @Test
    public void heyCarPackageHandsOverItsModulesAndTheWebViewManager() {
        HCReactPackage hcPackage = new HCReactPackage();
        List<String> names = new ArrayList<>();
        // Names from getName are compared, so the check passes in any order and allows extra
        // modules.
        for (NativeModule module : hcPackage.createNativeModules(context)) {
            names.add(module.getName());
        }
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("HCNetworkManager", "VideoPublishManager", "ImagePickerModule")));
        // The web view manager is expected first in the view manager list.
        assertTrue(hcPackage.createViewManagers(context).get(0) instanceof ReactWebViewManager);
    }

    /**
     * Moves the main looper's clock forward by millis and runs whatever falls due in that time,
     * including work posted with a delay.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void stringToolsModuleGivesPinyinAndMeasuresHtmlHeight() {
        AHRNStringToolsModule tools = new AHRNStringToolsModule(context, null);
        List<Object> answers = new ArrayList<>();
        // Chinese characters become plain pinyin without tones or spaces, and ASCII letters pass
        // through unchanged, giving qicheab.
        tools.hanziToPinyin("汽车ab", args -> answers.add(args[0]));
        assertEquals("qicheab", answers.get(0));

        WritableMap html = Arguments.createMap();
        html.putString("html", "<span>一段很长的文字，</span><a href=\"https://m.example\">链接</a>");
        html.putDouble("width", 200);
        html.putInt("fontSize", 14);
        // The HTML is laid out at width 200 and font size 14. The callback gets the height as a
        // Float, which must be more than one.
        tools.measureHTML(html, args -> answers.add(args[0]));
        assertTrue(String.valueOf(answers.get(1)), (Float) answers.get(1) > 1f);
        WritableMap noWidth = Arguments.createMap();
        noWidth.putString("html", "<b>x</b>");
        // Without a width the answer is the Integer 0, not a Float, since the check compares
        // against a boxed int.
        tools.measureHTML(noWidth, args -> answers.add(args[0]));
        assertEquals(0, answers.get(2));
    }

    @Test
    public void windowModuleTurnsTheScreenAndHidesTheStatusBar() {
        AHRNWindowModule window = new AHRNWindowModule(context, null);
        // Orientation 1 is expected to give sensor landscape, and statusBar(1) to set
        // FLAG_FULLSCREEN, both on the host screen.
        window.screenOrientation(1);
        window.statusBar(1);
        // The window changes are applied on the main looper, so it is idled before the window is
        // read.
        idle(10);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // statusBar(0) clears FLAG_FULLSCREEN again.
        window.statusBar(0);
        idle(10);
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void networkModuleAnswersTheNetStateAndSendsChangesToJs() {
        AHRNNetworkModule network = new AHRNNetworkModule(context, null);
        // initialize is called as the bridge would before use, and onCatalystInstanceDestroy at
        // the end as it would on teardown, so what the module registers is released.
        network.initialize();
        List<Object> answers = new ArrayList<>();
        network.checkNetState(args -> answers.add(args[0]));
        // Robolectric reports a connected network by default, so the answer is true.
        assertEquals(Boolean.TRUE, answers.get(0));

        // A connectivity broadcast must reach the module and be forwarded to JavaScript.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        Object[] call = context.getJSModuleCalls().get(context.getJSModuleCalls().size() - 1);
        // The third element of the last recorded JS call holds its argument array, whose first
        // entry must be the event name.
        assertEquals("registerNetStateListener", ((Object[]) call[2])[0]);
        network.onCatalystInstanceDestroy();
    }

    @Test
    public void locationModuleResolvesTheFailureWhenTheMapFindsNoFix() throws Exception {
        RecordingPromise promise = new RecordingPromise();
        new AHRNLocationModule(context, null).nativeLocation(promise);
        // 300 ms of looper time lets the module give up on finding a position. It then resolves,
        // not rejects, with returncode 1.
        idle(300);
        JSONObject answer = new JSONObject((String) promise.resolved.get(0));
        assertEquals(1, answer.getInt("returncode"));
        assertEquals("locate fail", answer.getString("message"));
    }

    @Test
    public void locationModuleKeepsOneNetworkListenerOverRepeatedCalls() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the network provider lets the module request updates from it.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AHRNLocationModule location = new AHRNLocationModule(context, null);
        location.nativeLocation(new RecordingPromise());
        location.nativeLocation(new RecordingPromise());
        idle(300);
        // Two calls must leave a single request on the network provider: the module must not add a
        // listener for each call.
        assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    /**
     * Depth-first search of a view tree for the first ReactRootView, returning null if there is
     * none; the instanceof check in the loop condition stops at leaf views.
     */
    private static ReactRootView rootViewIn(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ReactRootView found = rootViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void bottomSheetModuleUnmountsTheSheetItReplaces() {
        // A built ReactInstanceManager is passed so the sheet can mount its ReactRootView with it.
        ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(RuntimeEnvironment.getApplication()).build();
        AHRNBottomSheetModule sheet = new AHRNBottomSheetModule(context, manager);
        sheet.openDrawer("rndemo", Arguments.createMap(), 300, new RecordingPromise());
        idle(10);
        // The sheet's dialog window is searched for the root view the sheet mounted.
        ReactRootView first = rootViewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(manager, first.getReactInstanceManager());
        sheet.openDrawer("rndemo", Arguments.createMap(), 300, new RecordingPromise());
        idle(10);
        // Opening a second sheet unmounts the first root view, which then reports no instance
        // manager.
        assertNull(first.getReactInstanceManager());
    }

    @Test
    public void bottomSheetModuleOpensTheDrawerAndClosesIt() {
        AHRNBottomSheetModule sheet = new AHRNBottomSheetModule(context, null);
        RecordingPromise zero = new RecordingPromise();
        // A height of 0 resolves at once, before any idle, with code 0.
        sheet.openDrawer("rndemo", Arguments.createMap(), 0, zero);
        assertEquals(0, ((WritableMap) zero.resolved.get(0)).getInt("code"));

        RecordingPromise opened = new RecordingPromise();
        sheet.openDrawer("rndemo", Arguments.createMap(), 300, opened);
        idle(10);
        // A nonzero height shows a dialog and resolves the promise once.
        assertEquals(1, opened.resolved.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RecordingPromise closed = new RecordingPromise();
        // closeDrawer resolves and hides the dialog straight away, with no idle needed.
        sheet.closeDrawer(closed);
        assertEquals(1, closed.resolved.size());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void speechModuleAnswersTheSwitchThroughItsCallback() throws Exception {
        AHRNSpeechModule speech = new AHRNSpeechModule(context, null);
        List<Object> answers = new ArrayList<>();
        WritableMap on = Arguments.createMap();
        on.putInt("enable", 1);
        // enable 1 switches speech on and 0 switches it off; each call answers through its
        // callback with a JSON string.
        speech.invokeSpeech(on, args -> answers.add(args[0]));
        WritableMap off = Arguments.createMap();
        off.putInt("enable", 0);
        speech.invokeSpeech(off, args -> answers.add(args[0]));
        idle(100);
        // Only the last answer is checked, after idling, and its message must be the one for
        // switching off.
        assertEquals("关闭成功", new JSONObject((String) answers.get(answers.size() - 1)).getString("message"));
    }

    @Test
    public void rnScreensGetTheCommonAndHeyCarPackagesWithAllModules() {
        List<String> names = new ArrayList<>();
        // AHCommonReactPackage must supply every listed module by name; other modules may come
        // along too.
        for (NativeModule module : new AHCommonReactPackage().createNativeModules(context)) {
            names.add(module.getName());
        }
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("AHRNBottomDrawerModule", "AHRNLocationModule",
                "AHRNNetworkModule", "AHRNStringToolsModule", "AHRNWindowModule", "AHRNSpeechModule")));
        // An anonymous subclass wraps getReactPackages in a method the test can call, without
        // attaching the fragment to a screen.
        List<ReactPackage> packages = new AHCommRNFragment() {
            List<ReactPackage> packages() {
                return getReactPackages();
            }
        }.packages();
        // HCReactPackage must be the last package in the list.
        assertTrue(packages.get(packages.size() - 1) instanceof HCReactPackage);
    }
}
