package com.tellato.android.ads;

/**
 * Told when a banner has been placed in its container.
 */
public interface BannerAdListener {
    void onAdLoaded();
}
