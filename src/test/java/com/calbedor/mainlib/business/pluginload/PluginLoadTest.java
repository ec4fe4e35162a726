/*
 * Drives the plug-in flow under Robolectric. PluginLoadManager.openPlugin decides whether to start
 * PluginLoadActivity, and each test builds that activity from the intent it started.
 * PluginDownloadReceiver.onReceive is fed broadcast intents by hand, so the screen's progress and
 * failure handling can be checked without a real download. PluginLoadManager is a singleton, and
 * its state, such as mInfoBean, carries over between tests, so tearDown resets it after each one.
 * The last test runs a StubServer on a free port and polls the broadcasts the real
 * PluginDownloadService sends until the failure event arrives.
 */
package com.calbedor.mainlib.business.pluginload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calbedor.framework.tools.Installer;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Plug-ins: the transfer screen turns the public AR scheme into the plug-in's own and opens it;
 * a plug-in that is not installed gets the load screen, which the download broadcasts drive; and
 * a plug-in file is never installed, since its legitimacy can't be checked here.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLoadTest {

    @After
    public void tearDown() {
        // Clears the singleton's state, which otherwise outlives the test; the load-screen test
        // shows a second openPlugin starting nothing while a first plug-in is pending.
        PluginLoadManager.getInstance().reset();
    }

    @Test
    public void transferOpensTheArToolUnderItsOwnScheme() {
        // The incoming link carries a seriesid query; the transfer screen must keep it when it
        // rewrites scheme, host and path, so seriesid=66 reappears in the link it opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohomeinside://ar/main?seriesid=66"));
        // setup() takes the activity through create, start and resume, and the started intent is
        // read only after that.
        PluginTransferInvokeActivity transfer = Robolectric.buildActivity(PluginTransferInvokeActivity.class, intent).setup().get();
        Intent opened = shadowOf(transfer).getNextStartedActivity();
        assertEquals("autohome://ar/lookcar?seriesid=66", opened.getDataString());
        // The transfer screen is only a hop: once it has forwarded the link, it finishes itself.
        assertTrue(transfer.isFinishing());
    }

    @Test
    public void loadScreenFollowsTheDownloadAndClosesWhenItFails() {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is passed, so the load screen is started on it and read back
        // from the application's shadow.
        PluginLoadManager.getInstance().openPlugin(app, PluginLoadInfoBean.PLUGIN_AR_TOOL, "autohome://ar/lookcar");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginLoadActivity.class.getName(), started.getComponent().getClassName());
        // A second plug-in waits for the first.
        PluginLoadManager.getInstance().openPlugin(app, PluginLoadInfoBean.PLUGIN_AR_GAME, "autohome://ar/game");
        // Null means no new intent was queued for the game while the tool is still loading.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The screen is built from the exact intent the manager sent, so it sees the same extras;
        // it must exist before the broadcasts, because they update its views.
        PluginLoadActivity screen = Robolectric.buildActivity(PluginLoadActivity.class, started).setup().get();
        PluginDownloadReceiver receiver = new PluginDownloadReceiver();
        // Progress arrives as one semicolon-separated string. With 40 as the percentage and 25.0
        // as the total, the screen is expected to show 10.0MB done (40 × 25.0 / 100 = 10.0).
        receiver.onReceive(app, new Intent()
                .putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_PACKAGENAME, PluginLoadInfoBean.PLUGIN_AR_TOOL)
                .putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_EVENT, PluginDownloadReceiver.EVENT_PLUGIN_DOWNLOADING_PROGRESS)
                .putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_PROGRESS, "40;1.5;25.0"));
        assertEquals("10.0MB", ((TextView) screen.findViewById(R.id.plugin_load_layout_progress_current_size)).getText().toString());
        assertEquals("/25.0MB", ((TextView) screen.findViewById(R.id.plugin_load_layout_progress_total_size)).getText().toString());

        receiver.onReceive(app, new Intent()
                .putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_PACKAGENAME, PluginLoadInfoBean.PLUGIN_AR_TOOL)
                .putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_EVENT, PluginDownloadReceiver.EVENT_PLUGINFILE_DOWNLAOD_FAILED)
                .putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_FAILED_REASON, "1"));
        // The failure is handled on the main looper, so the looper is idled before the test checks
        // that the screen finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // mInfoBean is read directly; null means the manager no longer holds a plug-in in
        // progress.
        assertNull(PluginLoadManager.getInstance().mInfoBean);
    }

    @Test
    public void decliningTheDownloadOnAMobileNetworkLetsAnotherPluginOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // A connected mobile network brings up the confirmation dialog whose left button is
        // clicked below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        PluginLoadManager.getInstance().openPlugin(app, PluginLoadInfoBean.PLUGIN_AR_TOOL, "autohome://ar/lookcar");
        PluginLoadActivity screen = Robolectric.buildActivity(PluginLoadActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // 暂不下载
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        // Declining the download closes the load screen.
        assertTrue(screen.isFinishing());

        // Declining also cleared the pending tool, so the game now starts its own load screen
        // instead of waiting as it did in the test above.
        PluginLoadManager.getInstance().openPlugin(app, PluginLoadInfoBean.PLUGIN_AR_GAME, "autohome://ar/game");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PluginLoadActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void loadScreenOpenedFromTheApplicationStartsInANewTaskAndFullScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PluginLoadManager.getInstance().openPlugin(app, PluginLoadInfoBean.PLUGIN_AR_TOOL, "autohome://ar/lookcar");
        Intent started = shadowOf(app).getNextStartedActivity();
        // An application context has no task of its own, so an activity started from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PluginLoadActivity screen = Robolectric.buildActivity(PluginLoadActivity.class, started).setup().get();
        // Full screen is checked through the decor view's system UI flags, with
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION required to be set.
        assertTrue((screen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void aPluginFileIsRefusedForWantOfALegitimacyCheck() throws Exception {
        // The source sits in the cache directory and the target in the files directory, so
        // installPlugin is given two real locations; it must still answer false.
        File plugin = new File(RuntimeEnvironment.getApplication().getCacheDir(), "artool.apk");
        try (FileOutputStream out = new FileOutputStream(plugin)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "artool.apk");
        assertFalse(Installer.installPlugin(plugin, target));
    }

    @Test
    public void downloadServiceFetchesThePluginTheServerServesAndReportsTheRefusedInstall() throws Exception {
        StubServer server = new StubServer(new File("stubs/server/data"));
        // start(0) lets the server pick a free port and returns it. That port goes into api.base,
        // the base address the download is expected to use.
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // On wifi the load screen starts the download at once (on a mobile network it asks first).
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            PluginLoadManager.getInstance().openPlugin(app, PluginLoadInfoBean.PLUGIN_AR_TOOL, "autohome://ar/lookcar");
            PluginLoadActivity screen = Robolectric.buildActivity(PluginLoadActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            // On wifi the screen starts PluginDownloadService itself. Robolectric only records
            // started services, so the service is then built and run by hand.
            Intent start = shadowOf(screen).getNextStartedService();
            assertNotNull(start);
            // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
            Robolectric.buildService(PluginDownloadService.class, start).create().startCommand(0, 1);

            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // The download completes asynchronously. The loop idles the main looper, sleeps and
            // re-reads the broadcasts until the last one is the failure event or 10 seconds have
            // passed.
            long deadline = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < deadline && (sent.isEmpty() || !PluginDownloadReceiver.EVENT_PLUGINFILE_DOWNLAOD_FAILED
                    .equals(sent.get(sent.size() - 1).getStringExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_EVENT)))) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                sent = shadowOf(app).getBroadcastIntents();
            }
            // The file is looked up under the name Installer derives from the package name; the
            // service is expected to have saved the download there.
            File downloaded = new File(app.getCacheDir(), Installer.getFileNameFromPackageName(PluginLoadInfoBean.PLUGIN_AR_TOOL, false));
            assertEquals("placeholder plug-in com.calbedor.plugin.artool 12 (not a signed plug-in)",
                    new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
            // The broadcast just before the failure is the last progress report, and its first
            // field must be 100: the download itself completed.
            assertEquals("100;", sent.get(sent.size() - 2).getStringExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_PROGRESS).substring(0, 4));
            // The failure reason is ERROR_INSTALL, not a download error, because the file arrived
            // and only the install was refused.
            assertEquals(PluginDownloadService.ERROR_INSTALL,
                    sent.get(sent.size() - 1).getStringExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_FAILED_REASON));
        } finally {
            // Runs even when an assertion fails, so neither the port nor the property leaks into
            // later tests.
            server.stop();
            System.clearProperty("api.base");
        }
    }
}
