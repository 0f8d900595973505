/*
 * Immutable event carrying one Bluetooth status fixed at construction; getStatus and getState
 * return the same value, and toString is for logging.
 */
package app.event;

import com.allens.lib_base.blue.BlueStatus;

/** Bluetooth state changed. */
public class BlueStatusEvent {
    private final BlueStatus status;

    public BlueStatusEvent(BlueStatus status) {
        this.status = status;
    }

    public BlueStatus getStatus() {
        return status;
    }

    /** The same value as getStatus(). */
    public BlueStatus getState() {
        return status;
    }

    @Override
    public String toString() {
        return "BlueStatusEvent{status=" + status + "}";
    }
}
