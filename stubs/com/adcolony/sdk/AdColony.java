package com.adcolony.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for AdColony's entry point (the ad service is not rebuilt): a request for a
 * configured zone is filled at once with a blank ad; any other zone is not filled.
 */
public class AdColony {
    private static final Set<String> zones = new HashSet<>();

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (zones.contains(zoneId)) {
            listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            return true;
        }
        listener.onRequestNotFilled(new AdColonyZone(zoneId));
        return false;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        return requestInterstitial(zoneId, listener);
    }
}
