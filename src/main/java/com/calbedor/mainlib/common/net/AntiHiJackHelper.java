package com.calbedor.mainlib.common.net;

import java.util.UUID;

/**
 * A random string; the application makes one per run (AHBaseApplication.mRandText).
 */
public class AntiHiJackHelper {

    public static String randomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
