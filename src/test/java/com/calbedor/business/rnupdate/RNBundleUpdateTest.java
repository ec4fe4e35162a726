/*
 * Drives the React Native bundle update path against the stub server. setUp starts it, points
 * api.base at it, marks external storage as mounted, registers free space for the files dir, skips
 * the app's React Native setup and calls init on the shared RNBundleUpdateManager singleton. Tests
 * either call HttpBundleDownloader directly through download(), hand a downloaded file to the
 * manager's onSuccess, or ask the manager for a module through askFor(). The asking tests then
 * poll with waitFor() until a callback lands or time runs out.
 */
package com.calbedor.business.rnupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.HttpBundleDownloader;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.heycar.TestHeyCarApplication;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A bundle update: the downloader fetches the bundle the stub server lists, and the update
 * manager checks it before installing. The stub's bundles carry no publisher signature, so the
 * check refuses them; a module then comes from the standby address.
 */
@RunWith(RobolectricTestRunner.class)
public class RNBundleUpdateTest {

    private static final String MODULE = "rndemo";
    /**
     * The exact bytes the stub serves for the rndemo bundle; both downloaded files and the
     * unpacked bundle are compared with them.
     */
    private static final String CONTENT = "placeholder bundle rndemo 1.0.1 (not signed by the bundle publisher)";

    private StubServer server;
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        // Kept as a field because bundle URLs in the tests are built from it, not only api.base.
        base = "http://127.0.0.1:" + server.start(0);
        app = RuntimeEnvironment.getApplication();
        // Without a mounted external storage state the update path may refuse to run, so it is set
        // before init.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Room on the device: with none, the update manager frees space first (clears the image cache).
        ShadowStatFs.registerStats(app.getFilesDir(), 10000, 10000, 10000);
        // the manager's own first request for the bundle list goes to the stub too
        System.setProperty("api.base", base);
        // Called before init so the manager runs without the app's React Native startup.
        TestHeyCarApplication.skipReactNativeSetUp();
        RNBundleUpdateManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * Downloads to rndemo.7z in the cache dir and returns the path the downloader reports, which
     * callers use rather than target; a null path fails the test at once.
     */
    private File download() {
        File target = new File(app.getCacheDir(), "rndemo.7z");
        String path = new HttpBundleDownloader().download(app, base + "/rnbundle/rndemo&-V1.0.1.7z",
                target.getAbsolutePath(), null, true);
        assertNotNull(path);
        return new File(path);
    }

    @Test
    public void downloadsTheBundleTheServerServes() throws Exception {
        assertArrayEquals(CONTENT.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(download().toPath()));
    }

