/*
 * Keeps the caller's user id and app id, read from an Intent's extras, in static fields shared by
 * the billing classes. initialize must run first; until then the getters return null and the
 * developer payload contains the text "null" for each id. isValidUserId checks the stored user id
 * against the platform's current local user, and showIntentError shows a non-cancelable alert when
 * the extras were incomplete.
 */
package net.talveren.asdk.billing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import net.talveren.asdk.api.GreePlatform;
import net.talveren.asdk.core.GLog;

public class CallerInfo {
    // Static in class
    private static final String TAG = CallerInfo.class.getSimpleName();

    static final String KEY_APP_ID = "app_id";
    static final String KEY_USER_ID = "user_id";

    private static String sUserId;
    private static String sAppId;

    /**
     * Returns true only when both extras are present. The fields are assigned even when one of
     * them is missing.
     */
    public static boolean initialize(Intent intent) {
        boolean ok = false;
        // getExtras gives null when the Intent carries no extras, so both ids keep their previous
        // values.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            sUserId = extras.getString(KEY_USER_ID);
            sAppId = extras.getString(KEY_APP_ID);
            if (sUserId != null && sAppId != null) {
                ok = true;
            }
        }
        if (!ok) {
            GLog.e(TAG, "extras has not contained userId and appId.");
        }
        return ok;
    }

    static String getUserId() {
        return sUserId;
    }

    static String getAppId() {
        return sAppId;
    }

    static boolean isValidUserId() {
        String currentUserId = GreePlatform.getLocalUserId();
        // Returns false when no local user is signed in.
        return currentUserId != null && currentUserId.equals(sUserId);
    }

    /**
     * Example: user id "42" and app id "7" give "user_id=42,app_id=7".
     */
    static String getDeveloperPayload() {
        return KEY_USER_ID + "=" + sUserId + "," + KEY_APP_ID + "=" + sAppId;
    }

    static void showIntentError(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(context.getString(R.string.alert_error_title))
        .setMessage(context.getString(R.string.intent_extras_error_message))
        .setPositiveButton(context.getString(android.R.string.ok), listener)
        .setCancelable(false)
        .create()
        .show();
    }
}
