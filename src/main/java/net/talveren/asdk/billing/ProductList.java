/*
 * Caches the product list fetched from the billing server and looks up product names and prices by
 * product id. requestUntilSuccess hands BillingResource.repeat a task that fetches the list only
 * when an OAuth access token exists, and stores the parsed Response in a shared static field.
 * Product ids that callers could not name are queued in sNamelessOrderIds. Each parsed fetch
 * removes the ids that now appear in the list and notifies the registered UpdateListeners. The
 * task returns true only when its success flag was set by a parsed response and the queue is
 * empty.
 */
package net.talveren.asdk.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.auth.IAuthorizer;
import net.talveren.asdk.core.request.JsonClient;
import net.talveren.asdk.core.request.OnResponseCallback;
import net.talveren.vendor.com.google.gson.Gson;
import net.talveren.vendor.com.google.gson.JsonSyntaxException;

import org.apache.http.HeaderIterator;

public class ProductList {
    /**
     * A synchronized list, but notifyUpdate still locks it while iterating, because the iterators
     * of a synchronized list are not guarded.
     */
    private static List<UpdateListener> sListener = Collections
            .synchronizedList(new ArrayList<UpdateListener>());

    static final Gson gson = new Gson();

    /**
     * Last parsed response. It is null until the first successful fetch, so every lookup returns
     * null before then.
     */
    static Response sProductList = null;

    public static String getName(String productId) {
        Product product = getProduct(productId);
        return product == null ? null : product.displayName;
    }

    public static String getPrice(String productId) {
        Product product = getProduct(productId);
        // String.valueOf on the double keeps a decimal part, for example 120 becomes "120.0".
        return product == null ? null : String.valueOf(product.totalPrice);
    }

    private static Product getProduct(String productId) {
        // Linear scan of the cached products. If an id appears more than once, the first matching
        // product wins.
        if (productId != null && sProductList != null) {
            for (Product product : sProductList.products) {
                if (productId.equals(product.productId)) {
                    return product;
                }
            }
        }
        return null;

    }

    private static final String TAG = "ProductList";

    /**
     * Ids still waiting for a name. Every read and write synchronizes on the list itself.
     */
    static ArrayList<String> sNamelessOrderIds = new ArrayList<String>();

    public static void requestUntilSuccess() {
        Callable<Boolean> task = new Callable<Boolean>() {
            // A field of the anonymous task, so it persists between calls of the same task. It is
            // reset at the start of each call.
            boolean success = false;

            @Override
            public Boolean call() throws Exception {
                // Reset so that a success from an earlier attempt is not counted again.
                success = false;

                // Without an access token the task returns false and sends no request.
                if (!Injector.getInstance(IAuthorizer.class).hasOAuthAccessToken()) {
                    return false;
                }
                JsonClient client = new JsonClient();
                client.http(BillingUrl.getProductListUrl(), JsonClient.METHOD_GET, null, true,
                        new OnResponseCallback<String>() {
                            // A failed response leaves success false, so the task's result is
                            // false.
                            @Override
                            public void onFailure(int statusCode, HeaderIterator headers, String body) {
                            }

                            @Override
                            public void onSuccess(int statusCode, HeaderIterator headers, String body) {
                                List<String> processedProductIds = new ArrayList<String>();
                                try {
                                    // Gson returns null for an empty body. A malformed body throws
                                    // JsonSyntaxException, which is logged below.
                                    Response res = gson.fromJson(body, Response.class);
                                    if (res != null) {
                                        success = true;
                                        sProductList = res;
                                        // Matches are collected first and removed afterwards.
                                        // Removing from the list while looping over it would throw
                                        // ConcurrentModificationException.
                                        synchronized(sNamelessOrderIds) {
                                            // process orders that already waiting for the product
                                            for (String orderId : sNamelessOrderIds) {
                                                // Example: with queue ["a","b"] and a response
                                                // listing only "a", processed becomes ["a"] and the
                                                // queue is left as ["b"].
                                                for (Product product : res.products) {
                                                    if (orderId.equals(product.productId)) {
                                                        processedProductIds.add(orderId);
                                                    }
                                                }
                                            }
                                            for (String productId : processedProductIds) {
                                                sNamelessOrderIds.remove(productId);
                                            }
                                        }
                                        // Listeners are notified only when at least one queued id
                                        // received a name. A plain refresh stays silent.
                                        if (!processedProductIds.isEmpty()) {
                                            notifyUpdate();
                                        }
                                    }
                                } catch (JsonSyntaxException e) {
                                    GLog.printStackTrace(TAG, e);
                                }
                            }
                        });
                // Example: a parsed list that still lacks a queued id sets success true, but this
                // line returns false.
                return success && sNamelessOrderIds.isEmpty();
            }
        };
        BillingResource.repeat(task);
    }

    /**
     * request product information by product id.
     * manager retry to do request before granted by user
     */
    public static void requestUntilSuccess(String productId) {
        // The check and the add happen under one lock. A duplicate id is never queued twice, and a
        // repeat call returns without starting another request.
        synchronized(sNamelessOrderIds) {
            if (sNamelessOrderIds.contains(productId)) {
                return;
            }
            sNamelessOrderIds.add(productId);
        }
        GLog.d(TAG, "request product list to get unknown product name.");
        requestUntilSuccess();
    }

    public static void addListener(UpdateListener listener) {
        sListener.add(listener);
    }

    public static void removeListener(UpdateListener listener) {
        sListener.remove(listener);
    }

    static void notifyUpdate() {
        // Holds the list lock while calling listeners. Other threads that add or remove listeners
        // wait until every onUpdate call has finished.
        synchronized (sListener) {
            for (UpdateListener l : sListener) {
                l.onUpdate();
            }
        }
    }

    public static interface UpdateListener {
        abstract void onUpdate();
    }

    /**
     * Shape that Gson parses the product list body into: a products array of entries with
     * productId, displayName and totalPrice.
     */
    class Response {
        public Product[] products;

        private Response() {
        }
    }

    class Product {
        public String productId;
        public String displayName;
        public double totalPrice;

        private Product() {
        }
    }
}
