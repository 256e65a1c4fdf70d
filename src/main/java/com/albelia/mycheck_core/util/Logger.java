/*
 * Static logging helpers that write to the Android log under one fixed tag only while DEBUG is
 * true; l simply forwards to d.
 */
package com.albelia.mycheck_core.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "AppLog";

    public static boolean DEBUG = false;

    public static void d(String message) {
        if (DEBUG)
            Log.d( TAG, message );
    }
    public static void e(String message) {
        if (DEBUG){
            Log.e(TAG, message);
        }
    }

    public static void l(String message) {
        d(message);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
