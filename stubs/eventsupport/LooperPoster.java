package eventsupport;

import android.os.Looper;

import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.a_2;

/** Stand-in for EventBus's looper poster: hands on to the served HandlerPoster of the bus. */
public class LooperPoster extends HandlerPoster implements EventPoster {
    public LooperPoster(a_2 eventBus, Looper looper, int maxMillisInsideHandleMessage) {
        super(eventBus.bus, looper, maxMillisInsideHandleMessage);
    }
}
