/*
 * Asks the billing service to buy one item, with an optional developer payload. When the response
 * carries a purchase PendingIntent, the purchase is marked started and the intent is launched from
 * the activity. The activity's startIntentSender is looked up by reflection once, in the
 * constructor, and PendingIntent.send is used when it is missing. Response codes for the request
 * are only logged.
 */
package net.talveren.asdk.billing.request;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Method;

import net.talveren.asdk.billing.BillingReceiver;
import net.talveren.asdk.billing.BillingResponseHandler;
import net.talveren.asdk.billing.BillingService;
import net.talveren.asdk.core.GLog;

class RequestPurchase extends BillingRequest {
    private static final String TAG = RequestPurchase.class.getSimpleName();

    private String mProductId;
    private Activity mActivity;
    private String mDeveloperPayload;
    private Method mStartIntentSender = null;

    public RequestPurchase(BillingService service, Activity activity, String itemId, String developerPayload) {
        // A purchase has no start id, so -1 is passed.
        super(service, -1);
        mActivity = activity;
        mProductId = itemId;
        mDeveloperPayload = developerPayload;
        initCompatibilityLayer();
    }

    /**
     * Reflection is used because Activity.startIntentSender is missing on older platform versions;
     * either failure leaves the field null and selects the PendingIntent.send fallback.
     */
    private void initCompatibilityLayer() {
        try {
            mStartIntentSender = mActivity.getClass().getMethod("startIntentSender",
                    IntentSender.class, Intent.class, int.class, int.class, int.class);
        } catch (SecurityException e) {
            mStartIntentSender = null;
        } catch (NoSuchMethodException e) {
            mStartIntentSender = null;
        }
    }

    @Override
    protected long run() throws RemoteException {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString(BILLING_REQUEST_ITEM_ID, mProductId);

        if (mDeveloperPayload != null) {
            request.putString(BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
        }
        Bundle response = mService.sendBillingRequest(request);
        PendingIntent pendingIntent = response.getParcelable(BILLING_RESPONSE_PURCHASE_INTENT);
        // Without an intent the purchase is not marked started, and the invalid id keeps it from
        // being registered as sent.
        if (pendingIntent == null) {
            GLog.e(TAG, "Error with requestPurchase");
            return BILLING_RESPONSE_INVALID_REQUEST_ID;
        }

        // The purchase is marked started before its UI is launched.
        BillingResponseHandler.startPurchaseRequest();
        startIntentSender(pendingIntent);
        // The id under which runIfConnected registers this request; -1 if the response has none.
        return response.getLong(BILLING_RESPONSE_REQUEST_ID,
                BILLING_RESPONSE_INVALID_REQUEST_ID);
    }

    private void startIntentSender(PendingIntent pendingIntent) {
        if (mStartIntentSender != null) {
            try {
                // Uses an empty fill-in intent and zero flags; launch failures are only logged,
                // and run() still returns the response's request id.
                mStartIntentSender.invoke(mActivity, pendingIntent.getIntentSender(),
                        new Intent(), 0, 0, 0);
            } catch (Exception e) {
                GLog.e(TAG, "error starting activity" + e);
            }
        } else {
            try {
                pendingIntent.send(mActivity, 0, new Intent());
            } catch (PendingIntent.CanceledException e) {
                GLog.e(TAG, "error starting activity" + e);
            }
        }
    }

    @Override
    public void responseCodeReceived(BillingReceiver.ResponseCode responseCode) {
        // Response codes are only logged: success, user cancel, or any other code as a failure.
        GLog.d(TAG, mProductId + ": " + responseCode);
        if (responseCode == BillingReceiver.ResponseCode.RESULT_OK) {
            GLog.d(TAG, "purchase was successfully sent to server");
        } else if (responseCode == BillingReceiver.ResponseCode.RESULT_USER_CANCELED) {
            GLog.d(TAG, "user canceled purchase");
        } else {
            GLog.d(TAG, "purchase failed");
        }
    }

}
