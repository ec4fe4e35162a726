/*
 * Process-wide registry of SystemKeyReceiver broadcast receivers, one for each Context, keyed by
 * that Context's hashCode. registerListener creates and registers a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS the first time a context is seen, then only swaps its listener.
 * unRegisterListener detaches the listener but leaves the receiver registered, and release is the
 * only call that unregisters it from the system and drops it.
 */
package com.calbedor.heycar.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.calbedor.heycar.receiver.SystemKeyReceiver;

/**
 * 管理系统按键监听
 */
public class SystemKeyObserver {
    private static SystemKeyObserver instance;
    /**
     * Maps Context.hashCode() to the receiver registered with that context.
     */
    private SparseArray<SystemKeyReceiver> keyReceivers;

    public static SystemKeyObserver getInstance() {
        if (instance == null) {
            instance = new SystemKeyObserver();
        }

        return instance;
    }

    private SystemKeyObserver() {
        keyReceivers = new SparseArray<>();
    }

    public void registerListener(Context context, SystemKeyReceiver.KeyListener listener) {
        if (context == null || listener == null) {
            return;
        }
        // A second call with the same context reuses the existing receiver, so it is not
        // registered twice.
        SystemKeyReceiver receiver = keyReceivers.get(context.hashCode());
        if (receiver == null) {
            receiver = new SystemKeyReceiver();
            // 注册广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(receiver, filter);
            keyReceivers.put(context.hashCode(), receiver);
        }
        // Each receiver holds a single listener, so registering another listener for the same
        // context replaces the earlier one.
        receiver.setKeyListener(listener);
    }

    /**
     * Soft detach: broadcasts still arrive at the receiver, but no listener is called until
     * registerListener runs again.
     */
    public void unRegisterListener(Context context) {
        if (context == null) {
            return;
        }
        SystemKeyReceiver receiver = keyReceivers.get(context.hashCode());
        if (receiver != null) {
            receiver.setKeyListener(null);
        }
    }

    /**
     * Must get the same Context used for registration; otherwise the lookup finds nothing and the
     * call does nothing.
     */
    public void release(Context context) {
        if (context == null) {
            return;
        }
        SystemKeyReceiver receiver = keyReceivers.get(context.hashCode());
        if (receiver != null) {
            receiver.setKeyListener(null);
            context.unregisterReceiver(receiver);
            keyReceivers.remove(context.hashCode());
        }
    }

}
