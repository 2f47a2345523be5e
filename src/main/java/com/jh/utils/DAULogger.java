/*
 * Debug logging under two tags, one for general debug output and one for config messages.
 */
package com.jh.utils;

import android.util.Log;

public class DAULogger {
    private static final String TAG = "DAU-Debug";
    private static final String CONFIG_TAG = "DAU-Config";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogDForConfig(String msg) {
        Log.d(CONFIG_TAG, msg);
    }
}
