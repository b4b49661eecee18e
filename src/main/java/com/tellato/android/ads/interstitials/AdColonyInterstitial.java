/*
 * Keeps one interstitial and, optionally, one rewarded AdColony ad loaded behind the app's show
 * interfaces. The constructor requests both zones through two long-lived listeners, whose fill
 * callbacks store the ad and set its flag. Each show method checks the flag and the stored ad,
 * clears the flag and arranges a new request, either at once (show) or when the ad closes
 * (showEnd, showWithAction, showAdRewardWithAction). showEnd and showWithAction replace the shown
 * ad's listener with one that calls the caller back, while new requests still report to the shared
 * listener. Callers can test isAvailable or isAvailableAdrewards first, or rely on a false return
 * or startActionFailed.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.ActionAdRewardListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;

/**
 * Wraps an interstitial zone and, when set, a reward zone. available gates every show call: it is
 * true only from onRequestFilled until the next show, expiry (which requests a new ad) or unfilled
 * request. availableAdrewards does the same for the rewarded ad.
 */
public class AdColonyInterstitial implements ShowInterstital, ShowInterstitalEnd, ShowAdReward {

    private final String adColonyZoneId;
    /**
     * May be null, in which case no rewarded ad is ever requested and isAvailableAdrewards stays
     * false.
     */
    private final String adColonyAdrewardsZoneId;
    /**
     * The last filled ad; it is kept after being shown and is only replaced on the next fill, so
     * the available flag, not this reference, is what prevents showing it twice.
     */
    private com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial;
    private AdColonyInterstitialListener adColonyInterstitialListener;
    private com.adcolony.sdk.AdColonyInterstitial adColonyAdReward;
    private AdColonyInterstitialListener adColonyInterstitialRewardListener;
    boolean available = false;
    boolean availableAdrewards = false;

