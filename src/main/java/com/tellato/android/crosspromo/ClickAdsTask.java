package com.tellato.android.crosspromo;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.tellato.android.ads.CCLog;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.domain.LinkedAd;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports one click on a cross-promo ad to the server, keyed by the ad's link. A failed report is
 * only logged.
 */
public class ClickAdsTask extends AsyncTask<Void, Void, Void> {

    private final String clickUrl;

    public ClickAdsTask(Activity activity, LinkedAd ad) {
        clickUrl = activity.getString(R.string.cross_promo_server) + "/click?link=" + Uri.encode(ad.getLink());
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(clickUrl).openConnection();
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            CCLog.w("Cross promo click not reported: " + e);
        }
        return null;
    }
}
