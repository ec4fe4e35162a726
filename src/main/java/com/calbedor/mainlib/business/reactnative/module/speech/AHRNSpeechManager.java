/*
 * Drives real-time speech-to-text through the speech SDK's SpeechRecognizer and reports to
 * JavaScript through two one-shot callbacks. The switch callback answers a start or stop request;
 * the content callback carries a final result or a runtime error. initRSA stores the thresholds,
 * tears down any running recognizer and creates one, starting recognition once init succeeds. The
 * recognizer listener decides the outcome: the start of speech confirms a start, a final result
 * sends text, and errors map to reply codes 100, 102 or 103. After a successful start, errors in
 * the listed set schedule a restart one second later through the Handler.
 */
package com.calbedor.mainlib.business.reactnative.module.speech;

import android.os.Bundle;
import android.os.Handler;

import com.calbedor.mainlib.common.util.AudioToTextUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.bridge.Callback;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

/**
 * 语音转文字接口实现
 */
public class AHRNSpeechManager {

    private static final String TAG = AHRNSpeechManager.class.getSimpleName();

    // 语音识别有关的
    private static final String APP_ID = "YOUR_IFLYTEK_APP_ID";
    /**
     * Null when no recognizer exists. stopRSA, and a final result with delayStopFlag 1, destroy
     * it, and later starts must go through initRSA to create a new one.
     */
    private SpeechRecognizer mIat;
    /**
     * Thresholds are kept as strings because they are passed straight to setParameter; the retry
     * runnable reuses the last values.
     */
    private String vad_bos = "5000";
    private String vad_eos = "2000";
    /**
     * When 1, onResult destroys the recognizer as soon as the final result arrives.
     */
    private int delayStopFlag = 0;
    /**
     * Created on the first initRSA using the calling thread's looper, so retries run on that
     * thread. Before that, stopRSA and stopRSADelay end in their catch blocks.
     */
    private Handler mHandler;

    private Callback mSwitchCallBack;
    private Callback mContentCallBack;

    // 语音转文字的
    public boolean isInitRealTimeRSA = false;
    /**
     * Set once a listed error has been reported, so a run of retries sends only one notice;
     * cleared when speech begins again.
     */
    boolean isErrorStartRSA = false;

    /*************************************************
     * api 开始
     *************************************************/
    public void setSwitchCallBack(Callback callBack) {
        this.mSwitchCallBack = callBack;
    }

    public void setContentCallBack(Callback callBack) {
        this.mContentCallBack = callBack;
    }

    /*************************************************
     * api 结束
     *************************************************/

    /*************************************************
     * 语音转文字的 开始
     *************************************************/
    public void initRSA(int bos, int eos, int delay) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        vad_bos = String.valueOf(bos);
        vad_eos = String.valueOf(eos);
        delayStopFlag = delay;
        // Stopping first cancels a pending retry and destroys any existing recognizer, so a
        // repeated start does not leave two sessions listening.
        stopRSA();

