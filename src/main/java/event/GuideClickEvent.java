package event;

/**
 * Posted when the user taps the newbie guide.
 */
public class GuideClickEvent {
}
