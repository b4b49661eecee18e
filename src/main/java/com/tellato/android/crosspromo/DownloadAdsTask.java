/*
 * The three constructors chain into the one that builds the location's ads URL, and only the
 * ListView constructor sets the list and the activity, so row taps are handled only when that
 * constructor is used. Running the task fetches in doInBackground, off the main thread. A
 * successfully parsed answer is cached before it is returned, and any failure to connect, read or
 * parse falls back to loadLocalAds. onPostExecute then runs on the main thread: it fills the list,
 * calls the view listener once per ad, and finally hands the same list to the loaded listener. The
 * listener fields are read only when onPostExecute runs.
 */
package com.tellato.android.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellato.android.ads.CCLog;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.domain.LinkedAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Downloads one location's ads from the cross-promo server and keeps the JSON text in
 * SharedPreferences, one entry per location. When the download fails, the cached ads are used
 * instead (an empty list when none). The result is shown in the given list, if any, and handed to
 * the loaded listener.
 */
public class DownloadAdsTask extends AsyncTask<Void, Void, List<LinkedAd>> {

    /**
     * One preferences file serves every location; each location's JSON is stored under its enum
     * name, e.g. the key "offerwall".
     */
    private static final String PREFERENCES = "cross_promo_ads";

    private final Context context;
    private final AdLocations adLocation;
    private final String adsUrl;
    /**
     * Set only by the ListView constructor; while it is null, no adapter or tap handling is
     * installed.
     */
    private ListView listView;
    /**
     * Needed only by the tap handler, and set together with listView, so it is never read while
     * listView is null.
     */
    private Activity activity;
    private AdsLoadedListener adsLoadedListener;
    private OnCrossClickListener onCrossClickListener;
    private OnCrossViewListener onCrossViewListener;

    /**
     * Fills the list with a row per ad; a tap on a row reports the click and opens the ad's link.
     */
    public DownloadAdsTask(ListView listView, Activity activity, AdLocations adLocation) {
        // Chains to the two-argument constructor, so the loaded listener stays null when the task
        // fills a list.
        this(activity, adLocation);
        this.listView = listView;
        this.activity = activity;
    }

    public DownloadAdsTask(Context context, AdLocations adLocation) {
        // Without a loaded listener, the result goes only to the list (if one is set) and to the
        // view listener.
        this(context, adLocation, null);
    }

    public DownloadAdsTask(Context context, AdLocations adLocation, AdsLoadedListener adsLoadedListener) {
        this.context = context;
        this.adLocation = adLocation;
        this.adsLoadedListener = adsLoadedListener;
        // Built once here from the string resource, e.g. server + "/ads?location=native_ads"; the
        // enum name is appended without encoding.
        adsUrl = context.getString(R.string.cross_promo_server) + "/ads?location=" + adLocation.name();
    }

    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }

    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }

    /**
     * The cached ads of this location, empty when nothing was downloaded yet.
     */
    public List<LinkedAd> loadLocalAds() {
        try {
            // The default "[]" parses to an empty list, so a location that was never cached gives
            // an empty list rather than an error.
            return parse(preferences().getString(adLocation.name(), "[]"));
        } catch (JSONException e) {
            // A stored value that is not a valid ad array is logged and treated as empty; it stays
            // in the cache until a later download overwrites it.
            CCLog.e("Cross promo cache unreadable for " + adLocation, e);
            return new ArrayList<>();
        }
    }

    @Override
    protected List<LinkedAd> doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(adsUrl).openConnection();
            String json;
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter (start of input) makes next() return the whole stream as one
                // token; an empty body makes next() throw, which leads to the cache fallback.
                json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } finally {
                // Disconnects in finally, so the connection is released even when reading fails.
                connection.disconnect();
            }
            // Parses before caching, so a body that is not a valid ad array throws here and never
            // replaces the previous cache.
            List<LinkedAd> ads = parse(json);
            preferences().edit().putString(adLocation.name(), json).apply();
            return ads;
        } catch (Exception e) {
            // Any failure lands here, including an HTTP error status, because getInputStream
            // throws for it.
            CCLog.w("Cross promo download failed for " + adLocation + ", using cache: " + e);
            return loadLocalAds();
        }
    }

    @Override
    protected void onPostExecute(final List<LinkedAd> ads) {
        if (listView != null) {
            // Each row reuses convertView when the list recycles one. The icon is loaded by URL
            // through the shared PicassoBigCache, so the LinkedAd resource id is not used here.
            listView.setAdapter(new ArrayAdapter<LinkedAd>(context, R.layout.row_cross_promo, ads) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = convertView != null ? convertView
                            : LayoutInflater.from(context).inflate(R.layout.row_cross_promo, parent, false);
                    LinkedAd ad = getItem(position);
                    ImageView icon = (ImageView) row.findViewById(R.id.crossIcon);
                    PicassoBigCache.getPicassoBigCache(context).load(ad.getImgResource()).into(icon);
                    ((TextView) row.findViewById(R.id.crossTitle)).setText(ad.getTitle());
                    return row;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The same list backs the adapter, so the tapped position indexes the ad
                    // directly.
                    LinkedAd ad = ads.get(position);
                    if (onCrossClickListener != null) {
                        // The caller's listener runs first. The click report then runs in the
                        // background while the link opens at once, so a failed report does not
                        // stop the link.
                        onCrossClickListener.onItemClick(ad);
                    }
                    new ClickAdsTask(activity, ad).execute();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
                }
            });
        }
        if (onCrossViewListener != null) {
            // Called for every ad in the result, including rows not yet scrolled into view.
            for (LinkedAd ad : ads) {
                onCrossViewListener.onItemView(ad);
            }
        }
        if (adsLoadedListener != null) {
            // Comes last, after the list and view callbacks, and receives the same list object.
            adsLoadedListener.onAdLoaded(ads);
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Reads the server's answer: an array of {"title", "link", "image"} objects.
     */
    private static List<LinkedAd> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<LinkedAd> ads = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject ad = array.getJSONObject(i);
            // getString throws on a missing field, so one malformed entry rejects the whole array;
            // the resource id of a server ad is always null.
            ads.add(new LinkedAd(ad.getString("title"), ad.getString("link"), ad.getString("image"), null));
        }
        return ads;
    }
}
