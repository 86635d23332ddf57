package net.talveren.asdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.GreeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.android.pf.greeapp53185.MainActivity;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryDialogTest {
    private Activity activity;
    /**
     * Set by show() to the current dialog's web view, so calls() reads only that dialog's record
     * and a second show() starts a fresh one.
     */
    private RecordingWebView webView;
    private PurchaseHistoryDialog dialog;

    /** A GreeWebView that keeps every URL it is asked to load: the page's script calls. */
    public static class RecordingWebView extends GreeWebView {
        /**
         * Every URL passed to loadUrl, in call order and script calls included; the tests read the
         * newest entry as the last thing the dialog did.
         */
        final List<String> urls = new ArrayList<String>();
        String postedUrl;
        String postedData;

        public RecordingWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void loadUrl(String url) {
            urls.add(url);
            // a script call runs in the page and leaves the web view on it
            if (!url.startsWith("javascript:")) {
                super.loadUrl(url);
            }
        }

        @Override
        public void postUrl(String url, byte[] postData) {
            // Nothing is posted: the URL and body are only kept, the body turned into text with
            // the platform's default charset.
            postedUrl = url;
            postedData = new String(postData);
        }
    }

    /** The caller's context, inflating its web views as RecordingWebView. */
    private static Context recording(final Activity activity) {
        // Views inflated through this wrapper see it as their context; every service but the
        // inflater comes from the activity.
        return new ContextWrapper(activity) {
            private LayoutInflater inflater;

            @Override
            public Object getSystemService(String name) {
                if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                    return super.getSystemService(name);
                }
                // Made once and kept, so each lookup returns the same inflater with the factory
                // already set; cloning leaves the activity's own inflater untouched.
                if (inflater == null) {
                    inflater = LayoutInflater.from(activity).cloneInContext(this);
                    inflater.setFactory2(new LayoutInflater.Factory2() {
                        @Override
                        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                            // The parent-aware form defers to the plain one, so both routes swap
                            // the view the same way.
                            return onCreateView(name, context, attrs);
                        }

                        @Override
                        public View onCreateView(String name, Context context, AttributeSet attrs) {
                            // Only a tag naming GreeWebView by its full class name is swapped;
                            // null lets the inflater build every other tag as usual.
                            return GreeWebView.class.getName().equals(name) ? new RecordingWebView(context, attrs) : null;
                        }
                    });
                }
                return inflater;
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        // ProductList keeps its cache and the nameless order ids in statics that outlive a test,
        // so names fetched in one test would otherwise show in the next.
        ProductList.sProductList = null;
        ProductList.sNamelessOrderIds.clear();
        StandIns.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The signed-in user decides which stored orders are listed, as the user ids in the first
        // test show.
        StandIns.signIn(activity);
    }

    /**
     * Stores a completed order: the signed data is an orders array holding just this order, whose
     * developerPayload names the buyer, and the signature is sig- plus the id so the deposit test
     * can match it. A null name stores an order with no product name.
     */
    private void order(String orderId, String productId, String name, long time, String userId) throws Exception {
        JSONObject order = new JSONObject().put("orderId", orderId).put("productId", productId)
                .put("developerPayload", "user_id=" + userId + ",app_id=53185");
        String signedData = new JSONObject().put("orders", new org.json.JSONArray().put(order)).toString();
        PurchaseDatabase db = new PurchaseDatabase(activity);
        db.insertOrder(orderId, productId, name, "Complete", time, signedData, "sig-" + orderId);
        db.close();
    }

    /** Shows the dialog and plays the browser: the history page finishes loading. */
    private void show() throws Exception {
        // Built on the recording context so the layout yields a RecordingWebView, which the cast
        // on the next line depends on.
        dialog = new PurchaseHistoryDialog(recording(activity));
        webView = (RecordingWebView) dialog.getWebView();
        dialog.show();
        String baseUrl = shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl;
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("function appendItem"));
        // a page loaded from data with no history URL is reported as about:blank
        shadowOf(webView).pushEntryToHistory("about:blank");
        // The tests count on the finished page being answered with the dialog's localize,
        // appendItem and updateSeeMore calls.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, baseUrl);
    }

    /**
     * Matches the name plus its opening parenthesis, so a function whose name merely starts the
     * same is not caught.
     */
    private List<String> calls(String function) {
        List<String> out = new ArrayList<String>();
        for (String url : webView.urls) {
            if (url.startsWith("javascript:" + function + "(")) {
                out.add(url);
            }
        }
        return out;
    }

    /**
     * Plays the page calling the dialog, then idles the main looper so work the command posted
     * there has run before the test checks.
     */
    private void command(String name, String json) {
        ((CommandInterface) shadowOf(webView).getJavascriptInterface(CommandInterface.NAME)).send(name, json);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void historyListsTheUsersOrdersTenAtATime() throws Exception {
        for (int i = 1; i <= 14; i++) {
            // Times grow with i, so o14 is newest; every seventh order (o7, o14) belongs to user
            // 20002, leaving twelve for user 10001.
            order("o" + i, "coin_100", "100 Coins", i * 1000L, i % 7 == 0 ? "20002" : "10001");
        }
        show();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(calls("localize").get(0).contains("'sub-title':'" + activity.getString(R.string.billing_history_subtitle)));
        List<String> items = calls("appendItem");
        // A page holds ten, newest first: o13, o12, o11, o10, o9, o8, o6, o5, o4, o3.
        assertEquals(10, items.size());
        assertTrue(items.get(0).startsWith("javascript:appendItem({'id':'o13','title':'100 Coins','status':'Complete'"));
        assertEquals("javascript:updateSeeMore(10, 10, true)", webView.urls.get(webView.urls.size() - 1));

        // Only o2 and o1 remain past offset 10, so the list grows by two and the last call ends
        // with 12 and false.
        command("see_more", "{\"offset\":10,\"limit\":10}");
        items = calls("appendItem");
        assertEquals(12, items.size());
        assertTrue(items.get(10).startsWith("javascript:appendItem({'id':'o2'"));
        assertTrue(items.get(11).startsWith("javascript:appendItem({'id':'o1'"));
        assertEquals("javascript:updateSeeMore(12, 10, false)", webView.urls.get(webView.urls.size() - 1));
    }

    @Test
    public void emptyStoreShowsTheNoHistoryMessage() throws Exception {
        show();
        assertTrue(calls("appendItem").isEmpty());
        assertTrue(webView.urls.get(webView.urls.size() - 1).contains(activity.getString(R.string.billing_history_no_history)));
    }

    @Test
    public void unknownNameShowsTheProductIdAndIsFetched() throws Exception {
        order("o1", "coin_550", null, 1000L, "10001");
        show();
        assertTrue(calls("appendItem").get(0).contains("'title':'coin\\u005f550'"));
        // Kept to tell the first page load from the redraw.
        Object firstLoad = shadowOf(webView).getLastLoadDataWithBaseURL();
        // the list's arrival redraws the open dialog
        StandIns.await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != firstLoad);
        assertEquals("550 Coins", ProductList.getName("coin_550"));
        assertEquals("500.0", ProductList.getPrice("coin_550"));
        assertNull(ProductList.getName("coin_unknown"));
        assertTrue(ProductList.sNamelessOrderIds.isEmpty());
        // The redraw loaded the page again, so its finish is reported once more; the record still
        // holds the first round, hence index 1.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(calls("appendItem").get(1).contains("'title':'550 Coins'"));

        // A fresh dialog gets a fresh web view, so its first appendItem already carries the cached
        // name.
        dialog.dismiss();
        show();
        assertTrue(calls("appendItem").get(0).contains("'title':'550 Coins'"));
    }

    @Test
    public void productListWaitsForAnAccessTokenWithoutARequest() throws Exception {
        // Drops the tokens from setUp's sign-in, so no one is signed in.
        net.talveren.asdk.core.Injector.getInstance(net.talveren.asdk.core.auth.IAuthorizer.class).clearOAuth();
        int before = StandIns.server().received("payment-sb.talveren.net").size();
        ProductList.requestUntilSuccess("coin_1200");
        // A request has 1.5 seconds to go out; none must, since there is no token to sign it with.
        StandIns.settle(1500);
        assertEquals(before, StandIns.server().received("payment-sb.talveren.net").size());
        assertNull(ProductList.getName("coin_1200"));

        // Signing in lets the waiting request through without another call to requestUntilSuccess.
        StandIns.signIn(activity);
        StandIns.await(() -> "1200 Coins".equals(ProductList.getName("coin_1200")));
    }

    @Test
    public void contactForDepositPostsTheReceiptToHelp() throws Exception {
        order("o1", "coin_100", "100 Coins", 1000L, "10001");
        show();
        command("contact_for_deposit", "{\"id\":\"o1\"}");
        assertEquals(BillingUrl.getHelpUrl(), webView.postedUrl);
        assertTrue(webView.postedData.startsWith("rnt_type=6,69&payment_receiptdata="));
        // The receipt is URL-encoded JSON right after the 20 characters of payment_receiptdata=.
        JSONObject receipt = new JSONObject(URLDecoder.decode(webView.postedData.substring(
                webView.postedData.indexOf("payment_receiptdata=") + 20), "UTF-8"));
        // It carries the id, signature and signed data that order() stored for o1.
        assertEquals("o1", receipt.getString("orderId"));
        assertEquals("sig-o1", receipt.getString("signature"));
        assertEquals("o1", new JSONObject(receipt.getString("json")).getJSONArray("orders")
                .getJSONObject(0).getString("orderId"));
    }

    @Test
    public void backReturnsToTheHistoryThenCloses() throws Exception {
        show();
        // Script calls so far, to show that neither back press loads anything by URL.
        int loads = webView.urls.size();
        // the help page opened inside the dialog
        shadowOf(webView).pushEntryToHistory(BillingUrl.getHelpUrl());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // With the help page on top, back keeps the dialog open, leaves the history page as the
        // last data loaded and leaves nothing to go back to.
        dialog.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("function appendItem"));
        assertFalse(webView.canGoBack());

        // With no page behind it, back closes the dialog.
        dialog.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertFalse(dialog.isShowing());
        assertEquals(loads, webView.urls.size());
    }
}
