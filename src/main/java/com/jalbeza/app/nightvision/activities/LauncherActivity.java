/*
 * Main menu. On Android 6.0 and later, the start button checks camera permission and then storage
 * permission, asking for one at a time, and opens NightvisionActivity once both are granted. The
 * permission callback reruns the same check after each grant, so the two requests chain one after
 * the other. The other buttons open the cross-promotion screen directly and the gallery after an
 * interstitial. The list is filled with launcher cross-promotion entries.
 */
package com.jalbeza.app.nightvision.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.gdpr.GdprHelper;
import com.jalbeza.app.nightvision.R;

import androidx.core.content.ContextCompat;

public class LauncherActivity extends BaseActivity {
    /**
     * Request codes that let onRequestPermissionsResult tell the camera reply from the storage
     * reply. Any other code goes to the superclass.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 12341;
    private static final int REQUEST_CODE_ASK_PERMISSIONS_SDCARD = 12342;

    private ImageButton buttonMoreFreeApps;
    private Button buttonStart;
    private ListView listViewFreeApps;
    private Button buttonGallery;

    @BindView(R.id.layoutBannerContainer)
    RelativeLayout layoutBannerContainer;

    /**
     * Asks for at most one missing permission per call and then returns. The grant callback calls
     * start again, which asks for the next permission or opens NightvisionActivity. Below Android
     * 6.0 it opens the screen at once.
     */
    private void start() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions is the Activity method added in API 23, which is why it is
                // only reached inside the version check.
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS_CAMERA);
                return;
            }

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_SDCARD);
                return;
            }
        }

        startActivity(new Intent(this, NightvisionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // ButterKnife fills only layoutBannerContainer; the other views are looked up by id below.
        ButterKnife.bind(this);

        buttonMoreFreeApps = (ImageButton) findViewById(R.id.buttonMoreFreeApps);
        buttonStart = (Button) findViewById(R.id.buttonLieDetetctor);
        listViewFreeApps = (ListView) findViewById(R.id.listViewFreeApps);
        buttonGallery = (Button) findViewById(R.id.buttonGallery);

        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        buttonMoreFreeApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LauncherActivity.this, CrossPromoActivty.class);
                startActivity(intent);
            }
        });

        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gallery opens from startAction, so it waits until the ads manager calls
                // back.
                adsManager.showInterstitial(LauncherActivity.this, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        Intent intent = new Intent(LauncherActivity.this, GalleryActivity.class);
                        LauncherActivity.this.startActivity(intent);
                    }
                });

            }
        });

        loadCrossPromo(listViewFreeApps);

        // Relies on the ads manager created by super.onCreate.
        enableAdmob(layoutBannerContainer);

        GdprHelper.addGdprIcon(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_CAMERA: {
                // An empty result array, as when the request is interrupted, counts as a denial
                // and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    start();
                } else {
                    Toast.makeText(this, "Cannot play without permission.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_CODE_ASK_PERMISSIONS_SDCARD: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After storage is granted, start runs again. With camera also granted, it
                    // opens NightvisionActivity.
                    start();
                } else {
                    Toast.makeText(this, "Cannot play without permission.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }
}
