package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.ActionAdRewardListener;

/**
 * A network's rewarded ad. The listener's startAction runs once the ad has been watched, and
 * startActionFailed when none could be shown.
 */
public interface ShowAdReward {
    boolean isAvailableAdrewards(Activity activity);

    void showAdRewardWithAction(Activity activity, ActionAdRewardListener actionAdRewardListener);
}
