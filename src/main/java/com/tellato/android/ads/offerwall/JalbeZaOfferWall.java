package com.tellato.android.ads.offerwall;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;

/**
 * The in-house offerwall: fills the given ListView with the offerwall location's cross-promo ads.
 */
public class JalbeZaOfferWall implements OfferWall {

    @Override
    public void prepareOfferWall(Activity activity, View view) {
        new DownloadAdsTask((ListView) view, activity, AdLocations.offerwall).execute();
    }
}
