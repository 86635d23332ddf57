/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.LeadboltAdvertiser;

import android.content.Context;
import android.util.Log;

public class LBTracker {
    private final String appId;

    public LBTracker(Context context, String appId, String secret) {
        this.appId = appId;
        Log.i("LBTracker", "tracker " + appId + " for " + context.getPackageName());
    }

    public void loadTracker() {
        Log.i("LBTracker", "loadTracker " + appId);
    }
}
