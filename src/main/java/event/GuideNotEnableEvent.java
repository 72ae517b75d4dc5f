package event;

/**
 * Tells the main screen that the guide is switched off.
 */
public class GuideNotEnableEvent {
}
