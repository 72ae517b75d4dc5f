package eventsupport;

import android.os.Looper;

import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.EventBus;

/** Stand-in for EventBus's looper poster: hands on to the served HandlerPoster of the bus. */
public class LooperPoster extends HandlerPoster implements EventPoster {
    public LooperPoster(EventBus eventBus, Looper looper, int maxMillisInsideHandleMessage) {
        super(eventBus, looper, maxMillisInsideHandleMessage);
    }
}
