/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.playhaven.src.common;

import android.content.Context;
import android.util.Log;

public class PHConstants {
    static String token;

    public static void findDeviceInfo(Context context) {
        Log.i("PlayHaven", "device info of " + context.getPackageName());
    }

    public static void setKeys(String token, String secret) {
        PHConstants.token = token;
    }
}
