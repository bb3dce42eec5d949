/*
 * Exposes the ad SDK to an AIR application as a native extension context. getFunctions maps the
 * names ActionScript calls to FREFunction inner classes. Each one reads its arguments from the
 * FREObject array, calls the static AdToApp SDK or AdToAppBannerProvider, and returns an FREObject
 * or null. Events flow the other way through listeners registered by setCallbacks, which forward
 * each SDK callback with dispatchStatusEventAsync: the event name is the code, and an ad type,
 * network name or reward amount is the level. Content type arguments are lower-cased before they
 * are compared, and listeners are registered only from AdToApp_start when its type argument is
 * non-null.
 */
package com.galnelix.sdk;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.galnelix.adlisteners.ATABannerListener;
import com.galnelix.adlisteners.ATAInterstitialAdListener;
import com.galnelix.adlisteners.ATARewardedAdListener;
import com.galnelix.init.AdToApp;

import java.util.HashMap;
import java.util.Map;

public class AdToAppAirContext extends FREContext {

    /**
     * Lower-case content type names matched against the normalized argument. INTERSTITIAL, VIDEO
     * and IMAGE are also passed to the SDK unchanged, while REWARDED is mapped to a different
     * string at initialization.
     */
    private static final String INTERSTITIAL = "interstitial";
    private static final String IMAGE = "image";
    private static final String VIDEO = "video";
    private static final String REWARDED = "rewarded";
    private static final String BANNER = "banner";
    /**
     * Gates logDebugMessage. It starts true and nothing in this class changes it, so debug lines
     * are always written.
     */
    private static boolean _debugLog = true;

    /**
     * Each listener captures freContext, so every event goes to the context that called
     * AdToApp_start. The banner callbacks have no arguments, so their events carry an empty level
     * string. The interstitial listeners pass adType and drop origin.
     */
    private static void setCallbacks(FREContext freContext) {
        AdToApp.setInterstitialAdListener(new ATAInterstitialAdListener() {
            // SDK callback names are renamed for the runtime: onInterstitialStarted is dispatched
            // as onInterstitialWillAppear and onInterstitialClosed as onInterstitialDidDisappear,
            // so ActionScript listeners must use the dispatched names.
            public void onInterstitialStarted(String adType, String origin) {
                freContext.dispatchStatusEventAsync("onInterstitialWillAppear", adType);
            }

            public void onInterstitialClosed(String adType, String origin) {
                freContext.dispatchStatusEventAsync("onInterstitialDidDisappear", adType);
            }

            public void onInterstitialClicked(String adType, String origin) {
                freContext.dispatchStatusEventAsync("onInterstitialClicked", adType);
            }

            public void onFirstInterstitialLoad(String adType, String origin) {
                freContext.dispatchStatusEventAsync("onFirstInterstitialLoad", adType);
            }
        }, freContext.getActivity());
        AdToApp.setBannerAdListener(new ATABannerListener() {
            public void onBannerLoad() {
                freContext.dispatchStatusEventAsync("onBannerDidDisplayAd", "");
            }

            public void onBannerFailedToLoad() {
                freContext.dispatchStatusEventAsync("onBannerFailedToDisplayAd", "");
            }

            public void onBannerClicked() {
                freContext.dispatchStatusEventAsync("onBannerClicked", "");
            }
        });
        AdToApp.setRewardedAdListener(new ATARewardedAdListener() {
            public void onRewardedStarted(String networkName) {
                freContext.dispatchStatusEventAsync("onRewardedStarted", networkName);
            }

            public void onRewardedDismissed(String networkName) {
                freContext.dispatchStatusEventAsync("onRewardedDismissed", networkName);
            }

            public void onRewardedCompleted(String networkName, String currencyName, String currencyValue) {
                String str = currencyValue;
                // Only the reward amount reaches the runtime; networkName and currencyName are
                // dropped. A null or empty amount becomes "0", so the level is never empty. For
                // example, currencyValue "" dispatches onRewardedCompleted with "0".
                if (str == null || str.length() == 0) {
                    str = "0";
                }
                freContext.dispatchStatusEventAsync("onRewardedCompleted", str);
            }

            public void onFirstRewardedLoad(String networkName) {
                freContext.dispatchStatusEventAsync("onFirstRewardedLoad", networkName);
            }
        }, freContext.getActivity());
    }

