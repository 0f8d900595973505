package com.cm.speech.localservice.wss;

/**
 * Values the socket head carries for every session.
 */
public class WSSArgs {
    /** This device's id (the SDK udid), set by AsrEngine.init. */
    public static String deviceId = "";
}
