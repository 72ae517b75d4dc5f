/*
 * Tests the three mission lists under the mine tab, opened through
 * PersonalFragmentTest.openMineTab with offers added to the signed-in user's server record before
 * the app starts. page() selects a tab in the fragment's tab layout and returns the child page
 * whose mMissionType is the tab index plus one, so tab 0 is type 1 and tab 2 is type 3. Unlike
 * PersonalFragmentTest, a fresh backend is started for each test, and forgetUser() closes the
 * screen afterwards. The checks read both the rows' views and the app's preference stores to see
 * what opening and completing an offer leaves behind.
 */
package tap.coin.make.money.online.take.surveys.ui.main.personal.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.PrefsStore;
import app.network.api.ApiClientTest;

import backend.BackendServer;

import com.blankj.utilcode.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.ui.main.personal.PersonalFragment;
import tap.coin.make.money.online.take.surveys.ui.main.personal.PersonalFragmentTest;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** My missions: the mine tab's ongoing, expired and completed lists. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MissionFragmentTest {
    @Before
    public void startBackend() throws Exception {
        ApiClientTest.startBackend();
    }

    @After
    public void stopBackend() {
        ApiClientTest.stopBackend();
    }

    @After
    public void closeMainScreen() {
        PersonalFragmentTest.forgetUser();
    }

    /** Taps the list's tab and hands back its page. */
    private static MissionFragment page(PersonalFragment mine, int index) throws InterruptedException {
        mine.mBinding.n.getTabAt(index).select();
        StartDriver.settle();
        for (androidx.fragment.app.Fragment page : mine.getChildFragmentManager().getFragments()) {
            // Pages are matched by their type field rather than by their position in the child
            // fragment manager's list.
            if ((int) ReflectionHelpers.getField(page, "mMissionType") == index + 1) return (MissionFragment) page;
        }
        throw new AssertionError("no list " + index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static BackendServer.User user() {
        return ApiClientTest.backend.users.get(AppConfig.getInstance().getLoginUid());
    }

    @Test
    public void openingAnOngoingOfferClearsItsRedDot() throws Throwable {
        PersonalFragment mine = PersonalFragmentTest.openMineTab(true, user -> user.offersTaken.add(9002L));
        MissionFragment ongoing = page(mine, 0);
        // the offer's take time, and the days left of its 3
        View row = ongoing.mBinding.recyclerView.getChildAt(0);
        // takenAt holds seconds, so it is multiplied by 1000 for millis2String, and the row must
        // show that time in the same pattern.
        assertEquals(TimeUtils.millis2String(user().takenAt.get(9002L) * 1000, "yyyy/MM/dd HH:mm"), text(row, R.id.a_l));
        assertEquals("3 days left", text(row, R.id.a59));
        // Opening the row must mark the offer seen on the server, start a page whose link carries
        // the offer id, and record the package against that id in sp_user_package.
        row.performClick();
        StartDriver.settle();

        assertTrue(user().seen.contains(9002L));
        Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(offer.getStringExtra("extra_web_page_link").contains("showmodalid=9002"));
        assertTrue(PrefsStore.tapAppPrefs().getString("sp_user_package").contains("\"com.example.cardmaster\":9002"));
    }

    @Test
    public void aCplOfferNotYetActivatedSaysSoInPlaceOfItsDaysLeft() throws Throwable {
        PersonalFragment mine = PersonalFragmentTest.openMineTab(true, user -> user.offersTaken.add(9001L));
        View row = page(mine, 0).mBinding.recyclerView.getChildAt(0);
        // For offer 9001 the a59 days-left text is hidden and a5_ is shown in its place with the
        // not-activated text.
        assertFalse(row.findViewById(R.id.a59).isShown());
        assertTrue(row.findViewById(R.id.a5_).isShown());
        assertEquals("Not activated yet", text(row, R.id.a5_));
    }

    @Test
    public void completedOffersLeaveTheBookkeepingAndExpiredShowsTheOfferNotDoneInTime() throws Throwable {
        // Eight days back, in seconds: with 7 days to finish, offer 9001 is one day past its end
        // and belongs in the expired list.
        long eightDaysAgo = System.currentTimeMillis() / 1000 - 8 * 86400;
        PersonalFragment mine = PersonalFragmentTest.openMineTab(true, user -> {
            user.offersTaken.add(9002L);
            user.installed.add(9002L);
            user.offersTaken.add(9001L); // 7 days to finish it
            user.takenAt.put(9001L, eightDaysAgo);
        });
        // These local records for 9002 are written before any list is opened; the checks below
        // expect the completed offer's package entry and stored reward to be gone.
        PrefsStore.tapAppPrefs().put("sp_user_package", "{\"com.example.cardmaster\":9002}");
        SharedPreferences rewards = mine.requireContext().getSharedPreferences("tap_offer_detail", 0);
        rewards.edit().putLong("sp_offer_reward_id_9002", 5).commit();

        // With 9002 completed and 9001 expired, the ongoing list's adapter reports exactly one
        // item.
        assertEquals(0, page(mine, 0).mBinding.recyclerView.getAdapter().getItemCount() - 1);
        MissionFragment expired = page(mine, 1);
        assertEquals(1, ((MissionAdapter) expired.mBinding.recyclerView.getAdapter()).getData().size());
        View late = expired.mBinding.recyclerView.getChildAt(0);
        assertEquals(TimeUtils.millis2String(eightDaysAgo * 1000, "yyyy/MM/dd HH:mm"), text(late, R.id.a_l));
        assertEquals("Puzzle Quest", text(late, R.id.a57));
        MissionFragment completed = page(mine, 2);
        CultureResponse.CultureData done = (CultureResponse.CultureData) ((MissionAdapter) completed.mBinding.recyclerView.getAdapter()).getData().get(0);
        assertEquals(9002L, done.oriId);
        assertFalse(PrefsStore.tapAppPrefs().getString("sp_user_package").contains("cardmaster"));
        assertFalse(rewards.contains("sp_offer_reward_id_9002"));

        // completed offers are not opened again
        completed.mBinding.recyclerView.getChildAt(0).performClick();
        StartDriver.settle();
        // null means the tap started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
