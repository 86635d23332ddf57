/*
 * Wraps Android's Log so that debug and verbose output depend on a level that setup() reads once
 * from the app manifest's meta-data. Until setup() runs, both flags stay false and only errors
 * print. The flags are static, so the level applies to the whole process.
 */
package jp.co.talveren.adtracking.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import jp.co.talveren.adtracking.android.code.MetaData;

/**
 * The SDK's log: the manifest's log meta-data ("debug" or "verbose") decides what debug and verbose
 * print; errors are always logged.
 */
public final class Logger {
    private static boolean debug = false;
    private static boolean verbose = false;

    private Logger() {
    }

    public static void setup(final Context applicationContext) {
        String level = null;
        try {
            final Bundle metaData = applicationContext.getPackageManager().getApplicationInfo(
                    applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            level = metaData == null ? null : metaData.getString(MetaData.Log.getText());
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("Logger", "package not found", e);
        }
        // A "verbose" level turns on debug output too; any other value, a missing key or missing
        // meta-data leaves both off.
        verbose = "verbose".equals(level);
        debug = verbose || "debug".equals(level);
    }

    public static void debug(final String tag, final String message) {
        if (debug) {
            // String.valueOf lets a null message print as the text null.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void verbose(final String tag, final String message) {
        if (verbose) {
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void error(final String tag, final String message, final Throwable e) {
        Log.e(tag, message, e);
    }
}
