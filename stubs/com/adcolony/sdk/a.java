package com.adcolony.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for AdColony's entry point (the ad service is not rebuilt): a request for a
 * configured zone is filled at once with a blank ad; any other zone is not filled.
 */
public class a {
    private static final Set<String> zones = new HashSet<>();

    public static boolean a(Activity activity, String appId, String... zoneIds) {
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean a(String zoneId, k listener) {
        if (zones.contains(zoneId)) {
            listener.onRequestFilled(new j_2(zoneId, listener));
            return true;
        }
        listener.onRequestNotFilled(new o(zoneId));
        return false;
    }

    public static boolean a(String zoneId, k listener, b options) {
        return a(zoneId, listener);
    }
}
