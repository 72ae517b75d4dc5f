package event;

/**
 * Posted when the check-in guide is closed.
 */
public class GuideDismissEvent {
}
