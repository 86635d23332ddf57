/*
 * Signs the user in to the platform with OAuth 1.0a through signpost and signs outgoing HTTP
 * requests with the consumer key and, for 3-legged calls, the user's access token. authorize runs
 * three steps in order: retrieveRequestToken fetches a request token on a worker thread, a
 * CallbackDialog shows the authorization page until the server redirects to the app's callback
 * scheme, and retrieveAccessToken trades the verifier for the access token and user id. The token,
 * its secret and the user id live both in fields and in private preferences, so a later launch can
 * start already authorized; clearOAuth wipes both. Each network step reports back on the main
 * thread through deliver.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import net.talveren.asdk.api.auth.Authorizer;
import net.talveren.asdk.billing.BillingUrl;
import net.talveren.asdk.core.analytics.performance.PerformanceIndexMap;
import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.request.JsonClient;
import net.talveren.asdk.core.request.OnResponseCallback;
import net.talveren.asdk.core.ui.WebViewPopupDialog;
import net.talveren.asdk.core.util.CoreData;
import net.talveren.oauth.signpost.exception.OAuthCommunicationException;
import net.talveren.oauth.signpost.exception.OAuthExpectationFailedException;
import net.talveren.oauth.signpost.exception.OAuthMessageSignerException;

import oauth.signpost.OAuth;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.apache.http.HeaderIterator;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * OAuth 1.0a sign-in to the platform through signpost. The access token and the user id are kept
 * in the preferences across launches.
 */
public class AuthorizerCore implements IAuthorizer {
    private static final String TAG = AuthorizerCore.class.getSimpleName();
    /**
     * Preferences file holding the token, token secret and user id; clearOAuth empties the whole
     * file.
     */
    private static final String PREFS = "net.talveren.asdk.auth";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_SECRET = "token_secret";
    private static final String KEY_USER_ID = "user_id";

