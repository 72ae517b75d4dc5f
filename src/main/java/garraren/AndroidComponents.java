/*
 * Holds a process-wide pair of event-bus and thread helpers, created once when the class
 * initializes.
 */
package garraren;

import eventsupport.BusSupport;
import eventsupport.ThreadSupport;

public abstract class AndroidComponents {

    public static final AndroidComponents instance;

    static {
        // instance stays null when there is no main looper or when createImpl fails, and it is
        // never computed again. getInstance then returns null, which isAvailable reports.
        instance = AndroidComponentsLoader.hasMainLooper() ? AndroidComponentsLoader.createImpl() : null;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public static AndroidComponents getInstance() {
        return instance;
    }

    public final BusSupport eventBus;
    public final ThreadSupport threadSupport;

    public AndroidComponents(BusSupport eventBus, ThreadSupport threadSupport) {
        this.eventBus = eventBus;
        this.threadSupport = threadSupport;
    }
}
