// Stand-in for the ad SDK's interstitial listener, which cannot be had here: the events that
// AdToAppAirContext receives.
package com.galnelix.adlisteners;

public interface ATAInterstitialAdListener {
    void onInterstitialStarted(String adType, String origin);

    void onInterstitialClosed(String adType, String origin);

    void onInterstitialClicked(String adType, String origin);

    void onFirstInterstitialLoad(String adType, String origin);
}
