/*
 * Checks that VoicePlayManager reads a list of articles through VoicePlayService. The test marks
 * the active network as connected Wi-Fi. It then creates the service and registers its binder with
 * the application shadow, so that binding an intent for VoicePlayService returns that binder. Next
 * it starts speaking a two-article list with a SynthesizerListener that records each begin,
 * together with the manager's current position, and each completion. After one looper idle, the
 * test checks the recorded order, the manager's cleared state and the service stopping itself. A
 * second test checks that updateDataContent refuses text when no article is loaded.
 */
package com.calbedor.mainlib.business.voicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reading articles aloud: the manager binds the voice service and has it speak each article of
 * the list in turn (the iFlytek stand-in finishes each at once), then stops the service.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayTest {

    /**
     * Only title and content are filled, which is all that reading aloud needs here.
     */
    private static VoiceResourceManager.VoiceBean article(String title, String content) {
        VoiceResourceManager.VoiceBean bean = new VoiceResourceManager.VoiceBean();
        bean.title = title;
        bean.content = content;
        return bean;
    }

    @Test
    public void aListIsReadToTheEndOverWifiAndTheServiceStops() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is set before anything binds, so the manager sees a connected Wi-Fi network
        // when it starts.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VoicePlayService service = Robolectric.buildService(VoicePlayService.class).create().get();
        // service.onBind(null) supplies the binder that the manager receives when it binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, VoicePlayService.class),
                new ComponentName(app, VoicePlayService.class), service.onBind(null));

        final List<String> heard = new ArrayList<>();
        VoicePlayManager manager = VoicePlayManager.getInstance();
        List<VoiceResourceManager.VoiceBean> list = new ArrayList<>(Arrays.asList(
                article("新车上市", "一款新车今天上市。"), article("试驾", "我们试驾了这台车。")));
        // getItemPosition, read in onSpeakBegin, shows which article is being spoken, so the
        // expected positions are 0 and then 1.
        manager.startSpeaking(list, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                heard.add("begin " + VoicePlayManager.getInstance().getItemPosition());
            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            }

            @Override
            public void onSpeakPaused() {
            }

            @Override
            public void onSpeakResumed() {
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
            }

            @Override
            public void onCompleted(SpeechError error) {
                heard.add("done");
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
        // One idle runs the whole chain: bind, speak each article, then stop.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("begin 0", "done", "begin 1", "done"), heard);
        assertFalse(manager.isSpeaking());
        // After the last article the manager no longer holds a current bean.
        assertTrue(manager.getVoiceBean() == null);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void newTextWithNoArticleLeftIsRefused() {
        // A fresh VoiceResourceManager holds no articles, so updating its text content returns
        // false.
        assertFalse(new VoiceResourceManager().updateDataContent("一款新车今天上市。"));
    }
}
