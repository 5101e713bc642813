package com.valdevia.global;

import android.app.Application;

/**
 * Holds the running Application for code that has no Context of its own.
 */
public class AMapAppGlobal {
    /**
     * Null until DriverApplication.attachBaseContext sets it, so code that runs earlier gets null.
     */
    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }
}
