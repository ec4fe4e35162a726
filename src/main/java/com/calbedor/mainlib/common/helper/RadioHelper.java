/*
 * Tracks whether a radio is playing by watching a content URI, and passes each change on to
 * registered listeners. All state is static. registContentObserver must be called once for any
 * updates to arrive, and isPlaying stays false until the first notification. Each time a listener
 * is added or removed, the class names of all current listeners are logged.
 */
package com.calbedor.mainlib.common.helper;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioHelper {
    private static final String TAG = "RadioHelper";

    /**
     * Prevents a second observer from being registered; it is set only after the register call
     * returns.
     */
    private static boolean isRegistObserver = false;

    private static String uriAuth = "content://com.calbedor.main.radio.data.messages/getstatemessage";
    private static boolean isPlaying = false;

    private static List<RadioStateChangeListener> stateChangeListeners = new ArrayList<RadioStateChangeListener>();

    public static boolean isPlaying(){
        return isPlaying;
    }

    public static void registContentObserver(){
        if(isRegistObserver) return;
        Uri uri = Uri.parse(uriAuth);
        // Notifications arrive on a main-looper Handler, so onChange and every listener callback
        // run on the main thread. Passing true also covers URIs that descend from this one.
        PluginContext.getInstance().getContext().getContentResolver().registerContentObserver(uri, true,new MyContentObserver(new Handler(Looper.getMainLooper())));
        isRegistObserver = true;
    }

    public static void registRadioStateChangeListener(RadioStateChangeListener stateChangeListener){
        // Null listeners and listeners already present (by equals) are ignored, so each listener
        // is notified at most once per change.
        if(null != stateChangeListener && !stateChangeListeners.contains(stateChangeListener)){
            stateChangeListeners.add(stateChangeListener);
            pringLog();
        }
    }

    public static void unRegistRadioStateChangeListener(RadioStateChangeListener stateChangeListener){
        if(null != stateChangeListener && stateChangeListeners.contains(stateChangeListener)){
            stateChangeListeners.remove(stateChangeListener);
            pringLog();
        }
    }

    private static class MyContentObserver extends ContentObserver {

        public MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The state comes from the notified URI's isPlaying query parameter; a missing
            // parameter reads as false.
            isPlaying = uri.getBooleanQueryParameter("isPlaying", false);
            onStateChanges();
        }
    }

    private static void onStateChanges(){
        for (RadioStateChangeListener stateChangeListener : stateChangeListeners){
            stateChangeListener.onRadioStateChange(isPlaying);
        }
    }

    private static void pringLog(){
        for (RadioStateChangeListener listener:stateChangeListeners) {
            LogUtil.d(TAG,listener.getClass().getName());
        }
    }
}