    /**
     * Lower-cases with the default locale. A null argument is returned unchanged, and each caller
     * checks for null itself.
     */
    private static String normalizeContentType(String adContentType) {
        if (adContentType != null) {
            return adContentType.toLowerCase();
        }
        return adContentType;
    }

    /**
     * Every FRE failure is printed and turned into null, so a missing or non-string argument
     * reaches callers as null rather than as an exception.
     */
    private static String parseStringParam(FREObject freObject) {
        try {
            return freObject.getAsString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
            return null;
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
            return null;
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null on failure. Callers that unbox the result into an int then throw
     * NullPointerException for a bad argument.
     */
    private static Integer parseIntParam(FREObject freObject) {
        try {
            return freObject.getAsInt();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
            return null;
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
            return null;
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Size is given as "<width>x<height>".
    private static Pair<Integer, Integer> parseBannerSize(String size) {
        // For example, "320x50" gives (320, 50). A string without an 'x' makes sizeParts[1] throw
        // ArrayIndexOutOfBoundsException, non-digits throw NumberFormatException, and a null size
        // throws NullPointerException.
        String[] sizeParts = size.split("x");
        return Pair.create(Integer.parseInt(sizeParts[0]), Integer.parseInt(sizeParts[1]));
    }

    // Position is given as "<horizontal>;<vertical>", each digit 0..2; anything else yields (null, null).
    private static Pair<String, String> parsePosition(String position) {
        // The vertical part is checked first, and only the first character of each part is read.
        // So "2;0" gives (RIGHT, TOP), and "1;2x" gives (CENTER_HORIZONTAL, BOTTOM). A missing ';'
        // throws ArrayIndexOutOfBoundsException, and an empty part throws
        // StringIndexOutOfBoundsException.
        String[] parts = position.split(";");
        String positionX = null;
        String positionY = null;
        switch (parts[1].charAt(0)) {
            case '0':
                positionY = "TOP";
                break;
            case '1':
                positionY = "CENTER_VERTICAL";
                break;
            case '2':
                positionY = "BOTTOM";
                break;
            default:
                return Pair.create(positionX, positionY);
        }
        switch (parts[0].charAt(0)) {
            case '0':
                return Pair.create("LEFT", positionY);
            case '1':
                return Pair.create("CENTER_HORIZONTAL", positionY);
            case '2':
                return Pair.create("RIGHT", positionY);
            default:
                // An invalid horizontal digit also clears the vertical value, so both halves are
                // null together. For example, "3;0" gives (null, null).
                positionY = null;
                return Pair.create(positionX, positionY);
        }
    }

    public static void logDebugMessage(String message) {
        if (_debugLog) {
            Log.d("AdToAppAirWrapper", message);
        }
    }

    /**
     * Builds a new map of new function objects on each call. The keys are the exact names the
     * ActionScript side uses to call in.
     */
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionMap = new HashMap<>();
        functionMap.put("AdToApp_getVersion", new getVersion());
        functionMap.put("AdToApp_logMessage", new log());
        functionMap.put("AdToApp_start", new initializeSDK());
        functionMap.put("AdToApp_showInterstitial", new showInterstitial());
        functionMap.put("AdToApp_setLogLevel", new setLogging());
        functionMap.put("AdToApp_hasInterstitial", new isInterstitialAvailable());
        functionMap.put("AdToApp_isInterstitialDisplayed", new isInterstitialDisplayed());
        functionMap.put("AdToApp_showBanner", new showBanner());
        functionMap.put("AdToApp_showBannerAtPosition", new showBannerAtPosition());
        functionMap.put("AdToApp_removeAllBanners", new removeAllBanners());
        return functionMap;
    }

    public void dispose() {
    }

    public class getVersion implements FREFunction {
        public getVersion() {
        }

        public FREObject call(FREContext context, FREObject[] freObject) {
            try {
                // Returns a fixed version string, or null if the runtime refuses to create the
                // object on this thread.
                return FREObject.newObject("2.9.2");
            } catch (FREWrongThreadException e) {
                return null;
            }
        }
    }

    public class log implements FREFunction {
        public log() {
        }

        public FREObject call(FREContext context, FREObject[] freObject) {
            // freObject[0] must exist. A failed conversion gives null, which is logged as "Log:
            // null" rather than throwing.
            String message = AdToAppAirContext.parseStringParam(freObject[0]);
            AdToAppAirContext.logDebugMessage("Log: " + message);
            return null;
        }
    }

    public class removeAllBanners implements FREFunction {
        public removeAllBanners() {
        }

        public FREObject call(FREContext context, FREObject[] freObject) {
            // The provider posts the removal to the UI thread, so this returns before the banners
            // are gone.
            AdToAppBannerProvider.removeAllBanners(context.getActivity());
            return null;
        }
    }

    public class showBannerAtPosition implements FREFunction {
        public showBannerAtPosition() {
        }

        public FREObject call(FREContext context, FREObject[] freObject) {
            // Argument 0 is the position string and argument 1 the size string. Both are parsed on
            // the calling thread, so malformed input throws here before anything is posted. If the
            // size is supported, an invalid position's null names make parseGravityString throw
            // NullPointerException.
            String position = AdToAppAirContext.parseStringParam(freObject[0]);
            String bannerSize = AdToAppAirContext.parseStringParam(freObject[1]);
            Pair<Integer, Integer> size = AdToAppAirContext.parseBannerSize(bannerSize);
            Pair<String, String> parsedPosition = AdToAppAirContext.parsePosition(position);
            AdToAppBannerProvider.showBannerAtPosition(context.getActivity(), parsedPosition.first, parsedPosition.second, size.first, size.second);
            return null;
        }
    }

    public class showBanner implements FREFunction {
        public showBanner() {
        }

        public FREObject call(FREContext context, FREObject[] freObject) {
            // Arguments 0 and 1 are the pixel offsets and argument 4 is the size string; indices 2
            // and 3 are never read.
            int x = AdToAppAirContext.parseIntParam(freObject[0]);
            int y = AdToAppAirContext.parseIntParam(freObject[1]);
            Pair<Integer, Integer> size = AdToAppAirContext.parseBannerSize(AdToAppAirContext.parseStringParam(freObject[4]));
            AdToAppBannerProvider.showBanner(context.getActivity(), x, y, size.first, size.second);
            return null;
        }
    }

    public class isInterstitialAvailable implements FREFunction {
        public isInterstitialAvailable() {
        }

        public FREObject call(FREContext freContext, FREObject[] freObject) {
            // Each recognized type overwrites isAdAvailable. "interstitial" is true if either an
            // image or a video interstitial is ready. An unrecognized type keeps the value false
            // rather than failing.
            String adContentType = AdToAppAirContext.normalizeContentType(AdToAppAirContext.parseStringParam(freObject[0]));
            boolean isAdAvailable = false;
            if (adContentType != null) {
                AdToAppAirContext.logDebugMessage("isInterstitialAvailable: " + adContentType);
                if (adContentType.equals(AdToAppAirContext.REWARDED)) {
                    isAdAvailable = AdToApp.isRewardedAvailable();
                }
                if (adContentType.equals(AdToAppAirContext.INTERSTITIAL)) {
                    isAdAvailable = AdToApp.isImageInterstitialAvailable() || AdToApp.isVideoInterstitialAvailable();
                }
                if (adContentType.equals(AdToAppAirContext.VIDEO)) {
                    isAdAvailable = AdToApp.isVideoInterstitialAvailable();
                }
                if (adContentType.equals(AdToAppAirContext.IMAGE)) {
                    isAdAvailable = AdToApp.isImageInterstitialAvailable();
                }
                try {
                    return FREObject.newObject(isAdAvailable);
                } catch (FREWrongThreadException e) {
                    return null;
                }
            } else {
                // A null type, including one produced by a failed conversion, becomes an exception
                // instead of a false result.
                throw new NullPointerException("adContentType cannot be null");
            }
        }
    }

    public class isInterstitialDisplayed implements FREFunction {
        public isInterstitialDisplayed() {
        }

        public FREObject call(FREContext context, FREObject[] freObject) {
            try {
                // Always reports false without consulting the SDK.
                return FREObject.newObject(false);
            } catch (FREWrongThreadException e) {
                return null;
            }
        }
    }

    public class setLogging implements FREFunction {
        public setLogging() {
        }

        public FREObject call(FREContext freContext, FREObject[] freObject) {
            // Any nonzero value, including a negative one, enables SDK logging, and only 0
            // disables it. _debugLog is not affected, so the wrapper's own debug lines continue.
            int value = AdToAppAirContext.parseIntParam(freObject[0]);
            AdToAppAirContext.logDebugMessage("setLogging: " + value);
            boolean enabled = true;
            if (value == 0) {
                enabled = false;
            }
            AdToApp.setLogging(enabled);
            return null;
        }
    }

    public class showInterstitial implements FREFunction {
        public showInterstitial() {
        }

        public FREObject call(FREContext context, FREObject[] freObject) {
            // The argument is read and lower-cased on the calling thread. The show calls run later
            // on the UI thread, and this returns null before any ad appears.
            final Activity activity = context.getActivity();
            final String adContentType = AdToAppAirContext.normalizeContentType(AdToAppAirContext.parseStringParam(freObject[0]));
            AdToAppAirContext.logDebugMessage("showInterstitialAd: " + adContentType);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // A null type falls back to the no-argument showInterstitialAd, the same as
                    // "interstitial". An unrecognized type is only logged.
                    if (adContentType == null || adContentType.equals(AdToAppAirContext.INTERSTITIAL)) {
                        AdToApp.showInterstitialAd();
                    } else if (adContentType.equals(AdToAppAirContext.IMAGE)) {
                        AdToApp.showInterstitialAd(AdToAppAirContext.IMAGE);
                    } else if (adContentType.equals(AdToAppAirContext.VIDEO)) {
                        AdToApp.showInterstitialAd(AdToAppAirContext.VIDEO);
                    } else if (adContentType.equals(AdToAppAirContext.REWARDED)) {
                        AdToApp.showRewardedAd();
                    } else {
                        AdToAppAirContext.logDebugMessage("invalid content type");
                    }
                }
            });
            return null;
        }
    }

