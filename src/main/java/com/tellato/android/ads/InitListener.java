package com.tellato.android.ads;

/**
 * Told when AdsWrapper.initialise has set up the networks, or why it failed.
 */
public interface InitListener {
    void initComplete();

    void initFailed(String message);
}
