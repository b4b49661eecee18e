package com.tellato.android.ads.offerwall;

import android.app.Activity;
import android.view.View;

/**
 * An offerwall: a list of offers filled into a view of the caller's screen.
 */
public interface OfferWall {
    void prepareOfferWall(Activity activity, View view);
}
