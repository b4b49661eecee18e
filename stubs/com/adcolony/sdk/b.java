package com.adcolony.sdk;

/**
 * Stand-in for AdColony's ad options (the ad service is not rebuilt).
 */
public class b {
    public b a(boolean confirmationDialog) {
        return this;
    }

    public b b(boolean resultsDialog) {
        return this;
    }
}
