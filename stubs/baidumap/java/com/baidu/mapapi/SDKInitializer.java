// Stand-in for the Baidu map SDK's initializer. No map engine runs here; initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
