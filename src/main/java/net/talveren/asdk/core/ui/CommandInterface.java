/*
 * Receives commands from page JavaScript and relays each one, with its arguments parsed as a JSON
 * object, to every registered listener on the main thread.
 */
package net.talveren.asdk.core.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.talveren.asdk.core.GLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge a page calls as window.gree.send(name, json): each command reaches the web view's
 * listeners on the main thread.
 */
public class CommandInterface {
    public static final String NAME = "gree";
    private static final String TAG = CommandInterface.class.getSimpleName();

    public interface OnCommandListener {
        void onCommand(CommandInterface command, String name, JSONObject data);
    }

    /**
     * Copy-on-write, so a listener can be added while a command is being dispatched without a
     * ConcurrentModificationException.
     */
    private final List<OnCommandListener> mListeners = new CopyOnWriteArrayList<OnCommandListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    void addListener(OnCommandListener listener) {
        mListeners.add(listener);
    }

    /**
     * The annotation makes the method callable from page scripts on newer Android versions;
     * WebView invokes it on a background thread, hence the post to mHandler.
     */
    @JavascriptInterface
    public void send(final String name, String json) {
        final JSONObject data;
        try {
            // Null arguments become an empty object; malformed JSON is logged and the command is
            // dropped, reaching no listener.
            data = json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            GLog.e(TAG, name + ": " + e.getMessage());
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnCommandListener listener : mListeners) {
                    listener.onCommand(CommandInterface.this, name, data);
                }
            }
        });
    }
}
