package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's Logger (an ad-SDK monitor not available here): d writes the line to
 * android.util.Log.
 */
public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
