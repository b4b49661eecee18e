/*
 * Wraps one AppLovin interstitial dialog for both the ordinary and the exit-ad slots. The dialog
 * is created in the constructor and again on every onResume. show, showEnd and showWithAction all
 * end in showWithAction, which does nothing when no ad is ready. Otherwise it installs a fresh
 * display listener before showing, so only the listeners and action from the latest call are
 * notified.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;
import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.EndAdListener;

/**
 * AppLovin's interstitial, shown over the screen that resumed last. The action or exit listener
 * runs once the ad is hidden.
 */
public class ApplovinInterstitial implements ShowInterstital, ShowInterstitalEnd {

    /**
     * Replaced on each onResume, so it belongs to the activity passed most recently, not
     * necessarily the one given to show.
     */
    private AppLovinInterstitialAdDialog adDialog;

    public ApplovinInterstitial(Activity activity) {
        onResume(activity);
    }

    /**
     * Binds the ad to the resumed screen.
     */
    public void onResume(Activity activity) {
        adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
    }

    @Override
    public boolean isAvailable() {
        return adDialog.isAdReadyToDisplay();
    }

    @Override
    public boolean show(Activity activity) {
        return showWithAction(activity, null);
    }

    @Override
    public boolean showEnd(Activity activity, final EndAdListener endAdListener) {
        // Wraps the exit listener as an action, so the exit step waits for adHidden like any other
        // action.
        return showWithAction(activity, new ActionAdListener() {
            @Override
            public void startAction() {
                endAdListener.onClick();
            }
        });
    }

    @Override
    public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener,
                                  final AdDisplayListener... adDisplayListeners) {
        // Returns false before touching the dialog, so the caller can try another network; the
        // action is not run here.
        if (!isAvailable()) {
            return false;
        }
        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                for (AdDisplayListener listener : adDisplayListeners) {
                    listener.adDisplayed();
                }
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // Null when reached through show, which passes no action.
                if (actionAdListener != null) {
                    actionAdListener.startAction();
                }
            }
        });
        adDialog.show();
        return true;
    }
}
