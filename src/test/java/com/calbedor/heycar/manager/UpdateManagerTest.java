/*
 * Drives UpdateManager against a stub server under api.base. check() builds a manager on a plain
 * Activity and counts failures and dismissals through its listener. It then pumps the main looper
 * until a new dialog appears, a counter moves, or ten seconds pass. The tests then click the
 * dialog's buttons: the negative one stores today and skips later checks that day, and the
 * positive one ends in an installer intent. setUp registers the network config and marks external
 * storage mounted before any check.
 */
package com.calbedor.heycar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Calendar;

/**
 * The update check as the main tabs start it: a newer version from the server shows the soft
 * update dialog; "下次再说" keeps it quiet for the rest of the day; a failed request is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private StubServer server;
    private Activity activity;
    /**
     * Both counters grow across every check() in one test, so a second check sees the totals left
     * by the first.
     */
    private int failures;
    private int dismissed;

    @Before
    public void setUp() throws Exception {
        // The activity's application context feeds both PluginContext and the network config.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginContext.getInstance().setContext(activity.getApplicationContext());
        AHNetConfigs.getInstance().regist(activity);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * Returns after the first of four things: a different latest dialog, a new failure, a new
     * dismissal, or the ten-second deadline. It never fails on timeout; the asserts after it do.
     */
    private UpdateManager check() throws InterruptedException {
        UpdateManager manager = new UpdateManager(activity);
        manager.setOnUpdateListener(new UpdateManager.OnUpdateListener() {
            @Override
            public void requestUpdateFail() {
                failures++;
            }

            @Override
            public void updateDialogDismiss() {
                dismissed++;
            }
        });
        // The earlier dialog is kept for comparison because ShadowDialog still reports it as
        // latest until another is shown.
        Dialog before = ShadowDialog.getLatestDialog();
        int failuresBefore = failures;
        int dismissedBefore = dismissed;
        manager.checkUpdate();
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == before && failures == failuresBefore
                && dismissed == dismissedBefore && System.currentTimeMillis() < deadline) {
            // idle runs callbacks posted to the main thread, and the short sleep lets work on
            // other threads progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return manager;
    }

    @Test
    public void newerVersionShowsTheDialogUntilPutOffForTheDay() throws Exception {
        check();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("New version 2.1.0", ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());

        // 下次再说: today is stored and the dialog closes
        TextView later = dialog.findViewById(R.id.custom_dialog_negative);
        assertEquals("下次再说", later.getText().toString());
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Calendar.DATE is the day of the month, for example 16 on the sixteenth. That is the
        // value expected under CHECK_UPDATE_TODAY, not a full date.
        assertEquals(Calendar.getInstance().get(Calendar.DATE),
                HeyCarSPTools.getIntData(activity, SharePreferenceManager.CHECK_UPDATE_TODAY));
        assertEquals(1, dismissed);

        // the same day: no new dialog, the listener hears it was skipped
        check();
        // On the same day, the latest dialog is still the first one. dismissed rises to 2, so the
        // skip is reported through updateDialogDismiss.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, dismissed);
    }

    @Test
    public void upgradeDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        check();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        // The package download comes before the installer start, so waitFor polls until an
        // activity start is queued.
        com.calbedor.testing.Await.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateManager.APK_MIME_TYPE, install.getType());
        // The installer gets a content URI with the APK type, not a file path.
        assertEquals("content", install.getData().getScheme());
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "autohome.apk");
        // The downloaded file is opened as a zip, and a sized update.json entry shows the package
        // content reached the file.
        assertTrue(new java.util.zip.ZipFile(apk).getEntry("update.json").getSize() > 0);
    }

    @Test
    public void failedRequestIsReported() throws Exception {
        // nothing listens on the port any more
        server.stop();
        // With the port closed, check() returns on the failure counter instead of on a dialog.
        check();
        assertEquals(1, failures);
        // This holds only if no dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
