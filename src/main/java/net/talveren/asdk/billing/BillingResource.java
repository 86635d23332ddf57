/*
 * Keeps a lazily created singleton that fetches and caches the payment server's wallet page, plus
 * a static helper that retries a task on a daemon thread. getHistoryData blocks until a worker
 * thread's request finishes and caches only a non-null body, so a failed fetch is tried again on
 * the next call.
 */
package net.talveren.asdk.billing;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.request.JsonClient;
import net.talveren.asdk.core.request.OnResponseCallback;

import org.apache.http.HeaderIterator;

/**
 * The payment server's resources: the history page, fetched once off the main thread and kept; and
 * background tasks repeated until they succeed.
 */
public class BillingResource {
    private static final String TAG = BillingResource.class.getSimpleName();
    /**
     * Pause in milliseconds between attempts in repeat().
     */
    private static final long REPEAT_INTERVAL = 1000;

    private static BillingResource sInstance;
    private String mHistoryData;

    public static synchronized BillingResource getInstance() {
        if (sInstance == null) {
            sInstance = new BillingResource();
        }
        return sInstance;
    }

    /**
     * The history page; empty while the server can't be reached.
     */
    public synchronized String getHistoryData() {
        if (mHistoryData == null) {
            // call() reads page[0] as soon as http() returns, so the body is seen only if the
            // callback has run during that call.
            FutureTask<String> fetch = new FutureTask<String>(new Callable<String>() {
                @Override
                public String call() {
                    final String[] page = new String[1];
                    new JsonClient().http(BillingUrl.getWalletResourceUrl(), JsonClient.METHOD_GET, null, true,
                            new OnResponseCallback<String>() {
                                @Override
                                public void onSuccess(int statusCode, HeaderIterator headers, String body) {
                                    page[0] = body;
                                }

                                @Override
                                public void onFailure(int statusCode, HeaderIterator headers, String body) {
                                    GLog.w(TAG, "history page: " + statusCode);
                                }
                            });
                    return page[0];
                }
            });
            new Thread(fetch).start();
            try {
                // get() waits for the worker thread, and since the method is synchronized, other
                // callers wait too; an exception leaves the cache empty.
                mHistoryData = fetch.get();
            } catch (Exception e) {
                GLog.printStackTrace(TAG, e);
            }
        }
        // Callers get an empty string, never null, while nothing is cached.
        return mHistoryData == null ? "" : mHistoryData;
    }

    /**
     * Runs the task in the background, again after a pause each time, until it returns true.
     */
    public static void repeat(final Callable<Boolean> task) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A task that returns false or null, or that throws, runs again after
                // REPEAT_INTERVAL; only Boolean.TRUE ends the loop.
                while (true) {
                    try {
                        if (Boolean.TRUE.equals(task.call())) {
                            return;
                        }
                    } catch (Exception e) {
                        GLog.printStackTrace(TAG, e);
                    }
                    try {
                        Thread.sleep(REPEAT_INTERVAL);
                    } catch (InterruptedException e) {
                        // Interrupting the thread during the pause stops the retries.
                        return;
                    }
                }
            }
        });
        // As a daemon, the thread does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
