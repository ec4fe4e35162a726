/*
 * Bridges JavaScript speech-to-text requests to one AHRNSpeechManager per module instance. Every
 * entry point posts its work to the main looper, so the manager's Handler, created in initRSA, is
 * bound to the main thread. invokeSpeech reads and clamps the options, stores the switch callback,
 * then starts or stops recognition. setSpeechContentCallBack stores the callback for recognized
 * text, and teardown clears the manager.
 */
package com.calbedor.mainlib.business.reactnative.module.speech;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class AHRNSpeechModule extends AHBaseJavaModule {

    private AHRNSpeechManager mSpeechManager;

    public AHRNSpeechModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstancemanager ) {
        super(reactContext, reactInstancemanager);
        mSpeechManager = new AHRNSpeechManager();
    }

    @Override
    public String getName() {
        return "AHRNSpeechModule";
    }

    /**
     * 通信传递语句
     */
    @ReactMethod
    public void invokeSpeech(final ReadableMap map, final Callback switchCallback) {
        // Without options or a callback, the request is dropped and JavaScript gets no reply.
        if (map == null || switchCallback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                //可选	开关状态，0关 1开
                int onOffNum = -1;
                if (map.hasKey("enable")) {
                    onOffNum = map.getInt("enable");
                }
                // A missing enable, or any value other than 0 or 1, also gets no reply, and the
                // switch callback is not stored.
                if (onOffNum != 1 && onOffNum != 0) {
                    return;
                }
                //可选	语音转文字的起点阈值
                int startNum = 5000;
                if (map.hasKey("bos")) {
                    startNum = map.getInt("bos");
                }
                // bos outside 1000–10000 falls back to 5000, so 500 becomes 5000. eos accepts
                // 0–10000 and otherwise becomes 2000.
                if (startNum < 1000 || startNum > 10000) {
                    startNum = 5000;
                }
                //可选	语音转文字的终点阈值
                int endNum = 2000;
                if (map.hasKey("eos")) {
                    endNum = map.getInt("eos");
                }
                if (endNum < 0 || endNum > 10000) {
                    endNum = 2000;
                }
                 //可选	是否忽略结束帧（是否不主动断开连接）0否 1是 默认为0
                int delayStop = 0;
                if (map.hasKey("delayStop")) {
                    delayStop = map.getInt("delayStop");
                }
                // Any value other than 1, such as 2, counts as 0.
                if (delayStop != 1) {
                    delayStop = 0;
                }

                // Stored before the branch so that both start and stop reply through it. On start,
                // the reply comes later from the recognizer listener.
                mSpeechManager.setSwitchCallBack(switchCallback);
                if (onOffNum == 1) {
                    mSpeechManager.initRSA(startNum, endNum, delayStop);
                } else {
                    // With delayStop 0 the recognizer is destroyed at once; with 1 it only stops
                    // listening, so a final result can still be delivered. Either way, the success
                    // reply is sent immediately.
                    if (delayStop == 0) {
                        mSpeechManager.stopRSA();
                    } else {
                        mSpeechManager.stopRSADelay();
                    }
                    mSpeechManager.callbackSuccess("关闭成功");
                }
            }
        });
    }

    @ReactMethod
    public void setSpeechContentCallBack(final Callback contentCallBack) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The manager clears this callback after one reply, so JavaScript must set it
                // again before each expected result.
                mSpeechManager .setContentCallBack(contentCallBack);
            }
        });
    }
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Posted like the other calls, so the clear runs on the main thread after any work this
        // module has already queued there.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechManager .clear();
            }
        });
    }
}
