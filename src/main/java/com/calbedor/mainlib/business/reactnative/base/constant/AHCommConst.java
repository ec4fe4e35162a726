/*
 * Shared string keys for the React Native layer: a log tag, keys for passing the module name,
 * callback, activity hash code and performance-test flag, and bundle keys for the process id and
 * screen display options.
 */
package com.calbedor.mainlib.business.reactnative.base.constant;

public interface AHCommConst {

    static final String TAG = "AHReactNative" ;

    static final String MODULE_NAME_KEY = "MODULE_NAME_KEY";
    static final String CALLBACK_KEY = "CALLBACK_KEY";

    static final String ACTIVITY_HASHCODE_KEY = "ACTIVITY_HASHCODE_KEY";

    static final String PERFORMANCE_TEST_KEY = "PERFORMANCE_TEST_KEY";

    static final String BUNDLE_PROCESS_ID = "processid";
    static final String BUNDLE_SCREEN_ORIENTATION = "screenOrientation";
    static final String BUNDLE_HIDE_NAVIGATION = "hideNavigation";
    static final String BUNDLE_HIDE_STATUSBAR = "hideStatusBar";
    static final String BUNDLE_CLOSE_GO_BACK = "closeGoBack";

}
