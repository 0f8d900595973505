/*
 * Immutable event carrying the device connection status given at construction, with a toString
 * that prints it for logs.
 */
package app.event;

import com.dordeza.lib_spark_sdk.model_ble.connect.ConnectStatusType;

/** Device connection state changed. */
public class ConnectStatusEvent {
    private final ConnectStatusType status;

    public ConnectStatusEvent(ConnectStatusType status) {
        this.status = status;
    }

    public ConnectStatusType getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ConnectStatusEvent{status=" + status + "}";
    }
}
