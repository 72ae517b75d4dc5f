package eventsupport;

import org.greenrobot.eventbus.android.AndroidLogger;

/** Stand-in for EventBus's Android logger under the name the copied Android part uses. */
public class BusSupport extends AndroidLogger {
    public BusSupport(String tag) {
        super(tag);
    }
}
