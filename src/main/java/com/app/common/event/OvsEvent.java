package com.app.common.event;

import lombok.Builder;
import lombok.Getter;

/** A speech session set up by the device (lookup mode). */
@Getter
@Builder
public class OvsEvent {
    private final String from;
    private final String to;
    private final int action;
    private final int index;
    private final int type;
    private final String session;
    private final String customCode;
}
