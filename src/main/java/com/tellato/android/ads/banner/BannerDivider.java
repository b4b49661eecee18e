package com.tellato.android.ads.banner;

/**
 * The side of the banner container that borders the content; the banner sits at the other edge.
 */
public enum BannerDivider {
    BOTTOM, TOP
}
