package event;

/**
 * Posted when the check-in guide is shown.
 */
public class GuideShowEvent {
}
