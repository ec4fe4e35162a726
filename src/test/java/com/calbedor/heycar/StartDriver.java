package com.calbedor.heycar;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start driver: Robolectric hosts the app. It creates the application named in the manifest,
 * starts the launcher activity (or -Dstart.activity, with -Dstart.extras="k=v;k2=v2" and
 * -Dstart.uri), runs the main looper, carries out -Dstart.actions ("click:idOrText;type:id=text;
 * wait:ms;back"), follows the activities that get started, then prints the resumed activity, its
 * visible view tree and the latest toast, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    private Activity current;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> infos = app.getPackageManager().queryIntentActivities(intent, 0);
            name = infos.get(0).activityInfo.name;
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
        // a device always holds the sticky battery state, which the statistics read
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        // the permissions the manifest asks for are granted, as a user would on first use
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        // mounted storage with room to spare
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // Robolectric hands a bound service a null binder unless told: the app's own services bind for real
        for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Intent bind = new Intent().setClassName(app, service.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), Robolectric.buildService(
                    Class.forName(service.name).asSubclass(Service.class), bind).create().get().onBind(bind));
        }
        launch(intent);
        for (String action : System.getProperty("start.actions", "").split(";")) {
            if (action.isEmpty()) {
                continue;
            }
            System.out.println("action: " + action);
            String arg = action.substring(action.indexOf(':') + 1);
            if (action.startsWith("click:")) {
                // a tap reaches the nearest clickable view around the one named
                // (a list's row: the list's item click)
                View target = find(current.getWindow().getDecorView(), arg);
                while (!target.isClickable() && target.getParent() instanceof View
                        && !(target.getParent() instanceof AdapterView)) {
                    target = (View) target.getParent();
                }
                if (!target.isClickable() && target.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else {
                    target.performClick();
                }
            } else if (action.startsWith("type:")) {
                int eq = arg.indexOf('=');
                ((EditText) find(current.getWindow().getDecorView(), arg.substring(0, eq)))
                        .setText(arg.substring(eq + 1));
            } else if (action.startsWith("wait:")) {
                // real time passes too, so that answers from the network arrive meanwhile
                for (long t = 0; t < Long.parseLong(arg); t += 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
            } else if (action.equals("back")) {
                current.onBackPressed();
            }
            settle();
        }
        settle();
        System.out.println("resumed activity: " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : ""));
        View root = current.getWindow().getDecorView();
        print(root, 0);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("latest toast: " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : ""));
            if (toast.getView() != null) {
                print(toast.getView(), 1);
            }
        }
        screenshot(root);
    }

    private void launch(Intent intent) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(intent), intent).setup();
        current = controller.get();
        settle();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the looper, then follows an activity that the current one started. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() == null) {
            // an implicit intent (a link): the app's activity that its filters name
            List<ResolveInfo> infos = current.getPackageManager().queryIntentActivities(
                    new Intent(next).setPackage(current.getPackageName()), 0);
            if (!infos.isEmpty()) {
                next.setClassName(current, infos.get(0).activityInfo.name);
            }
        }
        if (next != null && next.getComponent() != null) {
            System.out.println("started: " + next.getComponent().getClassName() + " " + next.getExtras());
            launch(next);
        }
    }

    private View find(View view, String key) {
        if (key.equals(idName(view))
                || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view == current.getWindow().getDecorView()) {
            throw new IllegalArgumentException("no view " + key);
        }
        return null;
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

    private static void screenshot(View root) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("start.png", "target/screen.png"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