    @Test
    public void aResumedDownloadThatTheServerSendsWholeKeepsOnlyTheWholeFile() throws Exception {
        // an earlier download broke off after 4 bytes; the stub answers the range with the whole file
        File target = new File(app.getCacheDir(), "rndemo.7z");
        // A .temp file holding 4 junk bytes plus a .temp.cfg holding 4 is the partial state the
        // downloader resumes from. If those bytes were kept in front of the stub's whole-file
        // answer, the equality below would fail.
        Files.write(new File(target.getPath() + ".temp").toPath(), "junk".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(target.getPath() + ".temp.cfg").toPath(), "4".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(CONTENT.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(download().toPath()));
    }

    @Test
    public void refusesABundleWithoutThePublisherSignatureOrWithTheWrongSize() {
        // Install callbacks add -1 and errors add their code, so the final list shows each outcome
        // in order.
        List<Integer> errors = new ArrayList<>();
        IRNBundleInstallListener listener = new IRNBundleInstallListener() {
            @Override
            public void onBundleInstall(String module, String version) {
                errors.add(-1);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                errors.add(errCode);
            }

            @Override
            public void complete() {
            }
        };
        // Registered on the singleton, so unregistering at the end keeps this listener out of
        // later tests.
        RNBundleUpdateManager manager = RNBundleUpdateManager.getInstance();
        manager.registerRNReLoadListenerListener(listener);

        // Its signature field holds a value the check does not accept, so this bundle can only be
        // refused.
        RNUpdateBundleEntity unsigned = new RNUpdateBundleEntity(base + "/rnbundle/rndemo&-V1.0.1.7z", "1", MODULE,
                false, "bm90LXNpZ25lZC1ieS10aGUtcHVibGlzaGVy", "1.0.1");
        File bundle = download();
        // The expected size equals the file length, so the size check passes and only the
        // signature check can refuse it, which the test expects as INSTAL_RUNTIME_ERROR.
        unsigned.setDownloadFullSize(bundle.length());
        manager.onSuccess(unsigned, bundle.getAbsolutePath(), 10);

        RNUpdateBundleEntity truncated = new RNUpdateBundleEntity(base + "/rnbundle/rndemo&-V1.0.1.7z", "1", MODULE,
                false, "bm90LXNpZ25lZC1ieS10aGUtcHVibGlzaGVy", "1.0.1");
        bundle = download();
        // One byte more than the file makes the size check fail. mFileSizeDownloadCheckTimes is
        // set to 0 first, and the test expects INSTAL_ALL_LOAD_ERROR for this case.
        truncated.setDownloadFullSize(bundle.length() + 1);
        truncated.mFileSizeDownloadCheckTimes = 0;
        manager.onSuccess(truncated, bundle.getAbsolutePath(), 10);

        manager.unregisterRNReLoadListener(listener);
        // Two errors in this order and no -1, so neither bundle was installed.
        assertEquals(List.of(RNBundleUpdateManager.INSTAL_RUNTIME_ERROR, RNBundleUpdateManager.INSTAL_ALL_LOAD_ERROR), errors);
        // An empty version means the module was never recorded as installed.
        assertTrue(android.text.TextUtils.isEmpty(AHRNDirManager.getModuleVersion(MODULE)));
    }

    @Test
    public void theAppAsksThePluginServiceForTheBundlesToUpdate() throws Exception {
        System.setProperty("api.base", base);
        IBundleUpdateRequest request = RNBundleUpdateManager.getInstance().getIBundleUpdateRequest();
        List<RNUpdateBundleEntity> listed = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        request.getRnUpdateData(new IBundleUpdateResponseListener() {
            @Override
            public void onReceiveData(List<RNUpdateBundleEntity> list) {
                listed.addAll(list);
                // "done" goes into the same list as failures, so one non-empty check ends the wait
                // for either outcome.
                failures.add("done");
            }

            @Override
            public void onFailure(String errMsg) {
                failures.add(errMsg);
            }
        });
        // Polls for up to 10 s, idling the main looper each round so callbacks posted to it run.
        long deadline = System.currentTimeMillis() + 10000;
        while (failures.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(List.of("done"), failures);
        // The first listed entry must carry the module, version and the stub's download URL.
        assertEquals(MODULE, listed.get(0).getModule());
        assertEquals("1.0.1", listed.get(0).getRnVersion());
        assertEquals(base + "/rnbundle/rndemo&-V1.0.1.7z", listed.get(0).getDownLoadUrl());
    }

    @Test
    public void theCommonBundleIsFetchedFromTheAddressTheServerLists() throws Exception {
        System.setProperty("api.base", base);
        // Asks for the common module; api.base is set again so the manager's list request goes to
        // the stub.
        List<String> errors = askFor("common");
        waitFor(errors, 10000);
        // downloaded in full from the server, then refused for want of the publisher's signature
        assertTrue(errors.toString(), errors.get(0).startsWith(RNBundleUpdateManager.INSTAL_RUNTIME_ERROR + " "));
    }

    @Test
    public void aWaitingModuleWhoseBundleLandsBeforeTheServersAnswerIsToldOnce() throws Exception {
        System.setProperty("api.base", base);
        // The request for the list starts here, before the install below is recorded.
        List<String> results = askFor("common");
        // the bundle is installed while the manager's request for the list is on its way
        AHRNDirManager.addOrUpdateConfig("common", "1.0.0");
        waitFor(results, 10000);
        // One more idle after the first result lets any duplicate callback run, so the exact-list
        // check below would catch it.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("common 1.0.0"), results);
    }

    @Test
    public void aModuleWhoseBundleIsRefusedIsInstalledFromTheStandbyAddress() throws Exception {
        System.setProperty("api.base", base);
        List<String> results = askFor(MODULE);
        // Allows 20 s because the bundle is downloaded, refused, then fetched again from the
        // standby address.
        waitFor(results, 20000);
        // the standby 7z, unpacked: the module's bundle, at the version its version file names
        assertEquals(List.of(MODULE + " 1.0.1"), results);
        // The unpacked jsbundle file must hold exactly the served bytes.
        assertArrayEquals(CONTENT.getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(AHRNDirManager.getRNUNZipDirPath(MODULE), MODULE + ".jsbundle").toPath()));
    }

    /** Asks the manager for a module's bundle; the list holds "module version" once installed, "code message" on error. */
    private static List<String> askFor(String module) {
        // Callbacks may arrive on the main looper later, so the list is returned empty and filled
        // as they run.
        List<String> results = new ArrayList<>();
        RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(module, new IRNBundleInstallListener() {
            @Override
            public void onBundleInstall(String module, String version) {
                results.add(module + " " + version);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                results.add(errCode + " " + errMsg);
            }

            @Override
            public void complete() {
            }
        });
        return results;
    }

    /**
     * Returns when any result arrives or the time runs out, without failing on timeout; an empty
     * list then fails the caller's check.
     */
    private static void waitFor(List<String> results, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
