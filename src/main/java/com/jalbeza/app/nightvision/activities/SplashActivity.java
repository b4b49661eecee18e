/*
 * Shows the splash screen, then after a 3000 ms delay asks the consent helper for the current
 * consent status and opens either the consent screen or the launcher menu. onResume schedules the
 * delayed task only when handler is null, so it is never queued twice. removeHandler cancels the
 * task and nulls handler, which also makes a consent answer that arrives later do nothing. Home,
 * long Home, back and destroy all cancel it, and the next onResume schedules a fresh start. A
 * consent screen that returns RESULT_OK for request code 1 opens the menu.
 */
package com.jalbeza.app.nightvision.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellato.android.ads.AdsManager;
import com.tellato.android.ads.gdpr.GdprActivity;
import com.tellato.android.ads.gdpr.GdprHelper;
import com.tellato.android.ads.homewatcher.HomeWatcher;
import com.tellato.android.ads.homewatcher.OnHomePressedListener;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.jalbeza.app.nightvision.Const;
import com.jalbeza.app.nightvision.R;
import com.google.ads.consent.ConsentStatus;

public class SplashActivity extends AppCompatActivity implements Const, OnHomePressedListener {
    @BindView(R.id.imageViewCMLogo)
    ImageView imageViewCMLogo;

    private AdsManager adsManager;
    private HomeWatcher homeWatcher;
    private Handler handler;

    /**
     * Request code 1 is what onActivityResult checks before going on to the menu.
     */
    private void launchGdpr() {
        Intent gdprIntent = new Intent(SplashActivity.this, GdprActivity.class);
        startActivityForResult(gdprIntent, 1);
    }

    /**
     * Finishing the splash keeps it out of the back stack once the menu is shown.
     */
    private void launchMenu() {
        Intent launcher = new Intent(this, LauncherActivity.class);
        startActivity(launcher);
        finish();
    }

    private void removeHandler() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private void startFirstInterstitial() {
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GdprHelper.updateConsentStatus(SplashActivity.this, new GdprHelper.OnRequestConsentCallback() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            // A start cancelled while the lookup ran stays cancelled.
                            if (handler == null)
                                return;
                            // The consent screen opens only when the helper reports an EEA
                            // location and consent is still unknown; every other status goes
                            // straight to the menu.
                            if (GdprHelper.isEEATeritory(SplashActivity.this) && ConsentStatus.UNKNOWN.equals(consentStatus)) {
                                launchGdpr();
                            } else {
                                launchMenu();
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            // A consent lookup failure still opens the menu, unless the start was
                            // cancelled.
                            if (handler == null)
                                return;
                            launchMenu();
                        }
                    });
                }
            }, 3000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            launchMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels first, so neither the delayed start nor a pending consent lookup can open the
        // menu after the user has left.
        removeHandler();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        ButterKnife.bind(this);

        // Watches Home presses so a pending start can be cancelled when the user leaves.
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(this);
        homeWatcher.startWatch();

        // Turns the library logger off and initialises the tools helper before the ads manager is
        // created.
        CMLog.setLoggerEnabled(false);
        CMTools.init(this);
        adsManager = new AdsManager(this);
    }

    @Override
    public void onDestroy() {
        removeHandler();
        adsManager.onDestroy(this);
        homeWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    public void onHomeLongPressed() {
        removeHandler();
    }

    @Override
    public void onHomePressed() {
        removeHandler();
    }

    @Override
    protected void onPause() {
        // The ads manager is told about pause and resume together with the activity.
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
        startFirstInterstitial();
    }
}
