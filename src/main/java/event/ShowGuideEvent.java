package event;

/**
 * Asks the main screen to show the guide.
 */
public class ShowGuideEvent {
}
