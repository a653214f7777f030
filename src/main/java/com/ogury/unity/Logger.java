/*
 * Static helpers that send a message and its throwable to the Android log at error or warning
 * level, always under one tag, so all of the bridge's output can be filtered together.
 */
package com.ogury.unity;

import android.util.Log;

/**
 * Writes the bridge's errors and warnings to the Android log under one tag.
 */
public class Logger {

    private static final String TAG = "OguryUnity";

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
