/*
 * Stand-in for the Ping An face-detection and device-identification SDKs, which no registry
 * serves. No detector runs here: only the members the app calls, written from its callers.
 */
package com.pingan.sparta;

import android.content.Context;

/** Device identifier for risk checks; without the SDK there is none, so it is empty. */
public class ActFlighting {

    public ActFlighting(Context context) {
    }

    public String actflighting() {
        return "";
    }
}
