/*
 * Routes an app's ad requests across several ad network SDKs and the app's own cross-promotion
 * ads, using only static, process-wide state. initialise registers each configured network in nets
 * and in weighted slot maps for in-app and exit interstitials; the show methods draw a random
 * slot, fall back to another ready network, and run the caller's action themselves when no ad is
 * shown. Banners are tried in the order Facebook, then AdMob, then cross-promo, each step handing
 * over to the next when it fails to load. Banner views are keyed per activity by identity hash so
 * that the lifecycle methods can pause, resume and destroy them. setPremium turns most ad display
 * off, and the unit-id getters return null until initialise has finished.
 */
package com.tellato.android.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.tellato.android.ads.banner.BannerDivider;
import com.tellato.android.ads.banner.BannerPosition;
import com.tellato.android.ads.interstitials.AdColonyInterstitial;
import com.tellato.android.ads.interstitials.ApplovinInterstitial;
import com.tellato.android.ads.interstitials.ChartBoostInterstitial;
import com.tellato.android.ads.interstitials.JalbeZaInterstitial;
import com.tellato.android.ads.interstitials.NativeAds;
import com.tellato.android.ads.interstitials.ShowAdReward;
import com.tellato.android.ads.interstitials.ShowInterstital;
import com.tellato.android.ads.interstitials.ShowInterstitalEnd;
import com.tellato.android.ads.nativeads.NativeHeight;
import com.tellato.android.ads.offerwall.JalbeZaOfferWall;
import com.tellato.android.ads.offerwall.OfferWall;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.AdsLoadedListener;
import com.tellato.android.crosspromo.ClickAdsTask;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.PicassoBigCache;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All state is static. The private constructor is still called inside this class, because
 * CurrentIndexes is an inner class and needs an enclosing instance.
 */
public class AdsWrapper {

    /**
     * Log level, starting at RELEASE (1); setDebugLogLevel stores only VERBOSE (0) or RELEASE.
     */
    protected static int LOGGING = 1;
    public static final int VERBOSE = 0,
            RELEASE = 1;
    /**
     * Activity passed to the first initialise call. The network setup steps read it, so it is
     * assigned before any of them runs.
     */
    private static Activity CONTEXT;
    /**
     * Set true at the end of initialise, and also when a setup step throws, so later initialise
     * calls return early and no step is retried. While it is false, isInitilized is false and the
     * unit-id getters return null.
     */
    private static boolean INITIALISED = false;
    private static AdsConfig ADSCONFIG;
    private static InitListener initListener;
    /**
     * Weighted draw table for in-app interstitials, where a network with probability p owns p
     * consecutive keys. With Applovin at 2 registered before AdColony at 3, keys 0-1 map to
     * Applovin and 2-4 to AdColony, so a draw picks AdColony three times in five.
     */
    private static Map<Integer, ShowInterstital> ads = new HashMap<>();
    /**
     * Same layout for exit interstitials, filled by addProbabilityEnd from its own counter. Its
     * keys need not match those in ads; ChartBoost, for one, gets only in-app slots.
     */
    private static Map<Integer, ShowInterstitalEnd> adEnds = new HashMap<>();
    /**
     * Networks that can serve rewarded ads, searched in insertion order; the first ready one wins.
     */
    private static final List<ShowAdReward> adrewards = new ArrayList<>();
    private static ChartBoostInterstitial chartBoostInterstitial;
    private static ApplovinInterstitial applovinInterstitial;
    /**
     * Every registered interstitial network in registration order, one entry per registration
     * whatever its weight. It sets the fallback order when the drawn network is not ready and is
     * searched for lookups by exact class.
     */
    public static final List<ShowInterstital> nets = new ArrayList<>();
    /**
     * Cross-promo banner pool. An ad can appear several times, so a uniform random index favours
     * the repeated entries (see initJalbeZaBannerAds).
     */
    public static final List<LinkedAd> jalbeZaBanners = new ArrayList<>();
    /**
     * Offer walls; prepareOfferWall uses only the first one.
     */
    private static final List<OfferWall> offerwalls = new ArrayList<>();
    private static final List<NativeAds> nativeAdses = new ArrayList<>();
    /**
     * Facebook banner views, one per activity, keyed by System.identityHashCode of that activity;
     * onDestroy destroys the view and removes its entry.
     */
    private static Map<Integer, AdView> adViewFbMap = new HashMap<>();
    /**
     * AdMob banner views keyed the same way; onPause, onResume and onDestroy find them by the
     * activity's identity hash.
     */
    private static Map<Integer, com.google.android.gms.ads.AdView> adViewMap = new HashMap<>();
    /**
     * Shared random source for the slot draws in both interstitial flows.
     */
    private static Random random = new Random();
    /**
     * Last overlay created by showInterstitialWithFade; removeBlackFadeView detaches it from its
     * parent.
     */
    private static View blackFadeView;
    /**
     * Handler for the delayed dialog-interstitial runs. The no-argument constructor binds it to
     * the looper of the thread that loads this class. onPause removes every pending callback from
     * it, which cancels the delayed runs of all activities.
     */
    private static Handler interstitialDialogHandler = new Handler();
    /**
     * Set by setPremium. When true, banners, both interstitial flows and loadAdrewardWithAction
     * skip ads, and showExitDialog just finishes the activity; checkAvailableAdRewardedPremium and
     * loadAdrewardWithActionPremium do not read it.
     */
    private static boolean NO_ADS = false;

    private AdsWrapper() {
    }

