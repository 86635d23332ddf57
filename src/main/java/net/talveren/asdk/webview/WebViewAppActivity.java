package net.talveren.asdk.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the game's pages in a WebView, with a navigation bar whose buttons open the pages of
 * url_string_array.
 */
public abstract class WebViewAppActivity extends Activity {
    protected WebView mWebView;
    private String[] mUrls;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewapp_layout);
        mUrls = getResources().getStringArray(R.array.url_string_array);
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Returning false lets the WebView load a permitted link itself; true means the
                // link was handed out through ACTION_VIEW instead.
                if (checkPremittedURI(uri)) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
        });
        // The first entry of url_string_array is the start page, so an empty array throws here.
        mWebView.loadUrl(mUrls[0]);
    }

    /**
     * Puts the layout into the navigation bar; the n-th button of its navibutton_layout opens the
     * n-th page.
     */
    protected void initNavigationButtonManager(int layoutId) {
        ViewGroup bar = findViewById(R.id.navigationbar);
        getLayoutInflater().inflate(layoutId, bar, true);
        ViewGroup buttons = bar.findViewById(R.id.navibutton_layout);
        // Bounded by both counts: extra buttons get no listener, and extra pages get no button.
        for (int i = 0; i < buttons.getChildCount() && i < mUrls.length; i++) {
            // Copied into a final local so each listener keeps the page of its own iteration.
            final String url = mUrls[i];
            buttons.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.loadUrl(url);
                }
            });
        }
    }

    /**
     * Whether a link opens in the WebView; the others go to the system's browser.
     */
    protected abstract boolean checkPremittedURI(Uri uri);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first; only when it has none left does the activity get
        // the key, which normally finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
