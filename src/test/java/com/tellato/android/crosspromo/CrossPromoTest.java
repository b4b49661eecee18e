/*
 * Runs the cross-promo lists and banner against a local HTTP server on port 8765, started from
 * stubs/crosspromo/ads.json, whose clicks endpoint reports recorded taps. The server starts before
 * each test and stops after it. Tests that need the cache stop it mid-test and null the field so
 * stopServer skips it. Lists are checked by reading row titles through the list adapter, covering
 * the launcher list, the offerwall opened from the launcher and a tapped item. The weighted native
 * banner and the cached fallback are checked the same way.
 */
package com.tellato.android.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.app.nightvision.activities.CrossPromoActivty;
import com.jalbeza.app.nightvision.activities.LauncherActivity;
import com.sun.net.httpserver.HttpServer;
import com.tellato.android.ads.AdsWrapper;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.domain.LinkedAd;

import crosspromo.CrossPromoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The cross-promo ads, from stubs/crosspromo/ads.json through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
    /**
     * The three titles the launcher list shows, expected both from the server and from the cache.
     */
    private static final List<String> LAUNCHER = Arrays.asList("Flashlight Pro", "QR Scanner", "Compass");
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Tasks run their background part at once; results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 8765 must match the clicks URL queried in tapOpensLinkAndServerCountsClick.
        server = CrossPromoServer.start(8765, "stubs/crosspromo/ads.json");
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes the server without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling delivers the download results to the screen before the test reads it.
        idle();
        return activity;
    }

    /** The titles shown in the list's rows. */
    private static List<String> titles(Activity activity) {
        ListView list = activity.findViewById(R.id.listViewFreeApps);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter's getView with no recycled view, and its title
            // is read from that row.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.crossTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    private CrossPromoActivty openOfferwall() {
        LauncherActivity launcher = start(LauncherActivity.class, null);
        launcher.findViewById(R.id.buttonMoreFreeApps).performClick();
        // The offerwall is built from the intent the more-apps button started.
        return start(CrossPromoActivty.class, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void launcherListsPromotedApps() {
        assertEquals(LAUNCHER, titles(start(LauncherActivity.class, null)));
    }

    @Test
    public void moreAppsOpensOfferwallAndCloseReturns() {
        CrossPromoActivty offerwall = openOfferwall();
        assertEquals(Arrays.asList("Sound Meter", "Bubble Level", "Magnifier", "Metronome"), titles(offerwall));
        offerwall.findViewById(R.id.buttonCloseAds).performClick();
        assertTrue(offerwall.isFinishing());
    }

    @Test
    public void tapOpensLinkAndServerCountsClick() throws Exception {
        CrossPromoActivty offerwall = openOfferwall();
        ListView list = offerwall.findViewById(R.id.listViewFreeApps);
        // Clicks row 1, the second app, passing position 1 and id 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        String link = "market://details?id=com.example.promo.bubblelevel";
        Intent view = shadowOf(offerwall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(link), view.getData());
        // The server reports how many clicks it recorded for the encoded link, and one tap must
        // give 1.
        try (Scanner clicks = new Scanner(new URL("http://localhost:8765/clicks?link=" + Uri.encode(link)).openStream())) {
            assertEquals(1, clicks.nextInt());
        }
    }

    @Test
    public void bannerShowsCachedNativeAdWeighted() throws Exception {
        Activity activity = start(Activity.class, null);
        // Fetches the native ads into the cache, then stops the server so the banner list can only
        // come from that cache.
        new DownloadAdsTask(activity, AdLocations.native_ads).execute();
        idle();
        server.stop(0);
        server = null;
        // AdsWrapper initialises once per process, so its banner list is refreshed here by the
        // step initialise runs.
        Method init = AdsWrapper.class.getDeclaredMethod("initJalbeZaBannerAds", Context.class);
        // initJalbeZaBannerAds is private and static, so it is made accessible and invoked with a
        // null receiver.
        init.setAccessible(true);
        init.invoke(null, activity);
        List<String> weighted = new ArrayList<>();
        // Each ad appears once per unit of its weight, giving three, two and one copies in the
        // expected list.
        for (LinkedAd ad : AdsWrapper.jalbeZaBanners) {
            weighted.add(ad.getTitle());
        }
        assertEquals(Arrays.asList("Photo Filters", "Photo Filters", "Photo Filters",
                "Voice Recorder", "Voice Recorder", "Unit Converter"), weighted);
        RelativeLayout layout = new RelativeLayout(activity);
        // The banner's title must be one of the weighted titles.
        AdsWrapper.enableJalbeZaBanner(activity, layout, null);
        TextView title = layout.findViewById(R.id.bannerTitle);
        assertTrue(weighted.contains(title.getText().toString()));
    }

    @Test
    public void serverDownShowsCacheAndEmptyCacheEmptyList() {
        // Only the launcher location is downloaded before the server stops, so the launcher reads
        // its list from cache while the offerwall finds nothing and shows no rows.
        new DownloadAdsTask(start(Activity.class, null), AdLocations.launcher).execute();
        idle();
        server.stop(0);
        server = null;
        assertEquals(LAUNCHER, titles(start(LauncherActivity.class, null)));
        assertEquals(0, titles(start(CrossPromoActivty.class, null)).size());
    }
}
