package com.jalbeza.app.nightvision.helpers;

import android.content.Context;
import android.net.Uri;

import com.jalbeza.app.nightvision.Const;
import com.jalbeza.app.nightvision.adapters.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the saved photos for the gallery screens.
 */
public class ImageHelper {

    /**
     * The photos in {@link Const#PHOTO_PATH}, sorted by name so that every screen sees the same
     * order, each as a "file://" URI string. Empty when the folder is missing or empty.
     */
    public static List<ImageItem> getData(Context context) {
        List<ImageItem> imageItems = new ArrayList<ImageItem>();
        File[] files = new File(Const.PHOTO_PATH).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    imageItems.add(new ImageItem(Uri.fromFile(file).toString()));
                }
            }
        }
        return imageItems;
    }
}
