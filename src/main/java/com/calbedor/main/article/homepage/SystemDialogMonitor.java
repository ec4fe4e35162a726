/*
 * Watches the system-dialog-closing broadcast to learn when the home or recent-apps key is
 * pressed, and answers whether the screen is off or the keyguard is up.
 * newEntityKeyPressedReceiver() hands out an inner receiver that writes the monitor's public
 * isEntityKeyPressed flag and calls the KeyListenCall; the caller registers it for
 * ACTION_CLOSE_SYSTEM_DIALOGS. The two screen checks query PowerManager and KeyguardManager on
 * each call and return false when no context was given.
 */
package com.calbedor.main.article.homepage;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * 系统Dialog监听器: follows the home and recent-apps keys (the system dialogs closing) and
 * tells whether the screen is off or locked.
 */
public class SystemDialogMonitor {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private Context mContext;
    private CountDownTimerObserver mTimeObserver;
    private KeyListenCall mKeyListenCall;

    /** 实体键（home、最近任务）是否被按下 */
    public boolean isEntityKeyPressed;

    public interface KeyListenCall {
        void homeKeyCall();
    }

    public SystemDialogMonitor(Context context, CountDownTimerObserver timeObserver) {
        mContext = context;
        mTimeObserver = timeObserver;
    }

    public void setKeyListenCall(KeyListenCall call) {
        mKeyListenCall = call;
    }

    public EntityKeyPressedReceiver newEntityKeyPressedReceiver() {
        return new EntityKeyPressedReceiver();
    }

    public boolean isScreenOff() {
        if (mContext == null) {
            return false;
        }
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // isInteractive() is false while the device is asleep; a missing PowerManager counts as
        // screen on.
        return pm != null && !pm.isInteractive();
    }

    public boolean isLockScreenOn() {
        if (mContext == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.inKeyguardRestrictedInputMode();
    }

    public class EntityKeyPressedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                return;
            }
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                // Nothing in this class sets the flag back to false, so a caller that reads it
                // must clear it itself.
                isEntityKeyPressed = true;
            }
            // Only the home key reaches the callback; recent apps sets the flag alone.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) && mKeyListenCall != null) {
                mKeyListenCall.homeKeyCall();
            }
        }
    }
}
