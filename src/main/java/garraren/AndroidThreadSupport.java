/*
 * Supplies the event bus with Android main-thread helpers: a poster and a main-thread check.
 */
package garraren;

import android.os.Looper;

import eventsupport.EventPoster;
import eventsupport.LooperPoster;
import eventsupport.ThreadSupport;

public class AndroidThreadSupport implements ThreadSupport {

    @Override
    public EventPoster createPoster(org.greenrobot.eventbus.EventBus eventBus) {
        // Posted events are delivered on the main looper.
        return new LooperPoster(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isMainThread() {
        // myLooper returns null on a thread without a looper, so such a thread is not counted as
        // main.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
