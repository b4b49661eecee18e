package com.tellato.android.ads;

/**
 * Told when the exit step may go on: after the exit ad closed, or at once when none is shown.
 */
public interface EndAdListener {
    void onClick();
}
