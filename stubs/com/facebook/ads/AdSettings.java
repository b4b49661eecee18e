package com.facebook.ads;

import java.util.Collection;

/**
 * Stand-in for Audience Network's settings (the ad service is not rebuilt).
 */
public class AdSettings {
    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
