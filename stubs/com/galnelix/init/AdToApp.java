// Stand-in for the ad SDK, which cannot be had here. It shows no ad, ever: it keeps the listeners
// that it is given, marks the types that initializeSDK names as ready and reports their first load,
// and reports "started" when a ready type is asked to show. setLogging switches its own log lines.
package com.galnelix.init;

import android.app.Activity;
import android.util.Log;

import com.galnelix.adlisteners.ATABannerListener;
import com.galnelix.adlisteners.ATAInterstitialAdListener;
import com.galnelix.adlisteners.ATARewardedAdListener;

import java.util.HashSet;
import java.util.Set;

public class AdToApp {
    private static final String TAG = "AdToApp";
    private static final String NETWORK = "stand-in";
    private static final Set<String> readyTypes = new HashSet<>();
    private static boolean logging = true;

    // The host's side (tests) reads these to send events as the SDK would.
    public static ATAInterstitialAdListener interstitialAdListener;
    public static ATABannerListener bannerAdListener;
    public static ATARewardedAdListener rewardedAdListener;

    public static void setInterstitialAdListener(ATAInterstitialAdListener listener, Activity activity) {
        interstitialAdListener = listener;
    }

    public static void setBannerAdListener(ATABannerListener listener) {
        bannerAdListener = listener;
    }

    public static void setRewardedAdListener(ATARewardedAdListener listener, Activity activity) {
        rewardedAdListener = listener;
    }

    /** "interstitial" readies image and video; "image", "video" and "reward" ready themselves. */
    public static void initializeSDK(Activity activity, String adTypes) {
        log("initializeSDK: " + adTypes);
        if (adTypes.equals("interstitial")) {
            load("image");
            load("video");
        } else if (adTypes.equals("image") || adTypes.equals("video") || adTypes.equals("reward")) {
            load(adTypes);
        }
    }

    private static void load(String adType) {
        if (!readyTypes.add(adType)) {
            return;
        }
        log("first load: " + adType);
        if (adType.equals("reward")) {
            rewardedAdListener.onFirstRewardedLoad(NETWORK);
        } else {
            interstitialAdListener.onFirstInterstitialLoad(adType, NETWORK);
        }
    }

    public static boolean isRewardedAvailable() {
        return readyTypes.contains("reward");
    }

    public static boolean isImageInterstitialAvailable() {
        return readyTypes.contains("image");
    }

    public static boolean isVideoInterstitialAvailable() {
        return readyTypes.contains("video");
    }

    public static void setLogging(boolean enabled) {
        logging = enabled;
    }

    /** Any ready interstitial, image first. */
    public static void showInterstitialAd() {
        showInterstitialAd(isImageInterstitialAvailable() ? "image" : "video");
    }

    public static void showInterstitialAd(String adType) {
        log("showInterstitialAd: " + adType);
        if (readyTypes.contains(adType)) {
            interstitialAdListener.onInterstitialStarted(adType, NETWORK);
        }
    }

    public static void showRewardedAd() {
        log("showRewardedAd");
        if (isRewardedAvailable()) {
            rewardedAdListener.onRewardedStarted(NETWORK);
        }
    }

    /** The host's side (tests): no type is ready and logging is on, as at start. */
    public static void reset() {
        readyTypes.clear();
        logging = true;
    }

    private static void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
