/*
 * Places banner containers over an activity's content and removes them again. Each public show
 * method turns its arguments into FrameLayout.LayoutParams, using either pixel margins from the
 * top-left or gravity from position names. It then hands them to a private showBanner, which posts
 * view creation to the UI thread. Every container is tagged with BannerViewTag, and
 * removeAllBanners finds them by walking the window's decor view for that tag; the tag is the only
 * link between adding and removing. Sizes are taken in density-independent units and scaled by
 * display density, while x and y offsets are used directly as pixel margins.
 */
package com.galnelix.sdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnelix.adbanner.BannerAdContainer;

import java.util.ArrayList;

public class AdToAppBannerProvider {
    /**
     * Marks every container this class adds. removeAllBanners matches this exact string with
     * equals.
     */
    private static final String BannerViewTag = "adToApp:banner";

    /**
     * The container is full-width and as tall as its content. The x margin shifts it right, but
     * its width stays MATCH_PARENT. Negative offsets are logged and nothing is shown.
     */
    public static void showBanner(Activity activity, int x, int y) {
        AdToAppAirContext.logDebugMessage("showBanner x=" + x + " y=" + y);
        if (validatePosition(x, y)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            layoutParams.topMargin = y;
            layoutParams.leftMargin = x;
            showBanner(activity, layoutParams);
        }
    }

    public static void showBanner(Activity activity, int x, int y, int width, int height) {
        AdToAppAirContext.logDebugMessage("showBanner x=" + x + " y=" + y + " width=" + width + " height=" + height);
        // Example at density 2.0: 320x50 becomes 640x100 pixels. At x=500 on a display 1080 pixels
        // wide, 500+640=1140 exceeds 1080, so nothing is shown.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // The && short-circuits, so an unsupported size returns without the position being checked
        // or logged.
        if (validateSize(width, height) && validatePosition(x, y)) {
            int widthPixels = Math.round(width * displayMetrics.density);
            int heightPixels = Math.round(height * displayMetrics.density);
            // Out-of-bounds placement is rejected rather than clipped, in pixels as the margins are.
            if (x + widthPixels > displayMetrics.widthPixels) {
                AdToAppAirContext.logDebugMessage("banner width must not exceed the activity's display width");
                return;
            }
            if (y + heightPixels > displayMetrics.heightPixels) {
                AdToAppAirContext.logDebugMessage("banner height must not exceed the activity's display height");
                return;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels, heightPixels);
            layoutParams.gravity = Gravity.TOP;
            layoutParams.topMargin = y;
            layoutParams.leftMargin = x;
            showBanner(activity, layoutParams);
        }
    }

    public static void showBannerAtPosition(Activity activity, String positionY, String positionX) {
        AdToAppAirContext.logDebugMessage("showBannerAtPosition positionX=" + positionX + " positionY=" + positionY);
        // Both dimensions wrap the content, and the two gravity names are OR-ed together, so
        // swapping the two string arguments gives the same gravity.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = parseGravityString(positionX) | parseGravityString(positionY);
        showBanner(activity, layoutParams);
    }

