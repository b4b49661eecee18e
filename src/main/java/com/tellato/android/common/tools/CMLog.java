package com.tellato.android.common.tools;

import android.util.Log;

/**
 * The common tools' debug log, written only while it is enabled.
 */
public class CMLog {
    private static boolean loggerEnabled = true;

    public static void setLoggerEnabled(boolean enabled) {
        loggerEnabled = enabled;
    }

    public static void d(String tag, String message) {
        if (loggerEnabled) {
            Log.d(tag, message);
        }
    }
}