    public interface OnOAuthResponseListener<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }

    private final SharedPreferences mPrefs;
    private final String mConsumerKey;
    private final String mConsumerSecret;
    private final CommonsHttpOAuthProvider mProvider;
    /**
     * Bound to the main looper: deliver posts every listener call here, whatever thread finished
     * the work.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the request token between retrieveRequestToken and retrieveAccessToken; each new
     * request-token fetch replaces it, so the access-token step works with whichever request token
     * was fetched last.
     */
    private CommonsHttpOAuthConsumer mRequestConsumer;
    private String mToken;
    private String mTokenSecret;
    private String mUserId;

    public AuthorizerCore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mConsumerKey = CoreData.get("consumerKey");
        mConsumerSecret = CoreData.get("consumerSecret");
        // Stored values are restored so a user who signed in on an earlier launch is authorized at
        // once; missing keys give null.
        mToken = mPrefs.getString(KEY_TOKEN, null);
        mTokenSecret = mPrefs.getString(KEY_TOKEN_SECRET, null);
        mUserId = mPrefs.getString(KEY_USER_ID, null);
        // The request-token, access-token and authorize URLs, in the order signpost's provider
        // constructor takes them.
        mProvider = new CommonsHttpOAuthProvider(BillingUrl.getOAuthUrl("request_token"),
                BillingUrl.getOAuthUrl("access_token"), BillingUrl.getOAuthUrl("authorize"));
    }

    @Override
    public boolean isAuthorized() {
        // All three values are needed: a token pair without a user id, as when the access-token
        // response carried no user_id, counts as not authorized.
        return hasOAuthAccessToken() && mUserId != null;
    }

    @Override
    public boolean hasOAuthAccessToken() {
        return mToken != null && mTokenSecret != null;
    }

    @Override
    public String getOAuthAccessToken() {
        return mToken;
    }

    @Override
    public String getOAuthAccessTokenSecret() {
        return mTokenSecret;
    }

    @Override
    public String getOAuthUserId() {
        return mUserId;
    }

    @Override
    public void authorize(final Context context, String userId, final Authorizer.AuthorizeListener authorizeListener,
            final Authorizer.UpdatedLocalUserListener localListener) {
        // Already authorized: no network call and no dialog, and the listener hears success before
        // this method returns.
        if (isAuthorized()) {
            authorizeListener.onAuthorized();
            return;
        }
        retrieveRequestToken(context, new OnOAuthResponseListener<String>() {
            @Override
            public void onSuccess(String authorizationUrl) {
                // The dialog is created on the main thread because deliver posts this onSuccess to
                // mHandler.
                new CallbackDialog(context, authorizationUrl, new OnOAuthResponseListener<Uri>() {
                    @Override
                    public void onSuccess(Uri callback) {
                        // The server's redirect to the callback carries the verifier as a query
                        // parameter; if it is absent, null is passed on.
                        retrieveAccessToken(context, callback.getQueryParameter(OAuth.OAUTH_VERIFIER),
                                new OnOAuthResponseListener<Void>() {
                                    @Override
                                    public void onSuccess(Void response) {
                                        if (localListener != null) {
                                            localListener.onUpdateLocalUser();
                                        }
                                        authorizeListener.onAuthorized();
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        authorizeListener.onError();
                                    }
                                });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Closing the dialog before the callback URL was reached ends here and is
                        // reported as a cancel, not an error.
                        authorizeListener.onCancel();
                    }
                }).show();
            }

            @Override
            public void onFailure(Exception e) {
                authorizeListener.onError();
            }
        });
    }

    @Override
    public void reauthorize(Context activity, Authorizer.AuthorizeListener authorizeListener) {
        // Credentials are cleared first; otherwise authorize would see isAuthorized and return at
        // once without a new sign-in.
        clearOAuth();
        authorize(activity, null, authorizeListener, null);
    }

    @Override
    public void logout(final Context context, final Authorizer.LogoutListener logoutListener,
            final Authorizer.AuthorizeListener authorizeListener,
            final Authorizer.UpdatedLocalUserListener localListener) {
        // Asynchronous POST signed with the current access token; local credentials are cleared
        // only on a 2xx answer, so a failed logout keeps the user signed in.
        new JsonClient().http(BillingUrl.getOAuthUrl("logout"), JsonClient.METHOD_POST, null, false,
                new OnResponseCallback<String>() {
                    @Override
                    public void onSuccess(int statusCode, HeaderIterator headers, String body) {
                        clearOAuth();
                        if (logoutListener != null) {
                            logoutListener.onLogout();
                        }
                        if (localListener != null) {
                            localListener.onUpdateLocalUser();
                        }
                        // signed out: the user is offered the sign-in again
                        if (authorizeListener != null) {
                            authorize(context, null, authorizeListener, localListener);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HeaderIterator headers, String body) {
                        if (logoutListener != null) {
                            logoutListener.onError();
                        }
                    }
                });
    }

    @Override
    public boolean logout() {
        // An array so the anonymous callback can write to it; the request is synchronous, so the
        // callback has run before the value is read.
        final boolean[] done = new boolean[1];
        new JsonClient().http(BillingUrl.getOAuthUrl("logout"), JsonClient.METHOD_POST, null, true,
                new OnResponseCallback<String>() {
                    @Override
                    public void onSuccess(int statusCode, HeaderIterator headers, String body) {
                        clearOAuth();
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(int statusCode, HeaderIterator headers, String body) {
                    }
                });
        // True only for a 2xx answer; any failure, including a failed connection, returns false
        // and keeps the credentials.
        return done[0];
    }

    @Override
    public void upgrade(final Context context, int type, String userId, final Authorizer.UpgradeListener listener,
            final Authorizer.UpdatedLocalUserListener localListener) {
        // Example: type 2 gives the upgrade URL followed by ?target_grade=2&oauth_callback= and
        // the URL-encoded callback URL.
        String url = BillingUrl.getOAuthUrl("upgrade") + "?target_grade=" + type + "&" + OAuth.OAUTH_CALLBACK + "="
                + Uri.encode(getCallbackUrl());
        new CallbackDialog(context, url, new OnOAuthResponseListener<Uri>() {
            @Override
            public void onSuccess(Uri callback) {
                // the user came back from the upgrade page: ask the server who the user is now
                new JsonClient().http(BillingUrl.getOAuthUrl("user"), JsonClient.METHOD_GET, null, false,
                        new OnResponseCallback<String>() {
                            @Override
                            public void onSuccess(int statusCode, HeaderIterator headers, String body) {
                                // The body is parsed as form-encoded parameters and its user_id
                                // replaces the stored one, both in the field and in the
                                // preferences.
                                setUserId(OAuth.decodeForm(body).getFirst(KEY_USER_ID));
                                if (localListener != null) {
                                    localListener.onUpdateLocalUser();
                                }
                                listener.onUpgrade();
                            }

                            @Override
                            public void onFailure(int statusCode, HeaderIterator headers, String body) {
                                listener.onError();
                            }
                        });
            }

            @Override
            public void onFailure(Exception e) {
                listener.onCancel();
            }
        }).show();
    }

    @Override
    public void signFor2Legged(HttpUriRequest req) throws OAuthMessageSignerException,
            OAuthExpectationFailedException, OAuthCommunicationException {
        // 2-legged: signed with the consumer key and secret only, no user token.
        sign(new CommonsHttpOAuthConsumer(mConsumerKey, mConsumerSecret), req);
    }

    @Override
    public void signFor3Legged(HttpUriRequest req) throws OAuthMessageSignerException,
            OAuthExpectationFailedException, OAuthCommunicationException {
        CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(mConsumerKey, mConsumerSecret);
        // Before any sign-in both token values are null.
        consumer.setTokenWithSecret(mToken, mTokenSecret);
        sign(consumer, req);
    }

    /**
     * Rewraps signpost's exceptions in the SDK's same-named types so callers only see those; the
     * request is signed in place.
     */
    private static void sign(CommonsHttpOAuthConsumer consumer, HttpUriRequest req) throws OAuthMessageSignerException,
            OAuthExpectationFailedException, OAuthCommunicationException {
        try {
            consumer.sign(req);
        } catch (oauth.signpost.exception.OAuthMessageSignerException e) {
            throw new OAuthMessageSignerException(e);
        } catch (oauth.signpost.exception.OAuthExpectationFailedException e) {
            throw new OAuthExpectationFailedException(e);
        } catch (oauth.signpost.exception.OAuthCommunicationException e) {
            throw new OAuthCommunicationException(e);
        }
    }

    @Override
    public void clearOAuth() {
        mToken = null;
        mTokenSecret = null;
        mUserId = null;
        // Clears every key in the preferences file, not only the three written here; commit writes
        // synchronously.
        mPrefs.edit().clear().commit();
    }

    private void setUserId(String userId) {
        mUserId = userId;
        // commit writes synchronously on whatever thread calls this, which is a worker thread
        // during the access-token step.
        mPrefs.edit().putString(KEY_USER_ID, userId).commit();
    }

    private static String getCallbackUrl() {
        return WebViewPopupDialog.getCallbackScheme() + "oauth";
    }

    /**
     * Fetches a request token in the background; the listener hears the user's authorization page.
     */
    @Override
    public void retrieveRequestToken(final Context context, final OnOAuthResponseListener<String> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh consumer per attempt; the same instance must reach
                    // retrieveAccessToken, which reads the token pair signpost stores in it.
                    mRequestConsumer = new CommonsHttpOAuthConsumer(mConsumerKey, mConsumerSecret);
                    // signpost returns the authorization page URL for the new request token, and
                    // that URL reaches the listener.
                    deliver(listener, mProvider.retrieveRequestToken(mRequestConsumer, getCallbackUrl()), null);
                } catch (Exception e) {
                    deliver(listener, null, e);
                }
            }
        }).start();
    }

    /**
     * Trades the authorized request token and its verifier for the access token and the user id.
     */
    @Override
    public void retrieveAccessToken(final Context context, final String token,
            final OnOAuthResponseListener<Void> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success signpost stores the access token and secret in the consumer,
                    // which the next lines read out.
                    mProvider.retrieveAccessToken(mRequestConsumer, token);
                    mToken = mRequestConsumer.getToken();
                    mTokenSecret = mRequestConsumer.getTokenSecret();
                    // Token and secret are saved together in one commit, before the user id is
                    // stored.
                    mPrefs.edit().putString(KEY_TOKEN, mToken).putString(KEY_TOKEN_SECRET, mTokenSecret).commit();
                    setUserId(mProvider.getResponseParameters().getFirst(KEY_USER_ID));
                    deliver(listener, null, null);
                } catch (Exception e) {
                    deliver(listener, null, e);
                }
            }
        }).start();
    }

    /**
     * Posts the outcome to the main thread; a null exception means success, so a failure has to be
     * delivered with a non-null exception.
     */
    private <T> void deliver(final OnOAuthResponseListener<T> listener, final T response, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    listener.onSuccess(response);
                } else {
                    // Failures are logged as warnings before the listener hears them.
                    GLog.w(TAG, e.toString());
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * A popup that shows a page of the sign-in server until it sends the browser to the app's
     * callback; closed before that, it reports a failure.
     */
    private static class CallbackDialog extends WebViewPopupDialog {
        private final String mEndPoint;
        private PopupDialogWebViewClient mClient;
        /**
         * Set only by onDialogClose; still null at dismissal means the popup was closed before the
         * callback URL was reached.
         */
        private Uri mCallback;

        CallbackDialog(Context context, String endPoint, final OnOAuthResponseListener<Uri> listener) {
            super(context);
            mEndPoint = endPoint;
            mPerformData = mManager.createData(PerformanceIndexMap.PerformanceFlowIndex.SIGN_IN);
            // Each way the popup ends goes through dismiss, so the listener hears one outcome per
            // dismissal: success with the callback URI, or failure with a null exception.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mCallback == null) {
                        listener.onFailure(null);
                    } else {
                        listener.onSuccess(mCallback);
                    }
                }
            });
        }

        @Override
        protected void createWebViewClient() {
            // Runs from the superclass constructor, before this class's field initializers and
            // constructor body; mClient has no initializer, so nothing overwrites the client
            // created here.
            mClient = new PopupDialogWebViewClient(getContext()) {
                @Override
                protected void onDialogClose(String url) {
                    // The full callback URL is kept so the caller can read its query, such as the
                    // OAuth verifier.
                    mCallback = Uri.parse(url);
                    dismiss();
                }
            };
        }

        @Override
        protected PopupDialogWebViewClient getWebViewClient() {
            return mClient;
        }

        @Override
        protected String getEndPoint() {
            return mEndPoint;
        }
    }
}
