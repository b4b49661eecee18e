package com.facebook.ads;

/**
 * Stand-in for Audience Network's ad (the ad service is not rebuilt).
 */
public interface Ad {
}
