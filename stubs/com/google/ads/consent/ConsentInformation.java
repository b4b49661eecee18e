package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Google's consent service (not rebuilt): the status is kept in SharedPreferences,
 * "in the EEA" follows the device locale's country, and an update fails with no network.
 */
public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");
    private final Context context;
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * The publisher IDs are ignored and no server is asked: a connected device gets the stored
     * status back, and an unconnected one gets a failure.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        final boolean connected = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    listener.onConsentInfoUpdated(getConsentStatus());
                } else {
                    listener.onFailedToUpdateConsentInfo("No network connection");
                }
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString("status", consentStatus.name()).apply();
    }

    /**
     * This is decided from the device locale's country alone, with no update needed, unlike the
     * Consent SDK, which takes it from the server's answer to an update.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return EEA.contains(Locale.getDefault().getCountry());
    }

    /**
     * This is a fixed list of eight, whatever the publisher IDs, unlike the Consent SDK, which
     * returns the providers fetched for them.
     */
    public List<AdProvider> getAdProviders() {
        return Arrays.asList(
                new AdProvider("1", "AdMob", "https://policies.google.com/privacy"),
                new AdProvider("2", "AdColony", "https://www.adcolony.com/privacy-policy/"),
                new AdProvider("3", "Audience Network", "https://www.facebook.com/policy.php"),
                new AdProvider("4", "AppLovin", "https://www.applovin.com/privacy/"),
                new AdProvider("5", "Chartboost", "https://answers.chartboost.com/en-us/articles/200780269"),
                new AdProvider("6", "Vungle", "https://vungle.com/privacy/"),
                new AdProvider("7", "Appnext", "https://www.appnext.com/policy/"),
                new AdProvider("8", "Supersonic", "https://www.is.com/privacy-policy/"));
    }
}
