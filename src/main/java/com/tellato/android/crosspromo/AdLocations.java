package com.tellato.android.crosspromo;

/**
 * Places in an app where cross-promo ads are shown; each has its own list on the server.
 */
public enum AdLocations {
    launcher, wallapaper_settings, offerwall, native_ads
}
