/*
 * Stand-in for the market's in-app billing service (version 1 of its protocol), which can't be
 * had here; a billing service is not rebuilt. It answers unpaid: a purchase request returns a
 * purchase intent and a request id, then the purchase ends as cancelled by the user. Only a test's
 * own call to payForPurchases() makes it pay: then RESULT_OK, IN_APP_NOTIFY, and the order, signed
 * with this stand-in's own RSA key, on GET_PURCHASE_INFORMATION. Its answers reach the app as the
 * market's broadcasts; the host hands its binder to the app's bindService.
 */
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IMarketBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketBillingStandIn extends IMarketBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final KeyPair keys;
    private final Map<String, JSONObject> notifications = new HashMap<String, JSONObject>();
    private long nextId = 1;
    private boolean pays = false;
    private int billingSupported = RESULT_OK;

    /** Every request the app sent, and the notification ids it confirmed. */
    public final List<Bundle> requests = new ArrayList<Bundle>();
    public final List<String> confirmed = new ArrayList<String>();

    public MarketBillingStandIn(Context context) throws Exception {
        this.context = context;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    /** Makes the following purchases paid. */
    public void payForPurchases() {
        pays = true;
    }

    /** The response code the market gives to CHECK_BILLING_SUPPORTED. */
    public void answerBillingSupported(int responseCode) {
        billingSupported = responseCode;
    }

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request) {
        requests.add(request);
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        String method = request.getString("BILLING_REQUEST");
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            response.putInt("RESPONSE_CODE", billingSupported);
            return response;
        }
        long requestId = nextId++;
        response.putLong("REQUEST_ID", requestId);
        if ("REQUEST_PURCHASE".equals(method)) {
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0,
                    new Intent("standin.market.CHECKOUT"), PendingIntent.FLAG_IMMUTABLE));
            // The outcome is broadcast at once, whereas the market waits until the app starts
            // PURCHASE_INTENT and the user acts.
            respond(requestId, pays ? RESULT_OK : RESULT_USER_CANCELED);
            if (pays) {
                String notificationId = "n" + requestId;
                notifications.put(notificationId, new JSONObject(Map.of("notificationId", notificationId,
                        "orderId", UUID.randomUUID().toString(), "packageName", request.getString("PACKAGE_NAME"),
                        "productId", request.getString("ITEM_ID"), "purchaseTime", System.currentTimeMillis(),
                        "purchaseState", 0, "developerPayload", request.getString("DEVELOPER_PAYLOAD", ""))));
                // This is sent only once, whereas the market keeps sending IN_APP_NOTIFY until
                // CONFIRM_NOTIFICATIONS confirms it.
                broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id",
                        notificationId));
            }
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            JSONArray orders = new JSONArray();
            for (String id : request.getStringArray("NOTIFY_IDS")) {
                if (notifications.containsKey(id)) {
                    orders.put(notifications.get(id));
                }
            }
            String signedData = new JSONObject(Map.of("nonce", request.getLong("NONCE"), "orders", orders)).toString();
            respond(requestId, RESULT_OK);
            broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", sign(signedData)));
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            for (String id : request.getStringArray("NOTIFY_IDS")) {
                if (notifications.remove(id) != null) {
                    confirmed.add(id);
                }
            }
            respond(requestId, RESULT_OK);
        }
        return response;
    }

    private String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(data.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void respond(long requestId, int responseCode) {
        broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
                .putExtra("response_code", responseCode));
    }

    private void broadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent.setPackage(context.getPackageName()));
            }
        });
    }
}
