package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Stand-in for an AppLovin interstitial (the ad service is not rebuilt): an ad is ready at once;
 * showing it tells the listener it was displayed, then hidden.
 */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener listener;

    public boolean isAdReadyToDisplay() {
        return true;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener adDisplayListener) {
        listener = adDisplayListener;
    }

    public void show() {
        AppLovinAd ad = new AppLovinAd() {
        };
        if (listener != null) {
            listener.adDisplayed(ad);
            listener.adHidden(ad);
        }
    }
}
