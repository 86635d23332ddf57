/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MMBrandedSDK {
    public static void reportConversionWithGoalId(Context context, String goalId) {
        Log.i("MMBrandedSDK", "conversion " + goalId);
    }

    public static void setInfo(HashMap<String, Object> info) {
        Log.i("MMBrandedSDK", "info " + info);
    }
}
