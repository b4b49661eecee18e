package com.tellato.android.common.tools;

import android.content.Context;

/**
 * Keeps the application context for the tools that are called without one.
 */
public class CMTools {
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
