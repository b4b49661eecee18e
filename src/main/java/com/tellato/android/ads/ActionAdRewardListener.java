package com.tellato.android.ads;

/**
 * Told when a rewarded ad has been watched (the reward may be given) or when none could be shown.
 */
public interface ActionAdRewardListener {
    void startAction();

    void startActionFailed();
}
