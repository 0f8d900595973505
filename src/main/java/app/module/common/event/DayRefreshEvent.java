package app.module.common.event;

/** A new day began; carries nothing. */
public class DayRefreshEvent {
}