        isInitRealTimeRSA = true;
        if (mIat == null) {
            //讯飞语音的
            SpeechUtility.createUtility(AHBaseApplication.getContext(), "appid=" + APP_ID);
            mIat = SpeechRecognizer.createRecognizer(AHBaseApplication.getContext(), new InitListener() {

                @Override
                public void onInit(int code) {
                    if (code != 0) {
                        normalErrorRSA("初始化失败，错误码:" + code);
                        return;
                    }
                    startRSA(vad_bos, vad_eos);
                }
            });
        } else {
            startRSA(vad_bos, vad_eos);
        }
    }

    private void startRSA(String bos, String eos) {
        LogUtil.i(TAG + "RSA", "startRSA");
        AudioToTextUtils.clearData();
        if (mIat != null) {
            mIat.setParameter("engine_type", "cloud");
            mIat.setParameter("result_type", "json");
            mIat.setParameter("domain", "iat");
            mIat.setParameter("language", "zh_cn");
            mIat.setParameter("accent", "mandarin ");
            mIat.setParameter("vad_bos", bos);
            mIat.setParameter("vad_eos", eos);
            mIat.setParameter("speech_timeout", "-1");
            mIat.setParameter("asr_ptt", "0");
            mIat.startListening(recognizerListener);
        }
    }

    /**
     * Full teardown: cancels a pending retry, then stops and destroys the recognizer so the next
     * initRSA builds a fresh one.
     */
    public void stopRSA() {
        try {
            LogUtil.i(TAG + "RSA", "stopRSA");
            mHandler.removeCallbacks(runnable);
            if (mIat != null) {
                mIat.stopListening();
                mIat.destroy();
                mIat = null;
            }
        } catch (Exception e) {
            LogUtil.i(TAG + "RSA", "stopRSA error");
        }
    }

    /**
     * Stops listening but keeps the recognizer so a final result can still arrive. With
     * delayStopFlag 1, onResult then destroys it.
     */
    public void stopRSADelay() {
        try {
            LogUtil.i(TAG + "RSA", "stopRSA");
            mHandler.removeCallbacks(runnable);
            if (mIat != null) {
                mIat.stopListening();
            }
        } catch (Exception e) {
            LogUtil.i(TAG + "RSA", "stopRSA error");
        }
    }

    RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
            LogUtil.i(TAG + "RSA", "onBeginOfSpeech");
            //开启成功
            if (isInitRealTimeRSA) {
                callbackSuccess("开启成功");
            }
            // Clearing the flag sends later errors to the content callback and the retry path.
            isInitRealTimeRSA = false;
            if (isErrorStartRSA) {
                isErrorStartRSA = false;
            }
        }

        @Override
        public void onEndOfSpeech() {
            LogUtil.i(TAG + "RSA", "onEndOfSpeech");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = AudioToTextUtils.changeResultToText(results);
            LogUtil.i(TAG + "RSA", "onResult:" + text);
            // Only the final segment is forwarded; intermediate results are just logged.
            // sendRSAContent clears the content callback, so JavaScript must set it again to
            // receive the next result.
            if (isLast) {
                sendRSAContent("0", "ok", text);
                try {
                    if (delayStopFlag == 1) {
                        if (mIat != null) {
                            mIat.destroy();
                            mIat = null;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "destory iat error");
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            LogUtil.i(TAG + "RSA", "onError:" + error.getPlainDescription(true));
            if (isInitRealTimeRSA) {
                // During start-up, the listed codes answer the switch callback with returncode 100
                // and all other codes with 103.
                if (error.getErrorCode() == 20001 || error.getErrorCode() == 20002 || error.getErrorCode() == 20003
                        || error.getErrorCode() == 10200 || error.getErrorCode() == 10202 || error.getErrorCode() == 10201
                        || error.getErrorCode() == 10204 || error.getErrorCode() == 10203 || error.getErrorCode() == 10205
                        || error.getErrorCode() == 10206 || error.getErrorCode() == 10207 || error.getErrorCode() == 20008
                        || error.getErrorCode() == 20009 || error.getErrorCode() == 20010 || error.getErrorCode() == 20011
                        || error.getErrorCode() == 20012 || error.getErrorCode() == 20013 || error.getErrorCode() == 10114
                        || error.getErrorCode() == 10214) {
                    netErrorRSA(error.getPlainDescription(true));
                } else {
                    normalErrorRSA(error.getPlainDescription(true));
                }
                // A start-up failure tears down the recognizer, so the caller must call initRSA
                // again.
                stopRSA();
            } else {
                if (error.getErrorCode() == 20001 || error.getErrorCode() == 20002 || error.getErrorCode() == 20003
                        || error.getErrorCode() == 10200 || error.getErrorCode() == 10202 || error.getErrorCode() == 10201
                        || error.getErrorCode() == 10204 || error.getErrorCode() == 10203 || error.getErrorCode() == 10205
                        || error.getErrorCode() == 10206 || error.getErrorCode() == 10207 || error.getErrorCode() == 20008
                        || error.getErrorCode() == 20009 || error.getErrorCode() == 20010 || error.getErrorCode() == 20011
                        || error.getErrorCode() == 20012 || error.getErrorCode() == 20013 || error.getErrorCode() == 10114
                        || error.getErrorCode() == 10214) {
                    // Only the first failure in a run sends the 100 notice. Every listed failure
                    // schedules a restart one second later, and startRSA does nothing if mIat has
                    // since been destroyed.
                    if (!isErrorStartRSA) {
                        //由于出现网络问题发出通知
                        sendRSAContent(String.valueOf(100), error.getPlainDescription(true), "");
                        isErrorStartRSA = true;
                    }
                    mHandler.postDelayed(runnable, 1000);
                } else if (error.getErrorCode() == 10118) {
                    sendRSAContent("102", error.getPlainDescription(true), "");
                } else {
                    sendRSAContent("103", error.getPlainDescription(true), "");
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Kept in a single field so stopRSA and stopRSADelay can cancel pending restarts with
     * removeCallbacks.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            startRSA(vad_bos, vad_eos);
        }
    };

    public void callbackSuccess(String message) {
        // The reply JSON is built by concatenation; for example, the message "开启成功" gives
        // {"returncode":0,"message":"开启成功","result":{}}. The callback is nulled after one invoke
        // because a React Native callback may be invoked only once.
        String resultJsonStr = "{\"returncode\":0,\"message\":\"" + message + "\",\"result\":{}}";
        if (mSwitchCallBack != null) {
            mSwitchCallBack.invoke(resultJsonStr);
            mSwitchCallBack = null;
        }

    }

    private void normalErrorRSA(String message) {
        // Same shape as callbackSuccess, with returncode 103.
        String resultJsonStr = "{\"returncode\":103,\"message\":\"" + message + "\",\"result\":{}}";
        if (mSwitchCallBack != null) {
            mSwitchCallBack.invoke(resultJsonStr);
            mSwitchCallBack = null;
        }
    }

    private void netErrorRSA(String message) {
        // Same shape as callbackSuccess, with returncode 100.
        String resultJsonStr = "{\"returncode\":100,\"message\":\"" + message + "\",\"result\":{}}";
        if (mSwitchCallBack != null) {
            mSwitchCallBack.invoke(resultJsonStr);
            mSwitchCallBack = null;
        }
    }

    public void sendRSAContent(String returncode, String message, String content) {
        // returncode is inserted unquoted, so it must be numeric text. For example,
        // ("0","ok","hi") gives {"returncode":0,"message":"ok","result":{ "content":"hi"}}.
        String resultJsonStr = "{\"returncode\":" + returncode + ",\"message\":\"" + message
                + "\",\"result\":{ \"content\":\"" + content + "\"}}";
        if (mContentCallBack != null) {
            mContentCallBack.invoke(resultJsonStr);
            mContentCallBack = null;
        }
    }

    /*************************************************
     * 语音转文字的 结束
     *************************************************/

    public void clear() {
        // Restores the default thresholds and delay flag and drops both callbacks so nothing
        // replies to a destroyed instance; stopRSA then releases the recognizer.
        vad_bos = "5000";
        vad_eos = "2000";
        delayStopFlag = 0;
        mSwitchCallBack = null;
        mContentCallBack = null;
        stopRSA();
    }
}
