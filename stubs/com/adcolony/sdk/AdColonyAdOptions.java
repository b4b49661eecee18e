package com.adcolony.sdk;

/**
 * Stand-in for AdColony's ad options (the ad service is not rebuilt).
 */
public class AdColonyAdOptions {
    public AdColonyAdOptions enableConfirmationDialog(boolean confirmationDialog) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean resultsDialog) {
        return this;
    }
}
