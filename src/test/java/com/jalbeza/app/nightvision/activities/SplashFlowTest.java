/*
 * Drives the splash screen under Robolectric and checks where it leads after its three-second
 * delay. With a US locale, or a German locale whose consent update fails, it goes straight to the
 * launcher. With a German locale it first starts the consent screen and stays alive for that
 * screen's result. Each test sets the default locale before building the splash. The teardown puts
 * back the locale and an UNKNOWN consent status, so an answer stored by one test cannot skip the
 * consent screen in another.
 */
package com.jalbeza.app.nightvision.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.tellato.android.ads.gdpr.GdprActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    /**
     * Captured when the test instance is built, so restore can put back whatever default locale
     * the runner had before the test changed it.
     */
    private final Locale locale = Locale.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        Locale.setDefault(locale);
        // Clears any stored consent answer so a later German-locale test reaches the consent
        // screen again.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
    }

    private static void wait3s() {
        // Advances the paused main looper's clock by three seconds, running every message due in
        // that span, which covers the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Starts the splash, waits its 3 s and answers the activity it started. */
    private static Intent next(SplashActivity splash) {
        wait3s();
        // Null when the splash started nothing within the delay, which the cancellation test
        // checks for.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void assertLauncher(SplashActivity splash) {
        // Checks both the started class and that the splash finished itself.
        assertEquals(LauncherActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void outsideEeaOpensLauncher() {
        Locale.setDefault(Locale.US);
        assertLauncher(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void consentAnswerLeadsToLauncherAndIsNotAskedAgain() {
        Locale.setDefault(Locale.GERMANY);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Under a German locale the first activity started is the consent screen, and the splash
        // must not finish yet because it still has to receive that screen's result.
        Intent gdpr = next(splash);
        assertEquals(GdprActivity.class.getName(), gdpr.getComponent().getClassName());
        assertTrue(!splash.isFinishing());

        // The consent screen is built from the very intent the splash started.
        GdprActivity screen = Robolectric.buildActivity(GdprActivity.class, gdpr).setup().get();
        screen.findViewById(com.jalbeza.app.nightvision.R.id.yesButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not route the result back by itself, so RESULT_OK is handed to the
        // splash as onActivityResult would receive it.
        shadowOf(splash).receiveResult(gdpr, Activity.RESULT_OK, null);
        assertLauncher(splash);

        // A fresh splash after the YES answer goes straight to the launcher, so the stored answer
        // is read back.
        assertLauncher(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void failedConsentUpdateOpensLauncher() {
        Locale.setDefault(Locale.GERMANY);
        // A null active network makes the consent update fail, and the splash must still fall
        // through to the launcher.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertLauncher(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void homeAndRecentAppsCancelTheStartUntilResumed() {
        Locale.setDefault(Locale.US);
        for (String reason : new String[]{"homekey", "recentapps"}) {
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
            // ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey or recentapps is the broadcast
            // Android sends when Home or Recents is pressed, and the splash must then hold back
            // its launch.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            assertNull(next(controller.get()));
            // Resuming re-arms the start, and assertLauncher then waits the full three seconds
            // again.
            controller.pause().resume();
            assertLauncher(controller.get());
        }
        // Destroyed within the delay (as on rotation): nothing opens.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroying before the three seconds pass must cancel the pending start.
        controller.pause().stop().destroy();
        assertNull(next(controller.get()));
    }
}
