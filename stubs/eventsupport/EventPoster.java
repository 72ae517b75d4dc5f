package eventsupport;

import org.greenrobot.eventbus.Poster;

/** Stand-in for EventBus's event poster under the name the copied Android part uses. */
public interface EventPoster extends Poster {
}
