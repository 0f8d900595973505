package com.app.common.event;

/** The network changed; carries nothing. */
public class NetworkChangeEvent {
}
