/*
 * Screen listing promoted apps. After its views are bound, the close button finishes the screen,
 * and a download of cross-promotion entries for the offerwall location fills the list.
 */
package com.jalbeza.app.nightvision.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.jalbeza.app.nightvision.R;

public class CrossPromoActivty extends BaseActivity {

    @BindView(R.id.listViewFreeApps)
    ListView listViewFreeApps;

    @BindView(R.id.buttonCloseAds)
    Button buttonCloseAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crosspromo);
        // Must follow setContentView, because the bound views are looked up in the layout that was
        // just set.
        ButterKnife.bind(this);

        buttonCloseAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Unlike loadCrossPromo, which always uses the launcher location, this download uses the
        // offerwall location. The click listener does nothing.
        DownloadAdsTask downloadAdsTask = new DownloadAdsTask(listViewFreeApps, this, AdLocations.offerwall);
        downloadAdsTask.setOnCrossClickListener(new OnCrossClickListener() {
            @Override
            public void onItemClick(LinkedAd linkedAd) {

            }
        });
        downloadAdsTask.execute();
    }
}
