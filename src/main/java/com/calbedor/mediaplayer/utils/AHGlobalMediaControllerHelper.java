/*
 * Keeps a weak registry of players so that releaseAllMediaPlayer can release each one still alive;
 * AHMediaController adds itself on construction.
 */
package com.calbedor.mediaplayer.utils;

import com.calbedor.mediaplayer.widget.player.IMediaController;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Knows every player of the app, so that all of them can be released at once.
 */
public class AHGlobalMediaControllerHelper {

    /**
     * Weak keys let a player be collected once nothing else refers to it, and the synchronized
     * wrapper guards add calls from any thread.
     */
    private static final Set<IMediaController> CONTROLLERS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<IMediaController, Boolean>()));

    public static void add(IMediaController controller) {
        CONTROLLERS.add(controller);
    }

    public static void releaseAllMediaPlayer() {
        IMediaController[] all;
        // Iterating a synchronized set needs its lock. Copying the set under the lock keeps the
        // loop stable if the set changes, and release then runs without the lock held.
        synchronized (CONTROLLERS) {
            all = CONTROLLERS.toArray(new IMediaController[0]);
        }
        for (IMediaController controller : all) {
            controller.release();
        }
    }
}
