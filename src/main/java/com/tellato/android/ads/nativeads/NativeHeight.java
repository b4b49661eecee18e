package com.tellato.android.ads.nativeads;

/**
 * Height of a native ad template.
 */
public enum NativeHeight {
    HEIGHT_120
}
