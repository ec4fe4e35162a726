package com.calbedor.videoplayer.utils;

/**
 * Carries the brightness the user set with a gesture in the player (1..255) to the screens opened
 * afterwards (see VideoScreenBrightnessHelper).
 */
public class ScreenBrightnessUtils {

    /** -1 while no brightness was set in the player. */
    private static int sVideoBrightness = -1;

    public static void onVideoBrightnessChanged(int brightness) {
        sVideoBrightness = brightness;
    }

    static int getVideoBrightness() {
        return sVideoBrightness;
    }

    static void reset() {
        sVideoBrightness = -1;
    }
}
