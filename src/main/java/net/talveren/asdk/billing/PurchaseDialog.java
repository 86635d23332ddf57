package net.talveren.asdk.billing;

import net.talveren.asdk.core.analytics.performance.PerformanceIndexMap;
import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.WebViewPopupDialog;

import org.json.JSONObject;

/**
 * The coin shop popup: the product its page asks for is bought through the activity's GreeBilling.
 */
class PurchaseDialog extends WebViewPopupDialog {
    PurchaseDialog(final PurchaseActivity activity) {
        super(activity);
        // Times the purchase flow; the base class records the opened event on show and the closed
        // event on dismiss.
        mPerformData = mManager.createData(PerformanceIndexMap.PerformanceFlowIndex.PAYMENT_PURCHASE);
        getWebView().addNewListener(new OnPopupCommandListener() {
            @Override
            public void onRequestPurchase(CommandInterface command, JSONObject data) {
                // optString gives an empty string, not null, when the page sends no product id.
                activity.getGreeBilling().requestPurchase(data.optString(BillingUrl.PURCHASE_PARAM_PRODUCT_ID));
            }
        });
    }

    /**
     * Type 0 shows the app's name as the title; any other type leaves the title empty.
     */
    void setTitleType(int type) {
        setTitle(type == 0 ? getContext().getString(R.string.app_name) : "");
    }

    void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    @Override
    protected String getEndPoint() {
        return BillingUrl.getCoinShopUrl();
    }
}
