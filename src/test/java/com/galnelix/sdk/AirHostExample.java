/*
 * Runs a scripted list of extension calls against a fresh context and prints, for each call, its
 * result or exception and the status events it raised, then prints each banner left in the content
 * frame. The extension goes through initialize, createContext and dispose in that order, and the
 * activity is handed to the context before the first call. argument turns each word into an
 * FREObject, and describe turns a result back into text.
 */
package com.galnelix.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.galnelix.adbanner.BannerAdContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Plays the AIR host's part under Robolectric, the Android host here; the default test run leaves
 * it out. Start it with
 * mvn -q test -Dtest=AirHostExample -Dcalls="AdToApp_getVersion|AdToApp_start interstitial"
 * Calls are separated by "|", each "name arg arg ...": a whole number is passed as an int, the word
 * null as a null value, anything else as a string.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    @Test
    public void run() throws Exception {
        // Log lines go to standard output as they are written, so SDK and wrapper logs appear
        // between the printed calls.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdToAppAirExtension extension = new AdToAppAirExtension();
        extension.initialize();
        FREContext context = extension.createContext("");
        context.setActivity(activity);
        // With no calls property only the version is asked for.
        for (String call : System.getProperty("calls", "AdToApp_getVersion").split("\\|")) {
            // Words are split on runs of spaces; the first is the function name and the rest are
            // its arguments.
            String[] words = call.trim().split(" +");
            FREObject[] args = new FREObject[words.length - 1];
            for (int i = 1; i < words.length; i++) {
                args[i - 1] = argument(words[i]);
            }
            List<String[]> events = context.getStatusEvents();
            // getStatusEvents returns the context's own list, which keeps growing, so the size
            // taken before the call marks where this call's events begin.
            int seen = events.size();
            String result;
            try {
                result = describe(context.getFunctions().get(words[0]).call(context, args));
            } catch (Exception e) {
                // Exceptions are printed as the result, so one failing call, such as an unknown
                // name that gives null from the map, does not stop the later calls.
                result = e.getClass().getName() + ": " + e.getMessage();
            }
            System.out.println("call " + call.trim() + " -> " + result);
            for (String[] event : events.subList(seen, events.size())) {
                System.out.println("event " + event[0] + " " + event[1]);
            }
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            if (view instanceof BannerAdContainer) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                System.out.println("banner " + params.width + "x" + params.height + " gravity=" + params.gravity
                        + " left=" + params.leftMargin + " top=" + params.topMargin);
            }
        }
        extension.dispose();
    }

    private static FREObject argument(String word) throws Exception {
        if (word.equals("null")) {
            return FREObject.newObject((String) null);
        }
        // Digits with an optional minus sign become an int; digits beyond the int range make
        // parseInt throw NumberFormatException.
        if (word.matches("-?\\d+")) {
            return FREObject.newObject(Integer.parseInt(word));
        }
        return FREObject.newObject(word);
    }

    private static String describe(FREObject result) throws Exception {
        if (result == null) {
            return "null";
        }
        try {
            // A string result, null included, is read first; on a type mismatch the result is read
            // as a boolean instead.
            return result.getAsString();
        } catch (FRETypeMismatchException e) {
            return String.valueOf(result.getAsBool());
        }
    }
}
