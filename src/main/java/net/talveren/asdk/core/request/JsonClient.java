/*
 * Sends GET or form-encoded POST requests to the platform, each signed 3-legged by the IAuthorizer
 * registered with Injector, and hands status, headers and body text to an OnResponseCallback. http
 * chooses between running on the caller's thread and running on a new worker thread whose result
 * is posted to the main looper; execute does the work in both cases.
 */
package net.talveren.asdk.core.request;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.auth.IAuthorizer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP requests to the platform's servers, signed 3-legged by the registered IAuthorizer.
 */
public class JsonClient {
    private static final String TAG = JsonClient.class.getSimpleName();

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * Sends the request; with sync the callback has run when this returns, otherwise the request
     * runs in the background and the callback runs on the main thread.
     */
    public void http(final String url, final int method, final Map<String, String> params, boolean sync,
            final OnResponseCallback<String> callback) {
        if (sync) {
            execute(url, method, params, callback, null);
            return;
        }
        // Created on the calling thread but bound to the main looper, so asynchronous callbacks
        // land on the main thread whichever thread called http.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(url, method, params, callback, handler);
            }
        }).start();
    }

    private void execute(String url, int method, Map<String, String> params,
            final OnResponseCallback<String> callback, Handler handler) {
        // Stays 0 if anything throws before a response arrives (signing, connecting or reading),
        // which sends the callback to onFailure with null headers.
        int status = 0;
        HttpResponse response = null;
        String body = null;
        try {
            HttpUriRequest request;
            if (method == METHOD_POST) {
                HttpPost post = new HttpPost(url);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
                    }
                }
                // Null params still send an empty form body.
                post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                request = post;
            } else {
                request = new HttpGet(url);
            }
            // Signing comes after the POST body is set, so the signer sees the finished request.
            Injector.getInstance(IAuthorizer.class).signFor3Legged(request);
            response = new DefaultHttpClient().execute(request);
            status = response.getStatusLine().getStatusCode();
            // The body is read as UTF-8; a response without an entity gives a null body.
            body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            GLog.w(TAG, url + ": " + e);
        }
        final int statusCode = status;
        final HttpResponse result = response;
        final String text = body;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                // The status is only set after a response exists, so result is non-null on this
                // branch; example: 204 reaches onSuccess, while 404 or 0 reaches onFailure.
                if (200 <= statusCode && statusCode < 300) {
                    callback.onSuccess(statusCode, result.headerIterator(), text);
                } else {
                    callback.onFailure(statusCode, result == null ? null : result.headerIterator(), text);
                }
            }
        };
        // No handler means sync mode: the callback runs before http returns.
        if (handler == null) {
            deliver.run();
        } else {
            handler.post(deliver);
        }
    }
}
