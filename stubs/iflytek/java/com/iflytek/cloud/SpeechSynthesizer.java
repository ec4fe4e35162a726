/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. No speech
 * engine runs here: only the members the app calls, written from its callers.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Text to speech. With no engine, speaking a text reports begin, full progress and completion on
 * the main thread; pause and resume are reported as the SDK does.
 */
public class SpeechSynthesizer {

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private boolean speaking;
    private boolean paused;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return synthesizer;
    }

    /**
     * Parameters are only stored and read back; unlike the SDK, none of them changes the voice,
     * speed or output.
     */
    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    /**
     * The text is never read and no audio plays: one posted step reports begin, buffering at 100
     * and, unless paused meanwhile, progress 100 and completion.
     */
    public int startSpeaking(String text, final SynthesizerListener synthesizerListener) {
        handler.removeCallbacksAndMessages(null);
        listener = synthesizerListener;
        speaking = true;
        paused = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, 0, null);
                finishIfRunning();
            }
        });
        return 0;
    }

    private void finishIfRunning() {
        if (speaking && !paused && listener != null) {
            listener.onSpeakProgress(100, 0, 0);
            speaking = false;
            listener.onCompleted(null);
        }
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            if (listener != null) {
                listener.onSpeakPaused();
            }
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            if (listener != null) {
                listener.onSpeakResumed();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishIfRunning();
                }
            });
        }
    }

    public void stopSpeaking() {
        speaking = false;
        paused = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean destroy() {
        stopSpeaking();
        listener = null;
        return true;
    }
}
