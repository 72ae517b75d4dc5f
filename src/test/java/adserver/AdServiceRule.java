package adserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import fenreria.base.AdRequest;
import fenreria.base.FenreRiaSdk;
import fenreria.sdk.HostMapper;

/**
 * Test helper: runs the ad service stand-in for a test class, points the SDK's host mapping at it
 * and inits the SDK with the test's application.
 */
public class AdServiceRule extends ExternalResource {
    public AdService service;

    @Override
    protected void before() throws Exception {
        service = AdService.start();
        service.trust();
        HostMapper.getInstance().setDefaultHost(service.host());
        FenreRiaSdk.init(RuntimeEnvironment.getApplication(),
                new AdRequest.Builder().setPlacementId("app").setSecretKey("secret").build(), null);
    }

    @Override
    protected void after() {
        service.stop();
    }

    /** Runs the main looper until done or 10 s pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
