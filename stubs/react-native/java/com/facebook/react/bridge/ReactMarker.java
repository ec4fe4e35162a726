/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** Records timing markers; listeners see each one. */
public class ReactMarker {

    public interface MarkerListener {
        void logMarker(ReactMarkerConstants name, String tag, int instanceKey);
    }

    private static final List<MarkerListener> LISTENERS = new ArrayList<>();

    public static synchronized void addListener(MarkerListener listener) {
        LISTENERS.add(listener);
    }

    public static synchronized void removeListener(MarkerListener listener) {
        LISTENERS.remove(listener);
    }

    public static synchronized void logMarker(ReactMarkerConstants name, String tag, int instanceKey) {
        for (MarkerListener listener : LISTENERS) {
            listener.logMarker(name, tag, instanceKey);
        }
    }
}
