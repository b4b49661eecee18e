package com.adcolony.sdk;

/**
 * Stand-in for an AdColony interstitial (the ad service is not rebuilt): a blank ad that opens
 * and closes at once when shown.
 */
public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
        return true;
    }

    public boolean show() {
        listener.onOpened(this);
        listener.onClosed(this);
        return true;
    }

    public String getZoneID() {
        return zoneId;
    }
}
