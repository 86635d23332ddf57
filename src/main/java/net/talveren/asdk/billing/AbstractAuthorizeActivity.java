/*
 * Base activity that puts its subclass's work behind a sign-in. onCreate calls setup(), then asks
 * the registered IAuthorizer to authorize the user id taken from CallerInfo. start() runs only
 * when that succeeds and the id checks out. A cancelled or failed authorization finishes the
 * activity, and a failed id check shows a non-cancelable error whose OK button finishes it.
 */
package net.talveren.asdk.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.talveren.asdk.api.auth.Authorizer;
import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.auth.IAuthorizer;

/**
 * An activity that runs only for the signed-in user its caller named: after setup() it signs the
 * user in, checks the user id and calls start(); a cancelled or failed sign-in finishes it.
 */
public abstract class AbstractAuthorizeActivity extends Activity {
    protected GreeBilling mGreeBilling;

    /**
     * Returning false skips both authorization and start(), leaving the activity in whatever state
     * setup() put it.
     */
    protected abstract boolean setup();

    protected abstract void start();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!setup()) {
            return;
        }
        // The authorizer is the one GreePlatform.initialize registers with the Injector, so that
        // setup has to have run before this activity is created.
        Injector.getInstance(IAuthorizer.class).authorize(this, CallerInfo.getUserId(),
                new Authorizer.AuthorizeListener() {
                    @Override
                    public void onAuthorized() {
                        if (CallerInfo.isValidUserId()) {
                            start();
                        } else {
                            showCheckUserIdError();
                        }
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onError() {
                        finish();
                    }
                }, null);
    }

    private void showCheckUserIdError() {
        new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(getString(R.string.alert_error_title))
        .setMessage(getString(R.string.check_user_id_failed_message))
        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })
        .setCancelable(false)
        .create()
        .show();
    }
}
