package com.dordeza.model_base.enums;

/**
 * State of the current translation session.
 */
public enum AsrEnum {
    None,
    ListenerIng,
    AsrIng,
    sendDataToDev,
    TTsIng
}