    public static void showBannerAtPosition(Activity activity, String positionX, String positionY, int width, int height) {
        AdToAppAirContext.logDebugMessage("showBannerAtPosition positionX=" + positionX + " positionY=" + positionY + " width= " + width + " height=" + height);
        if (validateSize(width, height)) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // Placement comes only from gravity, so there are no margins and no display-bounds
            // check, unlike the offset variant.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Math.round(width * displayMetrics.density), Math.round(height * displayMetrics.density));
            // An unknown or null name throws from parseGravityString on the calling thread, before
            // anything is posted to the UI thread.
            layoutParams.gravity = parseGravityString(positionX) | parseGravityString(positionY);
            showBanner(activity, layoutParams);
        }
    }

    public static void removeAllBanners(final Activity activity) {
        AdToAppAirContext.logDebugMessage("removeAllBanners");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The search runs on the UI thread and finishes before any view is removed, so
                // removals do not disturb the traversal. If no banners are found, nothing happens.
                ArrayList<View> bannerViews = AdToAppBannerProvider.getViewsByTag((ViewGroup) activity.getWindow().getDecorView(), AdToAppBannerProvider.BannerViewTag);
                for (int i = 0; i < bannerViews.size(); i++) {
                    View bannerView = bannerViews.get(i);
                    ViewGroup vg = (ViewGroup) bannerView.getParent();
                    vg.removeView(bannerView);
                    AdToAppAirContext.logDebugMessage("banner has been removed");
                }
            }
        });
    }

    /**
     * A new container is added on every call and earlier banners are kept, so repeated calls stack
     * banners. Gravity.BOTTOM and LinearLayout.VERTICAL lay out the container's own
     * content.
     */
    private static void showBanner(final Activity activity, final ViewGroup.LayoutParams layoutParams) {
        // The container is created inside the Runnable, so it is built on the UI thread. The same
        // LayoutParams object is both set on it and passed to addContentView.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                BannerAdContainer bannerAdContainer = new BannerAdContainer(activity);
                bannerAdContainer.setLayoutParams(layoutParams);
                bannerAdContainer.setGravity(Gravity.BOTTOM);
                bannerAdContainer.setOrientation(LinearLayout.VERTICAL);
                bannerAdContainer.setTag(AdToAppBannerProvider.BannerViewTag);
                activity.getWindow().addContentView(bannerAdContainer, layoutParams);
                AdToAppAirContext.logDebugMessage("banner initialized");
            }
        });
    }

    private static boolean validatePosition(int x, int y) {
        // Zero is accepted; only negative values fail.
        if (x >= 0 && y >= 0) {
            return true;
        }
        AdToAppAirContext.logDebugMessage("x and y must be non-negative numbers");
        return false;
    }

    // Only 320x50, 768x90 and 320x250 banners are supported.
    private static boolean validateSize(int width, int height) {
        // For example, 320x100 passes the positivity check and is logged as unsupported, while
        // 0x50 is logged as non-positive.
        if ((width == 320 && height == 50) || ((width == 768 && height == 90) || (width == 320 && height == 250))) {
            return true;
        }
        if (width <= 0 || height <= 0) {
            AdToAppAirContext.logDebugMessage("width and height must be positive numbers");
            return false;
        }
        AdToAppAirContext.logDebugMessage(String.format("width %s and height %s are not supported", width, height));
        return false;
    }

    private static int parseGravityString(String gravity) {
        // A null name throws NullPointerException, and any other unrecognized name throws
        // IllegalArgumentException.
        if (gravity == null) {
            throw new NullPointerException("gravity must not be null");
        } else if (gravity.toUpperCase().equals("TOP")) {
            return Gravity.TOP;
        } else {
            if (gravity.toUpperCase().equals("CENTER_VERTICAL")) {
                return Gravity.CENTER_VERTICAL;
            }
            if (gravity.toUpperCase().equals("BOTTOM")) {
                return Gravity.BOTTOM;
            }
            if (gravity.toUpperCase().equals("LEFT")) {
                return Gravity.LEFT;
            }
            if (gravity.toUpperCase().equals("CENTER_HORIZONTAL")) {
                return Gravity.CENTER_HORIZONTAL;
            }
            if (gravity.toUpperCase().equals("RIGHT")) {
                return Gravity.RIGHT;
            }
            throw new IllegalArgumentException("specified gravity isn't supported");
        }
    }

    // Recursively collects all descendants of root carrying the given tag.
    private static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<>();
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);
            // A child's descendants are collected before the child's own tag is checked, so nested
            // matches appear in the list ahead of their tagged ancestor.
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }
            Object tagObj = child.getTag();
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }
        }
        return views;
    }
}
