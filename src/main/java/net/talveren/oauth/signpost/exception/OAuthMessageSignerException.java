package net.talveren.oauth.signpost.exception;

/**
 * The SDK's vendored name for signpost's {@link oauth.signpost.exception.OAuthMessageSignerException}.
 */
public class OAuthMessageSignerException extends oauth.signpost.exception.OAuthException {
    public OAuthMessageSignerException(oauth.signpost.exception.OAuthMessageSignerException cause) {
        // Keeps signpost's message and chains signpost's exception as the cause.
        super(cause.getMessage(), cause);
    }
}
