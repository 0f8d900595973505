package app.module.common.event;

/** GPS switched on or off. */
public class GpsStatusEvent {
    private final boolean open;

    public GpsStatusEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
