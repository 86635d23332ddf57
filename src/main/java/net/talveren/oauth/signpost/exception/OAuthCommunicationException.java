package net.talveren.oauth.signpost.exception;

/**
 * The SDK's vendored name for signpost's {@link oauth.signpost.exception.OAuthCommunicationException}.
 */
public class OAuthCommunicationException extends oauth.signpost.exception.OAuthException {
    public OAuthCommunicationException(oauth.signpost.exception.OAuthCommunicationException cause) {
        // Keeps signpost's message and chains signpost's exception as the cause.
        super(cause.getMessage(), cause);
    }
}
