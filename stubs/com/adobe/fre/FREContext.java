// Stand-in for the Adobe AIR runtime's FREContext, which cannot be had here. The host hands it the
// Activity, and the status events that it is sent are kept in order, where the host can read them.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    private Activity activity;
    private final List<String[]> statusEvents = new ArrayList<>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /** The host's side: the activity that the AIR application runs in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        statusEvents.add(new String[] {code, level});
    }

    /** The host's side: each dispatched event as {code, level}, oldest first. */
    public List<String[]> getStatusEvents() {
        return statusEvents;
    }
}
