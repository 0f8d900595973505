package app.event;

/** EventBus event; carries nothing. */
public class RecordFinishEvent {
}
