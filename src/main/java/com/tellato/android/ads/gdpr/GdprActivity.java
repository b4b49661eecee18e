/*
 * Shows an ad consent screen whose yes and no buttons store personalized or non-personalized
 * consent through the consent SDK's ConsentInformation, log the choice and finish with RESULT_OK.
 * onCreate binds the views, wires the buttons and builds the consent text, in which a clickable
 * span swaps the main layout for a second layout. That second layout holds one button per ad
 * provider, laid out three to a row, and each button opens that provider's privacy policy. The
 * back key never closes the screen; of the code here, only the yes and no buttons call finish.
 */
package com.tellato.android.ads.gdpr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.gallery_library.helpers.PublicGalleryTools;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class GdprActivity extends AppCompatActivity {

    TextView gdprText, privacyText, privacyText2;
    RelativeLayout backgroundLayout, mainLayout, secondLayout;
    LinearLayout buttonsLayout;
    private LinearLayout linearLayout;
    private List<AdProvider> adNetworks;
    /**
     * Number of provider buttons added so far, which decides when a new row starts; it is never
     * reset, so the loop in onCreate relies on running once per instance.
     */
    private int count = 0;
    /**
     * Suffix appended to the logged consent value, replaced by the "event" extra when present;
     * with the default, a yes is logged as "YES_from_start_click".
     */
    private String bundleEvent = "_from_start_click";

    /**
     * Must run after setContentView, since it looks up the three buttons in the inflated layout;
     * the yes and no handlers differ only in the stored status and the logged prefix.
     */
    private void initButtons() {
        findViewById(R.id.yesButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Get a handle to the ConsentInformation for the app
                        ConsentInformation consentInformation = ConsentInformation.getInstance(GdprActivity.this);
                        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                        backgroundLayout.setVisibility(View.GONE);
                        // Both answers return RESULT_OK, so the result code alone does not tell a
                        // yes from a no.
                        setResult(Activity.RESULT_OK);
                        Anayltics.logGdprConsent("YES" + bundleEvent);
                        finish();
                    }
                });
        findViewById(R.id.noButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Get a handle to the ConsentInformation for the app
                        ConsentInformation consentInformation = ConsentInformation.getInstance(GdprActivity.this);
                        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        backgroundLayout.setVisibility(View.GONE);
                        setResult(Activity.RESULT_OK);
                        Anayltics.logGdprConsent("NO" + bundleEvent);
                        finish();
                    }
                });
        findViewById(R.id.backButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through the overridden onBackPressed, so on the main layout this
                        // button does nothing.
                        GdprActivity.this.onBackPressed();
                    }
                });
    }

    /**
     * The link sits at fixed character offsets 156 to 196 of the rendered gdpr_text, so editing
     * that string moves the link, and a rendered text shorter than 196 characters makes setSpan
     * throw IndexOutOfBoundsException.
     */
    private void setGDPRText() {
        Spanned markup = Html.fromHtml(getResources().getString(R.string.gdpr_text));
        SpannableString spannable = new SpannableString(markup);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mainLayout.setVisibility(View.GONE);
                secondLayout.setVisibility(View.VISIBLE);
            }
        };
        spannable.setSpan(clickableSpan, 156, 196, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gdprText.setText(spannable);
        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the span
        // would not respond.
        gdprText.setMovementMethod(LinkMovementMethod.getInstance());
        gdprText.setLinkTextColor(getResources().getColor(R.color.gdpr_text_color));
    }

    @Override
    public void onBackPressed() {
        // Never calls super, so back does not finish the activity: from the second layout it
        // returns to the main one, otherwise it does nothing.
        if (secondLayout.getVisibility() == View.VISIBLE) {
            secondLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        backgroundLayout = (RelativeLayout) findViewById(R.id.backgroundLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        secondLayout = (RelativeLayout) findViewById(R.id.secondLayout);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        privacyText = (TextView) findViewById(R.id.privacyText);
        privacyText2 = (TextView) findViewById(R.id.privacyText2);
        gdprText = (TextView) findViewById(R.id.gdprText);
        // Runs after the views are bound, so the yes and no handlers can use backgroundLayout.
        initButtons();
        // Always starts on the main layout, whatever was visible before a recreation.
        mainLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("event")) {
            bundleEvent = bundle.getString("event");
        }
        // Needs gdprText, mainLayout and secondLayout already bound, because the span's click
        // handler toggles the two layouts.
        setGDPRText();
        Anayltics.logEnterGDPRView(this);
        privacyText.setText(Html.fromHtml(getResources().getString(R.string.policy)));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText2.setText(Html.fromHtml(getResources().getString(R.string.gdpr_preferences_policy)));
        privacyText2.setMovementMethod(LinkMovementMethod.getInstance());
        // If the provider list is empty, the loop adds no rows and the second layout shows only
        // the policy texts.
        adNetworks = ConsentInformation.getInstance(this).getAdProviders();
        // One params object is shared by every button; MATCH_PARENT width with weight 1 shares
        // each row's width between its buttons.
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.setMargins(PublicGalleryTools.dpToPx(4), PublicGalleryTools.dpToPx(2), PublicGalleryTools.dpToPx(4), PublicGalleryTools.dpToPx(2));
        buttonsParams.weight = 1;
        for (final AdProvider network : adNetworks) {
            // A new row starts every three buttons: count 0 opens row one for buttons 0 to 2, and
            // count 3 opens row two; seven providers give rows of 3, 3 and 1.
            if (count % 3 == 0) {
                linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER);
                buttonsLayout.addView(linearLayout);
            }
            Button button = new Button(this);
            button.setText(network.getName());
            button.setLayoutParams(buttonsParams);
            button.setBackgroundResource(R.drawable.provider_button_background);
            // Minimum height 0, 11dp text and two fixed lines keep long provider names inside
            // compact, even-height buttons.
            button.setMinHeight(0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            button.setLines(2);
            button.setSingleLine(false);
            button.setTextColor(getResources().getColor(R.color.button_text_color));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the policy URL in whatever app handles ACTION_VIEW; if none
                        // exists, the catch shows a toast and records the exception to Crashlytics
                        // instead of crashing.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(network.getPrivacyPolicyUrlString()));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(GdprActivity.this, " You don't have any browser to open web page", Toast.LENGTH_SHORT)
                                .show();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }
            });
            // linearLayout is never null here, because count starts at 0 and so the first pass
            // always creates a row.
            linearLayout.addView(button);
            count++;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name on every resume, including returns from a provider's policy
        // page.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "GdprScreen", "GdprScreen");
    }
}
