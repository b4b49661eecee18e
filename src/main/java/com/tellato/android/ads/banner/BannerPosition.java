package com.tellato.android.ads.banner;

/**
 * The edge of the container a banner is aligned to.
 */
public enum BannerPosition {
    BANNER_BOTTOM, BANNER_TOP
}
