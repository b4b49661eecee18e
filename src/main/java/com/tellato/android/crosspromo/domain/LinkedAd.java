package com.tellato.android.crosspromo.domain;

/**
 * One promoted app: its title, the link a tap opens, and its icon, either an image URL or a
 * bundled resource id (null when the icon comes from the URL).
 */
public class LinkedAd {
    private final String title;
    private final String link;
    private final String imgResource;
    private final Integer resource;

    public LinkedAd(String title, String link, String imgResource, Integer resource) {
        this.title = title;
        this.link = link;
        this.imgResource = imgResource;
        this.resource = resource;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImgResource() {
        return imgResource;
    }

    public Integer getResource() {
        return resource;
    }
}
