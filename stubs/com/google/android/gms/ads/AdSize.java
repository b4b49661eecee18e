package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner sizes (the ad service is not rebuilt).
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
}
