package com.tellato.android.common.tools;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The consent screen's analytics events.
 */
public class Anayltics {

    /**
     * Logs the consent answer, e.g. "YES_from_start_click".
     */
    public static void logGdprConsent(String consent) {
        Bundle params = new Bundle();
        params.putString("consent", consent);
        FirebaseAnalytics.getInstance(CMTools.appContext).logEvent("gdpr_consent", params);
    }

    public static void logEnterGDPRView(Activity activity) {
        // The consent screen may be opened from the launcher icon without a splash before it, so
        // the context logGdprConsent needs is kept here too.
        CMTools.init(activity);
        FirebaseAnalytics.getInstance(activity).logEvent("enter_gdpr_view", null);
    }
}
