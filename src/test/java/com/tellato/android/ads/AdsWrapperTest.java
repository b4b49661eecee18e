/*
 * Exercises AdsWrapper's static ad entry points against the networks AdsManager registers, driving
 * the main looper by hand so delayed posts and dialogs can be checked step by step. AdsWrapper
 * keeps static state, so setUp builds AdsManager only while it is uninitialised, then turns
 * premium off and empties the in-house banner list. Each test therefore starts with no promos and
 * calls addPromo when it needs the in-house network. Listener lambdas bump counter fields, and the
 * tests compare those counters to expected totals after each call.
 */
package com.tellato.android.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adcolony.sdk.AdColonyInterstitialListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.tellato.android.ads.banner.BannerDivider;
import com.tellato.android.ads.banner.BannerPosition;
import com.tellato.android.ads.interstitials.AdColonyInterstitial;
import com.tellato.android.ads.interstitials.ChartBoostInterstitial;
import com.tellato.android.ads.interstitials.JalbeZaInterstitial;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.domain.LinkedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

/** AdsWrapper as the app initialises it (AdColony weight 3 plus the in-house network). */
@RunWith(RobolectricTestRunner.class)
public class AdsWrapperTest {
    private Activity activity;
    private RelativeLayout root;
    /**
     * Counters the listeners below write to; JUnit makes a new instance for each test, so they
     * start at zero.
     */
    private int actions, displays, fails;
    private final ActionAdListener action = () -> actions++;
    private final AdDisplayListener display = () -> displays++;
    /**
     * The reward listener shares the actions counter with action, while failures go to fails.
     */
    private final ActionAdRewardListener reward = new ActionAdRewardListener() {
        public void startAction() { actions++; }
        public void startActionFailed() { fails++; }
    };

    @Before
    public void setUp() {
        // Cross-promo tasks run at once, so no download lands in the middle of a test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(activity);
        activity.setContentView(root);
        // AdsManager is built only while AdsWrapper.isInitilized() is false, and its static setup
        // then lasts for the rest of the process.
        if (!AdsWrapper.isInitilized()) {
            new AdsManager(activity);
        }
        // Runs whatever initialisation posted to the main looper before the test begins.
        idle(0);
        AdsWrapper.setPremium(false);
        // Clearing after initialisation removes any in-house banners it loaded, so the in-house
        // network reports unavailable until addPromo.
        AdsWrapper.jalbeZaBanners.clear();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void addPromo() {
        // One in-house ad whose http link the tests later expect as the data of the started
        // intent.
        AdsWrapper.jalbeZaBanners.add(new LinkedAd("Promo", "http://promo.test/app", null, R.drawable.logo));
    }

    /** The in-house ad on screen, closed after checking that its action has not run yet. */
    private boolean closeInHouseAd(int actionsBefore) {
        // ShadowDialog keeps the last dialog ever shown, so the isShowing check is what tells a
        // fresh in-house ad from one closed earlier.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return false;
        }
        // The action must wait until the ad is closed, so the counter still holds the earlier
        // total.
        assertEquals(actionsBefore, actions);
        d.findViewById(R.id.interstitialClose).performClick();
        // Idling after the close click runs whatever the close posted, which is where the action
        // count rises.
        idle(0);
        return true;
    }

    @Test
    public void interstitialIsDrawnByWeightFallsBackAndRunsTheActionAfterClose() {
        assertTrue(AdsWrapper.nets.stream().anyMatch(n -> n instanceof AdColonyInterstitial));
        assertTrue(AdsWrapper.checkAvailableInterstitial(AdColonyInterstitial.class));
        assertFalse(AdsWrapper.checkAvailableInterstitial(JalbeZaInterstitial.class));
        // No promos: a draw of the in-house slot falls back to AdColony, which opens and closes.
        for (int i = 1; i <= 40; i++) {
            // With no promos, each call opens and closes an AdColony ad at once in the test
            // environment, so actions and displays both rise by one per call.
            AdsWrapper.loadInterstitialWithAction(activity, action, display);
            assertEquals(i, actions);
            assertEquals(i, displays);
        }
        addPromo();
        assertTrue(AdsWrapper.checkAvailableInterstitial(JalbeZaInterstitial.class));
        int inHouse = 0;
        for (int i = 0; i < 200; i++) {
            AdsWrapper.loadInterstitialWithAction(activity, action, display);
            // A false result means an AdColony slot was drawn and its action already ran; either
            // way actions must reach 41 + i, for example 41 after the first pass.
            inHouse += closeInHouseAd(40 + i) ? 1 : 0;
            assertEquals(41 + i, actions);
        }
        // One in-house slot against three AdColony slots: about 50 of 200.
        assertTrue("in-house shown " + inHouse, inHouse > 20 && inHouse < 90);
    }

