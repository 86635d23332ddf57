/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.playhaven.src.common;

import android.util.Log;

public class PHAPIRequest {
    public void send() {
        Log.i("PlayHaven", getClass().getSimpleName() + " sent with token " + PHConstants.token);
    }
}
