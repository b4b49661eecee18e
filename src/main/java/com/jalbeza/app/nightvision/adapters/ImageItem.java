package com.jalbeza.app.nightvision.adapters;

/**
 * One saved photo of the gallery.
 */
public class ImageItem {

    private final String path;

    /**
     * @param path the photo as a "file://" URI string
     */
    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
