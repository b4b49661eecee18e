package com.tellato.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Waits on the main thread until AdsWrapper is initialised, checking every WAIT_MILLIS, then shows
 * an interstitial with the action, or only starts the action when showInterstitial is false.
 */
public class LoadInterstitalTask {

    private static final long WAIT_MILLIS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final ActionAdListener actionAdListener;
    private final boolean showInterstitial;

    public LoadInterstitalTask(Activity activity, ActionAdListener actionAdListener, boolean showInterstitial) {
        this.activity = activity;
        this.actionAdListener = actionAdListener;
        this.showInterstitial = showInterstitial;
    }

    public void execute() {
        if (!AdsWrapper.isInitilized()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            }, WAIT_MILLIS);
        } else if (showInterstitial) {
            AdsWrapper.loadInterstitialWithAction(activity, actionAdListener);
        } else {
            actionAdListener.startAction();
        }
    }
}
