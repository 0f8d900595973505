package app.event;

import lombok.Builder;

/** The Wi-Fi credentials were sent to the device. */
@Builder
public class WifiChangeEvent {
}
