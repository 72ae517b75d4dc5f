package ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.fenreria.sdk.nativead.NativeAdImageView;
import com.fenreria.sdk.splash.SplashAdView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdService;
import fenreria.base.Ad;
import fenreria.base.AdError;
import fenreria.base.AdRequest;
import fenreria.base.FenreRiaSdk;
import fenreria.sdk.HostMapper;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashAdTest {
    static AdService service;

    @BeforeClass
    public static void startService() throws Exception {
        service = AdService.start();
        service.trust();
        HostMapper.getInstance().setDefaultHost(service.host());
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    /** Runs the main looper until done or 10 s pass. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static class Events implements SplashAdCallback {
        final List<String> seen = new ArrayList<>();
        AdError error;

        @Override public void onAdLoaded(Ad ad) { seen.add("loaded"); }
        @Override public void onAdLoadFailure(Ad ad, AdError e) { seen.add("failed"); error = e; }
        @Override public void onAdClosed(Ad ad) { seen.add("closed"); }
        @Override public void onError(Ad ad, AdError e) { seen.add("error"); error = e; }
    }

    static void initSdk() {
        FenreRiaSdk.init(RuntimeEnvironment.getApplication(),
                new AdRequest.Builder().setPlacementId("app").setSecretKey("secret").build(), null);
    }

    @Test
    public void splashLoadsShowsAndEndsAfterItsCountdown() throws Exception {
        initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        SplashAd splash = CachedSplashAd.get("5141");
        Events events = new Events();
        splash.setListener(events);
        splash.load();
        waitFor(() -> !events.seen.isEmpty());
        assertEquals(List.of("loaded"), events.seen);
        assertTrue(splash.isReady());

        splash.show(activity, container);
        shadowOf(Looper.getMainLooper()).idle();
        SplashAdView view = (SplashAdView) container.getChildAt(0);
        assertNotNull(view);
        NativeAdImageView image = findImage(view);
        waitFor(() -> image.getDrawable() != null);
        assertNotNull("the ad image is downloaded from the ad service", image.getDrawable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("loaded", "closed"), events.seen);
        splash.destroy();
    }

    @Test
    public void noAdFromTheServerReachesTheListenerAsLoadFailure() throws Exception {
        initSdk();
        SplashAd splash = CachedSplashAd.get("777");
        Events events = new Events();
        splash.setListener(events);
        splash.load();
        waitFor(() -> !events.seen.isEmpty());
        assertEquals(List.of("failed"), events.seen);
        assertEquals(3001, events.error.getCode());
        splash.destroy();
    }

    static NativeAdImageView findImage(android.view.View v) {
        if (v instanceof NativeAdImageView) {
            return (NativeAdImageView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                NativeAdImageView found = findImage(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
