package com.adcolony.sdk;

/**
 * Stand-in for an AdColony zone (the ad service is not rebuilt).
 */
public class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
