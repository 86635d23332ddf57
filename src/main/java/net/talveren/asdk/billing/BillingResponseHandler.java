/*
 * Holds at most one PurchaseObserver in a static field and forwards each billing event to it.
 * register replaces any earlier observer, and events that arrive while none is registered are
 * dropped. Every method is synchronized on the class, so a forwarded event cannot interleave with
 * register or unregister.
 */
package net.talveren.asdk.billing;

/**
 * Relays the billing flow's events to the purchase activity's observer while one is registered.
 */
public class BillingResponseHandler {
    /**
     * Set by register and cleared by unregister; null means events are discarded.
     */
    private static PurchaseActivity.PurchaseObserver sObserver;

    static synchronized void register(PurchaseActivity.PurchaseObserver observer) {
        sObserver = observer;
    }

    static synchronized void unregister() {
        sObserver = null;
    }

    public static synchronized void startPurchaseRequest() {
        if (sObserver != null) {
            sObserver.onRequestPurchaseStarted();
        }
    }

    public static synchronized void abortPurchaseRequest() {
        if (sObserver != null) {
            sObserver.onRequestPurchaseAborted();
        }
    }

    public static synchronized void billingSupported(BillingReceiver.ResponseCode code) {
        if (sObserver != null) {
            sObserver.onBillingSupported(code);
        }
    }

    static synchronized void connectionError() {
        if (sObserver != null) {
            sObserver.onConnectionError();
        }
    }

    static synchronized void purchaseCompleted(String productId, BillingService.PurchaseState state) {
        if (sObserver != null) {
            sObserver.onRequestPurchaseCompleted(productId, state);
        }
    }
}
