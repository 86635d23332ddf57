package net.talveren.oauth.signpost.exception;

/**
 * The SDK's vendored name for signpost's {@link oauth.signpost.exception.OAuthExpectationFailedException}.
 */
public class OAuthExpectationFailedException extends oauth.signpost.exception.OAuthException {
    public OAuthExpectationFailedException(oauth.signpost.exception.OAuthExpectationFailedException cause) {
        // Keeps signpost's message and chains signpost's exception as the cause.
        super(cause.getMessage(), cause);
    }
}
