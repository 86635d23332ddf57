/*
 * Robolectric tests of PurchaseActivity's purchase flow. They run against MarketBillingStandIn,
 * which setUp binds as the service that BillingService.ACTION_BIND reaches, and against
 * StandInServer, which records committed orders. A purchase starts from an intent carrying the
 * user and app ids, may pass through a sign-in popup, and then shows the coin shop in a
 * WebViewPopupDialog; requestPurchase calls the page's CommandInterface as the shop page would.
 * Results are read from the alert and progress dialogs, the orders in PurchaseDatabase and the
 * requests the market received. tearDown clears refuseCommits so a refusal does not carry over
 * into later tests.
 */
package net.talveren.asdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.WebViewPopupDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.android.pf.greeapp53185.MainActivity;
import standin.MarketBillingStandIn;
import standin.StandInServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    private Application app;
    private StandInServer server;
    private MarketBillingStandIn market;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandIns.server();
        StandIns.registerManifestReceivers(app);
        market = new MarketBillingStandIn(app);
        // the host's part: binding the market's service hands its binder to the app
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingService.ACTION_BIND).setPackage(BillingService.MARKET_PACKAGE),
                new ComponentName(BillingService.MARKET_PACKAGE, "MarketBillingService"), market);
    }

    @After
    public void tearDown() {
        server.refuseCommits = false;
    }

    private ActivityController<PurchaseActivity> launch(String userId) {
        Intent intent = new Intent(app, PurchaseActivity.class);
        // With a null user id neither extra is set, which PurchaseActivity reports as the
        // missing-extras error.
        if (userId != null) {
            intent.putExtra(CallerInfo.KEY_USER_ID, userId).putExtra(CallerInfo.KEY_APP_ID, "53185");
        }
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup();
    }

    private static WebViewPopupDialog awaitShop() throws Exception {
        // The shop is ready once a PurchaseDialog is the latest dialog and the popup's page is the
        // coin shop URL.
        StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof PurchaseDialog);
        WebViewPopupDialog shop = StandIns.awaitPopup();
        assertEquals(BillingUrl.getCoinShopUrl(), shadowOf(shop.getWebView()).getLastLoadedUrl());
        return shop;
    }

    /** Asks for the product as the coin shop's page does. */
    private static void requestPurchase(WebViewPopupDialog shop, String productId) {
        ((CommandInterface) shadowOf(shop.getWebView()).getJavascriptInterface(CommandInterface.NAME))
                .send("request_purchase", "{\"product_id\":\"" + productId + "\"}");
    }

    /** Signs the stand-in's user in, then starts the purchase for that user. */
    private ActivityController<PurchaseActivity> launchSignedIn() throws Exception {
        StandIns.signIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        return launch("10001");
    }

    private String alertMessage() throws Exception {
        // A ProgressDialog is also an AlertDialog, so progress dialogs are skipped to reach the
        // alert that carries the message.
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void pressOk() {
        // Idling after the click lets the button's handler run before the test checks whether the
        // activity is finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * progressShown is true if a progress dialog was ever shown, while progressShowing is true
     * only while one is still up; a test uses both to see progress appear and then close.
     */
    private static boolean progressShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return true;
            }
        }
        return false;
    }

    private static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private int orders() {
        PurchaseDatabase db = new PurchaseDatabase(app);
        Cursor cursor = db.queryAllOrderHistoryItemOrderByTimeStamp();
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /** The order id and status of the only order in the store. */
    private String[] onlyOrder() {
        PurchaseDatabase db = new PurchaseDatabase(app);
        Cursor cursor = db.queryAllOrderHistoryItemOrderByTimeStamp();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // Column 0 holds the order id and column 3 its status text.
        String[] order = {cursor.getString(0), cursor.getString(3)};
        cursor.close();
        db.close();
        return order;
    }

    @Test
    public void paidPurchaseIsRecordedCommittedAndShowsTheCompletedPage() throws Exception {
        // payForPurchases makes the market pay for purchases; without it, as in the next test, no
        // order is stored.
        market.payForPurchases();
        // the user signs in from the purchase itself
        ActivityController<PurchaseActivity> controller = launch("10001");
        // followRedirect lets the sign-in popup finish, and only then does the coin shop appear.
        StandIns.followRedirect(StandIns.awaitPopup());
        WebViewPopupDialog shop = awaitShop();
        requestPurchase(shop, "coin_100");

        String completed = BillingUrl.getPurchaseCompletedUrl("coin_100");
        // The shop page moving to the completed URL marks the end: by then the result is
        // RESULT_OK, progress is closed, the market has one confirmation, and the order is
        // committed and marked complete.
        StandIns.await(() -> completed.equals(shadowOf(shop.getWebView()).getLastLoadedUrl()));
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertFalse(progressShowing());
        assertEquals(1, market.confirmed.size());
        String[] order = onlyOrder();
        assertTrue(server.committedOrders().contains(order[0]));
        assertEquals(app.getString(R.string.order_state_complete), order[1]);
        // The second market request is the purchase, and its developer payload carries the user
        // and app ids.
        Bundle purchase = market.requests.get(1);
        assertEquals("REQUEST_PURCHASE", purchase.getString("BILLING_REQUEST"));
        assertEquals("user_id=10001,app_id=53185", purchase.getString("DEVELOPER_PAYLOAD"));

        // closing the completed page ends the purchase
        shadowOf(shop.getWebView()).getWebViewClient().shouldOverrideUrlLoading(shop.getWebView(), "greeapp53185://close");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void unpaidPurchaseClosesTheProgressAndRecordsNothing() throws Exception {
        launchSignedIn();
        requestPurchase(awaitShop(), "coin_100");
        // Progress must first appear and then close; with the market not paying, no order is
        // stored and the market saw only two requests.
        StandIns.await(PurchaseActivityTest::progressShown);
        StandIns.await(() -> !progressShowing());
        StandIns.settle(200);
        assertEquals(0, orders());
        assertEquals(2, market.requests.size());
    }

    @Test
    public void refusedCommitShowsTheConnectionError() throws Exception {
        // With commits refused, the order is stored with the connection-error status and is never
        // confirmed to the market.
        server.refuseCommits = true;
        market.payForPurchases();
        launchSignedIn();
        requestPurchase(awaitShop(), "coin_550");
        assertEquals(app.getString(R.string.alert_connection_error_message), alertMessage());
        assertFalse(progressShowing());
        assertEquals(app.getString(R.string.order_state_connection_error), onlyOrder()[1]);
        assertTrue(market.confirmed.isEmpty());
    }

    @Test
    public void cancelledSignInFinishes() throws Exception {
        PurchaseActivity activity = launch("10001").get();
        // Dismissing the sign-in popup ends the activity before any request reaches the market.
        StandIns.awaitPopup().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(market.requests.isEmpty());
    }

    @Test
    public void missingExtrasShowTheErrorAndFinishOnOk() throws Exception {
        PurchaseActivity activity = launch(null).get();
        assertEquals(app.getString(R.string.intent_extras_error_message), alertMessage());
        pressOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherUsersPurchaseShowsTheCheckError() throws Exception {
        StandIns.signIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The signed-in user is 10001, so a purchase for 99999 fails the user check.
        PurchaseActivity activity = launch("99999").get();
        assertEquals(app.getString(R.string.check_user_id_failed_message), alertMessage());
        pressOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketThatCannotBeBoundShowsBillingUnsupported() throws Exception {
        // Because the bind action cannot be bound, the service never connects and billing is
        // reported as unsupported.
        shadowOf(app).declareActionUnbindable(BillingService.ACTION_BIND);
        launchSignedIn();
        assertEquals(app.getString(R.string.billing_not_supported_message), alertMessage());
    }

    @Test
    public void billingUnavailableShowsTheMarketErrorWithItsCode() throws Exception {
        // The market answers the support check with RESULT_BILLING_UNAVAILABLE's ordinal, and the
        // alert shows the market message and the error-code text followed by 002.
        market.answerBillingSupported(BillingReceiver.ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal());
        launchSignedIn();
        assertEquals(app.getString(R.string.cannot_connect_market_message)
                + app.getString(R.string.cannot_connect_market_error_code) + "002", alertMessage());
    }
}
