/*
 * Walks the share-to-earn flow under Robolectric with a paused main looper. One backend serves the
 * whole class; each test signs a user in at a chosen level, opens the share list, taps the named
 * task's row and opens the detail screen that row starts. The level drives both the backend user's
 * talent flag, true only for level 1, and AppConstants.launchCount; teardown resets the count and
 * the user. Views are found by their exact shown text, either within one screen or across every
 * window, so pop-ups such as the share sheet are reached too.
 */
package tap.coin.make.money.online.take.surveys.ui.shareget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConfig;
import app.core.AppConstants;
import app.databinding.BaseScrollToolbarBinding;
import app.network.api.ApiClientTest;

import backend.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.kocapply.KocApplyActivity;
import tap.coin.make.money.online.take.surveys.ui.sharedata.ShareDataActivity;
import tap.coin.make.money.online.take.surveys.ui.sharedetail.ShareDetailActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** Share to earn from the home tab's share entry: list, detail, share link, share sheet, dashboard. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareGetActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The backend's record for the signed-in user, set by openTask and checked by the tests for
     * the tasks it took.
     */
    private BackendServer.User user;

    /**
     * Started once for the class; each test only signs a new user in against it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        ApiClientTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        ApiClientTest.stopBackend();
    }

    /**
     * Also called in the middle of a test, so that a second openTask can sign a new user in.
     */
    @After
    public void forgetUser() {
        AppConstants.launchCount = 0;
        new ApiClientTest().forgetUser();
    }

    /** Signs in with this talent level (as the main screen stores it) and opens the share task the user taps. */
    private BaseScrollToolbarBinding openTask(int level, String title) throws Throwable {
        // Set again on each call, so every sign-in in a test talks to this backend.
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        // as on a device: the manifest's providers start (Facebook's SDK), its normal permissions are granted
        StartDriver.createProviders();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        ApiClientTest.registerAndSignIn();
        // The record is looked up by the uid the app stored at sign-in.
        user = ApiClientTest.backend.users.get(AppConfig.getInstance().getLoginUid());
        // Level 1 makes the user a talent; any other level, such as 0 or 2, does not.
        user.talent = level == 1;
        AppConstants.launchCount = level;
        Activity list = open(new Intent(app, ShareGetActivity.class));
        View item = find(list.getWindow().getDecorView(), title);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        tap(item);
        Activity detail = open(shadowOf(app).getNextStartedActivity());
        return ReflectionHelpers.getField(detail, "mBinding");
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Settle runs the screen's queued loads, so its views are filled before callers search
        // them.
        StartDriver.settle();
        return activity;
    }

    private static void tap(View view) throws InterruptedException {
        view.performClick();
        StartDriver.settle();
    }

    /** The shown view with this text, on the screen or in its pop-ups. */
    private static View find(View root, String text) {
        // A null root means searching every window the app has added.
        if (root == null) {
            List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
            // Walks from the last window added back to the first, so the newest pop-up is searched
            // before the screen under it.
            for (int i = windows.size() - 1; i >= 0; i--) {
                View found = find(windows.get(i), text);
                if (found != null) return found;
            }
            return null;
        }
        // A hidden view and everything below it are skipped, so only text the user could see is
        // matched.
        if (!root.isShown()) return null;
        // contentEquals compares the whole text, so a partial match does not count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void talentTakesATaskAndSharesItsLink() throws Throwable {
        BaseScrollToolbarBinding detail = openTask(1, "Share Card Master");
        // Sharing as a talent takes the task on the backend before the share sheet shows.
        tap(detail.btnShare);
        assertTrue(user.shareTasks.contains(7002L));
        // The shared link is the task's link with the user's invite code as its ref parameter.
        String link = "https://play.example/cardmaster?ref=" + user.inviteCode;

        // With this package installed, its entry in the share sheet sends the link straight to it.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("org.telegram.messenger"));
        View telegram = find(null, "Telegram");
        // The label's parent is the entry row that takes the click.
        tap((View) telegram.getParent());
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("org.telegram.messenger", send.getPackage());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        tap((View) find(null, "Messenger").getParent());
        // No package is installed for this entry, so it opens the market page for it instead.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://details?id=com.facebook.orca"));
        tap((View) find(null, "Facebook").getParent());
        Intent facebook = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The Facebook entry starts the Facebook SDK's own activity, with the link somewhere among
        // its extras.
        assertTrue(facebook.getExtras().toString().contains(link));

        // "Save image" with storage granted saves the card to the gallery (Robolectric's media store
        // refuses the MIME type "image/*" that UtilCode inserts while it has no extension for it)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("PNG", "image/*");
        tap(find(null, "Save image"));
        assertEquals("Image saved to your gallery", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.a_t)).getText().toString());
        // Exactly one image is in the media store after the save.
        assertEquals(1, app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());

        // the dashboard counts the task taken
        Activity data = open(new Intent(app, ShareDataActivity.class));
        // The dashboard lists the task just taken, by its title.
        assertNotNull(find(data.getWindow().getDecorView(), "Share Card Master"));
    }

    @Test
    public void onlyATalentGetsALink() throws Throwable {
        // At level 0 the user is no talent and is shown the invite prompt instead of a link.
        tap(openTask(0, "Share Puzzle Quest").btnShare);
        assertNotNull(find(null, "Invite friends to become talents and earn more"));
        assertFalse(user.shareTasks.contains(7001L));
        forgetUser();

        // At level 2 the user is also no talent and is sent to the talent application screen; in
        // both cases task 7001 is not taken.
        tap(openTask(2, "Share Puzzle Quest").btnShare);
        assertEquals(KocApplyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(user.shareTasks.contains(7001L));
    }

    private static PackageInfo packageInfo(String name) {
        // Only the package name is set, which is enough for the share sheet to find it installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }
}
