package tap.play.game.earn.rewards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import adserver.AdService;
import app.core.AppConfig;
import app.core.AppConstants;
import com.blankj.utilcode.util.SPUtils;
import com.applovin.sdk.AppLovinSdk;
import app.network.api.ApiClient;
import backend.BackendServer;
import fenreria.sdk.HostMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The program's start (README, "Start"): does the host's part and no more. It starts the backend
 * stand-in, points the app at it, lets Robolectric create the manifest's Application, starts the
 * launcher activity and then each activity the app asks for, and prints every screen reached with
 * its visible texts and a PNG under target/screenshots. Run by `mvn -B -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartDriver {
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        AdService ads = AdService.start();
        try {
            pointAppAt(backend.baseUrl());
            // the ad SDK's https requests go to the ad service stand-in
            ads.trust();
            HostMapper.getInstance().setDefaultHost(ads.host());
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("START application " + app.getClass().getName());
            createProviders();

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
            if (launchers.isEmpty()) {
                System.out.println("START no launcher activity in the manifest");
                return;
            }
            Intent next = launch.setClassName(app, launchers.get(0).activityInfo.name);
            for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
                Activity activity = open(next);
                settle();
                report(screen, activity);
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            ads.stop();
            backend.stop();
        }
    }

    /** The setting that points the app and its ad SDK at this machine. */
    public static void pointAppAt(String baseUrl) {
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        ApiClient.prodKapiUrl = url;
        ApiClient.testKapiUrl = url;
        ApiClient.kapiUrl = url;
        ApiClient.userUrl = url;
        ApiClient.gamesUrl = url;
        ApiClient.statUrl = url;
        ApiClient.offerUrl = url;
        ApiClient.taskUrl = url;
        ApiClient.eventUrl = url;
        ApiClient.headlinesStatUrl = url;
        ApiClient.configUrl = url;
        ApiClient.kapiClient = ApiClient.userClient = ApiClient.offerClient = ApiClient.taskClient = null;
        ApiClient.gamesClient = ApiClient.eventClient = ApiClient.statClient = null;
        ApiClient.headlinesClient = ApiClient.configClient = null;
        HostMapper.getInstance().setDefaultHost(url.replaceFirst("^https?://", "").replaceAll("/$", ""));
    }

    /** As Android does before the first screen: creates the manifest's content providers (androidx.startup's starts WorkManager). */
    @SuppressWarnings("unchecked")
    public static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process reads the manifest anew. Robolectric runs all tests in one: AppLovin's SDK
        // keeps what it read of the manifest (its key) and the SDK made from it, and an earlier
        // test's start may have read them after that test's package was gone.
        ReflectionHelpers.setStaticField(Class.forName("com.applovin.impl.u"), "e", null);
        ReflectionHelpers.setStaticField(AppLovinSdk.class, "instance", null);
        // and opens its settings anew: UtilCode keeps each store that an earlier test opened
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        AppConfig.instance = null;
        AppConstants.sessionInitialized = false;
        AppConstants.isOfferWallInit = false;
        AppConstants.showLoginPopup = true;
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(p.name), p.authority);
        }
    }

    /** Waits, as the welcome screen's time does on a device, for the start's AppLovin task (about 1 s after the start). */
    public static void awaitStartTasks() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!"max".equals(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).getMediationProvider())
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    /** Lets the app's background calls answer and the main thread run what they post. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void report(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // pop-ups are windows of their own over the screen
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : windows) {
            if (window != root && window.isShown()) {
                List<String> popupTexts = new ArrayList<>();
                collectTexts(window, popupTexts);
                if (!popupTexts.isEmpty()) {
                    System.out.println("  POPUP " + popupTexts);
                }
            }
        }
        File png = saveScreenshot(root, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        System.out.println("  screenshot: " + png);
    }

    /** The texts of the shown TextViews under a view, as a test reads a screen or a pop-up's window. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** A pop-up's window holds its content in a view of its own that findViewById does not search. */
    public static View find(View view, int id) {
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static File saveScreenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("basedir", "."), "target/screenshots");
        dir.mkdirs();
        File out = new File(dir, name);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
