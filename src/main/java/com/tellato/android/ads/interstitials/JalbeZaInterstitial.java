/*
 * Builds the in-house full-screen ad as a plain Dialog, with no ad network involved. show passes
 * no action and showEnd wraps the exit listener, so every path ends in showWithAction. That method
 * picks an entry of AdsWrapper.jalbeZaBanners, fills the layout's icon and title, and wires the
 * tap, close and dismiss handlers. When present, the action runs from the dismiss listener.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.AdsWrapper;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.ClickAdsTask;
import com.tellato.android.crosspromo.PicassoBigCache;
import com.tellato.android.crosspromo.domain.LinkedAd;

import java.util.Random;

/**
 * The in-house interstitial: a cross-promo ad shown full screen, drawn like the in-house banner
 * from AdsWrapper.jalbeZaBanners (the cached native_ads location, weighted). Tapping the ad opens
 * its link; closing it runs the action or exit listener.
 */
public class JalbeZaInterstitial implements ShowInterstital, ShowInterstitalEnd {

    private final Random random = new Random();

    public JalbeZaInterstitial(Activity activity) {
    }

    @Override
    public boolean isAvailable() {
        // Depends only on the shared list being non-empty; nothing is preloaded. An empty list
        // makes every show method return false.
        return AdsWrapper.jalbeZaBanners.size() > 0;
    }

    @Override
    public boolean show(Activity activity) {
        return showWithAction(activity, null);
    }

    @Override
    public boolean showEnd(Activity activity, final EndAdListener endAdListener) {
        return showWithAction(activity, new ActionAdListener() {
            @Override
            public void startAction() {
                endAdListener.onClick();
            }
        });
    }

    @Override
    public boolean showWithAction(final Activity activity, final ActionAdListener actionAdListener,
                                  AdDisplayListener... adDisplayListeners) {
        if (!isAvailable()) {
            return false;
        }
        // nextInt(size) gives an index from 0 to size-1; with three entries each has a
        // one-in-three chance. The check above keeps nextInt from receiving zero, which throws.
        final LinkedAd ad = AdsWrapper.jalbeZaBanners.get(random.nextInt(AdsWrapper.jalbeZaBanners.size()));
        CCLog.i("JalbeZaInterstitial show: " + ad.getTitle());
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.interstitial_jalbeza);
        ImageView icon = (ImageView) dialog.findViewById(R.id.interstitialIcon);
        // A bundled drawable wins; otherwise getImgResource is loaded through PicassoBigCache.
        if (ad.getResource() != null) {
            icon.setImageResource(ad.getResource());
        } else {
            PicassoBigCache.getPicassoBigCache(activity).load(ad.getImgResource()).into(icon);
        }
        ((TextView) dialog.findViewById(R.id.interstitialTitle)).setText(ad.getTitle());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the link opens, so the action waits until the user
                // returns and closes it.
                new ClickAdsTask(activity, ad).execute();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
            }
        });
        dialog.findViewById(R.id.interstitialClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Runs on every way out, the close button or back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (actionAdListener != null) {
                    actionAdListener.startAction();
                }
            }
        });
        dialog.show();
        // Display listeners are called right after show returns, not from a dialog callback.
        for (AdDisplayListener listener : adDisplayListeners) {
            listener.adDisplayed();
        }
        return true;
    }
}
