/*
 * Checks the consent screen as reached from the splash and from the launcher icon. YES and NO
 * store PERSONALIZED or NON_PERSONALIZED, finish the screen and log an event naming where the
 * answer came from. The link in the screen's text swaps in a providers panel, where each provider
 * gets a button, three to a row, that opens its privacy policy. Every test runs under the German
 * locale set in inEea, and restore puts back the locale and an UNKNOWN consent status.
 */
package com.tellato.android.ads.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.jalbeza.app.nightvision.R;
import com.jalbeza.app.nightvision.activities.LauncherActivity;
import com.jalbeza.app.nightvision.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GdprActivityTest {
    private final Locale locale = Locale.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void inEea() {
        // A German locale puts the splash on the consent path.
        Locale.setDefault(Locale.GERMANY);
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
    }

    /** The consent screen as the splash opens it. */
    private static GdprActivity fromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits out the splash delay so the consent intent has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Robolectric.buildActivity(GdprActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static void assertAnswer(GdprActivity screen, int button, ConsentStatus status, String logged) {
        screen.findViewById(button).performClick();
        assertEquals(status, ConsentInformation.getInstance(screen).getConsentStatus());
        assertTrue(screen.isFinishing());
        boolean found = false;
        // Robolectric's ShadowLog keeps log lines, and the analytics event is matched under the
        // FirebaseAnalytics tag as consent=value followed by the closing brace.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            found |= item.msg.contains("consent=" + logged + "}");
        }
        // The expected value doubles as the failure message, naming the event that was not found.
        assertTrue(logged, found);
    }

    @Test
    public void yesAndNoStoreAndLogTheAnswer() {
        assertAnswer(fromSplash(), R.id.yesButton, ConsentStatus.PERSONALIZED, "YES_from_start_click");
        assertAnswer(fromSplash(), R.id.noButton, ConsentStatus.NON_PERSONALIZED, "NO_from_start_click");
    }

    @Test
    public void linkOpensProvidersPanelAndBothBacksReturn() {
        GdprActivity screen = fromSplash();
        TextView text = screen.findViewById(R.id.gdprText);
        Spanned spanned = (Spanned) text.getText();
        // The first clickable span in the text is the providers link.
        ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("learn how our partners collect your data",
                spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());
        View main = screen.findViewById(R.id.mainLayout), second = screen.findViewById(R.id.secondLayout);

        // A span cannot be clicked through performClick, so its onClick is called with the
        // TextView.
        link.onClick(text);
        assertEquals(View.VISIBLE, second.getVisibility());
        // The screen's back button returns to the main panel and hides the providers panel.
        screen.findViewById(R.id.backButton).performClick();
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, second.getVisibility());

        link.onClick(text);
        // System Back first closes the providers panel; a second Back on the main panel must not
        // finish the screen.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, main.getVisibility());
        screen.onBackPressed();
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void providerButtonsThreeToARowOpenTheirPolicy() {
        GdprActivity screen = fromSplash();
        List<AdProvider> providers = ConsentInformation.getInstance(app).getAdProviders();
        ViewGroup rows = screen.findViewById(R.id.buttonsLayout);
        // Rows hold three buttons, so the row count is the provider count rounded up over three;
        // seven providers give (7 + 2) / 3 = 3 rows.
        assertEquals((providers.size() + 2) / 3, rows.getChildCount());
        for (int i = 0; i < providers.size(); i++) {
            // Provider i sits in row i / 3 at slot i % 3, so provider 4 is in row 1, slot 1.
            Button button = (Button) ((ViewGroup) rows.getChildAt(i / 3)).getChildAt(i % 3);
            assertEquals(providers.get(i).getName(), button.getText().toString());
            button.performClick();
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(providers.get(i).getPrivacyPolicyUrlString(), view.getDataString());
        }

        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the first button's click finds no browser and must show a toast mentioning one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("browser"));
    }

    private static Rect bounds(View view) {
        Rect rect = new Rect();
        assertTrue(view.getGlobalVisibleRect(rect));
        return rect;
    }

    @Test
    public void launcherIconCoversNoButtonAndOpensConsentWithItsOwnEvent() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        // The consent icon is taken to be the last child added to the content view.
        View icon = content.getChildAt(content.getChildCount() - 1);
        for (int button : new int[]{R.id.buttonLieDetetctor, R.id.buttonGallery, R.id.buttonMoreFreeApps}) {
            // Global visible bounds must not intersect any of the three main buttons.
            assertTrue(!Rect.intersects(bounds(icon), bounds(launcher.findViewById(button))));
        }
        icon.performClick();
        Intent gdpr = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GdprActivity.class.getName(), gdpr.getComponent().getClassName());
        // The icon path logs its own event value, distinct from the splash path's.
        assertAnswer(Robolectric.buildActivity(GdprActivity.class, gdpr).setup().get(),
                R.id.yesButton, ConsentStatus.PERSONALIZED, "YES_from_icon_click");
    }
}
