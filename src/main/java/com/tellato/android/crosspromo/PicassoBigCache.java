package com.tellato.android.crosspromo;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * One Picasso for the cross-promo icons, with a larger memory cache than Picasso's default, so
 * icons shown again in lists and banners are not fetched twice.
 */
public class PicassoBigCache {

    private static final int MEMORY_CACHE_BYTES = 32 * 1024 * 1024;
    private static Picasso picasso;

    public static synchronized Picasso getPicassoBigCache(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .memoryCache(new LruCache(MEMORY_CACHE_BYTES))
                    .build();
        }
        return picasso;
    }
}