    public class initializeSDK implements FREFunction {
        public initializeSDK() {
        }

        public FREObject call(FREContext context, FREObject[] freObject) {
            String adContentType = AdToAppAirContext.normalizeContentType(AdToAppAirContext.parseStringParam(freObject[0]));
            Activity activity = context.getActivity();
            if (adContentType != null) {
                AdToAppAirContext.logDebugMessage("initialize: " + adContentType);
                // Listeners are registered before the SDK is initialized. They are registered even
                // for an unrecognized type, which then skips initialization.
                AdToAppAirContext.setCallbacks(context);
                if (adContentType.equals(AdToAppAirContext.REWARDED)) {
                    // The rewarded type is passed to the SDK as "reward" rather than as the
                    // REWARDED constant; the other three types go through unchanged.
                    AdToApp.initializeSDK(activity, "reward");
                    AdToAppAirContext.logDebugMessage("initializing REWARDED content type");
                } else if (adContentType.equals(AdToAppAirContext.INTERSTITIAL)) {
                    AdToApp.initializeSDK(activity, AdToAppAirContext.INTERSTITIAL);
                    AdToAppAirContext.logDebugMessage("initializing INTERSTITIAL content type");
                } else if (adContentType.equals(AdToAppAirContext.VIDEO)) {
                    AdToApp.initializeSDK(activity, AdToAppAirContext.VIDEO);
                    AdToAppAirContext.logDebugMessage("initializing VIDEO content type");
                } else if (adContentType.equals(AdToAppAirContext.IMAGE)) {
                    AdToApp.initializeSDK(activity, AdToAppAirContext.IMAGE);
                    AdToAppAirContext.logDebugMessage("initializing IMAGE content type");
                } else {
                    AdToAppAirContext.logDebugMessage("invalid content type");
                }
                return null;
            }
            // Unlike showInterstitial, which defaults a null type, this throws.
            throw new NullPointerException("adContentType cannot be null");
        }
    }
}