    /**
     * Legacy AdMob path used by loadBanner: a smart-size banner placed with the caller's layout
     * params, requested only when an AdMob unit id is set and the device is online. Otherwise, and
     * on any load failure, it falls back to the cross-promo banner with the same params. The view
     * is created once per activity and reloaded on every call.
     */
    @Deprecated
    private static void enableAdmob(Activity activity, final RelativeLayout relativeLayout, RelativeLayout.LayoutParams adViewParams, BannerAdListener ... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        // Key for the per-activity view maps; the lifecycle methods recompute the same value to
        // find this view.
        final int identity = System.identityHashCode(activity);
        CCLog.i("Trying admob banner");
        if (AdsWrapper.getAdmobBannerUnitId() != null && isNetAvailable(activity)) {
            if (adViewMap.get(identity) == null) {
                adViewMap.put(identity, new com.google.android.gms.ads.AdView(activity));
                adViewMap.get(identity).setAdUnitId(AdsWrapper.getAdmobBannerUnitId());
                adViewMap.get(identity).setAdSize(AdSize.SMART_BANNER);
                adViewMap.get(identity).setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        CCLog.i("Admob Banner not loaded");
                        // removeAllViews clears the whole container, not only this view, before
                        // the cross-promo banner is added to it. The view is then destroyed and
                        // removed from the map, so the next call builds a fresh one.
                        relativeLayout.removeAllViews();
                        if (adViewMap.get(identity) != null) {
                            adViewMap.get(identity).destroy();
                            adViewMap.remove(identity);
                        }
                        AdsWrapper.enableJalbeZaBanner(activity, relativeLayout, adViewParams, bannerListeners);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        CCLog.i("Admob Banner loaded");
                        // Every listener passed in hears the load, in argument order; with no
                        // listeners nothing is notified.
                        for (BannerAdListener bannerListener: bannerListeners) {
                            bannerListener.onAdLoaded();
                        }
                    }
                });
                relativeLayout.addView(adViewMap.get(identity), adViewParams);
            }
            // Each call issues a new request, also for a view built on an earlier call; every id
            // in TestDevices.TEST_DEVICES is registered as a test device.
            AdRequest.Builder builder = new AdRequest.Builder();
            for (String device : TestDevices.TEST_DEVICES) {
                builder.addTestDevice(device);
            }
            AdRequest adRequest = builder.build();
            adViewMap.get(identity).loadAd(adRequest);
        } else {
            AdsWrapper.enableJalbeZaBanner(activity, relativeLayout, adViewParams, bannerListeners);
        }
    }

    /**
     * Fixed-size (BANNER) AdMob banner added with the container's default params; this is the
     * second step of the 50-dp chain, after Facebook. Unlike enableAdmob, it does not check the
     * network itself. A missing unit id, or any load failure, hands the container to
     * enableJalbeZaBanner without params.
     */
    public static void enableAdmob50(Activity activity, final RelativeLayout relativeLayout,
                                     BannerAdListener... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        final int identity = System.identityHashCode(activity);
        CCLog.i("Trying admob banner");
        if (AdsWrapper.getAdmobBannerUnitId() != null) {
            if (adViewMap.get(identity) == null) {
                adViewMap.put(identity, new com.google.android.gms.ads.AdView(activity));
                adViewMap.get(identity).setAdUnitId(AdsWrapper.getAdmobBannerUnitId());
                adViewMap.get(identity).setAdSize(AdSize.BANNER);
                adViewMap.get(identity).setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        CCLog.i("Admob Banner not loaded. Error code: " + errorCode);
                        relativeLayout.removeAllViews();
                        if (adViewMap.get(identity) != null) {
                            adViewMap.get(identity).destroy();
                            adViewMap.remove(identity);
                        }
                        AdsWrapper.enableJalbeZaBanner(activity, relativeLayout, null, bannerListeners);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        CCLog.i("Admob Banner loaded");
                        // requestLayout makes the container measure the banner that has just
                        // arrived.
                        if (relativeLayout != null) {
                            relativeLayout.requestLayout();
                        }
                        for (BannerAdListener bannerListener: bannerListeners) {
                            bannerListener.onAdLoaded();
                        }
                    }
                });
                // Added only when the view is new; later calls reuse the attached view and only
                // reload it.
                relativeLayout.addView(adViewMap.get(identity));
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            for (String device : TestDevices.TEST_DEVICES) {
                builder.addTestDevice(device);
            }
            AdRequest adRequest = builder.build();
            adViewMap.get(identity).loadAd(adRequest);
        } else {
            AdsWrapper.enableJalbeZaBanner(activity, relativeLayout, null, bannerListeners);
        }
    }

    /**
     * Fills the container with one cross-promo banner inflated from cross_promo_banner; this is
     * the last step of every banner chain. It adds nothing and notifies no listener when NO_ADS is
     * set or the pool is empty, for example before initJalbeZaBannerAds has filled it. Any
     * exception while inflating or binding is logged, and the listeners are then not called.
     */
    public static void enableJalbeZaBanner(
            final Activity activity, final RelativeLayout relativeLayout, RelativeLayout.LayoutParams adViewParams, final BannerAdListener ... bannerListeners
    ) {
        if (!NO_ADS && jalbeZaBanners.size() > 0) {
            try {
                LinearLayout crossPromoView = (LinearLayout) activity.getLayoutInflater()
                        .inflate(R.layout.cross_promo_banner, null);
                ImageView imageView = (ImageView) crossPromoView.findViewById(R.id.bannerIcon);
                TextView contentText = (TextView) crossPromoView.findViewById(R.id.bannerTitle);
                RelativeLayout clickLayout = (RelativeLayout) crossPromoView.findViewById(R.id.bannerClick);
                Random rnd = new Random();
                // Uniform index over the weighted pool: with a pool of A,A,A,B,B,C, A is picked
                // with chance 3/6.
                int i = rnd.nextInt(jalbeZaBanners.size());
                final LinkedAd currentAdLocation = jalbeZaBanners.get(i);
                // A bundled drawable resource takes precedence. Otherwise the image is loaded from
                // getImgResource through PicassoBigCache, and that value is kept as the view tag.
                if (currentAdLocation.getResource() != null) {
                    imageView.setImageResource(currentAdLocation.getResource());
                } else {
                    imageView.setTag(currentAdLocation.getImgResource());
                    PicassoBigCache picassoBigCache = new PicassoBigCache();
                    picassoBigCache.getPicassoBigCache(activity).load(currentAdLocation.getImgResource()).into(imageView);
                }
                contentText.setText(currentAdLocation.getTitle());
                clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ClickAdsTask is executed first; then the link opens in whichever app
                        // handles ACTION_VIEW for it.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAdLocation.getLink()));
                        new ClickAdsTask(activity, currentAdLocation).execute();
                        activity.startActivity(i);
                    }
                });
                // Null params, as passed by the 50-dp paths, mean the container's defaults; the
                // deprecated path passes its positioned params.
                if (adViewParams != null) {
                    relativeLayout.addView(crossPromoView, adViewParams);
                } else {
                    relativeLayout.addView(crossPromoView);
                }
                CCLog.i("CM banner loaded");
                for (BannerAdListener bannerAdListener: bannerListeners) {
                    bannerAdListener.onAdLoaded();
                }
            } catch (Exception e) {
                CCLog.e("CM banner failed: " + e.getMessage());
            }

        } else {
            CCLog.i("CM banner not initialized");
        }
    }

    /**
     * First step of the 50-dp chain: a Facebook BANNER_HEIGHT_50 view, built once per activity and
     * added to the container, then loaded again on every call. An error clears the container,
     * drops the view and continues with enableAdmob50 using the same listeners. The listeners are
     * notified only by the step that finally loads.
     */
    public static void enableFBBanner50(final Activity activity, final RelativeLayout relativeLayout,
                                        BannerAdListener... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        final int identity = System.identityHashCode(activity);
        if (adViewFbMap.get(identity) == null) {
            adViewFbMap.put(identity, new AdView(activity, AdsWrapper.getFBBannerUnitId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50));
            adViewFbMap.get(identity).setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    CCLog.i("FB Banner not loaded. Error code: " + adError.getErrorCode() + "; " + adError.getErrorMessage());
                    // Wrapped because the map entry may already have been removed, in which case
                    // get returns null. A failure here is logged, and the fallback below still
                    // runs.
                    try {
                        relativeLayout.removeAllViews();
                        adViewFbMap.get(identity).destroy();
                        adViewFbMap.remove(identity);
                    } catch (Exception e) {
                        CCLog.e("FB Banner failed to remove view", e);
                    }
                    enableAdmob50(activity, relativeLayout, bannerListeners);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    CCLog.i("FB Banner loaded");
                    for (BannerAdListener bannerAdListener: bannerListeners) {
                        bannerAdListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            relativeLayout.addView(adViewFbMap.get(identity));
        }
        // Request an ad
        adViewFbMap.get(identity).loadAd();
    }

    /**
     * Null until initialise has finished, so banner loaders called earlier skip AdMob.
     */
    public static String getAdmobBannerUnitId() {
        if (isInitilized()) {
            return ADSCONFIG.admobBannerAdUnit;
        }
        return null;
    }

    /**
     * Config passed to initialise, or null before the first call.
     */
    public static AdsConfig getCurrentConfig() {
        return ADSCONFIG;
    }

    /**
     * Same rule as the AdMob getter: null until initialisation has ended.
     */
    public static String getFBBannerUnitId() {
        if (isInitilized()) {
            return ADSCONFIG.fbBannerId;
        }
        return null;
    }

    /**
     * Skipped unless app id, zone id and a positive weight are all set. The same instance is added
     * to nets and gets both interstitial and exit slots, and serves rewards when a reward zone is set.
     */
    private static void initAdcolony(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.adColonyAppId == null ||
                config.adColonyZoneId == null ||
                config.adColonyProbability <= 0) {
            return;
        }
        CCLog.i("Initializing Adcolony: " + config.adColonyProbability);
        // Configures the SDK with both the interstitial zone and the reward zone; the reward zone
        // may be null.
        AdColony.configure(CONTEXT, config.adColonyAppId, config.adColonyZoneId, config.adColonyAdrewardsZoneId);
        AdColonyInterstitial adColonyInterstitial = new AdColonyInterstitial(config.adColonyZoneId, config.adColonyAdrewardsZoneId);
        if (config.adColonyAdrewardsZoneId != null) {
            adrewards.add(adColonyInterstitial);
        }
        if (config.adColonyProbability > 0) {
            nets.add(adColonyInterstitial);
            // Takes probability in-app slots and adColonyEndProbability exit slots; an exit weight
            // of 0 adds no exit slot.
            addProbability(config.adColonyProbability, currentIndexes, adColonyInterstitial);
            addProbabilityEnd(config.adColonyEndProbability, currentIndexes, adColonyInterstitial);
        }
    }

    private static void initAdmob(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.admobInterstitialAdUnit == null || config.adMobProbability <= 0) {
            return;
        }
        CCLog.i("Initializing AdmobInterstitial probability: " + config.adMobProbability);
        CCLog.i("Initializing AdmobInterstitial ad unit: " + config.admobInterstitialAdUnit);
        CCLog.i("Initializing AdmobInterstitial reward ad unit: " + config.admobAdrewardAdUnit);
    }

    private static void initAppnext(AdsConfig config, CurrentIndexes currentIndexes) {

    }

    /**
     * Registers only on a positive applovinProbability, creating the SDK and interstitial with the
     * Activity stored by initialise. Exit slots follow applovinEndProbability, where 0 adds none.
     */
    private static void initApplovin(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.applovinProbability > 0) {
            CCLog.i("Initializing Applovin: " + config.applovinProbability);
            AppLovinSdk.initializeSdk(CONTEXT);
            applovinInterstitial = new ApplovinInterstitial(CONTEXT);
            if (config.applovinProbability > 0) {
                nets.add(applovinInterstitial);
                addProbability(config.applovinProbability, currentIndexes, applovinInterstitial);
                addProbabilityEnd(config.applovinEndProbability, currentIndexes, applovinInterstitial);
            }
        } else {
            CCLog.w("Cannot init Applovin. Is phone: " + isPhone(CONTEXT));
        }
    }

    /**
     * Reads the cached ads for the location first, and starts a download only when the cache is
     * empty, with click and view listeners that do nothing. For native_ads, an empty cache also
     * starts initJalbeZaBannerAds, which fills the banner pool from its own download.
     */
    private static void initCMForAdLocation(Context context, final AdLocations adLocations) {
        DownloadAdsTask multiPromoTask = new DownloadAdsTask(context, adLocations);
        List<LinkedAd> finalAds = multiPromoTask.loadLocalAds();
        CCLog.i("CM ads in "  + adLocations + ": " + finalAds.size());
        if (finalAds.size() == 0) {
            CCLog.i("CM ads in "  + adLocations + " executing loading task..");
            multiPromoTask.setOnCrossClickListener(new OnCrossClickListener() {
                @Override
                public void onItemClick(LinkedAd ad) {
                }
            });
            multiPromoTask.setOnCrossViewListener(new OnCrossViewListener() {
                @Override
                public void onItemView(LinkedAd ad) {
                }
            });
            multiPromoTask.execute();
            if (adLocations.equals(AdLocations.native_ads)) {
                initJalbeZaBannerAds(context);
            }
        }
    }

    /**
     * Needs an app id, a signature and a positive probability. ChartBoost gets in-app slots only,
     * no exit slots, and it is not added to adrewards; its logging level is set to ALL.
     */
    private static void initChartBoost(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.chartboostAppId == null || config.chartboostAppSignature == null || config.chartboostProbability <= 0) {
            return;
        }
        CCLog.i("Initializing ChartBoost: " + config.chartboostProbability);
        CCLog.i("ChartBoost app id: " + config.chartboostAppId);
        CCLog.i("ChartBoost app signature: " + config.chartboostAppSignature);
        CCLog.i("ChartBoost probability: " + config.chartboostProbability);
        Chartboost.startWithAppId(CONTEXT, config.chartboostAppId, config.chartboostAppSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        chartBoostInterstitial = new ChartBoostInterstitial();
        if(config.chartboostProbability > 0){
            nets.add(chartBoostInterstitial);
            addProbability(config.chartboostProbability, currentIndexes, chartBoostInterstitial);
        }
        CCLog.i("Initializing ChartBoost finished.");
    }

    /**
     * Registers the cross-promo interstitial with a fixed weight of 1 in both maps. Called last
     * from initialise, it takes the next free key: if the other networks hold 5 in-app slots, it
     * gets key 5 and is drawn once in six. A failure while building it is logged, and the offer
     * wall and banner pool are still set up.
     */
    private static void initJalbeZa(AdsConfig config, CurrentIndexes currentIndexes) {
        CCLog.i("Initializing JalbeZaInterstitial");
        try {
            JalbeZaInterstitial jalbeZaInterstitial = new JalbeZaInterstitial(CONTEXT);
            nets.add(jalbeZaInterstitial);
            addProbability(1, currentIndexes, jalbeZaInterstitial);
            addProbabilityEnd(1, currentIndexes, jalbeZaInterstitial);
            CCLog.i("All nets: " + nets);
        } catch (Throwable e) {
            CCLog.e("Failed to init JalbeZaInterstitial", e);
        }
        offerwalls.add(new JalbeZaOfferWall());
        initJalbeZaBannerAds(CONTEXT);
    }

    /**
     * Fills jalbeZaBanners at once from cached ads when there are any; otherwise it starts a
     * download and fills the pool in the listener when results arrive. The ad at position i is
     * added n − i times, so earlier ads weigh more: three ads A, B, C give the pool A,A,A,B,B,C
     * (six entries). An empty download leaves the pool as it was.
     */
    private static void initJalbeZaBannerAds(Context context) {
        DownloadAdsTask cmBannerTask = new DownloadAdsTask(
                context,
                AdLocations.native_ads,
                new AdsLoadedListener() {
                    @Override
                    public void onAdLoaded(List<LinkedAd> listAds) {
                        if (listAds.size() > 0) {
                            // Cleared first, so each load replaces the pool instead of growing it.
                            jalbeZaBanners.clear();
                            for (int i = 0; i < listAds.size(); i++) {
                                for (int j = 0; j < listAds.size() - i; j++) {
                                    jalbeZaBanners.add(listAds.get(i));
                                }
                            }
                        }
                    }
                }
        );
        List<LinkedAd> localAds = cmBannerTask.loadLocalAds();
        if (localAds.size() == 0) {
            cmBannerTask.execute();
        } else {
            CCLog.i("Local CM banner ads size: " + localAds.size());
            jalbeZaBanners.clear();
            for (int i = 0; i < localAds.size(); i++) {
                for (int j = 0; j < localAds.size() - i; j++) {
                    jalbeZaBanners.add(localAds.get(i));
                }
            }
        }
        // While a download is still pending, this logs the size before the listener has run.
        CCLog.i("CM banners ads size: " + jalbeZaBanners.size());
    }

    private static void initFB(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.fbInterstitialId == null || config.fbProbability <= 0) {
            return;
        }
        CCLog.i("Initializing Facebook: " + config.fbProbability);
        CCLog.i("Initializing Facebook interstitial ID: " + config.fbInterstitialId);
        CCLog.i("Initializing Facebook native ad ID: " + config.fbNativeId);
        CCLog.i("Initializing Facebook banner ID: " + config.fbBannerId);
        AdSettings.addTestDevices(TestDevices.TEST_DEVICES_FB);
    }

    public static void initNativeAdsOnList(AdsConfig config) {

    }

    private static void initSupersonic(AdsConfig config, CurrentIndexes currentIndexes) {

    }

    private static void initVungle(AdsConfig config, CurrentIndexes currentIndexes) {

    }

    /**
     * Gives probability consecutive keys in ads to one network, starting at startIndex, and moves
     * startIndex past them. Example: startIndex 2 and probability 3 give keys 2, 3 and 4, leaving
     * startIndex at 5. A probability of 0 adds nothing and leaves the counter unchanged.
     */
    private static void addProbability( int probability, CurrentIndexes currentIndexes, ShowInterstital showInterstital) {
        CCLog.i("Adding probability Start: " + currentIndexes.startIndex + " - " + (probability + currentIndexes.startIndex));
        int endIndex = currentIndexes.startIndex + probability;
        for (int i = currentIndexes.startIndex; i < endIndex; i++) {
            ads.put(i, showInterstital);
        }
        currentIndexes.startIndex = endIndex;
    }

    /**
     * Exit-slot form of addProbability, using adEnds and endIndex: with endIndex 0 and probability
     * 2, keys 0 and 1 are filled and endIndex becomes 2.
     */
    private static void addProbabilityEnd( int probability, CurrentIndexes currentIndexes, ShowInterstitalEnd showInterstitalEnd) {
        CCLog.i("Adding probability END: " + currentIndexes.endIndex + " - " + (probability + currentIndexes.endIndex));
        int endIndex = currentIndexes.endIndex + probability;
        for (int i = currentIndexes.endIndex; i < endIndex; i++) {
            adEnds.put(i, showInterstitalEnd);
        }
        currentIndexes.endIndex = endIndex;
    }

    /**
     * True only when the wrapper is initialised, the device is online, premium is off and at least
     * one reward network reports ready; the first ready network ends the search.
     * isAvailableAdrewards is called twice per network, once for the log.
     */
    public static boolean checkAvailableAdRewarded(Activity activity) {
        boolean result = false;
        if (!isInitilized() || !isNetAvailable(activity)) {
            return result;
        }
        CCLog.i("checkAvailableAdRewarded networks count: " + adrewards.size());
        for (ShowAdReward reward : adrewards) {
            CCLog.i("checkAvailableAdRewarded: " + reward.isAvailableAdrewards(activity));
            if (reward.isAvailableAdrewards(activity)) {
                result = true;
                break;
            }
        }
        return result && !NO_ADS;
    }

    /**
     * Same as checkAvailableAdRewarded except that NO_ADS is not consulted, so it can return true
     * while premium is set.
     */
    public static boolean checkAvailableAdRewardedPremium(Activity activity) {
        boolean result = false;
        if (!isInitilized() || !isNetAvailable(activity)) {
            return result;
        }
        CCLog.i("checkAvailableAdRewardedPremium networks count: " + adrewards.size());
        for (ShowAdReward reward : adrewards) {
            CCLog.i("checkAvailableAdRewardedPremium: " + reward.isAvailableAdrewards(activity));
            if (reward.isAvailableAdrewards(activity)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Matches the exact class with getClass() ==, so a subclass of the given class does not match.
     * Only the first match's isAvailable decides; no match, or no initialisation, gives false.
     */
    public static boolean checkAvailableInterstitial(Class<?> interstitial) {
        if (!isInitilized()) {
            return false;
        }
        for(ShowInterstital i: nets) {
            if (i.getClass() == interstitial) {
                CCLog.i("found net: " + i);
                return i.isAvailable();
            }
        }
        return false;
    }

    /**
     * densityDpi / 160 is the number of pixels per dp: at 320 dpi, 50 dp gives 100 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 90 px gives 30 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Runs once per process; a second call only logs. CONTEXT and ADSCONFIG are stored before any
     * step because the network setups read them. Networks register in a fixed order, and that
     * order sets both the key ranges and the fallback order in nets. With showCMAds, cached
     * cross-promo ads are prepared first; afterwards the launcher, offer wall and native downloads
     * start, and the cross-promo interstitial registers last.
     */
    public static void initialise(final Activity context, AdsConfig config, boolean showCMAds) {
        if (INITIALISED) {
            CCLog.w("AdsWrapper already initialised.");
            return;
        }
        CONTEXT = context;
        ADSCONFIG = config;
        CCLog.i("Initializing Ads CM status: " + showCMAds);
        AdsWrapper adsWrapper = new AdsWrapper();
        // Creating the inner class needs the enclosing instance made above. Both counters start at
        // 0 and are shared by every registration step that follows.
        final CurrentIndexes currentIndexes = adsWrapper.new CurrentIndexes();
        if (showCMAds) {
            initialiseJalbeZaAds(context, config);
        }
        // A Throwable from any step skips all remaining steps, including the cross-promo block,
        // yet the wrapper is still marked initialised, so nothing is retried later.
        try {
            initAdmob(config, currentIndexes);
            initFB(config, currentIndexes);
            initChartBoost(config, currentIndexes);
            initApplovin(config, currentIndexes);
            initVungle(config, currentIndexes);
            initAdcolony(config, currentIndexes);
            initAppnext(config, currentIndexes);
            initSupersonic(config, currentIndexes);
            initNativeAdsOnList(config);
            //Cross promo ads
            if (showCMAds) {
                CCLog.i("Init cosmic mobile apps");
                DownloadAdsTask multiPromoTask = new DownloadAdsTask(context, AdLocations.launcher);
                multiPromoTask.setOnCrossClickListener(new OnCrossClickListener() {
                    @Override
                    public void onItemClick(LinkedAd ad) {
                    }
                });
                multiPromoTask.setOnCrossViewListener(new OnCrossViewListener() {
                    @Override
                    public void onItemView(LinkedAd ad) {
                    }
                });
                multiPromoTask.execute();
                DownloadAdsTask offerwallTask = new DownloadAdsTask(context, AdLocations.offerwall);
                offerwallTask.setOnCrossClickListener(new OnCrossClickListener() {
                    @Override
                    public void onItemClick(LinkedAd ad) {
                    }
                });
                offerwallTask.setOnCrossViewListener(new OnCrossViewListener() {
                    @Override
                    public void onItemView(LinkedAd ad) {
                    }
                });
                offerwallTask.execute();
                DownloadAdsTask cmNativeAdTask = new DownloadAdsTask(context, AdLocations.native_ads);
                cmNativeAdTask.setOnCrossClickListener(new OnCrossClickListener() {
                    @Override
                    public void onItemClick(LinkedAd ad) {
                    }
                });
                cmNativeAdTask.setOnCrossViewListener(new OnCrossViewListener() {
                    @Override
                    public void onItemView(LinkedAd ad) {
                    }
                });
                cmNativeAdTask.execute();
                initJalbeZa(config, currentIndexes);
            }
            //Notify listener
            if (initListener != null) {
                CCLog.i("Notify init complete");
                initListener.initComplete();
            }
            // Set after the listener call, so isInitilized is still false, and the unit-id getters
            // return null, inside initComplete. In the catch block the flag is set before
            // initFailed instead.
            INITIALISED = true;
        } catch (Throwable e) {
            INITIALISED = true;
            CCLog.e("Failed to init some libs...", e);
            if (initListener != null) {
                CCLog.i("Notify init failed");
                initListener.initFailed(e.getMessage());
            }
        }
    }

    /**
     * Prepares cached cross-promo ads for four locations, then registers the cross-promo
     * interstitial with its own CurrentIndexes starting at zero.
     */
    public static void initialiseJalbeZaAds(Context context, AdsConfig config) {
        initCMForAdLocation(context, AdLocations.launcher);
        initCMForAdLocation(context, AdLocations.wallapaper_settings);
        initCMForAdLocation(context, AdLocations.offerwall);
        initCMForAdLocation(context, AdLocations.native_ads);
        AdsWrapper adsWrapper = new AdsWrapper();
        CurrentIndexes currentIndexes = adsWrapper.new CurrentIndexes();
        initJalbeZa(config, currentIndexes);
    }

    public static boolean isInitilized() {
        return INITIALISED;
    }

    /**
     * Looks up the Wi-Fi and mobile networks by type and returns true if either is connected; no
     * other transport type is checked. Any exception yields false. The result is a boxed Boolean
     * that callers unbox in their conditions.
     */
    public static Boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager connec = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connec .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifi != null && wifi.isConnected()) {
                CCLog.e("Net status: true");
                return true;
            }
            if (mobile != null && mobile.isConnected()) {
                CCLog.e("Net status: true");
                return true;
            }
            CCLog.e("Net status: false");
        } catch (Exception e) {
            CCLog.e("Error checking connection", e);
        }
        return false;
    }

    /**
     * True when the device reports a phone type other than PHONE_TYPE_NONE.
     */
    private static boolean isPhone(Activity act) {
        TelephonyManager telM = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isPhone = telM.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        return isPhone;
    }

    /**
     * Posts the work to the UI thread and returns at once; the listener hears the outcome there.
     * An empty allowedReward list accepts any reward network; otherwise the network's exact class
     * must be listed. The first ready match shows its ad. If nothing matches, or the wrapper is
     * not initialised or premium is on, startActionFailed is called instead.
     */
    public static void loadAdrewardWithAction(final Activity activity, final ActionAdRewardListener actionAdRewardListener, Class<?> ...allowedReward) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<Class<?>> allowed = new ArrayList<Class<?>>();
                for(Class<?> c: allowedReward) {
                    allowed.add(c);
                }
                boolean shown = false;
                if (isInitilized() && !NO_ADS) {
                    for (ShowAdReward reward : adrewards) {
                        // && binds tighter than ||, so this reads as (ready and no filter) or
                        // (ready and class allowed).
                        if (reward.isAvailableAdrewards(activity) && allowed.size() == 0
                                || reward.isAvailableAdrewards(activity) && allowed.contains(reward.getClass())) {
                            shown = true;
                            reward.showAdRewardWithAction(activity, actionAdRewardListener);
                            break;
                        }
                    }
                    if (!shown) {
                        actionAdRewardListener.startActionFailed();
                    }
                } else {
                    CCLog.i("Not initialized");
                    actionAdRewardListener.startActionFailed();
                }
            }
        });
    }

    /**
     * Same selection as loadAdrewardWithAction, but it runs on the calling thread and does not
     * check NO_ADS.
     */
    public static void loadAdrewardWithActionPremium(final Activity activity, final ActionAdRewardListener actionAdRewardListener, Class<?> ...allowedReward) {
        final List<Class<?>> allowed = new ArrayList<Class<?>>();
        for(Class<?> c: allowedReward) {
            allowed.add(c);
        }
        boolean shown = false;
        if (isInitilized()) {
            for (ShowAdReward reward : adrewards) {
                if (reward.isAvailableAdrewards(activity) && allowed.size() == 0
                        || reward.isAvailableAdrewards(activity) && allowed.contains(reward.getClass())) {
                    shown = true;
                    reward.showAdRewardWithAction(activity, actionAdRewardListener);
                    break;
                }
            }
            if (!shown) {
                actionAdRewardListener.startActionFailed();
            }
        } else {
            CCLog.i("Not initialized");
            actionAdRewardListener.startActionFailed();
        }
    }

    /**
     * Older banner loader. It builds full-width, wrap-height params centred in the parent and
     * pinned to the bottom or the top. It then tries a Facebook 320x50 banner when online, else
     * AdMob through enableAdmob, else the cross-promo banner with centred gravity, all on the UI
     * thread.
     */
    @Deprecated
    public static void loadBanner(final Activity activity, final RelativeLayout relativeLayout, final BannerPosition bannerPosition,
                                  final BannerAdListener ... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int identity = System.identityHashCode(activity);
                if (activity == null || relativeLayout == null || bannerPosition == null) {
                    CCLog.w("Something was null");
                    return;
                }
                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(AdView.LayoutParams.MATCH_PARENT, AdView.LayoutParams.WRAP_CONTENT);
                adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                switch (bannerPosition) {
                    case BANNER_BOTTOM:
                        CCLog.i("Load banner on bottom");
                        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    case BANNER_TOP:
                        CCLog.i("Load banner on top");
                        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                }
                if (AdsWrapper.getFBBannerUnitId() != null && isNetAvailable(activity)) {
                    if (adViewFbMap.get(identity) == null) {
                        // Created once per activity. On an error, the listener clears the
                        // container and continues with enableAdmob using the same params.
                        adViewFbMap.put(identity, new AdView(activity, AdsWrapper.getFBBannerUnitId(), com.facebook.ads.AdSize.BANNER_320_50));
                        adViewFbMap.get(identity).setAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onAdLoaded(Ad ad) {
                                CCLog.i("FB Banner loaded");
                                for (BannerAdListener bannerListener: bannerListeners) {
                                    bannerListener.onAdLoaded();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                CCLog.i("FB Banner not loaded");
                                try {
                                    relativeLayout.removeAllViews();
                                    adViewFbMap.get(identity).destroy();
                                    adViewFbMap.remove(identity);
                                } catch (Exception e) {
                                    CCLog.e("FB Banner failed to remove view", e);
                                }
                                AdsWrapper.enableAdmob(activity, relativeLayout, adViewParams, bannerListeners);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                        relativeLayout.addView(adViewFbMap.get(identity), adViewParams);
                    }
                    // Request an ad
                    adViewFbMap.get(identity).loadAd();
                } else if (AdsWrapper.getAdmobBannerUnitId() != null) {
                    AdsWrapper.enableAdmob(activity, relativeLayout, adViewParams, bannerListeners);
                } else {
                    relativeLayout.setGravity(Gravity.CENTER);
                    AdsWrapper.enableJalbeZaBanner(activity, relativeLayout, adViewParams, bannerListeners);
                }
            }
        });
    }

    /**
     * Sizes the container to 53 dp and makes it visible. BOTTOM pins the banner to the top edge
     * and TOP pins it to the bottom edge, so the 3 dp beyond a 50-dp banner stay on the named
     * side.
     */
    public static void loadBanner50(final Activity activity, final RelativeLayout relativeLayout, final BannerDivider bannerDivider,
                                    final BannerAdListener ... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || relativeLayout == null) {
                    CCLog.w("Something was null");
                    return;
                }
                final float scale = activity.getResources().getDisplayMetrics().density;
                // Converts dp to px with rounding: at density 1.5, 53 × 1.5 + 0.5 = 80.0, so 80
                // px; at density 2, 106.5 truncates to 106.
                int pixels = (int) (53 * scale + 0.5f);
                relativeLayout.getLayoutParams().height = pixels;
                relativeLayout.setVisibility(View.VISIBLE);
                switch (bannerDivider) {
                    case BOTTOM:
                        CCLog.i("Banner divider on bottom");
                        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        break;
                    case TOP:
                        CCLog.i("Banner divider on top");
                        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                        break;
                }
                // Here each network is chosen only when the device is online; after a load error,
                // the enable methods move down the chain themselves.
                if (AdsWrapper.getFBBannerUnitId() != null && isNetAvailable(activity)) {
                    AdsWrapper.enableFBBanner50(activity, relativeLayout, bannerListeners);
                } else if (AdsWrapper.getAdmobBannerUnitId() != null && isNetAvailable(activity)) {
                    AdsWrapper.enableAdmob50(activity, relativeLayout, bannerListeners);
                } else {
                    AdsWrapper.enableJalbeZaBanner(activity, relativeLayout, null, bannerListeners);
                }
            }
        });
    }

    /**
     * Same chain, with a 50-dp centred container and no network checks; a network is skipped only
     * when its unit id is null.
     */
    public static void loadBanner50(final Activity activity, final RelativeLayout relativeLayout,
                                    final BannerAdListener ... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || relativeLayout == null) {
                    CCLog.w("Something was null");
                    return;
                }
                final float scale = activity.getResources().getDisplayMetrics().density;
                int pixels = (int) (50 * scale + 0.5f);
                relativeLayout.getLayoutParams().height = pixels;
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout.setGravity(Gravity.CENTER);
                if (AdsWrapper.getFBBannerUnitId() != null) {
                    AdsWrapper.enableFBBanner50(activity, relativeLayout, bannerListeners);
                } else if (AdsWrapper.getAdmobBannerUnitId() != null) {
                    AdsWrapper.enableAdmob50(activity, relativeLayout, bannerListeners);
                } else {
                    AdsWrapper.enableJalbeZaBanner(activity, relativeLayout, null, bannerListeners);
                }
            }
        });
    }

    /**
     * Same chain, but the container's size, visibility and gravity stay as the caller set them.
     */
    public static void loadBanner50customParams(final Activity activity, final RelativeLayout relativeLayout,
                                                final BannerAdListener ... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || relativeLayout == null) {
                    CCLog.w("Something was null");
                    return;
                }
                if (AdsWrapper.getFBBannerUnitId() != null) {
                    AdsWrapper.enableFBBanner50(activity, relativeLayout, bannerListeners);
                } else if (AdsWrapper.getAdmobBannerUnitId() != null) {
                    AdsWrapper.enableAdmob50(activity, relativeLayout, bannerListeners);
                } else {
                    AdsWrapper.enableJalbeZaBanner(activity, relativeLayout, null, bannerListeners);
                }
            }
        });
    }

    /**
     * Exit flow: endAdListener.onClick runs whenever no exit ad is shown, whether because of
     * premium, no initialisation, no network, no exit slots or no ready network. A random key
     * picks a network by weight; if that network is not ready, the first other ready network found
     * in adEnds is tried.
     */
    public static void loadInterstitialExit(Activity activity, EndAdListener endAdListener) {
        boolean shown = false;
        if (NO_ADS || !isInitilized() || !isNetAvailable(activity) || adEnds.size() <= 0) {
            CCLog.i("Not initialized, onClick");
            endAdListener.onClick();
            return;
        }
        CCLog.i("Action interstitialEnd size: " + adEnds.size());
        // Draws a key below adEnds.size(); a network that owns more keys is drawn more often.
        int val = random.nextInt(adEnds.size());
        CCLog.i("cc-random: " + val);
        ShowInterstitalEnd interstitial = adEnds.get(val);
        CCLog.i("cc-random: " + (interstitial != null ? interstitial.getClass().getName(): null));
        if (interstitial != null) {
            if (!interstitial.isAvailable()) {
                // values() holds one entry per slot, so a network with several slots is checked
                // several times. An exception from one check is logged and the loop moves on. The
                // first ready network ends the loop even if showEnd returns false; onClick then
                // runs below.
                for(ShowInterstitalEnd i: adEnds.values()) {
                    if (i != interstitial) {
                        try {
                            if (i.isAvailable())  {
                                shown = i.showEnd(activity, endAdListener);
                                break;
                            }
                        } catch (Exception e) {
                            CCLog.i("Failed to check interstitialEnd.");
                        }
                    }
                }
            } else {
                shown = interstitial.showEnd(activity, endAdListener);
            }
            if (!shown) {
                CCLog.i("No interstitialEnd found. Start the click.");
                endAdListener.onClick();
            }
        } else {
            CCLog.i("No interstitialEnd found! Starting onclick.");
            endAdListener.onClick();
        }
    }

    /**
     * In-app flow: when no ad is shown, startAction runs here at once; when one is shown, the
     * network that shows it is handed the listener. The slot is drawn by weight, as in the exit
     * flow.
     */
    public static void loadInterstitialWithAction(Activity activity, ActionAdListener actionAdListener, AdDisplayListener... adDisplayListeners) {
        boolean shown = false;
        if (NO_ADS || !isInitilized() || !isNetAvailable(activity) || ads.size() <= 0) {
            CCLog.i("Not initialized");
            actionAdListener.startAction();
            return;
        }
        CCLog.i("Action interstital size: " + ads.size());
        int val = random.nextInt(ads.size());
        CCLog.i("cc-random: " + val);
        ShowInterstital interstitial = ads.get(val);
        // A key with no entry falls back to the first registered network.
        if (interstitial == null && nets.size() > 0) {
            interstitial = nets.get(0);
        }
        CCLog.i("cc-random: " + (interstitial != null ? interstitial.getClass().getName(): null));
        if (interstitial != null) {
            // The fallback follows registration order. The first other ready network ends the
            // search; if its show call returns false, startAction runs below.
            if (!interstitial.isAvailable()) {
                // Iterate over a snapshot of the networks
                for(ShowInterstital i: ImmutableList.copyOf(nets)) {
                    if (i != interstitial) {
                        try {
                            if (i.isAvailable())  {
                                shown = i.showWithAction(activity, actionAdListener, adDisplayListeners);
                                break;
                            }
                        } catch (Exception e) {
                            CCLog.i("Failed to check interstital.");
                        }
                    }
                }
            } else {
                shown = interstitial.showWithAction(activity, actionAdListener, adDisplayListeners);
            }
            if (!shown) {
                CCLog.i("No interstitial found. Start the action.");
                actionAdListener.startAction();
            }
        } else {
            CCLog.i("No interstitial found! Starting acttion.");
            actionAdListener.startAction();
        }
    }

    /**
     * Targets exactly one network by class. When a match is found and ready, it returns true. When
     * a match is found but not ready, it shows a toast, starts the action and also returns true.
     * When no network matches, it starts the action and returns false. So, as with the other form,
     * the caller's action runs whether or not an ad appears.
     */
    public static boolean loadInterstitialWithAction(Activity activity, ActionAdListener actionAdListener, Class<?> interstitial) {
        boolean shown = false;
        if (!isInitilized() || NO_ADS) {
            CCLog.i("Not initialized");
            actionAdListener.startAction();
            return shown;
        }
        // Only the first network whose exact class matches is considered.
        for(ShowInterstital i: nets) {
            if (i.getClass() == interstitial) {
                CCLog.i("Found net: " + i);
                if (i.isAvailable()) {
                    shown = true;
                    // The show call's return value is ignored; true is returned once the network
                    // has reported ready.
                    i.showWithAction(activity, actionAdListener);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,  "Ad is not available", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                    actionAdListener.startAction();
                    return true;
                }
                return shown;
            }
        }
        actionAdListener.startAction();
        return shown;
    }

    /**
     * After millis on the shared handler, blackens or hides the logo view, then runs
     * LoadInterstitalTask, or calls startAction straight away when premium is on. onPause clears
     * the handler's pending runs, so a pause before the delay ends means neither happens.
     */
    public static void loadInterstitialWithActionWithDialog(final Activity activity, View cmlogo, long millis, final ActionAdListener actionAdListener, final boolean showInterstitial) {
        interstitialDialogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Hide CM Logo
                if (cmlogo != null) {
                    // A ViewGroup gets a black background, and an ImageView is hidden instead; any
                    // other view type is left as it is.
                    if (cmlogo instanceof ViewGroup) {
                        cmlogo.setBackgroundColor(Color.BLACK);
                    } else if (cmlogo instanceof ImageView) {
                        cmlogo.setVisibility(View.GONE);
                    }

                }

                //Display the interstitial
                if (NO_ADS) {
                    if (actionAdListener != null) {
                        // The listener may be null only on this premium path; the other path
                        // passes it to LoadInterstitalTask.
                        actionAdListener.startAction();
                    }

                } else {
                    LoadInterstitalTask loadInterstitalTask = new LoadInterstitalTask(activity, actionAdListener, showInterstitial);
                    loadInterstitalTask.execute();
                }
            }
        }, millis);
    }

    public static void onCreate(Activity activity) {

    }

    /**
     * Destroys the banner views keyed to this activity and removes them from the maps; call it
     * from the activity's onDestroy so that the maps hold no views of destroyed activities.
     */
    public static void onDestroy(Activity activity) {
        if (chartBoostInterstitial != null && ADSCONFIG != null && ADSCONFIG.chartboostAppId != null && ADSCONFIG.chartboostAppSignature != null) {
            if (ADSCONFIG.chartboostProbability > 0) {

            }
        }
        int identity = System.identityHashCode(activity);
        if (adViewFbMap.get(identity) != null) {
            CCLog.i("Facebook banner adview destroyed; " + identity);
            adViewFbMap.get(identity).destroy();
            adViewFbMap.remove(identity);
        }
        if (adViewMap.get(identity) != null) {
            try {
                adViewMap.get(identity).destroy();
                adViewMap.remove(identity);
            } catch (Exception e) {
                CCLog.e(e.getMessage(), e);
            }

        }
    }

    /**
     * Clears all pending delayed runs on the shared handler, not only this activity's, then pauses
     * this activity's AdMob banner.
     */
    public static void onPause(Activity activity) {
        if (interstitialDialogHandler != null) {
            interstitialDialogHandler.removeCallbacksAndMessages(null);
        }
        if (chartBoostInterstitial != null && ADSCONFIG != null && ADSCONFIG.chartboostAppId != null && ADSCONFIG.chartboostAppSignature != null) {
            if (ADSCONFIG.chartboostProbability > 0) {

            }
        }

        int identity = System.identityHashCode(activity);
        if (adViewMap.get(identity) != null) {
            try {
                adViewMap.get(identity).pause();
            } catch (Exception e) {
                CCLog.e(e.getMessage(), e);
            }

        }
    }

    /**
     * Resumes this activity's AdMob banner, and forwards the call to the Applovin interstitial
     * when one was created.
     */
    public static void onResume(Activity activity) {
        int identity = System.identityHashCode(activity);
        if (chartBoostInterstitial != null && ADSCONFIG != null && ADSCONFIG.chartboostAppId != null && ADSCONFIG.chartboostAppSignature != null) {
            if (ADSCONFIG.chartboostProbability > 0) {

            }
        }
        if (adViewMap.get(identity) != null) {
            try {
                adViewMap.get(identity).resume();
            } catch (Exception e) {
                CCLog.e(e.getMessage(), e);
            }
        }

        if (applovinInterstitial != null) {
            applovinInterstitial.onResume(activity);
        }
    }

    /**
     * With ChartBoost configured and registered, caches an interstitial for the "Home Screen"
     * location; errors are logged.
     */
    public static void onStart(Activity activity) {
        if (chartBoostInterstitial != null && ADSCONFIG != null && ADSCONFIG.chartboostAppId != null && ADSCONFIG.chartboostAppSignature != null) {
            if (ADSCONFIG.chartboostProbability > 0) {
                try {
                    Chartboost.cacheInterstitial("Home Screen");
                } catch (Exception e) {
                    CCLog.e(e.getMessage(), e);
                }
            }
        }
    }

    public static void onStop(Activity activity) {
        if (chartBoostInterstitial != null && ADSCONFIG != null && ADSCONFIG.chartboostAppId != null && ADSCONFIG.chartboostAppSignature != null) {
            if (ADSCONFIG.chartboostProbability > 0) {

            }
        }
    }

    /**
     * Only the first offer wall is used. With a view and no offer walls, the view is hidden and
     * null is returned; a null view returns null without touching anything.
     */
    public static OfferWall prepareOfferWall(Activity activity, View view) {
        if (view != null) {
            CCLog.i("Preparing offerwall...");
            if (!offerwalls.isEmpty()) {
                OfferWall ofw = offerwalls.get(0);
                ofw.prepareOfferWall(activity, view);
                return ofw;
            } else {
                CCLog.i("No offerwalls available...");
                view.setVisibility(View.GONE);
            }
        }
        return null;
    }

    public static void renderNativeAds(Activity act, LinearLayout tmpl, NativeHeight height){

    }


    public static void renderNativeAdRefreshed(Activity act, LinearLayout tmpl){

    }

    /**
     * Unless premium is on, loads the given AdMob native template with a request that registers
     * the test devices.
     */
    public static void renderNativeAds(NativeExpressAdView admobTmplHolder){
        if(!NO_ADS){
            AdRequest.Builder builder = new AdRequest.Builder();
            for (String device : TestDevices.TEST_DEVICES) {
                builder.addTestDevice(device);
            }
            AdRequest adRequest = builder.build();
            admobTmplHolder.loadAd(adRequest);
        }
    }

    /**
     * Removes the overlay stored by showInterstitialWithFade if it is still attached, cancelling
     * its animation first. Returns true only when the view was removed; any error is logged and
     * gives false.
     */
    public static boolean removeBlackFadeView() {
        try {
            if (blackFadeView != null && blackFadeView.getParent() != null) {
                Animation anim = blackFadeView.getAnimation();
                anim.cancel();
                ViewGroup vg = (ViewGroup) blackFadeView.getParent();
                vg.removeView(blackFadeView);
                vg.invalidate();
                CCLog.i("Black fade view removed");
                return true;
            }
        } catch (Exception e) {
            CCLog.e("Error removing black fade view: " + e.getMessage());
        }
        return false;
    }

    /**
     * The parameter hides the static field, hence the class-qualified assignment. Any value other
     * than VERBOSE or RELEASE is refused with a warning.
     */
    public static void setDebugLogLevel(int LOGGING) {
        if (LOGGING == VERBOSE || LOGGING == RELEASE) {
            AdsWrapper.LOGGING = LOGGING;
        } else {
            CCLog.w("Warning: You should pass in TellaToAds.VERBOSE or TellaToAds.RELEASE into TellaToAds.setDebugLogLevel()");
        }
    }

    /**
     * Passing true turns ad display off across the wrapper; see NO_ADS for the calls that ignore
     * it.
     */
    public static void setPremium(boolean status) {
        NO_ADS = status;
    }

    /**
     * With premium on, finishes the activity at once. Otherwise it shows a full-width exit dialog.
     * OK dismisses the dialog and finishes the activity right away, and its rotate animation's end
     * listener calls dismiss again. NO plays the animation and dismisses when it ends. A native-ad
     * template fills the container, and any failure while building the dialog finishes the
     * activity.
     */
    public static void showExitDialog(final Activity activity) {
        if (NO_ADS) {
            activity.finish();
        } else {
            try {
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_on_exit_main);
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(layoutParams);
                final Button dialogButton = (Button)dialog.findViewById(R.id.dialogButtonOK);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation myAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotator);
                        dialogButton.startAnimation(myAnim);
                        myAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // The dialog is dismissed before finish runs. If dismiss fails, the error
                        // is logged and finish still runs.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            CCLog.i("Can't close exit dialog: " + e);
                        }
                        activity.finish();

                    }
                });
                final Button dialogButtonNO = (Button)dialog.findViewById(R.id.dialogButtonNO);
                dialogButtonNO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation myAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotator);
                        dialogButtonNO.startAnimation(myAnim);
                        myAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                });
                LinearLayout templateView = (LinearLayout)dialog.findViewById(R.id.template_container);
                AdsWrapper.renderNativeAds(activity, templateView, NativeHeight.HEIGHT_120);
                dialog.show();
            } catch (Exception e) {
                CCLog.e("Failed to show dialog.");
                activity.finish();
            }
        }
    }

    public static void showNativeAd(Activity activity, ViewGroup cmlogo) {
        if (!NO_ADS)
            new NativeAsync(activity, cmlogo).doInBackground();
    }

    /**
     * Covers rootLayout with a black full-size view, fades it in, then requests a weighted in-app
     * interstitial. Whether or not an ad shows, the startAction callback fades the overlay out.
     * fadeActionInterface.startAction runs as the fade-out starts, and the overlay is removed at
     * its end if the activity is neither finishing nor destroyed.
     */
    public static void showInterstitialWithFade(final Activity activity, final ViewGroup rootLayout, final FadeActionInterface fadeActionInterface, final long... animFadeOutDuration) {
        final View blackFadeView = new View(activity);
        AdsWrapper.blackFadeView = blackFadeView;
        // A click listener makes the view clickable, so taps on the overlay are consumed and do
        // not reach the views beneath it.
        blackFadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        RelativeLayout.LayoutParams blackLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        blackFadeView.setBackgroundColor(Color.BLACK);
        blackFadeView.setLayoutParams(blackLp);
        Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AdsWrapper.loadInterstitialWithAction(activity, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out_750);
                        // Delay before fading out: 1000 ms normally, 100 ms with premium on.
                        long startOffset = 1000;
                        if (AdsWrapper.NO_ADS) {
                            startOffset = 100;
                        }
                        alphaAnimation.setStartOffset(startOffset);
                        // Only the last value passed is kept; with none, the duration from
                        // fade_out_750 stays.
                        for(long duration: animFadeOutDuration) {
                            alphaAnimation.setDuration(duration);
                        }
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                fadeActionInterface.startAction();
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                                        rootLayout.removeView(blackFadeView);
                                    }
                                } catch (Exception e) {
                                    CCLog.e("Error in removing blackFadeView: " + e.getMessage());
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // Posted to the UI thread, so the animation starts there whatever thread
                        // invoked startAction.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                blackFadeView.startAnimation(alphaAnimation);
                            }
                        });

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootLayout.addView(blackFadeView);
        blackFadeView.bringToFront();
        blackFadeView.startAnimation(fadeIn);
    }

    /**
     * Same flow, but the interstitial comes only from the network whose exact class is
     * allowedInterstitial. If that network is not ready, a short toast appears and the overlay
     * still fades out.
     */
    public static void showInterstitialWithFade(final Activity activity, final ViewGroup rootLayout, final FadeActionInterface fadeActionInterface, final Class<?> allowedInterstitial, final long... animFadeOutDuration) {
        final View blackFadeView = new View(activity);
        AdsWrapper.blackFadeView = blackFadeView;
        blackFadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        RelativeLayout.LayoutParams blackLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        blackFadeView.setBackgroundColor(Color.BLACK);
        blackFadeView.setLayoutParams(blackLp);
        Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AdsWrapper.loadInterstitialWithAction(activity, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out_750);
                        long startOffset = 1000;
                        if (AdsWrapper.NO_ADS) {
                            startOffset = 100;
                        }
                        alphaAnimation.setStartOffset(startOffset);
                        for(long duration: animFadeOutDuration) {
                            alphaAnimation.setDuration(duration);
                        }
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                fadeActionInterface.startAction();
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                                        rootLayout.removeView(blackFadeView);
                                    }
                                } catch (Exception e) {
                                    CCLog.e("Error in removing blackFadeView: " + e.getMessage());
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                blackFadeView.startAnimation(alphaAnimation);
                            }
                        });

                    }
                }, allowedInterstitial);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootLayout.addView(blackFadeView);
        blackFadeView.bringToFront();
        blackFadeView.startAnimation(fadeIn);
    }

    /**
     * Next free keys in ads (startIndex) and adEnds (endIndex), shared by every registration step
     * of one initialise call. Because it is a non-static inner class, an AdsWrapper instance is
     * needed to create it.
     */
    class CurrentIndexes{
        public Integer startIndex = 0;
        public Integer endIndex = 0;
    }

    static class NativeAsync extends AsyncTask<Void, Void, Void>{

        final Activity activity;
        final ViewGroup mainLayout;

        public NativeAsync(Activity act, ViewGroup cmlogo) {
            this.activity=act;
            this.mainLayout=cmlogo;
        }

        @Override
        protected void onPreExecute() {

            CCLog.i("On pre Exceute......");
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

}
