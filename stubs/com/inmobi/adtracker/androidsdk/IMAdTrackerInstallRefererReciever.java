/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.inmobi.adtracker.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IMAdTrackerInstallRefererReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IMAdTracker", "referrer " + intent.getStringExtra("referrer"));
    }
}
