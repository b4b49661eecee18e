package com.adcolony.sdk;

/**
 * Stand-in for an AdColony interstitial (the ad service is not rebuilt): a blank ad that opens
 * and closes at once when shown.
 */
public class j_2 {
    private final String zoneId;
    private k listener;

    j_2(String zoneId, k listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean a(k listener) {
        this.listener = listener;
        return true;
    }

    public boolean l() {
        listener.onOpened(this);
        listener.onClosed(this);
        return true;
    }

    public String c() {
        return zoneId;
    }
}
