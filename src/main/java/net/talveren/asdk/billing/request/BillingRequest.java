/*
 * Base for requests to the market billing service. runRequest runs a request at once if the
 * service is connected; otherwise it binds to the service and queues the request with
 * BillingServiceInvoker as pending. runIfConnected calls the subclass's run(), records the
 * returned id as a sent request when it is not negative, and on RemoteException aborts the
 * purchase state and reports the service as disconnected. makeRequestBundle supplies the keys
 * shared by every request.
 */
package net.talveren.asdk.billing.request;

import android.os.Bundle;
import android.os.RemoteException;

import net.talveren.asdk.billing.BillingReceiver;
import net.talveren.asdk.billing.BillingResponseHandler;
import net.talveren.asdk.billing.BillingService;
import net.talveren.asdk.core.GLog;

public abstract class BillingRequest {
    private static final String TAG = BillingRequest.class.getSimpleName();

    /**
     * Bundle keys for requests and responses exchanged with the billing service.
     */
    static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";

    static final String BILLING_REQUEST_API_VERSION = "API_VERSION";

    static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";

    static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";

    static final String BILLING_REQUEST_NONCE = "NONCE";

    static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";

    static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

    static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";

    static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";

    static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";

    /**
     * Returned by run() when no request was sent; negative ids are never registered as sent.
     */
    static long BILLING_RESPONSE_INVALID_REQUEST_ID = -1L;

    private final int mStartId;

    protected BillingService mService;

    protected long mRequestId;

    public BillingRequest(BillingService service, int startId) {
        mService = service;
        mStartId = startId;
    }

    public int getStartId() {
        return mStartId;
    }

    /**
     * Returns false only if the request could neither run now nor be queued. A RemoteException
     * makes runIfConnected return false, so the request then goes through the bind-and-queue path.
     */
    public boolean runRequest() {
        if (runIfConnected()) {
            return true;
        }

        if (mService.bindToMarketBillingService()) {
            BillingServiceInvoker.addPendingRequest(this);
            return true;
        }

        return false;
    }

    public boolean runIfConnected() {
        GLog.d(TAG, getClass().getSimpleName());

        if (mService.isServiceConnected()) {
            try {
                mRequestId = run();
                GLog.d(TAG, "request id: " + mRequestId);

                // Even when run() returns a negative id the request counts as run and true is
                // returned; only the registration is skipped.
                if (mRequestId >= 0) {
                    BillingServiceInvoker.putSentRequest(mRequestId, this);
                }
                return true;
            } catch (RemoteException e) {
                // Called for every request type, not just purchases, before the subclass hook.
                BillingResponseHandler.abortPurchaseRequest();
                onRemoteException(e);
            }
        }

        return false;
    }

    /**
     * The default treats the remote crash as a disconnect by calling the service's
     * onServiceDisconnected with no component name.
     */
    protected void onRemoteException(RemoteException e) {
        GLog.w(TAG, "remote billing service crashed");
        mService.onServiceDisconnected(null);
    }

    public void responseCodeReceived(BillingReceiver.ResponseCode responseCode) {
    }

    /**
     * Returns the request id given by the service, or BILLING_RESPONSE_INVALID_REQUEST_ID.
     */
    protected abstract long run() throws RemoteException;

    protected Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString(BILLING_REQUEST_METHOD, method);
        // Every request is built for API version 1 and names the calling package.
        request.putInt(BILLING_REQUEST_API_VERSION, 1);
        request.putString(BILLING_REQUEST_PACKAGE_NAME, mService.getPackageName());
        return request;
    }

    protected void logResponseCode(String method, Bundle response) {
        BillingReceiver.ResponseCode responseCode = BillingReceiver.ResponseCode.valueOf(response
                .getInt(BILLING_RESPONSE_RESPONSE_CODE));
        GLog.d(TAG, method + " received " + responseCode);
    }

}
