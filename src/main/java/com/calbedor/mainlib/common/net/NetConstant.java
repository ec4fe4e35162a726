package com.calbedor.mainlib.common.net;

import android.os.Build;

/**
 * Values the servants send with every request.
 */
public class NetConstant {

    /** The User-Agent header of the app's requests. */
    public static final String USER_AGENT = "Android\t" + Build.VERSION.RELEASE + "\theycar\tAndroid";
}