    public AdColonyInterstitial(String zoneId, String adColonyAdrewardsId) {
        adColonyZoneId = zoneId;
        adColonyAdrewardsZoneId = adColonyAdrewardsId;
        CCLog.i("AdColonyInterstitial init");
        CCLog.i("AdColony interstiial id: "  + zoneId);

        // Every interstitial request passes this listener, so it alone sets available to true.
        adColonyInterstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onExpiring(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onExpiring(ad);
                CCLog.i("AdColonyInterstitial listener: onExpiring");
                // A new ad is requested at once; refreshInterstitial clears the flag until it is
                // filled, so no show path uses the expired ad.
                refreshInterstitial(adColonyZoneId);

            }

            @Override
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad) {
                CCLog.i("AdColonyInterstitial listener: onRequestFilled");
                adColonyInterstitial = ad;
                available = true;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                CCLog.i("AdColonyInterstitial listener: onRequestNotFilled, zone: " + zone.getZoneID());
                // No new request is made here, so the slot stays empty until another refresh is
                // triggered.
                available = false;
            }
        };

        // Only fills are handled: an unfilled or expiring rewarded ad leaves availableAdrewards
        // false and makes no new request.
        adColonyInterstitialRewardListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad) {
                CCLog.i("AdColonyInterstitial reward listener: onRequestFilled");
                adColonyAdReward = ad;
                availableAdrewards = true;
            }
        };
        if (adColonyAdrewardsId != null) {
            refreshAdrewards(adColonyAdrewardsId);
        }

        refreshInterstitial(zoneId);

    }

    /**
     * The parameter shadows the interstitial zone field and carries the reward zone id; the flag
     * is cleared before the request so the old ad cannot be shown while the new one loads.
     */
    private void refreshAdrewards(String adColonyZoneId) {
        AdColonyAdOptions adOptions = new AdColonyAdOptions();
        adOptions.enableConfirmationDialog(true);
        adOptions.enableResultsDialog(true);

        availableAdrewards = false;

        AdColony.requestInterstitial(
                adColonyZoneId,
                adColonyInterstitialRewardListener,
                adOptions);
    }

    /**
     * Called from the constructor, from expiry, from show and from each close callback; clearing
     * the flag first means only a fresh fill can enable showing again.
     */
    private void refreshInterstitial(String adColonyZoneId) {
        available = false;

        AdColony.requestInterstitial(
                adColonyZoneId,
                adColonyInterstitialListener);
    }

    @Override
    public boolean isAvailable() {
        CCLog.i("AdColonyInterstitial available:" + available);
        return available;
    }

    @Override
    public boolean show(Activity activity) {
        CCLog.i("AdColonyInterstitial show interstitial");
        // The replacement request follows at once, so a second call before the next fill shows
        // nothing.
        if (available && adColonyInterstitial != null) {
            adColonyInterstitial.show();
            refreshInterstitial(adColonyZoneId);
        }
        // Returns true even when nothing was shown, unlike showEnd and showWithAction, which
        // return false.
        return true;
    }

    @Override
    public boolean showEnd(Activity activity, final EndAdListener clickInterface) {
        CCLog.i("AdColonyInterstitial showEnd: " + available);
        if (available && adColonyInterstitial != null) {

            // The flag is cleared before showing so a repeat call cannot show the same ad; the
            // next ad is requested only when this one closes.
            available = false;
            // This replaces only this ad's listener; refreshInterstitial still requests with the
            // shared listener, so the next fill still sets available.
            adColonyInterstitial.setListener(new AdColonyInterstitialListener() {
                @Override
                public void onClicked(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onClicked(ad);
                    CCLog.i("AdColonyInterstitial showEnd: onClicked");
                }

                @Override
                public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onClosed(ad);
                    // A null callback is allowed; when given, it runs on close, before the next ad
                    // is requested.
                    if (clickInterface != null) {
                        clickInterface.onClick();
                    }
                    CCLog.i("AdColonyInterstitial showEnd: onClosed");
                    refreshInterstitial(adColonyZoneId);
                }

                @Override
                public void onExpiring(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onExpiring(ad);
                    CCLog.i("AdColonyInterstitial showEnd: onExpiring");
                }

                @Override
                public void onIAPEvent(com.adcolony.sdk.AdColonyInterstitial ad, String product_id, int engagement_type) {
                    super.onIAPEvent(ad, product_id, engagement_type);
                    CCLog.i("AdColonyInterstitial showEnd: onIAPEvent");
                }

                @Override
                public void onLeftApplication(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onLeftApplication(ad);
                    CCLog.i("AdColonyInterstitial showEnd: onLeftApplication");
                }

                @Override
                public void onOpened(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onOpened(ad);
                    CCLog.i("AdColonyInterstitial showEnd: onOpened");
                }

                @Override
                public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad) {
                    CCLog.i("AdColonyInterstitial showEnd: onRequestFilled");
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    super.onRequestNotFilled(zone);
                    CCLog.i("AdColonyInterstitial showEnd: onRequestNotFilled");
                }


            } );
            adColonyInterstitial.show();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener,
                                  final AdDisplayListener... adDisplayListeners) {
        CCLog.i("AdColonyInterstitial showWithAction: " + available);
        // Same flow as showEnd, except that display listeners are told when the ad opens and
        // startAction runs when it closes.
        if (available && adColonyInterstitial != null) {
            available = false;
            adColonyInterstitial.setListener(new AdColonyInterstitialListener() {
                @Override
                public void onClicked(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onClicked(ad);
                    CCLog.i("AdColonyInterstitial showWithAction: onClicked");
                }

                @Override
                public void onExpiring(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onExpiring(ad);
                    CCLog.i("AdColonyInterstitial showWithAction: onExpiring");
                }

                @Override
                public void onIAPEvent(com.adcolony.sdk.AdColonyInterstitial ad, String product_id, int engagement_type) {
                    super.onIAPEvent(ad, product_id, engagement_type);
                    CCLog.i("AdColonyInterstitial showWithAction: onIAPEvent");
                }

                @Override
                public void onLeftApplication(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onLeftApplication(ad);
                    CCLog.i("AdColonyInterstitial showWithAction: onLeftApplication");
                }

                @Override
                public void onOpened(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onOpened(ad);
                    CCLog.i("AdColonyInterstitial showWithAction: onOpened");
                    // The varargs array is empty when no display listeners are passed; each
                    // element must be non-null.
                    for (AdDisplayListener listener : adDisplayListeners) {
                        listener.adDisplayed();
                    }
                }

                @Override
                public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onClosed(ad);
                    if (actionAdListener != null) {
                        actionAdListener.startAction();
                    }
                    CCLog.i("AdColonyInterstitial showWithAction: onClosed");
                    refreshInterstitial(adColonyZoneId);
                }

                @Override
                public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad) {
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    super.onRequestNotFilled(zone);
                    CCLog.i("AdColonyInterstitial showWithAction: onRequestNotFilled");
                }



            });
            adColonyInterstitial.show();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean isAvailableAdrewards(Activity activity) {
        return availableAdrewards;
    }

    /**
     * The reward (startAction) is given when the ad closes, and the next rewarded ad is requested
     * then.
     */
    @Override
    public void showAdRewardWithAction(Activity activity, final ActionAdRewardListener actionAdRewardListener) {
        // The listener must be non-null on both branches; startActionFailed is also what callers
        // get when the reward zone id was null.
        if (availableAdrewards && adColonyAdReward != null) {
            availableAdrewards = false;
            adColonyAdReward.setListener(new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad) {
                }

                @Override
                public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad) {
                    super.onClosed(ad);
                    // startAction runs on every close of this ad and is not tied to any separate
                    // reward event from the SDK.
                    actionAdRewardListener.startAction();
                    // Until this new request fills, isAvailableAdrewards returns false.
                    refreshAdrewards(adColonyAdrewardsZoneId);
                }
            });
            adColonyAdReward.show();
        } else {
            actionAdRewardListener.startActionFailed();
        }
    }
}
