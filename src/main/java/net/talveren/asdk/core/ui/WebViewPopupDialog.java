package net.talveren.asdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.talveren.asdk.R;
import net.talveren.asdk.core.analytics.performance.PerformanceIndexMap;
import net.talveren.asdk.core.util.CoreData;

import org.json.JSONObject;

/**
 * A popup dialog around a GreeWebView, with a title and a close control. A page ends it by sending
 * the web view to the app's callback scheme (see getCallbackScheme), which reaches onDialogClose.
 */
public abstract class WebViewPopupDialog extends Dialog {
    protected final PerformanceIndexMap mManager = new PerformanceIndexMap();
    protected PerformanceIndexMap.Data mPerformData;
    private final GreeWebView mWebView;
    private final TextView mTitle;
    private PopupDialogWebViewClient mWebViewClient;

    public WebViewPopupDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gree_popup_dialog_layout);
        mTitle = findViewById(R.id.gree_dialogTitleText);
        mWebView = findViewById(R.id.gree_webview);
        findViewById(R.id.gree_dialogDismissButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A subclass hook run before the subclass's own constructor body, so overrides may use
        // only state the superclass already set up.
        createWebViewClient();
        mWebView.setWebViewClient(getWebViewClient());
    }

    /**
     * The scheme of the URLs that end a popup: "greeapp" and the application id.
     */
    public static String getCallbackScheme() {
        return "greeapp" + CoreData.get("applicationId") + "://";
    }

    /**
     * Called from the constructor: a popup whose pages need more than ending on the callback
     * scheme creates its own client here and returns it from getWebViewClient.
     */
    protected void createWebViewClient() {
        mWebViewClient = new PopupDialogWebViewClient(getContext());
    }

    protected PopupDialogWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    /**
     * Event numbers passed to record: 0 when opened, 1 when closed.
     */
    protected int getOpenedEvent() {
        return 0;
    }

    protected int getClosedEvent() {
        return 1;
    }

    /**
     * The page loaded on show; null loads none.
     */
    protected abstract String getEndPoint();

    public GreeWebView getWebView() {
        return mWebView;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @Override
    public void show() {
        // The opened event is recorded after the dialog is shown and before the page starts
        // loading.
        super.show();
        if (mPerformData != null) {
            mPerformData.record(getOpenedEvent());
        }
        String endPoint = getEndPoint();
        if (endPoint != null) {
            mWebView.loadUrl(endPoint);
        }
    }

    @Override
    public void dismiss() {
        // The close button, a close command and the callback all pass through here and record the
        // closed event.
        super.dismiss();
        if (mPerformData != null) {
            mPerformData.record(getClosedEvent());
        }
    }

    public class PopupDialogWebViewClient extends WebViewClient {
        public PopupDialogWebViewClient(Context context) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matched by prefix, so any path or query after the scheme ends the popup; the WebView
            // never loads that URL.
            if (url.startsWith(getCallbackScheme())) {
                onDialogClose(url);
                return true;
            }
            // false lets the WebView load every other URL itself.
            return false;
        }

        /**
         * The page sent the web view to the callback scheme: the popup's work is done.
         */
        protected void onDialogClose(String url) {
            dismiss();
        }
    }

    /**
     * Hands each page command to its callback; "close" dismisses the popup.
     */
    public class OnPopupCommandListener implements CommandInterface.OnCommandListener {
        @Override
        public void onCommand(CommandInterface command, String name, JSONObject data) {
            // Unknown command names are ignored.
            if ("close".equals(name)) {
                dismiss();
            } else if ("contact_for_deposit".equals(name)) {
                onContactForDeposit(command, data);
            } else if ("see_more".equals(name)) {
                onSeeMore(command, data);
            } else if ("request_purchase".equals(name)) {
                onRequestPurchase(command, data);
            }
        }

        public void onContactForDeposit(CommandInterface command, JSONObject data) {
        }

        public void onSeeMore(CommandInterface command, JSONObject data) {
        }

        public void onRequestPurchase(CommandInterface command, JSONObject data) {
        }
    }
}
