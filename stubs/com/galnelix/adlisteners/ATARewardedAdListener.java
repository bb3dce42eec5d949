// Stand-in for the ad SDK's rewarded listener, which cannot be had here: the events that
// AdToAppAirContext receives.
package com.galnelix.adlisteners;

public interface ATARewardedAdListener {
    void onRewardedStarted(String networkName);

    void onRewardedDismissed(String networkName);

    void onRewardedCompleted(String networkName, String currencyName, String currencyValue);

    void onFirstRewardedLoad(String networkName);
}
