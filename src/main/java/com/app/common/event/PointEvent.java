package com.app.common.event;

import lombok.Builder;
import lombok.Getter;

/** A device tap on a record: type 0 replay, 1 posted by the device push. */
@Getter
@Builder
public class PointEvent {
    private final int type;
    private final String uuid;
}
