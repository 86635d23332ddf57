/*
 * Declares the contract for an OAuth authorizer: reporting authorization state and the stored
 * access token, secret and user id, running authorize, reauthorize, logout and upgrade flows that
 * answer through listener callbacks, signing outgoing requests, and fetching request and access
 * tokens.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;

import net.talveren.asdk.api.auth.Authorizer;
import net.talveren.oauth.signpost.exception.OAuthCommunicationException;
import net.talveren.oauth.signpost.exception.OAuthExpectationFailedException;
import net.talveren.oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.client.methods.HttpUriRequest;

public interface IAuthorizer {

    // public methods

    public boolean isAuthorized();

    public boolean hasOAuthAccessToken();

    public String getOAuthAccessToken();

    public String getOAuthAccessTokenSecret();

    public String getOAuthUserId();

    public void authorize(final Context context, String userId, Authorizer.AuthorizeListener authorizeListener,
                          Authorizer.UpdatedLocalUserListener localListener);

    public void reauthorize(Context activity, Authorizer.AuthorizeListener authorizeListener);

    public void logout(final Context context, Authorizer.LogoutListener logoutListener,
                       Authorizer.AuthorizeListener authorizeListener,
                       Authorizer.UpdatedLocalUserListener localListener);

    /**
     * Overload of logout with no context or listeners; its outcome comes back only as the returned
     * boolean.
     */
    public boolean logout();

    public void upgrade(final Context context, int type, String userId,
                        final Authorizer.UpgradeListener listener,
                        final Authorizer.UpdatedLocalUserListener localListener);

    /**
     * Both signing methods take the request itself and return nothing, so any signature has to be
     * applied to that request object. Signpost's three checked exceptions reach the caller.
     */
    public void signFor2Legged(HttpUriRequest req) throws OAuthMessageSignerException,
            OAuthExpectationFailedException,
            OAuthCommunicationException;

    public void signFor3Legged(HttpUriRequest req) throws OAuthMessageSignerException,
            OAuthExpectationFailedException,
            OAuthCommunicationException;

    public void clearOAuth();

    /**
     * Results arrive through the listener, typed String here and Void for the access-token call.
     */
    public void retrieveRequestToken(final Context context,
                                     AuthorizerCore.OnOAuthResponseListener<String> listener);

    public void retrieveAccessToken(final Context context, String token,
                                    AuthorizerCore.OnOAuthResponseListener<Void> listener);

}
