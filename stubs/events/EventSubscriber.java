package events;

import com.google.firebase.events.Subscriber;

/**
 * Stand-in for the Firebase components runtime's event subscriber under the name the analytics
 * bridge takes: the runtime that loads the bridge hands it in.
 */
public interface EventSubscriber extends Subscriber {
}
