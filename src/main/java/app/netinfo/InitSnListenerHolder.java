/*
 * One shared instance, created when the class loads, stores a single listener. setListener
 * overwrites it, and passing null clears it.
 */
package app.netinfo;

import com.cm.speech.sdk.OrionSDK;

/**
 * Holds the listener of the latest SN request.
 */
public class InitSnListenerHolder {
    public static InitSnListenerHolder instance = new InitSnListenerHolder();
    public OrionSDK.InitSnListener listener;

    public static InitSnListenerHolder getInstance() {
        return instance;
    }

    public void setListener(OrionSDK.InitSnListener listener) {
        this.listener = listener;
    }
}
