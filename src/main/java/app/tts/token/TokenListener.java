package app.tts.token;

/**
 * Result of TokenFetchTask: the reply body of the token endpoint, or the failure.
 */
public interface TokenListener {
    void onTokenReceived(String token);

    void onError(Throwable error);
}
