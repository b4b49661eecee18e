package com.facebook.ads;

/**
 * Stand-in for Audience Network's banner sizes (the ad service is not rebuilt).
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_320_50 = new AdSize();
}
