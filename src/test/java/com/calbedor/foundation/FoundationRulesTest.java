/*
 * Checks foundation utilities one at a time under Robolectric, each test self-contained on the
 * shared application context. The areas covered are the error layout's state-driven actions and
 * texts, network detection through a shadowed ConnectivityManager, night-mode storage and skin
 * observers, and a stable device id. Prompt dialogs, plugin verification, native-library
 * extraction failure and face-code editing in an EditText are checked as well. Only the network
 * test changes system state through shadows; the others drive the utilities' public calls, then
 * inspect views, preferences or files.
 */
package com.calbedor.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.PluginMd5;
import com.calbedor.framework.tools.SoLibHelper;
import com.calbedor.mainlib.common.skin.AtSkinObserable;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.face.FaceBoardView;
import android.widget.EditText;
import com.calbedor.mainlib.utils.NetUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the foundation pieces the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    /**
     * Each test builds its views and reads preferences and files on this one application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void errorLayoutActionsFollowItsState() {
        AHErrorLayout layout = new AHErrorLayout(app);
        final List<String> calls = new ArrayList<String>();
        layout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                calls.add("fail");
            }

            @Override
            public void onNoDataStatusAction(View view) {
                calls.add("nodata");
            }
        });
        // A new layout starts in the loading state with its fail text hidden.
        assertTrue(layout.isLoading());
        assertEquals(View.GONE, layout.getFailTextView().getVisibility());

        layout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
        // In TYPE_LOAD_FAIL, a tap on the fail text goes to onFailStatusAction, which records
        // "fail".
        layout.getFailTextView().performClick();
        layout.setErrorType(AHErrorLayout.TYPE_NO_DATA_ACTION);
        // In TYPE_NO_DATA_ACTION the text set here appears on the fail text view, and a tap on it
        // goes to onNoDataStatusAction instead.
        layout.setNoDataActionContent("点击重试");
        assertEquals("点击重试", layout.getFailTextView().getText().toString());
        layout.getFailTextView().performClick();
        // TYPE_NO_DATA hides the text, so no third action can happen and calls stays at 2.
        layout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
        assertEquals(View.GONE, layout.getFailTextView().getVisibility());

        assertEquals(2, calls.size());
        assertEquals("fail", calls.get(0));
        assertEquals("nodata", calls.get(1));
    }

    @Test
    public void failStateTellsNoNetworkApart() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network disconnected, the fail state shows the no-network tip rather
        // than the error message, and NetUtil reports no connection and type "none".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AHErrorLayout layout = new AHErrorLayout(app);
        layout.setNoNetworkTipContent("no network");
        layout.setErrorMessage("server error");
        layout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
        assertEquals("no network", layout.getLoadResultTextView().getText().toString());
        assertFalse(NetUtil.CheckNetState(app));
        assertEquals("none", NetUtil.getNetworkType(app));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The text is chosen when the error type is set, so the type is set again after
        // reconnecting; only then does the server message show.
        layout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
        assertEquals("server error", layout.getLoadResultTextView().getText().toString());
        assertEquals("wifi", NetUtil.getNetworkType(app));
    }

    @Test
    public void nightModeIsKeptAndToldToObservers() {
        final int[] told = {0};
        ISkinUIObserver observer = new ISkinUIObserver() {
            @Override
            public void onSkinChanged() {
                told[0]++;
            }
        };
        // The first setNightMode(1) notifies, repeating the same value does not, and the switch
        // back to 0 happens after unregistering, so told ends at 1.
        AtSkinObserable.getInstance().registered(observer);
        ResUtil.setNightMode(app, 1);
        ResUtil.setNightMode(app, 1);
        AtSkinObserable.getInstance().unregistered(observer);
        ResUtil.setNightMode(app, 0);

        assertEquals(1, told[0]);
        assertFalse(ResUtil.isNightMode());
        // The mode is stored in the "ahlib_skin" preferences under "night_mode"; the default -1
        // would show that nothing was stored.
        assertEquals(0, app.getSharedPreferences("ahlib_skin", Context.MODE_PRIVATE).getInt("night_mode", -1));
        // colours by name from the skin; an unknown name gives transparent
        assertEquals(0xFF333333, ResUtil.getColor(app, "ahlib_textcolor01"));
        assertEquals(0, ResUtil.getColor(app, "ahlib_no_such_colour"));
    }

    @Test
    public void uniqueIdStaysTheSameForTheInstall() {
        // The first call produces a non-empty id, later calls return that same id, and getIMEI
        // returns it as well.
        String first = DeviceHelper.getUniqueId(app);
        assertFalse(first.isEmpty());
        assertEquals(first, DeviceHelper.getUniqueId(app));
        assertEquals(first, DeviceHelper.getIMEI());
    }

    @Test
    public void promptAnswersLeftAndRightAndMissingActivityDoesNotCrash() {
        final List<DialogUtils.CLICK_LISTENER> answers = new ArrayList<DialogUtils.CLICK_LISTENER>();
        DialogUtils.PromptListener listener = new DialogUtils.PromptListener() {
            @Override
            public void onClick(DialogUtils.CLICK_LISTENER which) {
                answers.add(which);
            }
        };
        // showDialog returns the showing AlertDialog. The negative button answers LEFT and the
        // positive button answers RIGHT, recorded in tap order.
        AlertDialog dialog = DialogUtils.showDialog(app, "sure?", "取消", "确定", listener);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted click handling before the next dialog is shown.
        ShadowLooper.idleMainLooper();
        dialog = DialogUtils.showDialog(app, "sure?", "取消", "确定", listener);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DialogUtils.CLICK_LISTENER.LEFT, answers.get(0));
        assertEquals(DialogUtils.CLICK_LISTENER.RIGHT, answers.get(1));

        // No activity handles this link; the test only needs the call to return without throwing.
        IntentHelper.startActivity(app, new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://nowhere")));
    }

    @Test
    public void downloadedPluginIsInstalledOnlyWhenVerified() throws Exception {
        // A three-byte file stands for the downloaded plugin.
        File apk = new File(app.getFilesDir(), "update.so");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{1, 2, 3});
        out.close();

        String wrongMd5 = "{\"packageName\":\"com.calbedor.plugin.x\",\"version\":2,\"md5\":\"00\",\"filePath\":\""
                + apk.getAbsolutePath() + "\"}";
        // An md5 of "00" cannot match the file, so the entry is refused.
        assertFalse(PluginsInfo.getInstance().insertPluginsInfo(new Gson().fromJson(wrongMd5, PluginDownloadEntity.class)));

        // right md5, but the legitimacy check can't verify it: nothing is installed
        String rightMd5 = wrongMd5.replace("\"00\"", "\"" + PluginMd5.md5(apk) + "\"");
        assertFalse(PluginsInfo.getInstance().insertPluginsInfo(new Gson().fromJson(rightMd5, PluginDownloadEntity.class)));
        // The refused entries leave no plugin recorded under that package name.
        assertNull(PluginsInfo.getInstance().getPluginInfo("com.calbedor.plugin.x"));
        assertFalse(Installer.installPlugin(apk, new File(app.getFilesDir(), "out.apk")));
        // The failed checks leave the downloaded file in place with its bytes.
        assertNotEquals(0, apk.length());
    }

    @Test
    public void pluginLibsThatCantBeReadFailTheInstall() throws Exception {
        // an installed plugin apk that is no archive: none of its native libs can be extracted
        File apk = new File(app.getFilesDir(), "libcom_calbedor_plugin_x.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{1, 2, 3});
        out.close();

        try {
            // installSoLib must throw for an apk that is not an archive. If it returns, fail()
            // throws an AssertionError, which the catch of Exception does not take, so the test
            // fails.
            SoLibHelper.installSoLib(apk, "com.calbedor.plugin.x", 2);
            fail("the plugin's native libs were not extracted, and the install was not told");
        } catch (Exception expected) {
        }
    }

    @Test
    public void faceCodesGoInAndComeOutWhole() {
        EditText edit = new EditText(app);
        edit.setText("ab");
        // Text "ab" with the cursor at index 2, its end; each face code goes in at the cursor.
        edit.setSelection(2);
        FaceBoardView.insertFaceCodeInEditText(edit, "[微笑]");
        FaceBoardView.insertFaceCodeInEditText(edit, "[撇嘴]");
        // An unknown face code inserts nothing.
        FaceBoardView.insertFaceCodeInEditText(edit, "[no such face]");
        assertEquals("ab[微笑][撇嘴]", edit.getText().toString());

        // Deleting removes the whole code before the cursor, not just its last character.
        FaceBoardView.deletePreFaceCodeInEditText(edit);
        assertEquals("ab[微笑]", edit.getText().toString());
        FaceBoardView.deletePreFaceCodeInEditText(edit);
        // The second delete takes "[微笑]"; with no code left before the cursor, the third takes
        // only the "b".
        FaceBoardView.deletePreFaceCodeInEditText(edit);
        assertEquals("a", edit.getText().toString());
    }
}
