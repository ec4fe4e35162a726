/*
 * Registers a listener through the SystemKeyObserver singleton and sends
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcasts with different "reason" extras to see which turn into key
 * codes. Five broadcasts go out, but only the home, recent-apps and lock reasons are expected to
 * reach the listener, in the order sent. After unRegisterListener a further home broadcast must
 * add nothing, and release is called at the end.
 */
package com.calbedor.heycar.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calbedor.heycar.manager.SystemKeyObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home / recent-apps / lock keys reach a screen's listener through SystemKeyObserver; other
 * reasons and unregistered screens hear nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemKeyReceiverTest {

    /**
     * A null reason leaves the extra out entirely, covering a broadcast that has no "reason" key
     * at all.
     */
    private static Intent closeDialogs(String reason) {
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (reason != null) {
            intent.putExtra("reason", reason);
        }
        return intent;
    }

    @Test
    public void systemKeysReachTheRegisteredListenerOnly() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> keys = new ArrayList<>();
        SystemKeyObserver.getInstance().registerListener(app, new SystemKeyReceiver.KeyListener() {
            @Override
            public void onKeyReceive(int keyCode) {
                keys.add(keyCode);
            }
        });

        app.sendBroadcast(closeDialogs("homekey"));
        app.sendBroadcast(closeDialogs("recentapps"));
        app.sendBroadcast(closeDialogs("lock"));
        app.sendBroadcast(closeDialogs("voiceinteraction"));
        app.sendBroadcast(closeDialogs(null));
        // Broadcasts are delivered on the main looper, so the listener hears nothing until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        // Three of five: "voiceinteraction" and the broadcast without a reason produce no key.
        assertEquals(3, keys.size());
        assertEquals(SystemKeyReceiver.KeyListener.KEY_HOME, (int) keys.get(0));
        assertEquals(SystemKeyReceiver.KeyListener.KEY_RECENT_APPS, (int) keys.get(1));
        assertEquals(SystemKeyReceiver.KeyListener.KEY_LOCK, (int) keys.get(2));

        SystemKeyObserver.getInstance().unRegisterListener(app);
        app.sendBroadcast(closeDialogs("homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // Still three, so the home key sent after unregistering was not delivered to the old
        // listener.
        assertEquals(3, keys.size());
        SystemKeyObserver.getInstance().release(app);
    }
}
