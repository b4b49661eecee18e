package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;

/**
 * A network's full-screen ad. The show calls return whether an ad was put on screen; with
 * showWithAction, the action then runs once the ad closes.
 */
public interface ShowInterstital {
    boolean isAvailable();

    boolean show(Activity activity);

    boolean showWithAction(Activity activity, ActionAdListener actionAdListener,
                           AdDisplayListener... adDisplayListeners);
}
