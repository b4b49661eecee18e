package com.jalbeza.app.nightvision;

import android.os.Environment;

/**
 * App-wide constants. Screens implement it to use the names directly.
 */
public interface Const {
    /**
     * Folder on external storage that holds the saved photos.
     */
    String PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NightVision";
}
