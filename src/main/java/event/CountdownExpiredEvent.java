package event;

/**
 * Posted when the newbie guide's countdown runs out.
 */
public class CountdownExpiredEvent {
}
