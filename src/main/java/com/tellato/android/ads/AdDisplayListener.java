package com.tellato.android.ads;

/**
 * Told when an interstitial is put on screen.
 */
public interface AdDisplayListener {
    void adDisplayed();
}
