package com.jalbeza.app.nightvision;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in the app's SharedPreferences.
 */
public class Preferences {
    private static final String VIDEO_COLOR = "videoColor";
    private SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * The colour name that tints the camera frames, "green" until the user picks another.
     */
    public String getVideoColor() {
        return sharedPreferences.getString(VIDEO_COLOR, "green");
    }

    public void setVideoColor(String videoColor) {
        sharedPreferences.edit().putString(VIDEO_COLOR, videoColor).apply();
    }
}
