package net.talveren.asdk.billing;

import net.talveren.asdk.billing.request.BillingServiceInvoker;

/**
 * The purchase activity's link to the market: binds its billing service, asks whether billing is
 * supported and requests purchases.
 */
class GreeBilling {
    private final PurchaseActivity mActivity;
    private final BillingService mService;

    GreeBilling(PurchaseActivity activity) {
        mActivity = activity;
        // Creating the service makes it the current one for broadcasts.
        mService = new BillingService(activity);
        // When the check can't be made, the user is told billing is unsupported.
        if (!BillingServiceInvoker.checkBillingSupported(mService)) {
            activity.showBillingUnsupportedAlertDialog();
        }
    }

    void requestPurchase(String productId) {
        if (!BillingServiceInvoker.requestPurchase(mService, mActivity, productId, CallerInfo.getDeveloperPayload())) {
            mActivity.showBillingUnsupportedAlertDialog();
        }
    }

    void destroy() {
        // Needed when done: releases the binding and the current service slot.
        mService.unbind();
    }
}
