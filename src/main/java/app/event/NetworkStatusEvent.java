/*
 * Immutable event with two separate network flags; both are booleans, so callers must keep the
 * constructor's order, connected then available.
 */
package app.event;

/** Phone network state changed. */
public class NetworkStatusEvent {
    private final boolean connected;
    private final boolean available;

    public NetworkStatusEvent(boolean connected, boolean available) {
        this.connected = connected;
        this.available = available;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public String toString() {
        return "NetworkStatusEvent{connected=" + connected + ", available=" + available + "}";
    }
}
