/*
 * Percent-encodes text as a URL query value using UTF-8, and turns the checked encoding exception
 * into an unchecked one.
 */
package jp.co.talveren.adtracking.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding in UTF-8.
 */
public final class Encoder {
    private Encoder() {
    }

    public static String encode(final String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
