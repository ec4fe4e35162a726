package com.calbedor.framework.core;

import android.app.Application;

/**
 * The running application, set first thing in BaseApplication.onCreate.
 */
public class Globals {
    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * The application's loader: the hook loader once BaseApplication has taken over, else the
     * application's own.
     */
    public static ClassLoader getClassLoader() {
        ClassLoader hook = BaseApplication.getHookClassLoader();
        if (hook != null) {
            return hook;
        }
        return sApplication != null ? sApplication.getClassLoader() : Globals.class.getClassLoader();
    }
}
