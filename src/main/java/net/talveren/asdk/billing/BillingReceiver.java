/*
 * Handles the market's three in-app billing broadcasts. A response code goes to
 * BillingServiceInvoker with its request id. A purchase notification triggers a
 * purchase-information request for that notification id. A state change parses the signed order
 * JSON and records each order in PurchaseDatabase. A purchased order is then posted to the payment
 * server's commit URL; any other order has its notification confirmed at once. Outcomes reach the
 * purchase screen through BillingResponseHandler.
 */
package net.talveren.asdk.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.billing.request.BillingServiceInvoker;
import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.request.JsonClient;
import net.talveren.asdk.core.request.OnResponseCallback;

import org.apache.http.HeaderIterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the market's broadcasts: response codes, purchase notifications and the signed purchase
 * states, which are recorded, committed to the payment server and confirmed to the market.
 */
public class BillingReceiver extends BroadcastReceiver {
    private static final String TAG = BillingReceiver.class.getSimpleName();

    static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    static final String EXTRA_NOTIFICATION_ID = "notification_id";
    static final String EXTRA_SIGNED_DATA = "inapp_signed_data";
    static final String EXTRA_SIGNATURE = "inapp_signature";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String EXTRA_RESPONSE_CODE = "response_code";

    /**
     * The market's response codes, in the protocol's order.
     */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /**
         * Maps the broadcast's integer to a constant by ordinal, so the constant order must match
         * the market's numbering; for example, 1 gives RESULT_USER_CANCELED, while -1 or 7 fall
         * back to RESULT_ERROR.
         */
        public static ResponseCode valueOf(int index) {
            ResponseCode[] values = values();
            return index >= 0 && index < values.length ? values[index] : RESULT_ERROR;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Reuses the service bound by the running purchase screen when there is one; otherwise a
        // new, unbound instance is made.
        BillingService service = BillingService.getInstance(context);
        if (ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            purchaseStateChanged(context, service, intent.getStringExtra(EXTRA_SIGNED_DATA),
                    intent.getStringExtra(EXTRA_SIGNATURE));
        } else if (ACTION_NOTIFY.equals(action)) {
            BillingServiceInvoker.getPurchaseInformation(service,
                    new String[] {intent.getStringExtra(EXTRA_NOTIFICATION_ID)});
        } else if (ACTION_RESPONSE_CODE.equals(action)) {
            // A missing request id reads as -1, and a missing code as RESULT_ERROR's ordinal,
            // which valueOf maps back to RESULT_ERROR.
            BillingServiceInvoker.responseCodeReceived(intent.getLongExtra(EXTRA_REQUEST_ID, -1),
                    ResponseCode.valueOf(intent.getIntExtra(EXTRA_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal())));
        } else {
            GLog.w(TAG, "unexpected action: " + action);
        }
    }

    private void purchaseStateChanged(Context context, BillingService service, String signedData, String signature) {
        JSONArray orders;
        try {
            // Malformed signed data drops the whole broadcast; a payload with no orders array
            // gives null, and the loop below then does nothing.
            orders = new JSONObject(signedData).optJSONArray("orders");
        } catch (JSONException e) {
            GLog.printStackTrace(TAG, e);
            return;
        }
        PurchaseDatabase db = new PurchaseDatabase(context);
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            // optString gives an empty string for a missing id, while notificationId defaults to
            // null so that confirm() skips it.
            String orderId = order.optString("orderId");
            String productId = order.optString("productId");
            String notificationId = order.optString("notificationId", null);
            // PurchaseState.valueOf treats an unknown state number as cancelled.
            BillingService.PurchaseState state = BillingService.PurchaseState.valueOf(order.optInt("purchaseState"));
            boolean purchased = state == BillingService.PurchaseState.PURCHASED;
            // The row is written before any network call, so a purchased order shows the sending
            // state until the commit callback replaces it; insertOrder replaces any earlier row
            // with the same order id.
            db.insertOrder(orderId, productId, ProductList.getName(productId),
                    context.getString(purchased ? R.string.order_state_sending : R.string.order_state_cancelled),
                    order.optLong("purchaseTime"), signedData, signature);
            // Purchased orders are confirmed only after the server commit succeeds; the others are
            // confirmed right away and reported as completed with their state.
            if (purchased) {
                commit(context, service, orderId, productId, notificationId, signedData, signature);
            } else {
                confirm(service, notificationId);
                BillingResponseHandler.purchaseCompleted(productId, state);
            }
        }
        db.close();
    }

    /**
     * Sends the signed order to the payment server; a repeated order is answered as duplicated.
     */
    private void commit(final Context context, final BillingService service, final String orderId,
            final String productId, final String notificationId, String signedData, String signature) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("signed_data", signedData);
        params.put("signature", signature);
        new JsonClient().http(BillingUrl.getCommitUrl(), JsonClient.METHOD_POST, params, false,
                new OnResponseCallback<String>() {
                    @Override
                    public void onSuccess(int statusCode, HeaderIterator headers, String body) {
                        // Any body containing the word duplicated marks the order as already
                        // committed; it is still confirmed and reported as purchased.
                        boolean duplicated = body != null && body.contains("duplicated");
                        updateState(context, orderId,
                                duplicated ? R.string.order_state_duplicated : R.string.order_state_complete);
                        confirm(service, notificationId);
                        BillingResponseHandler.purchaseCompleted(productId, BillingService.PurchaseState.PURCHASED);
                    }

                    @Override
                    public void onFailure(int statusCode, HeaderIterator headers, String body) {
                        GLog.w(TAG, "commit failed: " + statusCode);
                        // On failure the notification is not confirmed, and the order's row shows
                        // the connection-error state.
                        updateState(context, orderId, R.string.order_state_connection_error);
                        BillingResponseHandler.connectionError();
                    }
                });
    }

    private static void updateState(Context context, String orderId, int stateId) {
        PurchaseDatabase db = new PurchaseDatabase(context);
        db.updateState(orderId, context.getString(stateId));
        db.close();
    }

    private static void confirm(BillingService service, String notificationId) {
        if (notificationId != null) {
            BillingServiceInvoker.confirmNotifications(service, new String[] {notificationId});
        }
    }
}
