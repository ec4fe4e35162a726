/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into integer key codes for a single listener. The
 * broadcast's reason extra is matched against five known strings, and each match is mapped to a
 * KeyListener constant. Any other action, a missing reason or an unrecognised reason produces no
 * callback. Broadcasts that arrive while no listener is set are dropped.
 */
package com.calbedor.heycar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * home按键监听器
 */
public class SystemKeyReceiver extends BroadcastReceiver {
    protected final String SYSTEM_DIALOG_REASON_KEY = "reason";
    protected final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    protected final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    protected final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    protected final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
    protected final String SYSTEM_DIALOG_REASON_GLOBAL = "globalactions";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Each comparison calls equals on the constant, and the null check ends handling early
            // when the extra is absent.
            if (reason != null) {
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    onReceiveKey(KeyListener.KEY_HOME);
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    onReceiveKey(KeyListener.KEY_RECENT_APPS);
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    onReceiveKey(KeyListener.KEY_LOCK);
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    onReceiveKey(KeyListener.KEY_ASSIST);
                } else if (SYSTEM_DIALOG_REASON_GLOBAL.equals(reason)) {
                    onReceiveKey(KeyListener.KEY_GLOBAL);
                }
            }
        }
    }

    /**
     * Holds one listener only: setKeyListener replaces any earlier one, and passing null stops
     * delivery.
     */
    private KeyListener listener;

    private void onReceiveKey(int keyCode) {
        if (listener != null)
            listener.onKeyReceive(keyCode);
    }

    public void setKeyListener(KeyListener listener) {
        this.listener = listener;
    }

    public interface KeyListener {
        /**
         * These codes only identify the five reasons. Home is 257 and recent apps is 256, so
         * callers must compare against the constants rather than assume an order.
         */
        public static final int KEY_HOME = 257;
        public static final int KEY_RECENT_APPS = 256;
        public static final int KEY_LOCK = 258;
        public static final int KEY_ASSIST = 259;
        public static final int KEY_GLOBAL = 260;

        public void onKeyReceive(int keyCode);
    }
}
