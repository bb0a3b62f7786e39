package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for the SafeDK ad-SDK logger (outside code, not served): d writes the line to
 * android.util.Log.
 */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
