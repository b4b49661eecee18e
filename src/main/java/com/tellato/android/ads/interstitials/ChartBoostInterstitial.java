/*
 * Shows Chartboost's interstitial through the same interface as the other networks; show delegates
 * to showWithAction with no action. Chartboost takes a single static delegate, so each
 * showWithAction call sets its own just before showing. The callbacks ignore which location they
 * report.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;

/**
 * Chartboost's interstitial at the "Home Screen" location, the one AdsWrapper.onStart caches. The
 * action runs once the ad is dismissed.
 */
public class ChartBoostInterstitial implements ShowInterstital {

    private static final String LOCATION = "Home Screen";

    @Override
    public boolean isAvailable() {
        return Chartboost.hasInterstitial(LOCATION);
    }

    @Override
    public boolean show(Activity activity) {
        return showWithAction(activity, null);
    }

    @Override
    public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener,
                                  final AdDisplayListener... adDisplayListeners) {
        // Returns false before the delegate is replaced when nothing is cached, letting a caller
        // fall back to another network.
        if (!isAvailable()) {
            return false;
        }
        // Display listeners run on didDisplayInterstitial. The action waits for
        // didDismissInterstitial and is skipped when null, as it is from show.
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didDisplayInterstitial(String location) {
                for (AdDisplayListener listener : adDisplayListeners) {
                    listener.adDisplayed();
                }
            }

            @Override
            public void didDismissInterstitial(String location) {
                if (actionAdListener != null) {
                    actionAdListener.startAction();
                }
            }
        });
        Chartboost.showInterstitial(LOCATION);
        return true;
    }
}
