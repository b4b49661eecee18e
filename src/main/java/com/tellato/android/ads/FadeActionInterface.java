package com.tellato.android.ads;

/**
 * The caller's action in showInterstitialWithFade, run when the black overlay starts to fade out.
 */
public interface FadeActionInterface {
    void startAction();
}