    @Test
    public void classTargetedInterstitial() {
        // The class-targeted form returns true for a registered network and runs the action after
        // its ad.
        assertTrue(AdsWrapper.loadInterstitialWithAction(activity, action, AdColonyInterstitial.class));
        assertEquals(1, actions);
        // The in-house network is registered but has no promos, so the call returns true, shows
        // the not-available toast and still runs the action.
        assertTrue(AdsWrapper.loadInterstitialWithAction(activity, action, JalbeZaInterstitial.class));
        assertEquals("Ad is not available", ShadowToast.getTextOfLatestToast());
        // ChartBoostInterstitial is not registered, so the call returns false, yet the action runs
        // anyway, bringing the total to three.
        assertFalse(AdsWrapper.loadInterstitialWithAction(activity, action, ChartBoostInterstitial.class));
        assertEquals(3, actions);
        addPromo();
        assertTrue(AdsWrapper.loadInterstitialWithAction(activity, action, JalbeZaInterstitial.class));
        // Tapping the icon opens the promo link while the dialog stays up, so closeInHouseAd can
        // still find it showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.interstitialIcon).performClick();
        assertEquals("http://promo.test/app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(closeInHouseAd(3));
        assertEquals(4, actions);
        // An expired AdColony ad is replaced by a new one.
        AdColonyInterstitial adColony = (AdColonyInterstitial) AdsWrapper.nets.stream()
                .filter(n -> n instanceof AdColonyInterstitial).findFirst().get();
        ((AdColonyInterstitialListener) ReflectionHelpers.getField(adColony, "adColonyInterstitialListener")).onExpiring(null);
        // onExpiring is fired through the listener field read by reflection, and the network must
        // report an ad available again afterwards.
        assertTrue(adColony.isAvailable());
    }

    @Test
    public void exitAdTellsTheListenerAfterClose() {
        addPromo();
        boolean inHouseSeen = false;
        // Draws vary, so up to 60 exit ads are tried until the in-house one turns up, and each
        // must run the exit listener exactly once.
        for (int i = 0; i < 60 && !inHouseSeen; i++) {
            AdsWrapper.loadInterstitialExit(activity, () -> actions++);
            inHouseSeen = closeInHouseAd(i);
            assertEquals(i + 1, actions);
        }
        assertTrue(inHouseSeen);
    }

    @Test
    public void bannerEntriesFallBackToTheInHouseBanner() {
        addPromo();
        // A one-element array gives the lambda a counter it can change.
        int[] loaded = {0};
        BannerAdListener listener = () -> loaded[0]++;
        // Six banner entry points, each given a fresh container; with the promo present, each must
        // end with the promo banner as the container's only child and call the listener once.
        List<Consumer<RelativeLayout>> entries = List.of(
                c -> AdsWrapper.loadBanner(activity, c, BannerPosition.BANNER_BOTTOM, listener),
                c -> AdsWrapper.loadBanner50(activity, c, BannerDivider.TOP, listener),
                c -> AdsWrapper.loadBanner50(activity, c, listener),
                c -> AdsWrapper.loadBanner50customParams(activity, c, listener),
                c -> AdsWrapper.enableAdmob50(activity, c, listener),
                c -> AdsWrapper.enableFBBanner50(activity, c, listener));
        RelativeLayout container = null;
        for (int i = 0; i < entries.size(); i++) {
            container = new RelativeLayout(activity);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            root.addView(container, new RelativeLayout.LayoutParams(-1, -2));
            entries.get(i).accept(container);
            idle(0);
            assertEquals(1, container.getChildCount());
            assertEquals("Promo", ((TextView) container.findViewById(R.id.bannerTitle)).getText());
            assertEquals(i + 1, loaded[0]);
        }
        // The banner in the last container is tapped to check that its click opens the promo link.
        container.findViewById(R.id.bannerClick).performClick();
        assertEquals("http://promo.test/app", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void delayedInterstitialWithDialogHidesTheLogoThenRunsTheAction() {
        ImageView logo = new ImageView(activity);
        LinearLayout logoGroup = new LinearLayout(activity);
        // Both calls wait 500 ms. Passing true hides the ImageView logo, and passing false paints
        // the LinearLayout's background black.
        AdsWrapper.loadInterstitialWithActionWithDialog(activity, logo, 500, action, true);
        AdsWrapper.loadInterstitialWithActionWithDialog(activity, logoGroup, 500, action, false);
        // At 400 ms nothing has run; the next 100 ms reach the 500 ms mark and both actions fire.
        idle(400);
        assertEquals(0, actions);
        idle(100);
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(Color.BLACK, ((ColorDrawable) logoGroup.getBackground()).getColor());
        assertEquals(2, actions);
    }

    @Test
    public void lifecycleCallsCancelPendingAdsAndReleaseBanners() {
        AdsManager manager = new AdsManager(activity);
        AdsWrapper.loadInterstitialWithActionWithDialog(activity, null, 500, action, true);
        // onPause drops the pending 500 ms ad, so even after 1000 ms its action never runs.
        manager.onPause(activity);
        idle(1000);
        assertEquals(0, actions);
        AdsWrapper.enableAdmob50(activity, root);
        // A second enableAdmob50 on the same container adds nothing while the first banner is
        // held.
        AdsWrapper.enableAdmob50(activity, root);
        assertEquals(1, root.getChildCount());
        manager.onResume(activity);
        // After onResume and onDestroy, the next enableAdmob50 adds another view, giving two
        // children.
        manager.onDestroy(activity);
        AdsWrapper.enableAdmob50(activity, root);
        assertEquals(2, root.getChildCount());
    }

    @Test
    public void fadeOverlayRunsTheActionAndGoesAwayInBothForms() {
        FadeActionInterface fade = () -> actions++;
        // Each of the three calls adds one overlay to root and runs the action once.
        AdsWrapper.showInterstitialWithFade(activity, root, fade);
        AdsWrapper.showInterstitialWithFade(activity, root, fade, AdColonyInterstitial.class, 200L);
        // A network that is not registered shows no ad, but the action runs and the overlay goes.
        AdsWrapper.showInterstitialWithFade(activity, root, fade, ChartBoostInterstitial.class, 200L);
        assertEquals(3, root.getChildCount());
        // Three seconds covers the plain form and both 200 ms forms, so by then every overlay is
        // gone.
        idle(3000);
        assertEquals(3, actions);
        assertEquals(0, root.getChildCount());

        AdsWrapper.showInterstitialWithFade(activity, root, fade);
        // removeBlackFadeView returns true only when there was an overlay to remove; the second
        // call finds none.
        assertTrue(AdsWrapper.removeBlackFadeView());
        assertEquals(0, root.getChildCount());
        assertFalse(AdsWrapper.removeBlackFadeView());
    }

    @Test
    public void rewardedAdGivesTheRewardAndOnlyThePremiumFormsIgnorePremium() {
        assertTrue(AdsWrapper.checkAvailableAdRewarded(activity));
        // Outside premium the rewarded ad plays and startAction bumps actions.
        AdsWrapper.loadAdrewardWithAction(activity, reward);
        assertEquals(1, actions);
        // The in-house network has no promos here, so the reward ends in startActionFailed.
        AdsWrapper.loadAdrewardWithAction(activity, reward, JalbeZaInterstitial.class);
        assertEquals(1, fails);

        // Premium makes the plain rewarded forms refuse through startActionFailed, while the forms
        // named with Premium still play.
        AdsWrapper.setPremium(true);
        assertFalse(AdsWrapper.checkAvailableAdRewarded(activity));
        assertTrue(AdsWrapper.checkAvailableAdRewardedPremium(activity));
        AdsWrapper.loadAdrewardWithAction(activity, reward);
        assertEquals(2, fails);
        AdsWrapper.loadAdrewardWithActionPremium(activity, reward, AdColonyInterstitial.class);
        assertEquals(2, actions);
    }

    @Test
    public void nativeExpressAdLoadsOnlyWithoutPremium() {
        int[] loads = {0};
        // Overriding loadAd counts the calls without sending a real request.
        NativeExpressAdView view = new NativeExpressAdView(activity) {
            @Override
            public void loadAd(AdRequest request) { loads[0]++; }
        };
        AdsWrapper.renderNativeAds(view);
        assertEquals(1, loads[0]);
        AdsWrapper.setPremium(true);
        AdsWrapper.renderNativeAds(view);
        assertEquals(1, loads[0]);
    }

    @Test
    public void premiumTurnsAdsOff() {
        addPromo();
        // With premium on, the banner adds no view and both interstitial calls skip the ad but
        // still run their actions, two in all, with no display callback.
        AdsWrapper.setPremium(true);
        AdsWrapper.loadBanner50customParams(activity, root);
        AdsWrapper.loadInterstitialWithAction(activity, action, display);
        AdsWrapper.loadInterstitialExit(activity, () -> actions++);
        idle(0);
        assertEquals(0, root.getChildCount());
        assertEquals(2, actions);
        assertEquals(0, displays);
        // In premium the exit dialog is skipped and the activity finishes at once.
        AdsWrapper.showExitDialog(activity);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogNoStaysYesFinishes() {
        AdsWrapper.showExitDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // NO closes the dialog and leaves the activity running.
        dialog.findViewById(R.id.dialogButtonNO).performClick();
        idle(1000);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        AdsWrapper.showExitDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offerWallFillsTheList() {
        ListView list = new ListView(activity);
        // A non-null result comes back for a list, whose adapter is set once the looper idles; a
        // null list gives null.
        assertNotNull(AdsWrapper.prepareOfferWall(activity, list));
        idle(0);
        assertNotNull(list.getAdapter());
        assertNull(AdsWrapper.prepareOfferWall(activity, null));
    }
}
