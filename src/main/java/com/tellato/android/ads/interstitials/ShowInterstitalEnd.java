package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.EndAdListener;

/**
 * A network's exit ad. showEnd returns whether an ad was put on screen; the listener is then told
 * once it closes.
 */
public interface ShowInterstitalEnd {
    boolean isAvailable();

    boolean showEnd(Activity activity, EndAdListener endAdListener);
}
