package garraren;

import eventsupport.BusSupport;

/** The Android components AndroidComponentsLoader builds: EventBus's log and main-thread support. */
public class AndroidComponentsImpl extends AndroidComponents {
    /** Major version of the EventBus these components serve. */
    public static final int d = 3;

    public AndroidComponentsImpl() {
        super(new BusSupport("EventBus"), new AndroidThreadSupport());
    }
}
