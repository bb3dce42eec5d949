// Stand-in for the ad SDK's banner listener, which cannot be had here: the events that
// AdToAppAirContext receives.
package com.galnelix.adlisteners;

public interface ATABannerListener {
    void onBannerLoad();

    void onBannerFailedToLoad();

    void onBannerClicked();
}
