package eventsupport;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for EventBus's main-thread support under the name the copied Android part uses: tells
 * the main thread and makes the poster that delivers a bus's events there.
 */
public interface ThreadSupport {
    EventPoster createPoster(EventBus eventBus);

    boolean isMainThread();
}
