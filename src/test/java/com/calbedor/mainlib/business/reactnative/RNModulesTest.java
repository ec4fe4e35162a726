package com.calbedor.mainlib.business.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Toast;

import com.calbedor.mainlib.business.reactnative.module.AHRNCookieModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNToastModule;
import com.calbedor.mainlib.business.reactnative.module.AHRNUserInfoModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native modules called as the bridge calls them, on a context whose screen is resumed:
 * they do their work and answer through promises and callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class RNModulesTest {

    private ReactApplicationContext context;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(screen);
    }

    /** Records what a promise was settled with. */
    private static final class RecordingPromise implements Promise {
        final List<Object> resolved = new ArrayList<>();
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
            rejected.add(code + ":" + message);
        }

        @Override
        public void reject(Throwable throwable) {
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
        cookies.setCookie("https://m.example/page", value, set);
        assertEquals(1, set.resolved.size());

        RecordingPromise get = new RecordingPromise();
        cookies.getCookie("https://m.example/page", get);
        String cookie = (String) get.resolved.get(0);
        assertTrue(cookie, cookie.contains("city=310100") && cookie.contains("n=2"));

        RecordingPromise bad = new RecordingPromise();
        cookies.getCookie("", bad);
        assertEquals(1, bad.rejected.size());
    }

    @Test
    public void toastModuleShowsTheText() {
        new AHRNToastModule(context).showToast("已保存", 0, 0, 2000);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }

    @Test
    public void userInfoModuleAnswersTheSettingsThroughTheCallback() throws Exception {
        List<Object> answers = new ArrayList<>();
        new AHRNUserInfoModule(context).getUserSettings(args -> answers.add(args[0]));
        JSONObject answer = new JSONObject((String) answers.get(0));
        assertEquals(0, answer.getInt("returncode"));
        assertTrue(answer.getJSONObject("result").has("locationCityId"));
    }
}
