package com.tellato.android.ads;

/**
 * Ids and weights of the ad networks, read by AdsWrapper.initialise. A network whose id is null or
 * whose weight is not positive is left out. The weights give each network its share of the
 * interstitial draw and, for the End weights, of the exit-ad draw.
 */
public class AdsConfig {
    public String admobBannerAdUnit;
    public String admobInterstitialAdUnit;
    public String admobAdrewardAdUnit;
    public int adMobProbability;

    public String fbBannerId;
    public String fbInterstitialId;
    public String fbNativeId;
    public int fbProbability;

    public String adColonyAppId;
    public String adColonyZoneId;
    public String adColonyAdrewardsZoneId;
    public int adColonyProbability;
    public int adColonyEndProbability;

    public String chartboostAppId;
    public String chartboostAppSignature;
    public int chartboostProbability;

    public int applovinProbability;
    public int applovinEndProbability;
}
