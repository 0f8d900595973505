package app.event;

import lombok.Builder;
import lombok.Getter;

/** Asks the main screen to show the tab at index. */
@Getter
@Builder(setterPrefix = "set")
public class SwitchFragmentEvent {
    private final int index;
}
