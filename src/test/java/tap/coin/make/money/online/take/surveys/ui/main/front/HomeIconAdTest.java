/*
 * Starts a local backend, points the app at it and maps the ad SDK's default host to the ad
 * service that the AdServiceRule rule provides. It then opens the main activity and finds its
 * FrontPageFragment by type. The test waits until the interactive ad view holds an icon image view
 * with a drawable, and only then checks that the view is visible and the drawable present. start()
 * sets the app URL and the host mapping before the activity is built, so the screen's first
 * requests go to the local servers.
 */
package tap.coin.make.money.online.take.surveys.ui.main.front;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import adserver.AdServiceRule;
import backend.BackendServer;
import com.fenreria.sdk.R;
import com.fenreria.sdk.interactive.InteractiveAdView;
import fenreria.sdk.HostMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.play.game.earn.rewards.StartDriver;

/** Ads job 8 as the home tab shows it: once the ad SDK is ready, the interactive icon ad "2529" loads and is seen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeIconAdTest {
    @Rule
    public AdServiceRule ads = new AdServiceRule();
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        HostMapper.getInstance().setDefaultHost(ads.service.host());
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void homeTabShowsTheInteractiveIconAd() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().windowFocusChanged(true).get();
        FrontPageFragment home = (FrontPageFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FrontPageFragment).findFirst().get();
        InteractiveAdView adView = home.mBinding.adView;
        // The wait needs both checks: the icon view can be found before its image arrives, and
        // calling getDrawable on a missing view would throw inside the condition.
        AdServiceRule.waitFor(() -> adView.findViewById(R.id.interactive_icon) != null
                && ((ImageView) adView.findViewById(R.id.interactive_icon)).getDrawable() != null);
        assertEquals(View.VISIBLE, adView.getVisibility());
        ImageView icon = adView.findViewById(R.id.interactive_icon);
        assertNotNull("the icon the ad service serves for 2529", icon.getDrawable());
    }
}
