/*
 * Queues and dispatches the market billing requests: each public entry point builds a
 * BillingRequest whose run sends one request bundle through the BillingService and returns the
 * market's request id. Requests that cannot run yet wait in a shared queue until
 * runPendingRequests drains it, and requests already sent wait in a shared map until
 * responseCodeReceived matches the market's later answer by id. Both collections are static and
 * guarded by the class lock, so every billing flow in the process shares them.
 */
package net.talveren.asdk.billing.request;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.talveren.asdk.billing.BillingReceiver;
import net.talveren.asdk.billing.BillingResponseHandler;
import net.talveren.asdk.billing.BillingService;

/**
 * Creates and runs the requests of the billing flow: requests wait here until the market's service
 * is connected, and sent ones until the market answers their request id.
 */
public class BillingServiceInvoker {
    /**
     * First-in, first-out queue of requests not yet run; only the head is ever tried, so a later
     * request never overtakes an earlier one.
     */
    private static final LinkedList<BillingRequest> sPendingRequests = new LinkedList<BillingRequest>();
    /**
     * Sent requests keyed by the request id the market returned; each entry is removed when its
     * response code arrives.
     */
    private static final Map<Long, BillingRequest> sSentRequests = new HashMap<Long, BillingRequest>();
    private static final SecureRandom sRandom = new SecureRandom();

    static synchronized void addPendingRequest(BillingRequest request) {
        sPendingRequests.add(request);
    }

    static synchronized void putSentRequest(long requestId, BillingRequest request) {
        sSentRequests.put(requestId, request);
    }

    /**
     * Runs the waiting requests in order, as long as the service stays connected.
     */
    public static synchronized void runPendingRequests() {
        BillingRequest request;
        // Stops at the first request that does not run and leaves it at the head for the next
        // call; a request is removed only after it has run.
        while ((request = sPendingRequests.peek()) != null && request.runIfConnected()) {
            sPendingRequests.remove();
        }
    }

    /**
     * The market's answer to a sent request; anything but RESULT_OK ends the running purchase.
     */
    public static void responseCodeReceived(long requestId, BillingReceiver.ResponseCode responseCode) {
        BillingRequest request;
        synchronized (BillingServiceInvoker.class) {
            // The entry is removed under the class lock, but its callback below runs without that
            // lock held.
            request = sSentRequests.remove(requestId);
        }
        if (request != null) {
            request.responseCodeReceived(responseCode);
        }
        // Checked even when no sent request matched the id, so an error code for an unknown id
        // still aborts the purchase.
        if (responseCode != BillingReceiver.ResponseCode.RESULT_OK) {
            BillingResponseHandler.abortPurchaseRequest();
        }
    }

    public static boolean checkBillingSupported(BillingService service) {
        return new BillingRequest(service, -1) {
            @Override
            protected long run() throws RemoteException {
                Bundle response = mService.sendBillingRequest(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
                BillingResponseHandler.billingSupported(BillingReceiver.ResponseCode.valueOf(response
                        .getInt(BILLING_RESPONSE_RESPONSE_CODE)));
                // The answer arrives in this response bundle itself, so no request id is returned
                // and nothing is left waiting in the sent map.
                return BILLING_RESPONSE_INVALID_REQUEST_ID;
            }
        }.runRequest();
    }

    public static boolean requestPurchase(BillingService service, Activity activity, String productId,
            String developerPayload) {
        return new RequestPurchase(service, activity, productId, developerPayload).runRequest();
    }

    public static boolean getPurchaseInformation(BillingService service, String[] notifyIds) {
        return runNotificationRequest(service, "GET_PURCHASE_INFORMATION", notifyIds, true);
    }

    public static boolean confirmNotifications(BillingService service, String[] notifyIds) {
        return runNotificationRequest(service, "CONFIRM_NOTIFICATIONS", notifyIds, false);
    }

    /**
     * A request about the market's notifications; the market answers its request id later.
     */
    private static boolean runNotificationRequest(BillingService service, final String method,
            final String[] notifyIds, final boolean withNonce) {
        return new BillingRequest(service, -1) {
            @Override
            protected long run() throws RemoteException {
                Bundle request = makeRequestBundle(method);
                if (withNonce) {
                    // Only GET_PURCHASE_INFORMATION passes withNonce true and gets a fresh random
                    // nonce; CONFIRM_NOTIFICATIONS sends none.
                    request.putLong(BILLING_REQUEST_NONCE, sRandom.nextLong());
                }
                request.putStringArray(BILLING_REQUEST_NOTIFY_IDS, notifyIds);
                Bundle response = mService.sendBillingRequest(request);
                logResponseCode(method, response);
                // A response that lacks a request id yields the invalid id.
                return response.getLong(BILLING_RESPONSE_REQUEST_ID, BILLING_RESPONSE_INVALID_REQUEST_ID);
            }
        }.runRequest();
    }
}
