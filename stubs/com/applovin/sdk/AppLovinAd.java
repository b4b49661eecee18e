package com.applovin.sdk;

/**
 * Stand-in for an AppLovin ad (the ad service is not rebuilt).
 */
public interface AppLovinAd {
}
