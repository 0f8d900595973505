package app.module.common.event;

import lombok.Builder;
import lombok.Getter;

/** Asks the study host to show a page: 0 failure, 1 detail, 2 book choice. */
@Getter
@Builder(setterPrefix = "set")
public class FragmentSwitchEvent {
    private final int target;
}
