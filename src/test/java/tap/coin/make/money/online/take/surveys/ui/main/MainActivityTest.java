/*
 * Robolectric tests of MainActivity on a 360x720 dp screen. Each test starts a BackendServer,
 * points the app at it, and registers and signs in a user whose server record it can edit before
 * the screen starts. start() runs WelcomeActivity, takes the MainActivity intent it started,
 * builds MainActivity from that intent with window focus, and keeps both controllers so close()
 * can tear them down. The tests then tap views or post intents and events. They read the pager's
 * item through tab(), started activities from the application's queue through started(), and guide
 * buttons from every attached window.
 */
package tap.coin.make.money.online.take.surveys.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.FrontPageBaseBinding;

import app.databinding.MainPageBaseBinding;
import app.model.TaskRefreshEvent;
import app.network.api.ApiClientTest;
import backend.BackendServer;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.main.front.FrontPageFragment;
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebPopActivity;
import tap.coin.make.money.online.take.surveys.ui.welcome.WelcomeActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The main screen, its home tab and the newbie guide, from a signed-in start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp") // the home tab's list shows its offers on a phone's screen
public class MainActivityTest {
    private BackendServer backend;
    private BackendServer.User user;
    /**
     * Every controller start() builds, torn down in close() in the order they were added.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Throwable {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        StartDriver.createProviders();
        // The static backend is set before registerAndSignIn so the registration goes to this
        // test's server.
        ApiClientTest.backend = backend;
        // registerAndSignIn returns the user's id, the key into backend.users.
        user = backend.users.get(ApiClientTest.registerAndSignIn());
    }

    @After
    public void close() {
        // Pauses, stops and destroys every screen before the server stops, so no activity from
        // this test stays alive into the next one.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        backend.stop();
    }

    private MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The welcome screen runs first; settling lets it start MainActivity, whose intent
        // started() then picks up.
        screens.add(Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup());
        StartDriver.settle();
        // Building from the intent the welcome screen sent keeps its extras;
        // windowFocusChanged(true) gives the window focus as a device does after resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class))
                .setup().windowFocusChanged(true);
        screens.add(main);
        StartDriver.settle();
        return main.get();
    }

    private static Intent started(Class<?> cls) {
        Intent found = null;
        // Drains the whole started-activity queue and keeps the last match. Other entries are
        // dropped: with a queue of [MainActivity, WebActivity] and cls MainActivity, the result is
        // MainActivity and WebActivity is gone for later calls.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) found = i;
        }
        // Fails the test if no matching activity was started.
        assertNotNull(cls.getSimpleName() + " not started", found);
        return found;
    }

    private static int tab(MainActivity main) {
        // The pager's current item: the tests expect 1 after the Games entry, 2 after the guide
        // and 3 for "mine".
        return ((MainPageBaseBinding) main.mBinding).scrollPage.getCurrentItem();
    }

    @Test
    public void tabsFollowRequestsTheBadgeCountsOffersAndBackTwiceLeaves() throws Exception {
        // One taken offer, so the fourth navigation child must show "1".
        user.offersTaken.add(9001L);
        MainActivity main = start();
        View mine = ((ViewGroup) ((MainPageBaseBinding) main.mBinding).navigationBar).getChildAt(3);
        assertTrue(StartDriver.texts(mine).contains("1"));

        RecyclerView entries = main.findViewById(R.id.zc);
        entries.getChildAt(1).performClick(); // "Games": the game tab
        StartDriver.settle();
        assertEquals(1, tab(main));

        // The extra_main_index value "mine" moves the pager to item 3.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("extra_main_index", "mine"));
        StartDriver.settle();
        assertEquals(3, tab(main));

        // Two presses with no time between them: the first keeps the screen open, the second
        // finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsTheBalanceAndOpensEachKindOfOffer() throws Exception {
        user.coins = 250;
        MainActivity main = start();
        assertEquals("250", ((TextView) main.findViewById(R.id.a5s)).getText().toString());

        RecyclerView offers = main.findViewById(R.id.y7);
        // the offer list starts below the balance header, whose withdraw button has an area
        int[] balance = new int[2], list = new int[2];
        main.findViewById(R.id.a87).getLocationOnScreen(balance);
        offers.getLocationOnScreen(list);
        // The list's top edge must sit at or below the bottom of the balance header.
        assertTrue(list[1] >= balance[1] + main.findViewById(R.id.a87).getHeight());
        assertTrue(main.findViewById(R.id.m_).getWidth() > 0);
        offers.getChildAt(2).performClick(); // Card Master, an install offer: the offer wall's page
        Intent wall = started(WebActivity.class);
        String link = wall.getStringExtra("extra_web_page_link");
        // The link must lie under the server's offerwall/ path and carry the offer's id as
        // showmodalid=9002.
        assertTrue(link, link.startsWith(backend.baseUrl() + "offerwall/") && link.contains("?showmodalid=9002&"));

        StartDriver.settle(); // the list takes no second tap at once
        offers.getChildAt(1).performClick(); // Puzzle Quest, a CPL offer: its own screen
        // getLongExtra defaults to 0, so a missing id extra fails the check for 9001.
        assertEquals(9001L, started(OfferWallRouteActivity.class).getLongExtra("extra_offer_wall_id", 0));
    }

    @Test
    public void pullToRefreshAndAnEarnRefreshReloadTheHomeTab() throws Exception {
        MainActivity main = start();
        // Server data changes after the first load, so "Card Master Pro" can appear only if the
        // tab reloads.
        backend.data.getAsJsonArray("offers").get(1).getAsJsonObject().addProperty("title", "Card Master Pro");
        FrontPageBaseBinding home = null;
        // The home fragment's binding is read through reflection from its mBinding field.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FrontPageFragment) home = ReflectionHelpers.getField(f, "mBinding");
        user.coins = 17; // earned elsewhere: the pull shows the server's balance
        home.refreshLayout.autoRefresh();
        // Advances the looper 2 s so the refresh started by autoRefresh gets to run before
        // settling.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StartDriver.settle();
        assertTrue(StartDriver.texts(home.list).contains("Card Master Pro"));
        assertEquals("17", ((TextView) main.findViewById(R.id.a5s)).getText().toString());

        // after a home video's claim: the entries and the balance load again and the server's page opens with the coins
        backend.data.getAsJsonObject("home").getAsJsonArray("entries").remove(3);
        user.coins = 34;
        EventBus.getDefault().post(new TaskRefreshEvent("earn", backend.baseUrl() + "pages/pop.html?from=video", 20));
        StartDriver.settle();
        assertEquals("34", ((TextView) main.findViewById(R.id.a5s)).getText().toString());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.zc)).getAdapter().getItemCount());
        // The link must end with inner=1 and xu=20, where 20 is the event's coin amount.
        assertTrue(started(WebPopActivity.class).getStringExtra("extra_web_page_link").endsWith("&inner=1&xu=20"));
    }

    @Test
    public void newbieGuideShowsOnceAndLeadsToTheEventTab() throws Exception {
        MainActivity main = start();
        List<View> guides = guideButtons();
        assertFalse("newbie guide not shown", guides.isEmpty());
        // three days left from registration: the day part shows 2d
        assertEquals("2d", ((TextView) ((View) guides.get(0).getParent()).findViewById(R.id.a64)).getText().toString());
        guides.get(0).performClick();
        StartDriver.settle();
        assertEquals(2, tab(main));

        // Counts the guide buttons still shown after the click; a second start() with both new
        // screens must show the same count, so the guide is not shown again.
        int left = guideButtons().size();
        start();
        assertEquals(left, guideButtons().size());
    }

    /** An entry title of two words reads whole on its line, five entries sharing the width. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTwoWordEntryTitleReadsWhole() throws Exception {
        JsonArray entries = backend.data.getAsJsonObject("home").getAsJsonArray("entries");
        // A two-word title on entry 1; appending a copy of entry 2 brings the list to five
        // entries.
        entries.get(1).getAsJsonObject().addProperty("title", "Mini arcade");
        entries.add(entries.get(2).deepCopy());
        TextView title = ((RecyclerView) start().findViewById(R.id.zc)).getChildAt(1).findViewById(R.id.a8_);
        Layout text = title.getLayout();
        assertEquals(1, text.getLineCount());
        // A single line whose bottom fits the view's height and whose width fits the view's width.
        assertTrue(text.getLineBottom(0) <= title.getHeight() && text.getLineWidth(0) <= title.getWidth());
    }

    private static List<View> guideButtons() {
        List<View> buttons = new ArrayList<>();
        // mViews holds the root view of each attached window, so dialogs and pop-ups are searched
        // too.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : windows) {
            View button = StartDriver.find(window, R.id.a6x);
            // Only buttons that are shown are counted, so a dismissed guide adds nothing.
            if (button != null && button.isShown()) buttons.add(button);
        }
        return buttons;
    }
}
