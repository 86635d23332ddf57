/* Stand-in for the ad network's SDK, which can't be had here: it only logs what the app hands it. */
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class ChartBoost {
    private static ChartBoost shared;
    private String appId;

    public static synchronized ChartBoost getSharedChartBoost(Context context) {
        if (shared == null) {
            shared = new ChartBoost();
        }
        return shared;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSignature(String signature) {
        Log.i("ChartBoost", "app " + appId + " signed");
    }

    public void install() {
        Log.i("ChartBoost", "install " + appId);
    }

    public void showInterstitial() {
        Log.i("ChartBoost", "showInterstitial " + appId);
    }
}
