/*
 * Opens the app's launcher, gallery and detail screens and checks that each one puts an AdMob
 * AdView in its banner container. It then checks that the launcher's gallery button shows an
 * interstitial before the gallery starts. setUp turns premium off and empties the in-house banner
 * list, so the in-house ad appears only in the test that adds a promo.
 */
package com.tellato.android.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.jalbeza.app.nightvision.Const;
import com.jalbeza.app.nightvision.R;
import com.jalbeza.app.nightvision.activities.GalleryActivity;
import com.jalbeza.app.nightvision.activities.GalleryDetailActivity;
import com.jalbeza.app.nightvision.activities.LauncherActivity;
import com.tellato.android.crosspromo.domain.LinkedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** The ads as the app's screens run them through AdsManager. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensAdsTest {

    @Before
    public void setUp() {
        // AsyncTask work runs inline, as in the other ad tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AdsWrapper.setPremium(false);
        AdsWrapper.jalbeZaBanners.clear();
    }

    /** The AdMob banner was put in the screen's container, which hides when it does not fill. */
    private static void assertBannerTried(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Runs every task now due on the main looper, including the banner load the screen posted.
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout container = activity.findViewById(R.id.layoutBannerContainer);
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void launcherGalleryAndDetailScreensLoadTheBanner() throws Exception {
        // An empty photo file, with its folders, is created in Const.PHOTO_PATH before the gallery
        // screens open, and finally removes it whether or not an assertion fails.
        File photo = new File(Const.PHOTO_PATH, "ad.jpg");
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        try {
            assertBannerTried(LauncherActivity.class);
            assertBannerTried(GalleryActivity.class);
            assertBannerTried(GalleryDetailActivity.class);
        } finally {
            photo.delete();
        }
    }

    @Test
    public void launcherShowsTheInterstitialBeforeTheGalleryOpens() {
        AdsWrapper.jalbeZaBanners.add(new LinkedAd("Promo", "http://promo.test/app", null, R.drawable.logo));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        boolean inHouseSeen = false;
        // The network is drawn per click, so up to 60 clicks are tried until the in-house dialog
        // shows; every click must still end by starting the gallery.
        for (int i = 0; i < 60 && !inHouseSeen; i++) {
            launcher.findViewById(R.id.buttonGallery).performClick();
            Dialog ad = ShadowDialog.getLatestDialog();
            inHouseSeen = ad != null && ad.isShowing();
            if (inHouseSeen) {
                // While the in-house ad is up the gallery has not started; it starts only after
                // the close button is pressed.
                assertNull(shadowOf(launcher).getNextStartedActivity());
                ad.findViewById(R.id.interstitialClose).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(GalleryActivity.class.getName(),
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(inHouseSeen);
    }
}
