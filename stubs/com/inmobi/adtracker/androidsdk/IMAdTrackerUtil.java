/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.inmobi.adtracker.androidsdk;

import android.util.Log;

public class IMAdTrackerUtil {
    public enum LOG_LEVEL {
        NONE,
        DEBUG,
        VERBOSE,
    }

    public static void setLogLevel(LOG_LEVEL level) {
        Log.i("IMAdTracker", "setLogLevel " + level);
    }
}
