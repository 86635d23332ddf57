/*
 * A WebView with JavaScript enabled that exposes a CommandInterface to its pages under the name
 * gree; callers add that interface's listeners through addNewListener.
 */
package net.talveren.asdk.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's web view: JavaScript on, and the page's commands handed to its listeners.
 */
public class GreeWebView extends WebView {
    /**
     * One bridge per web view, so the listeners of one view never hear another view's pages.
     */
    private final CommandInterface mCommandInterface = new CommandInterface();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public GreeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(mCommandInterface, CommandInterface.NAME);
    }

    public void addNewListener(CommandInterface.OnCommandListener listener) {
        mCommandInterface.addListener(listener);
    }
}
