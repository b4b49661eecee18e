package com.tellato.android.ads;

/**
 * Told when the caller's action may start: after the ad closed, or at once when none is shown.
 */
public interface ActionAdListener {
    void startAction();
}
