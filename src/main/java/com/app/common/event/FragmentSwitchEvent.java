package com.app.common.event;

/** Asks the device update screen to show a page: 0 done, 1 default, else in progress. */
public class FragmentSwitchEvent {
    private final int type;

    public FragmentSwitchEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
