package event;

/**
 * Posted when a log-in screen closes after signing in.
 */
public class LoginFinishedEvent {
}
