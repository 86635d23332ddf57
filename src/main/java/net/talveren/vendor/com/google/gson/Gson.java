/*
 * Wraps a single com.google.gson.Gson instance and passes each call straight to it, rethrowing the
 * library's JsonSyntaxException as this package's unchecked one, which keeps the original message
 * and cause.
 */
package net.talveren.vendor.com.google.gson;

/**
 * The SDK's vendored Gson name, handing on to com.google.gson.Gson.
 */
public class Gson {
    private final com.google.gson.Gson mGson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        try {
            return mGson.fromJson(json, classOfT);
        } catch (com.google.gson.JsonSyntaxException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public String toJson(Object src) {
        return mGson.toJson(src);
    }
}
