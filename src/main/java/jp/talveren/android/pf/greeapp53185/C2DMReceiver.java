/*
 * Handles each incoming push message by letting the base receiver process it first, then vibrating
 * the device for a short fixed time.
 */
package jp.talveren.android.pf.greeapp53185;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import net.talveren.asdk.api.notifications.c2dm.GreeC2DMReceiver;

public class C2DMReceiver extends GreeC2DMReceiver {

    private static final int VIBRATE_TIME = 100; // Time to vibrate the device, in milliseconds

    @Override
    protected void onMessage(Context context, Intent intent) {
    	super.onMessage(context, intent);
    	((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_TIME);
    }
}
