package net.talveren.asdk.core.request;

import org.apache.http.HeaderIterator;

/**
 * What a JsonClient request ends with: a 2xx reaches onSuccess, anything else or a failed
 * connection (status 0, no headers) onFailure.
 */
public interface OnResponseCallback<T> {
    /**
     * body is null when the response had no entity.
     */
    void onSuccess(int statusCode, HeaderIterator headers, T body);

    /**
     * Status 0 with null headers means no response arrived.
     */
    void onFailure(int statusCode, HeaderIterator headers, T body);
}
