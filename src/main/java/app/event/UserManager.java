package app.event;

/** The user left the main flow; posted as its own event object. */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserManager getEvent() {
        return this;
    }
}
