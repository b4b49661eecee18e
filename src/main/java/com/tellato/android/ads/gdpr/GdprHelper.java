package com.tellato.android.ads.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.CMLog;
import com.tellato.gallery_library.helpers.PublicGalleryTools;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Consent lookups for the screens, and the icon that reopens the consent screen.
 */
public class GdprHelper {
    private static final String PUBLISHER_ID = "pub-0000000000000000";

    public interface OnRequestConsentCallback {
        void onConsentInfoUpdated(ConsentStatus consentStatus);

        void onFailedToUpdateConsentInfo(String errorDescription);
    }

    /**
     * Asks the consent service for the current status and hands its answer to the callback.
     */
    public static void updateConsentStatus(Activity activity, final OnRequestConsentCallback callback) {
        ConsentInformation.getInstance(activity).requestConsentInfoUpdate(new String[]{PUBLISHER_ID}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                callback.onConsentInfoUpdated(consentStatus);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                CMLog.d("GdprHelper", "Consent update failed: " + reason);
                callback.onFailedToUpdateConsentInfo(reason);
            }
        });
    }

    public static boolean isEEATeritory(Context context) {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    /**
     * In the EEA, puts the GDPR icon at the screen's top right corner, in a strip above the screen's
     * views so that it covers none of them. A tap opens the consent screen, which logs the answer
     * with the "_from_icon_click" suffix.
     */
    public static void addGdprIcon(final Activity activity) {
        if (!isEEATeritory(activity)) {
            return;
        }
        ImageView icon = new ImageView(activity);
        icon.setImageResource(R.drawable.ic_gdpr);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GdprActivity.class);
                intent.putExtra("event", "_from_icon_click");
                activity.startActivity(intent);
            }
        });
        int size = PublicGalleryTools.dpToPx(40);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.getChildAt(0).setPadding(0, size, 0, 0);
        content.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }
}
