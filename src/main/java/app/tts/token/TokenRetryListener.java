package app.tts.token;

/**
 * Called by TtsSynthesisTask when the server refuses its token, so a new one is fetched.
 */
public interface TokenRetryListener {
    void retryTokenRequest();
}
