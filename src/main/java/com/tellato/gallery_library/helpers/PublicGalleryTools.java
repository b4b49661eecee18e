package com.tellato.gallery_library.helpers;

import android.content.res.Resources;

/**
 * Small layout helpers shared with the gallery library.
 */
public class PublicGalleryTools {

    /**
     * Converts density-independent pixels to pixels of this screen.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
