/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.playhaven.src.publishersdk.open;

import android.content.Context;

import com.playhaven.src.common.PHAPIRequest;

public class PHPublisherOpenRequest extends PHAPIRequest {
    public PHPublisherOpenRequest(Context context) {
    }
}
