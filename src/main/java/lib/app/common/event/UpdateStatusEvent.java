package lib.app.common.event;

import lombok.Builder;
import lombok.Getter;

/** Device update finished: status 0 done, 1 failed. */
@Getter
@Builder(builderMethodName = "newBuilder", setterPrefix = "set")
public class UpdateStatusEvent {
    private final int status;
}
