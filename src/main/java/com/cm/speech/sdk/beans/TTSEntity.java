package com.cm.speech.sdk.beans;

/**
 * The TTS choice for one side of a language pair. Callers pass null or only log it.
 */
public class TTSEntity {
}
