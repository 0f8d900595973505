package app.event;

import lombok.Builder;
import lombok.Getter;

/** A language was picked: type 0 the source side, 1 the target side. */
@Getter
@Builder(builderClassName = "Builder", setterPrefix = "set")
public class LanguageChangeEvent {
    private final int type;
    private final String code;
    private final String fullName;
    private final String name;

    /** The picked language's display name (its full name). */
    public String getLanguage() {
        return fullName;
    }
}
