package com.google.ads.consent;

/**
 * Stand-in for Google's consent status (the consent service is not rebuilt).
 */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
