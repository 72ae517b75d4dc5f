/*
 * Event type built from a timestamp and text; it declares no fields or methods.
 */
package app.model;

public class TimedEvent {
    public TimedEvent(long timestamp, String text) {
    }
}
