/*
 * Drives each ActionScript-facing function of the extension context through its function map, the
 * way the AIR runtime would, under Robolectric with a real Activity. setUp clears the static ad
 * SDK state and builds a fresh context for each test. The call helper wraps Java values as
 * FREObject arguments, and results are read back from three places: the status events the context
 * dispatched, the Android log, and the BannerAdContainer views in the activity's content frame.
 * Many tests assert on event order, so the first-load events sent when start readies a type come
 * before anything that a later call adds.
 */
package com.galnelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galnelix.adbanner.BannerAdContainer;
import com.galnelix.init.AdToApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job called as ActionScript calls it, through the context that the extension creates. */
@RunWith(RobolectricTestRunner.class)
public class AdToAppAirContextTest {
    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() {
        // AdToApp keeps its ready types and logging flag in static fields, so without this reset
        // one test's started types and log level would carry into the next.
        AdToApp.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context type string is ignored by createContext, so any value gives the same kind of
        // context.
        context = new AdToAppAirExtension().createContext("");
        // The context works on the activity it reads back from FREContext, so it must be set
        // before any function is called.
        context.setActivity(activity);
    }

    /** A String argument, an Integer one, or null for a null-valued one. */
    private FREObject call(String function, Object... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            // An Integer becomes an int object and anything else is cast to String, so passing
            // (Object) null yields a null-valued FREObject rather than a null array slot.
            objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
        }
        // An unknown function name gets null from the map, and the call then throws
        // NullPointerException.
        return context.getFunctions().get(function).call(context, objects);
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (String[] event : context.getStatusEvents()) {
            // Each event is {code, level} joined by one space; banner events have an empty level,
            // so their entries end in a trailing space.
            events.add(event[0] + " " + event[1]);
        }
        return events;
    }

    private List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog gathers everything written through android.util.Log, grouped by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private List<String> wrapperLog() {
        return log("AdToAppAirWrapper");
    }

    /** Each banner in the window as "width x height gravity left top". */
    private List<String> banners() {
        List<String> banners = new ArrayList<>();
        // Banners are added to the android.R.id.content frame; only BannerAdContainer children are
        // counted, so other content views do not show up here.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BannerAdContainer) {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) content.getChildAt(i).getLayoutParams();
                banners.add(p.width + "x" + p.height + " " + p.gravity + " " + p.leftMargin + " " + p.topMargin);
            }
        }
        return banners;
    }

    @Test
    public void getVersionAnswersTheWrapperVersion() throws Exception {
        // The version is a fixed string that the context answers, not something read from the SDK.
        assertEquals("2.9.2", call("AdToApp_getVersion").getAsString());
    }

    @Test
    public void logMessageWritesToTheAndroidLog() throws Exception {
        call("AdToApp_logMessage", "hello");
        assertTrue(wrapperLog().contains("Log: hello"));
    }

    @Test
    public void startRegistersTheListenersAndStartsTheTypeInAnyCase() throws Exception {
        // The upper-case "VIDEO" is accepted, so the type is matched without regard to case; only
        // video becomes ready, and its first load is the only event.
        call("AdToApp_start", "VIDEO");
        assertEquals(Arrays.asList("onFirstInterstitialLoad video"), events());
        assertTrue(AdToApp.isVideoInterstitialAvailable());
        assertFalse(AdToApp.isImageInterstitialAvailable());
    }

    @Test
    public void startPassesEachTypeToTheSdk() throws Exception {
        // "rewarded" reaches the SDK as its "reward" type, which is why isRewardedAvailable turns
        // true; the rewarded first-load event carries the network name as its level.
        call("AdToApp_start", "rewarded");
        assertTrue(AdToApp.isRewardedAvailable());
        assertEquals(Arrays.asList("onFirstRewardedLoad stand-in"), events());
        call("AdToApp_start", "image");
        assertTrue(AdToApp.isImageInterstitialAvailable());
        assertFalse(AdToApp.isVideoInterstitialAvailable());
        // "interstitial" readies both image and video in the SDK; image was already ready, so only
        // video's first load is new.
        call("AdToApp_start", "interstitial");
        assertTrue(AdToApp.isVideoInterstitialAvailable());
    }

    @Test
    public void startRejectsUnknownAndNullTypes() throws Exception {
        call("AdToApp_start", "popup");
        assertTrue(wrapperLog().contains("invalid content type"));
        // An unknown type is refused before the SDK is asked, so not even a first-load event
        // appears.
        assertEquals(0, events().size());
        assertThrows(NullPointerException.class, () -> call("AdToApp_start", (Object) null));
    }

    @Test
    public void showInterstitialShowsTheTypeOnTheUiThread() throws Exception {
        call("AdToApp_start", "interstitial");
        call("AdToApp_showInterstitial", "video");
        // Starting "interstitial" puts two first-load events at indexes 0 and 1 (image, then
        // video), so the show event is the third.
        assertEquals("onInterstitialWillAppear video", events().get(2));
    }

    @Test
    public void showInterstitialChoosesTheAdByType() throws Exception {
        call("AdToApp_start", "image");
        call("AdToApp_start", "rewarded");
        // A null type shows any ready interstitial, and the SDK tries image first; "Image" shows
        // image too, since case is ignored; "rewarded" shows the rewarded ad; "popup" raises no
        // event and only logs.
        call("AdToApp_showInterstitial", (Object) null);
        call("AdToApp_showInterstitial", "Image");
        call("AdToApp_showInterstitial", "rewarded");
        call("AdToApp_showInterstitial", "popup");
        assertEquals(Arrays.asList("onInterstitialWillAppear image", "onInterstitialWillAppear image", "onRewardedStarted stand-in"),
                events().subList(2, events().size()));
        assertTrue(wrapperLog().contains("invalid content type"));
    }

    @Test
    public void setLogLevelSwitchesTheSdkLogging() throws Exception {
        // Level 0 switches the SDK's own logging off, so starting image writes nothing under the
        // AdToApp tag; level 2 switches it back on.
        call("AdToApp_setLogLevel", 0);
        call("AdToApp_start", "image");
        assertEquals(0, log("AdToApp").size());
        call("AdToApp_setLogLevel", 2);
        call("AdToApp_start", "video");
        assertTrue(log("AdToApp").contains("initializeSDK: video"));
    }

    @Test
    public void hasInterstitialAnswersWhetherTheTypeIsReady() throws Exception {
        call("AdToApp_start", "image");
        assertTrue(call("AdToApp_hasInterstitial", "image").getAsBool());
        assertFalse(call("AdToApp_hasInterstitial", "rewarded").getAsBool());
    }

    @Test
    public void hasInterstitialRules() throws Exception {
        call("AdToApp_start", "video");
        // With only video ready, "Interstitial" still answers true, so the interstitial type does
        // not need image to be ready.
        assertTrue(call("AdToApp_hasInterstitial", "Interstitial").getAsBool());
        assertFalse(call("AdToApp_hasInterstitial", "image").getAsBool());
        assertFalse(call("AdToApp_hasInterstitial", "popup").getAsBool());
        call("AdToApp_start", "rewarded");
        assertTrue(call("AdToApp_hasInterstitial", "rewarded").getAsBool());
        assertThrows(NullPointerException.class, () -> call("AdToApp_hasInterstitial", (Object) null));
    }

    @Test
    public void isInterstitialDisplayedAnswersFalse() throws Exception {
        call("AdToApp_start", "interstitial");
        call("AdToApp_showInterstitial", "video");
        // The answer is false even straight after a show, so it does not follow the show events.
        assertFalse(call("AdToApp_isInterstitialDisplayed").getAsBool());
    }

    @Test
    public void showBannerAddsABannerAtTheMargins() throws Exception {
        // The first two ints are the x and y margins: x 0, y 10 gives left 0 and top 10 with the
        // size taken from "320x50".
        call("AdToApp_showBanner", 0, 10, 0, 0, "320x50");
        AdToAppBannerProvider.showBanner(activity, 5, 6);
        // The provider's banner has -1 and -2, the MATCH_PARENT and WRAP_CONTENT layout constants,
        // and the given margins 5 and 6.
        assertEquals(Arrays.asList("320x50 48 0 10", "-1x-2 48 5 6"), banners());
    }

    @Test
    public void showBannerRefusesBadSizesAndOffsets() throws Exception {
        // 320x250 is a supported size and fits the default Robolectric screen, so it is the only
        // banner in this test that gets added.
        call("AdToApp_showBanner", 0, 0, 0, 0, "320x250");
        call("AdToApp_showBanner", 0, 0, 0, 0, "300x300");
        call("AdToApp_showBanner", 0, 0, 0, 0, "0x50");
        call("AdToApp_showBanner", -1, 0, 0, 0, "320x50");
        // A negative y through the provider is refused with the same message as a negative x,
        // which is why that message is counted twice below.
        AdToAppBannerProvider.showBanner(activity, 0, -1);
        call("AdToApp_showBanner", 0, 0, 0, 0, "768x90");
        // Here 421 plus the 50-pixel height passes the default Robolectric display height, so the
        // offset counts in the bounds check.
        call("AdToApp_showBanner", 0, 421, 0, 0, "320x50");
        assertEquals(Arrays.asList("320x250 48 0 0"), banners());
        assertTrue(wrapperLog().containsAll(Arrays.asList("width 300 and height 300 are not supported",
                "width and height must be positive numbers", "x and y must be non-negative numbers",
                "banner width must not exceed the activity's display width",
                "banner height must not exceed the activity's display height")));
        assertEquals(2, wrapperLog().stream().filter("x and y must be non-negative numbers"::equals).count());
        // A size without "x" splits into one part, and reading the height throws
        // ArrayIndexOutOfBoundsException instead of logging a message.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> call("AdToApp_showBanner", 0, 0, 0, 0, "320"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void showBannerScalesTheSizeByDensity() throws Exception {
        // At xhdpi each dp is two pixels, so 320x50 becomes 640x100.
        call("AdToApp_showBanner", 0, 0, 0, 0, "320x50");
        // Moving the same 640-pixel-wide banner one pixel right is refused, so the scaled width
        // plus the offset must fit the display width.
        call("AdToApp_showBanner", 1, 0, 0, 0, "320x50");
        assertEquals(Arrays.asList("640x100 48 0 0"), banners());
    }

    @Test
    public void showBannerAtPositionPlacesTheBannerByGravity() throws Exception {
        // The position is two numbers joined by ";", and the fourth field in each entry is the raw
        // gravity value that the position gives.
        call("AdToApp_showBannerAtPosition", "1;2", "320x50");
        AdToAppBannerProvider.showBannerAtPosition(activity, "TOP", "RIGHT");
        assertEquals(Arrays.asList("320x50 81 0 0", "-2x-2 53 0 0"), banners());
    }

    @Test
    public void showBannerAtPositionRules() throws Exception {
        // 768x90 is accepted here although showBanner refused it, so this path does not check the
        // size against the display.
        call("AdToApp_showBannerAtPosition", "0;1", "768x90");
        call("AdToApp_showBannerAtPosition", "2;0", "300x300");
        assertEquals(Arrays.asList("768x90 19 0 0"), banners());
        // A 3 in either slot of the position throws NullPointerException instead of being refused
        // with a log message.
        assertThrows(NullPointerException.class, () -> call("AdToApp_showBannerAtPosition", "3;0", "320x50"));
        assertThrows(NullPointerException.class, () -> call("AdToApp_showBannerAtPosition", "0;3", "320x50"));
        // A position without ";" has only one part, and reading the second throws
        // ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> call("AdToApp_showBannerAtPosition", "1", "320x50"));
    }

    @Test
    public void removeAllBannersLeavesOtherViews() throws Exception {
        View other = new View(activity);
        // A non-banner view is added beside the banners to check that removal picks children by
        // type.
        activity.getWindow().addContentView(other, new FrameLayout.LayoutParams(10, 10));
        call("AdToApp_showBanner", 0, 0, 0, 0, "320x50");
        call("AdToApp_showBannerAtPosition", "1;2", "320x250");
        call("AdToApp_removeAllBanners");
        assertEquals(0, banners().size());
        assertTrue(other.getParent() != null);
    }

    @Test
    public void sdkEventsBecomeStatusEvents() throws Exception {
        call("AdToApp_start", "interstitial");
        call("AdToApp_start", "rewarded");
        // The listeners were stored on AdToApp when start ran, so the test fires SDK events
        // through them as the SDK would.
        AdToApp.interstitialAdListener.onInterstitialClosed("video", "network");
        AdToApp.interstitialAdListener.onInterstitialClicked("image", "network");
        AdToApp.bannerAdListener.onBannerLoad();
        AdToApp.bannerAdListener.onBannerFailedToLoad();
        AdToApp.bannerAdListener.onBannerClicked();
        AdToApp.rewardedAdListener.onRewardedDismissed("network");
        AdToApp.rewardedAdListener.onRewardedCompleted("network", "coins", "5");
        AdToApp.rewardedAdListener.onRewardedCompleted("network", "coins", null);
        AdToApp.rewardedAdListener.onRewardedCompleted("network", "coins", "");
        // The closed event comes back as onInterstitialDidDisappear, banner events carry an empty
        // level, and onRewardedCompleted reports the currency value, with null or empty turned
        // into "0".
        assertEquals(Arrays.asList("onFirstInterstitialLoad image", "onFirstInterstitialLoad video",
                "onFirstRewardedLoad stand-in", "onInterstitialDidDisappear video", "onInterstitialClicked image",
                "onBannerDidDisplayAd ", "onBannerFailedToDisplayAd ", "onBannerClicked ",
                "onRewardedDismissed network", "onRewardedCompleted 5", "onRewardedCompleted 0",
                "onRewardedCompleted 0"), events());
    }
}
