/*
 * Sends error, info and verbose messages to android.util.Log under the one tag "pusunsport", so a
 * single log filter shows them all.
 */
package com.health.pusun.pusunsport.utils;

import android.util.Log;

/**
 * The app's log, all under one tag.
 */
public class AppLog {

    private static final String TAG = "pusunsport";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
