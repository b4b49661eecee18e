package com.applovin.sdk;

/**
 * Stand-in for AppLovin's display callbacks (the ad service is not rebuilt).
 */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
