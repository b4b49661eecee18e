package org.opencv.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for OpenCV's BaseLoaderCallback (OpenCV for Android is not served here): a non-zero
 * status is logged.
 */
public class BaseLoaderCallback {
    public BaseLoaderCallback(Context context) {
    }

    public void onManagerConnected(int status) {
        if (status != 0) {
            Log.e("OpenCV", "OpenCV manager connection failed: " + status);
        }
    }
}
