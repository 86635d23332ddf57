/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        Log.i("TapjoyConnect", "connect " + appId);
    }
}
