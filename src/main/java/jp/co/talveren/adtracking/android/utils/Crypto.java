package jp.co.talveren.adtracking.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's encryption of request parameters: AES with the SDK's key, Base64 out.
 */
public final class Crypto {
    /**
     * The SDK's key, shared with the tracking server.
     */
    private static final byte[] KEY = "adtrackingSdkKey".getBytes(StandardCharsets.US_ASCII);

    private Crypto() {
    }

    /**
     * A null text also ends as IllegalStateException. PKCS5 pads to 16-byte blocks: a 5-byte text
     * gives 16 bytes, 24 Base64 characters.
     */
    public static String encryptAesWithBase64(final String text) {
        try {
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // NO_WRAP keeps it on one line; '+', '/' and '=' still need URL encoding.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
