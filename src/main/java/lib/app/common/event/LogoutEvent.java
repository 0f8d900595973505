package lib.app.common.event;

/** The account was logged out; carries nothing. */
public class LogoutEvent {
}
