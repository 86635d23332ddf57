/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

public class IMAdTrackerAnalytics {
    private static final IMAdTrackerAnalytics instance = new IMAdTrackerAnalytics();

    public static IMAdTrackerAnalytics getInstance() {
        return instance;
    }

    public void startSession(Context context, String appId) {
        Log.i("IMAdTracker", "startSession " + appId);
    }

    public void reportevent(String event) {
        Log.i("IMAdTracker", "reportevent " + event);
    }

    public void stopSession() {
        Log.i("IMAdTracker", "stopSession");
    }
}
