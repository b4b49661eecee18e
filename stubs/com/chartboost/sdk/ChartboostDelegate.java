package com.chartboost.sdk;

/**
 * Stand-in for Chartboost's ad callbacks (the ad service is not rebuilt).
 */
public abstract class ChartboostDelegate {
    public void didDisplayInterstitial(String location) {
    }

    public void didDismissInterstitial(String location) {
    }
}
