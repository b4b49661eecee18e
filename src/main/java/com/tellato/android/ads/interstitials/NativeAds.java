package com.tellato.android.ads.interstitials;

/**
 * A native ad network. None is registered yet.
 */
public interface NativeAds {
}
