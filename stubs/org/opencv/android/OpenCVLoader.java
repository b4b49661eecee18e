package org.opencv.android;

/**
 * Stand-in for OpenCVLoader (OpenCV for Android is not served here): loads the natives of the
 * openpnp OpenCV package.
 */
public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
