/*
 * Thin wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message is logged as the text "null".
 */
package net.talveren.asdk.core;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public class GLog {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void printStackTrace(String tag, Throwable throwable) {
        // The throwable itself must be non-null; only its message may be null.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
