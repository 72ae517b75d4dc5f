/*
 * The platform components are checked for whether they identify the main thread correctly, both on
 * the test thread and on a separate worker. The poster they build for the event bus must be bound
 * to the main looper.
 */
package garraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidComponentsTest {

    @Test
    public void componentsTellTheMainThreadAndPostThere() throws Exception {
        assertTrue(AndroidComponents.isAvailable());
        AndroidComponents components = AndroidComponents.getInstance();
        assertTrue(components.threadSupport.isMainThread());

        // Starts true, so a false value can only come from the worker's own check; join makes that
        // value visible before it is read.
        AtomicBoolean onWorker = new AtomicBoolean(true);
        Thread worker = new Thread(() -> onWorker.set(components.threadSupport.isMainThread()));
        worker.start();
        worker.join();
        assertFalse(onWorker.get());

        Handler poster = (Handler) components.threadSupport.createPoster(EventBus.getDefault());
        assertEquals(Looper.getMainLooper(), poster.getLooper());
    }
}
