/*
 * Grid of saved images. onCreate loads the list from ImageHelper and shows it through a
 * GridViewAdapter, and a tap opens GalleryDetailActivity at that position. Back shows an
 * interstitial before the screen finishes.
 */
package com.jalbeza.app.nightvision.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellato.android.ads.ActionAdListener;
import com.jalbeza.app.nightvision.R;
import com.jalbeza.app.nightvision.adapters.GridViewAdapter;
import com.jalbeza.app.nightvision.adapters.ImageItem;
import com.jalbeza.app.nightvision.helpers.ImageHelper;

import java.util.List;

public class GalleryActivity extends BaseActivity {

    private GridView gridView;
    private GridViewAdapter customGridAdapter;
    /**
     * Loaded once in onCreate. onResume checks it again to tell whether an adapter was set.
     */
    private List<ImageItem> imageItems;

    @BindView(R.id.layoutBannerContainer)
    RelativeLayout layoutBannerContainer;

    @Override
    public void onBackPressed() {
        // Finishing happens inside startAction, so the screen stays open until the ads manager
        // calls back.
        adsManager.showInterstitial(GalleryActivity.this, new ActionAdListener() {
            @Override
            public void startAction() {
                GalleryActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        gridView = (GridView) findViewById(R.id.gridView);
        imageItems = ImageHelper.getData(GalleryActivity.this);

        // An empty list prints as "[]", so with no images neither the adapter nor the click
        // listener is set.
        if (!"[]".equals(String.valueOf(imageItems))) {
            customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
            gridView.setAdapter(customGridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(getApplicationContext(), GalleryDetailActivity.class);
                    // The detail screen reloads the list itself and indexes it with this position,
                    // so both loads must return the images in the same order.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

        enableAdmob(layoutBannerContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate check, so the cast only runs when an adapter was set. On return
        // from other screens it refreshes the grid.
        if (!"[]".equals(String.valueOf(imageItems))) {
            ((ArrayAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }
}
