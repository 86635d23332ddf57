package net.talveren.asdk.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.talveren.asdk.api.GreePlatform;
import net.talveren.asdk.api.auth.Authorizer;
import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.util.CoreData;
import net.talveren.oauth.signpost.exception.OAuthExpectationFailedException;

import oauth.signpost.OAuth;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.android.pf.greeapp53185.MainActivity;
import standin.StandInServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AuthorizerCoreTest {
    /**
     * This list is refused both unsigned and signed by the consumer alone, and served once signed
     * with a user's token, which makes it the probe for signing.
     */
    private static final String PRODUCT_LIST = "http://payment-sb.talveren.net/?mode=once&act=google_iab_product_list";
    private Activity activity;
    private IAuthorizer authorizer;
    private StandInServer server;
    /**
     * Callback names in arrival order; each local user update carries the local user id at that
     * moment.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The injected authorizer is tested, while new AuthorizerCore(activity) is used to read
        // what was kept.
        authorizer = Injector.getInstance(IAuthorizer.class);
    }

    private Authorizer.AuthorizeListener authorizeListener() {
        return new Authorizer.AuthorizeListener() {
            public void onAuthorized() {
                heard.add("authorized");
            }

            public void onCancel() {
                heard.add("cancel");
            }

            public void onError() {
                heard.add("error");
            }
        };
    }

    private Authorizer.UpdatedLocalUserListener localListener() {
        return new Authorizer.UpdatedLocalUserListener() {
            public void onUpdateLocalUser() {
                heard.add("local user " + GreePlatform.getLocalUserId());
            }
        };
    }

    /**
     * Only the status is wanted; the body stream is closed unread.
     */
    private int status(HttpGet request) throws Exception {
        HttpResponse response = new DefaultHttpClient().execute(request);
        response.getEntity().getContent().close();
        return response.getStatusLine().getStatusCode();
    }

    /**
     * Signs with the app's consumer key and secret plus a given token, to try a token after the
     * authorizer has let it go.
     */
    private static HttpGet signedWith(String token, String secret) throws Exception {
        CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer("greeapp53185key", "greeapp53185secret");
        consumer.setTokenWithSecret(token, secret);
        HttpGet request = new HttpGet(PRODUCT_LIST);
        consumer.sign(request);
        return request;
    }

    @Test
    public void authorizeGoesThroughTheUsersPageToTheAccessToken() throws Exception {
        authorizer.authorize(activity, null, authorizeListener(), localListener());
        StandIns.followRedirect(StandIns.awaitPopup());
        StandIns.await(() -> heard.contains("authorized"));
        assertEquals("[local user 10001, authorized]", heard.toString());
        assertTrue(authorizer.isAuthorized());
        assertTrue(authorizer.getOAuthAccessToken().startsWith("at"));
        assertNotNull(authorizer.getOAuthAccessTokenSecret());

        // kept across launches, and a second authorize reports at once
        assertEquals("10001", new AuthorizerCore(activity).getOAuthUserId());
        // With a token held, "authorized" is already last in heard when authorize returns, with no
        // popup followed.
        authorizer.authorize(activity, null, authorizeListener(), localListener());
        assertEquals("authorized", heard.get(heard.size() - 1));
    }

    @Test
    public void signingIsCheckedByTheServer() throws Exception {
        HttpGet unsigned = new HttpGet(PRODUCT_LIST);
        assertEquals(401, status(unsigned));
        HttpGet twoLegged = new HttpGet(PRODUCT_LIST);
        authorizer.signFor2Legged(twoLegged);
        // the consumer is known, but the product list is for a signed-in user
        assertEquals(401, status(twoLegged));

        StandIns.signIn(activity);
        HttpGet threeLegged = new HttpGet(PRODUCT_LIST);
        authorizer.signFor3Legged(threeLegged);
        // The Authorization header carries the access token as oauth_token.
        assertTrue(threeLegged.getFirstHeader(OAuth.HTTP_AUTHORIZATION_HEADER).getValue()
                .contains(OAuth.OAUTH_TOKEN + "=\"" + authorizer.getOAuthAccessToken()));
        assertEquals(200, status(threeLegged));
    }

    /**
     * The failure surfaces as the OAuthExpectationFailedException from
     * net.talveren.oauth.signpost.exception, not the oauth.signpost one.
     */
    @Test(expected = OAuthExpectationFailedException.class)
    public void signpostFailuresSurfaceUnderTheVendoredNames() throws Exception {
        // a consumer without a secret can't sign
        CoreData.put("consumerSecret", null);
        // Built after the change, so it has no consumer secret to sign with.
        new AuthorizerCore(activity).signFor2Legged(new HttpGet(PRODUCT_LIST));
    }

    @Test
    public void closedPopupReportsCancel() throws Exception {
        authorizer.authorize(activity, null, authorizeListener(), localListener());
        // Closing the popup stands for the user backing out.
        StandIns.awaitPopup().dismiss();
        StandIns.await(() -> !heard.isEmpty());
        assertEquals("[cancel]", heard.toString());
        assertFalse(authorizer.hasOAuthAccessToken());
    }

    @Test
    public void unreachableServerReportsError() throws Exception {
        // With no server every host is down, so the sign-in page cannot be reached.
        StandIns.stopServer();
        try {
            authorizer.authorize(activity, null, authorizeListener(), localListener());
            StandIns.await(() -> !heard.isEmpty());
            assertEquals("[error]", heard.toString());
        } finally {
            // Restarts the server even when the assertion fails, so later tests find it up.
            StandIns.server();
        }
    }

    @Test
    public void logoutTellsTheServerAndForgetsTheUser() throws Exception {
        StandIns.signIn(activity);
        String token = authorizer.getOAuthAccessToken();
        String secret = authorizer.getOAuthAccessTokenSecret();
        authorizer.logout(activity, new Authorizer.LogoutListener() {
            public void onLogout() {
                heard.add("logout");
            }

            public void onError() {
                heard.add("logout error");
            }
        }, null, localListener());
        StandIns.await(() -> heard.contains("logout"));
        // onLogout comes before the local user update, which then reports no user.
        assertEquals("[logout, local user null]", heard.toString());
        assertFalse(authorizer.hasOAuthAccessToken());
        // The kept user id is removed too, so a new AuthorizerCore finds none.
        assertNull(new AuthorizerCore(activity).getOAuthUserId());
        List<StandInServer.Request> open = server.received("open-sb.talveren.net");
        // The last request to the open host is the logout, so the server was told.
        assertEquals("/oauth/logout", open.get(open.size() - 1).path);
        // the server has let the token go: a request signed with it is refused
        assertEquals(401, status(signedWith(token, secret)));
    }

    @Test
    public void synchronousLogoutReportsWhetherItWorked() throws Exception {
        // False with no one signed in; true once a signed-in user is logged out.
        assertFalse(authorizer.logout());
        StandIns.signIn(activity);
        assertTrue(authorizer.logout());
        assertNull(GreePlatform.getLocalUserId());
    }

    @Test
    public void upgradeShowsThePageAndRefreshesTheUser() throws Exception {
        StandIns.signIn(activity);
        // Asks for grade 2 for user 10001; the popup is driven as in sign-in.
        authorizer.upgrade(activity, 2, "10001", new Authorizer.UpgradeListener() {
            public void onUpgrade() {
                heard.add("upgraded");
            }

            public void onCancel() {
                heard.add("cancel");
            }

            public void onError() {
                heard.add("error");
            }
        }, localListener());
        StandIns.followRedirect(StandIns.awaitPopup());
        StandIns.await(() -> heard.contains("upgraded"));
        // The local user is refreshed before onUpgrade, by the /oauth/user request checked below.
        assertEquals("[local user 10001, upgraded]", heard.toString());
        StandInServer.Request refresh = server.received("open-sb.talveren.net")
                .get(server.received("open-sb.talveren.net").size() - 1);
        assertEquals("/oauth/user", refresh.path);
    }

    @Test
    public void reauthorizeForgetsTheTokensAndSignsInAgain() throws Exception {
        StandIns.signIn(activity);
        String first = authorizer.getOAuthAccessToken();
        // The tokens are gone as soon as the call returns, before any popup is answered.
        authorizer.reauthorize(activity, authorizeListener());
        assertFalse(authorizer.hasOAuthAccessToken());
        StandIns.followRedirect(StandIns.awaitPopup());
        StandIns.await(() -> heard.contains("authorized"));
        // A new token is issued, not the old one restored.
        assertFalse(first.equals(authorizer.getOAuthAccessToken()));
    }
}
