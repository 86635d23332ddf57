/*
 * Turns incoming C2DM push broadcasts into status-bar notifications. onReceive filters for the
 * receive action, and onMessage builds a notification titled with the app's label whose tap opens
 * the app's launch activity.
 */
package net.talveren.asdk.api.notifications.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.talveren.asdk.R;

/**
 * Receives the platform's C2DM push messages and shows each as a notification that opens the app.
 */
public class GreeC2DMReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String CHANNEL_ID = "gree_push";
    private static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so other intents delivered here do nothing.
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }

    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        // A push without a message extra shows nothing.
        if (message == null) {
            return;
        }
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later a notification must be posted to an existing channel; creating
        // the channel again for each message is allowed by the API.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                NotificationManager.IMPORTANCE_DEFAULT));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_notification_logo)
                .setContentTitle(appName)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // The id is the message's hash, so a repeat of the same text replaces its earlier
        // notification while different texts stack up.
        manager.notify(message.hashCode(), notification);
    }
}
