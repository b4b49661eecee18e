/*
 * Sends the ads library's messages to Logcat under one tag. Warnings and errors are written on
 * every call, while i reads AdsWrapper's LOGGING level each time, so a change to that level
 * applies to the next call.
 */
package com.tellato.android.ads;

import android.util.Log;

/**
 * The ads library's log. Info lines are written only at AdsWrapper.VERBOSE.
 */
public class CCLog {
    private static final String TAG = "TellaToAds";

    public static void i(String message) {
        if (AdsWrapper.LOGGING == AdsWrapper.VERBOSE) {
            Log.i(TAG, message);
        }
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
