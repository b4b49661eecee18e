package com.tellato.android.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tellato.android.cm_libs.R;

/**
 * The app's entry to the ads library. The first one created initialises AdsWrapper for the whole
 * process with the networks set in the ads_config values resource.
 */
public class AdsManager {

    public AdsManager(Activity activity) {
        if (!AdsWrapper.isInitilized()) {
            AdsConfig config = new AdsConfig();
            config.admobBannerAdUnit = activity.getString(R.string.admob_banner_id);
            config.adColonyAppId = activity.getString(R.string.adcolony_app_id);
            config.adColonyZoneId = activity.getString(R.string.adcolony_zone_id);
            config.adColonyAdrewardsZoneId = activity.getString(R.string.adcolony_reward_zone_id);
            config.adColonyProbability = activity.getResources().getInteger(R.integer.adcolony_probability);
            config.adColonyEndProbability = activity.getResources().getInteger(R.integer.adcolony_end_probability);
            AdsWrapper.initialise(activity, config, true);
        }
    }

    /**
     * Adds an AdMob banner with the configured unit id to the layout and loads it; the listener
     * hears whether it filled.
     */
    public void loadAdmobBanner(Activity activity, RelativeLayout layout, AdListener adListener) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(AdsWrapper.getAdmobBannerUnitId());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(adListener);
        layout.addView(adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String device : TestDevices.TEST_DEVICES) {
            builder.addTestDevice(device);
        }
        adView.loadAd(builder.build());
    }

    /**
     * Shows an interstitial when one is ready; the action runs after it closes, or at once.
     */
    public void showInterstitial(Activity activity, ActionAdListener actionAdListener) {
        AdsWrapper.loadInterstitialWithAction(activity, actionAdListener);
    }

    public void onPause(Activity activity) {
        AdsWrapper.onPause(activity);
    }

    public void onResume(Activity activity) {
        AdsWrapper.onResume(activity);
    }

    public void onDestroy(Activity activity) {
        AdsWrapper.onDestroy(activity);
    }
}
