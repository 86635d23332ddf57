package net.talveren.vendor.com.google.gson;

/**
 * The SDK's vendored name for Gson's syntax error.
 */
public class JsonSyntaxException extends RuntimeException {
    public JsonSyntaxException(Throwable cause) {
        // Reuses the cause's message, so the wrapped error reads the same.
        super(cause.getMessage(), cause);
    }
}
