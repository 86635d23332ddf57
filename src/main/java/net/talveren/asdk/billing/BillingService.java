/*
 * Wraps the binding to the market app's billing service. Each new instance becomes the current
 * one, which getInstance hands to broadcasts. bindToMarketBillingService starts an asynchronous
 * bind; onServiceConnected stores the binder interface and tells BillingServiceInvoker to run the
 * requests it held back. unbind clears the current instance if it is this one, then releases the
 * binding.
 */
package net.talveren.asdk.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

import net.talveren.asdk.billing.request.BillingServiceInvoker;
import net.talveren.asdk.core.GLog;

/**
 * The connection to the market's billing service; the requests queued while it binds run once it
 * is connected.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = BillingService.class.getSimpleName();
    static final String MARKET_PACKAGE = "com.android.vending";
    static final String ACTION_BIND = "com.android.vending.billing.MarketBillingService.BIND";

    /**
     * The purchase states of the market's protocol, in its order.
     */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED;

        /**
         * Looks up by ordinal in the market's order: 0 is PURCHASED and 2 is REFUNDED, and
         * anything outside 0 to 2 becomes CANCELED.
         */
        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = values();
            return index >= 0 && index < values.length ? values[index] : CANCELED;
        }
    }

    private static BillingService sCurrent;

    private final Context mContext;
    private IMarketBillingService mService;

    public BillingService(Context context) {
        mContext = context;
        // The newest instance always replaces the earlier current one.
        sCurrent = this;
    }

    /**
     * The service of the running purchase, or a new one for a broadcast that comes without it.
     */
    static synchronized BillingService getInstance(Context context) {
        // A broadcast that arrives with no current instance gets a new one on the application
        // context, which the constructor also makes current.
        return sCurrent != null ? sCurrent : new BillingService(context.getApplicationContext());
    }

    public boolean bindToMarketBillingService() {
        try {
            return mContext.bindService(new Intent(ACTION_BIND).setPackage(MARKET_PACKAGE), this,
                    Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            GLog.e(TAG, "Security exception: " + e);
            return false;
        }
    }

    public boolean isServiceConnected() {
        return mService != null;
    }

    public Bundle sendBillingRequest(Bundle request) throws RemoteException {
        // mService is null until onServiceConnected and after a disconnect, so isServiceConnected
        // has to be true before this is called.
        return mService.sendBillingRequest(request);
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IMarketBillingService.Stub.asInterface(service);
        // Pending requests run only after mService is set, so they can reach sendBillingRequest.
        BillingServiceInvoker.runPendingRequests();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    void unbind() {
        if (sCurrent == this) {
            sCurrent = null;
        }
        try {
            // Unbinding a service that is not bound throws IllegalArgumentException, which is
            // logged rather than passed on.
            mContext.unbindService(this);
        } catch (IllegalArgumentException e) {
            GLog.w(TAG, "not bound: " + e.getMessage());
        }
    }
}
