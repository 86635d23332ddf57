/*
 * Runs a purchase screen. setup reads the caller's ids from the launching Intent, and start
 * creates a GreeBilling and shows a PurchaseDialog. Dismissing that dialog finishes the activity.
 * Between onStart and onStop, the PurchaseObserver is registered with BillingResponseHandler. Its
 * methods handle billing-support results, connection errors, and the start and completion of a
 * purchase. It shows a progress dialog while a purchase runs. When a purchase completes without a
 * refund, it sets RESULT_OK and loads the purchase-completed page into the dialog. onDestroy
 * releases the billing object and dismisses any progress dialog still showing.
 */
package net.talveren.asdk.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Perform gree billing.
 * 
 * You should set up before use this class.
 * 
 */
public class PurchaseActivity extends AbstractAuthorizeActivity {
    // Instance in class
    private PurchaseObserver mObserver;

    /**
     * The only id that onCreateDialog builds a dialog for.
     */
    private static final int PURCHASE_DIALOG_ID = 0;
    private PurchaseDialog mDialog;

    /**
     * When the extras lack either id, a non-cancelable alert is shown, its OK button finishes the
     * activity, mObserver stays null, and false is returned.
     */
    @Override protected boolean setup() {
        boolean ok = true;
        if (!CallerInfo.initialize(getIntent())) {
            CallerInfo.showIntentError(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            ok = false;
        } else {
            mObserver = new PurchaseObserver();
        }
        return ok;
    }

    @Override
    protected void start() {
        mGreeBilling = new GreeBilling(this);
        // showDialog calls onCreateDialog the first time this id is used, and that call creates
        // mDialog.
        showDialog(PURCHASE_DIALOG_ID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and cleared in onStop, so the observer is set only while the
        // activity is visible.
        BillingResponseHandler.register(mObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BillingResponseHandler.unregister();
    }

    @Override
    protected void onDestroy() {
        // Both null checks are needed because setup may fail before start runs, which leaves
        // either object unset.
        if (mGreeBilling != null) {
            mGreeBilling.destroy();
        }
        if (mObserver != null) {
            // Aborting dismisses any progress dialog still open before the activity's window goes
            // away.
            mObserver.onRequestPurchaseAborted();
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case PURCHASE_DIALOG_ID:
            mDialog = new PurchaseDialog(this);
            mDialog.setTitleType(0);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the purchase dialog in any way ends the activity.
                    finish();
                }
            });
            break;
        default:
        }
        // For any other id this returns mDialog as it currently is, which may be null.
        return mDialog;
    }

    GreeBilling getGreeBilling() {
        return mGreeBilling;
    }

    void showAlertDialog(int iconId, int titleId, int messageId, DialogInterface.OnClickListener listener) {
        showAlertDialog(iconId, titleId, getString(messageId), listener);
    }

    /**
     * The alert is non-cancelable. With a null listener, the OK button only closes the alert.
     */
    void showAlertDialog(int iconId, int titleId, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
        .setIcon(iconId)
        .setTitle(getString(titleId))
        .setMessage(message)
        .setPositiveButton(getString(android.R.string.ok), listener)
        .setCancelable(false)
        .create()
        .show();
    }

    void showBillingUnsupportedAlertDialog() {
        showAlertDialog(android.R.drawable.ic_dialog_alert,
                        R.string.alert_error_title,
                        R.string.billing_not_supported_message,
                        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void loadPurchaseCompletedPage(String productId) {
        // mDialog is set in onCreateDialog, so this requires that start has already shown the
        // purchase dialog.
        mDialog.loadUrl(BillingUrl.getPurchaseCompletedUrl(productId));
    }

    class PurchaseObserver {
        // Instance in instance
        private ProgressDialog mProgressDialog;

        public void onBillingSupported(final BillingReceiver.ResponseCode code) {
            // RESULT_OK does nothing. Any other code posts an error alert to the UI thread, and
            // that alert's OK button finishes the activity.
            if (code != BillingReceiver.ResponseCode.RESULT_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog(android.R.drawable.ic_dialog_alert,
                                        R.string.alert_error_title,
                                        getString(R.string.cannot_connect_market_message) + getErrorCodeString(code),
                                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }); 
                    }
                });
            }
        }

        /**
         * Example: RESULT_ERROR gives the base message followed by "003". Codes not listed get the
         * base message with no suffix.
         */
        private String getErrorCodeString(BillingReceiver.ResponseCode code) {
            String result = PurchaseActivity.this.getString(R.string.cannot_connect_market_error_code);
            if (code == BillingReceiver.ResponseCode.RESULT_BILLING_UNAVAILABLE) {
                result += "002";
            } else if (code == BillingReceiver.ResponseCode.RESULT_ERROR) {
                result += "003";
            } else if (code == BillingReceiver.ResponseCode.RESULT_DEVELOPER_ERROR) {
                result += "004";
            }
            return result;
        }

        public void onConnectionError() {
            // Read before dismissing, because dismissing clears the field. The alert is shown only
            // if a progress dialog was open.
            boolean progress = mProgressDialog != null;
            dismissProgressDialog();
            if (progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog(android.R.drawable.ic_dialog_alert,
                                        R.string.alert_error_title,
                                        R.string.alert_connection_error_message,
                                        null);
                    }
                });
            }
        }

        /**
         * start progress
         */
        public void onRequestPurchaseStarted() {
            launchProgressDialog();
        }

        /**
         * purchase request finished; show the completed page unless refunded.
         * @param productId
         */
        public void onRequestPurchaseCompleted(String productId, BillingService.PurchaseState state) {
            // stop progress
            dismissProgressDialog();

            // For a REFUNDED state the progress dialog is still dismissed, but no result is set
            // and no page is loaded.
            if (state != BillingService.PurchaseState.REFUNDED) {
                setResult(Activity.RESULT_OK);
                loadPurchaseCompletedPage(productId);
            }
        }

        /**
         * stop progress
         */
        public void onRequestPurchaseAborted() {
            dismissProgressDialog();
        }

        private void launchProgressDialog() {
            // This guard keeps repeated start callbacks down to a single progress dialog.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(PurchaseActivity.this);
                mProgressDialog.setMessage(PurchaseActivity.this.getString(R.string.billing_progress_message));
                mProgressDialog.show();
            }
        }

        private void dismissProgressDialog() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                // Clearing the field lets the next purchase create a new dialog, and it is how
                // onConnectionError sees that no progress dialog is open.
                mProgressDialog = null;
            }
        }
    }
}
