package net.talveren.asdk.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.http.HeaderIterator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.android.pf.greeapp53185.MainActivity;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class JsonClientTest {
    private static final String PRODUCT_LIST = "http://payment-sb.talveren.net/?mode=once&act=google_iab_product_list";

    /**
     * Holds the last callback only; the fields stay null or zero until one arrives.
     */
    private static class Result implements OnResponseCallback<String> {
        String outcome;
        int status;
        String body;

        @Override
        public void onSuccess(int statusCode, HeaderIterator headers, String body) {
            outcome = "success";
            status = statusCode;
            this.body = body;
        }

        @Override
        public void onFailure(int statusCode, HeaderIterator headers, String body) {
            outcome = "failure";
            status = statusCode;
            this.body = body;
        }
    }

    @Test
    public void signedRequestReachesOnSuccessWithTheBody() throws Exception {
        StandIns.signIn(Robolectric.buildActivity(MainActivity.class).setup().get());
        Result result = new Result();
        // With true the result is already in when http returns.
        new JsonClient().http(PRODUCT_LIST, JsonClient.METHOD_GET, null, true, result);
        assertEquals("success", result.outcome);
        assertEquals(200, result.status);
        assertEquals("coin_100", new org.json.JSONObject(result.body).getJSONArray("products")
                .getJSONObject(0).getString("productId"));
    }

    @Test
    public void refusedRequestReachesOnFailureOnTheMainThread() throws Exception {
        StandIns.server();
        final Result result = new Result();
        // nobody is signed in: the payment server refuses the product list
        new JsonClient().http(PRODUCT_LIST, JsonClient.METHOD_GET, null, false, result);
        // With false the callback is awaited while the main looper runs.
        StandIns.await(() -> result.outcome != null);
        assertEquals("failure", result.outcome);
        assertEquals(401, result.status);
    }

    @Test
    public void failedConnectionReachesOnFailure() throws Exception {
        Result result = new Result();
        // The .invalid top-level domain never resolves, so no connection is made.
        new JsonClient().http("http://unknown.invalid/", JsonClient.METHOD_GET, null, true, result);
        assertEquals("failure", result.outcome);
        // With no response there is no status or body: 0 and null.
        assertEquals(0, result.status);
        assertNull(result.body);
    }
}
