/*
 * Checks AHRNInstanceManager's preload path in a single test. It configures AHRNManagerConfig for
 * one preloaded instance and no cached business instances, and points the common bundle at an
 * empty temp file. It initialises the singleton manager with the common package class and a
 * listener that gives each package its ReactInstanceManager, and records file loads through
 * JSBundleLoadObserver. After preloading and idling the main looper, it fetches a business
 * instance for an existing bundle and then for a missing one, with bundleInfo() building each
 * request.
 */
package com.calbedor.common.reactnative.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.common.reactnative.preload.manager.AHRNManagerConfig;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseReactPackage;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.business.reactnative.module.AHRNToastModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.listeners.JSBundleLoadObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Instance preloading, configured the way RNPreloadConfig configures it: a common instance is
 * preloaded, then a business bundle is loaded on top of it when a screen asks for one.
 */
@RunWith(RobolectricTestRunner.class)
public class RNPreloadTest {

    /**
     * Files created here are deleted after the test, so each run starts with fresh bundles.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void preloadedCommonInstanceTakesTheBusinessBundleOrRefusesAMissingOne() throws Exception {
        // Empty files are enough; the checks rest on paths and load results, not on script
        // content.
        File common = folder.newFile("common.jsbundle");
        File business = folder.newFile("index_custom.jsbundle");
        // One preloaded instance, no business instances launched ahead and none cached, so each
        // fetch depends on the single preloaded instance.
        AHRNManagerConfig.getInstance()
                .setMaxPreloadInstanceCount(1)
                .setMaxLaunchedPreloadCountForBusiness(0)
                .setMaxCacheBusinessInstanceCount(0)
                .setCommonBundlePath(common.getAbsolutePath())
                .setCommonBundleVersion("1.0.0")
                .setCommonBundleFileName("common.jsbundle")
                .setCommonBundleModuleName("common");
        AHRNInstanceManager manager = AHRNInstanceManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.setCommonReactPackageClass(AHCommonReactPackage.class);
        manager.setCommonReactContextInitializeListener(new AHRNInstanceManager.CommonReactContextInitializeListener() {
            // Gives the package its ReactInstanceManager before the initial context is built, so
            // the modules it supplies can reach the instance.
            @Override
            public void onStartCreatingInitialContext(ReactPackage pkg, ReactInstanceManager instanceManager) {
                ((AHBaseReactPackage) pkg).setReactInstanceManager(instanceManager);
            }

            @Override
            public void onReactContextInitialized(ReactPackage pkg, ReactInstanceManager instanceManager) {
            }
        });
        final List<String> loaded = new ArrayList<>();
        // Only file loads are recorded, as "result path"; the test reads result 0 as a load that
        // went through.
        JSBundleLoadObserver.getInstance().registerListener(new JSBundleLoadObserver.JSBundleLoadListener() {
            @Override
            public void loadScriptFromAssets(int result, String realSourceURL, boolean loadSynchronously) {
            }

            @Override
            public void loadScriptFromFile(int result, String realSourceURL, boolean loadSynchronously) {
                loaded.add(result + " " + realSourceURL);
            }

            @Override
            public void loadScriptFromNetworkLoader(int result, String realSourceURL) {
            }

            @Override
            public void loadScriptFromRemoteDebugger(int result, String realSourceURL) {
            }
        });

        // Preloading posts its work to the main looper, so idle() is needed before the instance
        // can be fetched.
        manager.startPreloadCommonInstance();
        shadowOf(Looper.getMainLooper()).idle();

        final List<Object> answers = new ArrayList<>();
        AHRNInstanceManager.ReactInstanceCreateCallBack callBack = new AHRNInstanceManager.ReactInstanceCreateCallBack() {
            @Override
            public void onReactInstanceCreated(AHRNInstance instance) {
                answers.add(instance);
            }

            @Override
            public void onReactInstanceError() {
                answers.add("error");
            }
        };
        // The answer comes through the callback after the looper is idled, not from this call.
        manager.fetchBusinessInstance(bundleInfo(business.getAbsolutePath()), callBack);
        shadowOf(Looper.getMainLooper()).idle();

        // Cast because the first answer must be the instance; an "error" string here would end the
        // test with a cast failure.
        AHRNInstance instance = (AHRNInstance) answers.get(0);
        // The first file load recorded is the business bundle, with result 0.
        assertEquals("0 " + business.getAbsolutePath(), loaded.get(0));
        // The toast module from the common package must be present in the instance's catalyst
        // instance.
        assertNotNull(instance.getInstance().getCurrentReactContext().getCatalystInstance()
                .getNativeModule(AHRNToastModule.class));

        // The pool refills; a business bundle that is not on disk is refused.
        manager.fetchBusinessInstance(bundleInfo(new File(folder.getRoot(), "gone_custom.jsbundle").getAbsolutePath()), callBack);
        shadowOf(Looper.getMainLooper()).idle();
        // The missing file gives onReactInstanceError, and no second file load is recorded, so the
        // manager does not try to load it.
        assertEquals("error", answers.get(1));
        assertEquals(1, loaded.size());
    }

    private static AHRNBundleInfo bundleInfo(String path) {
        // The path also serves as the bundle key, so two requests for different files also differ
        // in key; the module, bundle name and version are fixed.
        AHRNBundleInfo info = new AHRNBundleInfo();
        info.setAbsoluteFilePath(path);
        info.setModuleName("rndemo");
        info.setBundleName("index.jsbundle");
        info.setVersion("1.0.1");
        info.setBundleKey(path);
        return info;
    }
}
