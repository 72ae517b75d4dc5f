/*
 * Contract for handing off a transport Event, with or without a failure callback.
 */
package transport.event;

import com.google.android.datatransport.Event;

/**
 * Sends events.
 */
public interface EventSender<T> {
    void send(Event<T> event);
    void sendWithCallback(Event<T> event, FailureCallback onFailure);
}
