/*
 * Shared base for the app's screens. onCreate builds one AdsManager per activity, and the pause,
 * resume and destroy callbacks forward to it. Subclasses call two helpers after super.onCreate:
 * one attaches a banner to a layout, and the other fills a list with cross-promotion entries.
 */
package com.jalbeza.app.nightvision.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tellato.android.ads.AdsManager;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.jalbeza.app.nightvision.Const;
import com.google.android.gms.ads.AdListener;

public abstract class BaseActivity extends Activity implements Const {

    /**
     * Stays null until onCreate runs, so subclasses must call super.onCreate before touching it or
     * calling enableAdmob.
     */
    public AdsManager adsManager;

    /**
     * Does nothing for a null layout. Otherwise it posts the banner load to the UI thread, and the
     * container's visibility then follows the load result.
     */
    protected void enableAdmob(final RelativeLayout layout) {
        if (layout != null) {
            BaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    adsManager.loadAdmobBanner(BaseActivity.this, layout, new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.d("AdsManager", "Admob banner failed to load: " + errorCode);
                            // Hides the container so that a failed banner leaves no empty space
                            // behind.
                            layout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // The container is shown only once a banner has actually arrived.
                            layout.setVisibility(View.VISIBLE);
                            Log.d("AdsManager", "Admob banner loaded");
                        }
                    });
                }
            });
        }
    }

    /**
     * Starts a background download of cross-promotion entries for the launcher location into the
     * given list. The click listener ignores clicks.
     */
    protected void loadCrossPromo(final ListView view) {
        DownloadAdsTask downloadAdsTask = new DownloadAdsTask(view, BaseActivity.this, AdLocations.launcher);
        downloadAdsTask.setOnCrossClickListener(new OnCrossClickListener() {
            @Override
            public void onItemClick(LinkedAd linkedAd) {
            }
        });
        downloadAdsTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsManager = new AdsManager(this);
    }

    @Override
    public void onDestroy() {
        // The manager is told before super.onDestroy, as in onPause. onResume does the reverse and
        // calls super first.
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
    }

}
