package com.adcolony.sdk;

/**
 * Stand-in for an AdColony zone (the ad service is not rebuilt).
 */
public class o {
    private final String zoneId;

    o(String zoneId) {
        this.zoneId = zoneId;
    }

    public String c() {
        return zoneId;
    }
}
