package com.albelia.mycheckutils.utils;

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
}
