package lib.app.common.event;

import lombok.Builder;
import lombok.Getter;

/** Device connection state after an update (0: the device reboots). */
@Getter
@Builder(builderMethodName = "newBuilder", setterPrefix = "set")
public class ConnectionEvent {
    private final int state;
}
