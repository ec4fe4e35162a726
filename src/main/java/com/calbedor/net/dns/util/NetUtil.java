package com.calbedor.net.dns.util;

import android.content.Context;

/**
 * The kind of network the device is on, as sent in the netmode parameter (the same answer as
 * com.calbedor.mainlib.utils.NetUtil, which does the work).
 */
public class NetUtil {

    public static String getNetworkType(Context context) {
        return com.calbedor.mainlib.utils.NetUtil.getNetworkType(context);
    }
}
