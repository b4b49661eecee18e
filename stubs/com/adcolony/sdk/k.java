package com.adcolony.sdk;

/**
 * Stand-in for AdColony's interstitial listener (the ad service is not rebuilt).
 */
public abstract class k {
    public abstract void onRequestFilled(j_2 ad);

    public void onRequestNotFilled(o zone) {
    }

    public void onOpened(j_2 ad) {
    }

    public void onClosed(j_2 ad) {
    }

    public void onExpiring(j_2 ad) {
    }

    public void onClicked(j_2 ad) {
    }

    public void onLeftApplication(j_2 ad) {
    }

    public void onIAPEvent(j_2 ad, String productId, int engagementType) {
    }
}
