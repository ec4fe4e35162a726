/*
 * Writes a boolean and an int through SharePreferenceManager's static methods after init with the
 * application context. The boolean is read straight from the SHARE_FILE preferences and the int
 * back through the manager, tying the manager's storage to that file.
 */
package com.calbedor.heycar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceManagerTest {

    @Test
    public void keepsValuesInTheAppsPreferenceFile() {
        Context context = RuntimeEnvironment.getApplication();
        SharePreferenceManager.init(context);
        SharePreferenceManager.putBooleanData(SharePreferenceManager.VIDEO_PLAY_SETTING, true);
        SharePreferenceManager.putIntData(SharePreferenceManager.CHECK_UPDATE_TODAY, 16);

        // The default is false, so only a stored true passes.
        assertTrue(context.getSharedPreferences(SharePreferenceManager.SHARE_FILE, Context.MODE_PRIVATE)
                .getBoolean(SharePreferenceManager.VIDEO_PLAY_SETTING, false));
        assertEquals(16, SharePreferenceManager.getIntData(SharePreferenceManager.CHECK_UPDATE_TODAY, 0));
    }
}
