package explore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import app.databinding.BaseLoginPhoneBinding;
import backend.BackendServer;
import app.network.api.ApiClientTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.login.LoginPhoneActivity;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.welcome.WelcomeActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ExploreMainTest {
    static BackendServer backend;

    static void show(String tag, Activity a) {
        List<String> t = new ArrayList<>();
        texts(a.getWindow().getDecorView(), t);
        System.out.println("EXP " + tag + " " + a.getClass().getSimpleName() + " " + t);
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View w : windows) {
            if (w != a.getWindow().getDecorView() && w.isShown()) {
                List<String> p = new ArrayList<>();
                texts(w, p);
                if (!p.isEmpty()) System.out.println("EXP   POPUP " + p);
            }
        }
    }

    static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    static Intent next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("EXP next: " + (i == null ? null : i.getComponent() + " " + i.getExtras()));
        return i;
    }

    @Test
    public void deepLinkAndVpn() throws Throwable {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        StartDriver.createProviders();
        Application app = RuntimeEnvironment.getApplication();
        ApiClientTest.backend = backend;
        ApiClientTest.registerAndSignIn();
        Intent deep = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://go.example/x?deep_link_sub1=9002")).setClass(app, WelcomeActivity.class);
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, deep).setup().get();
        StartDriver.settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next()).setup().windowFocusChanged(true).get();
        StartDriver.settle();
        show("main deep", main);
        next();
        System.out.println("EXP pref " + app.getSharedPreferences("rewards_kol", 0).getAll());
        main.onNewIntent(new Intent(app, MainActivity.class).putExtra("extra_main_index", "mine"));
        StartDriver.settle();
        System.out.println("EXP current tab after extra_main_index mine " + ReflectionHelpers.getField(main, "mCurrentFragment"));
        Object tab = ReflectionHelpers.getField(main, "mMessageTab");
        System.out.println("EXP message tab " + tab);
        show("main mine", main);
        backend.refuseRegistration = 1101;
        WelcomeActivity w2 = Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup().get();
        StartDriver.settle();
        show("welcome 1101", w2);
        backend.stop();
    }

    @Test
    public void explore() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        StartDriver.createProviders();
        Application app = RuntimeEnvironment.getApplication();
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup().get();
        StartDriver.settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next()).setup().windowFocusChanged(true).get();
        StartDriver.settle();
        show("main", main);
        // phone login from the popup
        View phone = ((tap.coin.make.money.online.take.surveys.view.popup.LoginPopup) ReflectionHelpers.getField(main, "popup")).phoneLoginButton;
        System.out.println("EXP phone button " + phone + " shown=" + (phone != null && phone.isShown()));
        phone.performClick();
        Intent li = next();
        LoginPhoneActivity lp = Robolectric.buildActivity(LoginPhoneActivity.class, li).setup().get();
        BaseLoginPhoneBinding b = (BaseLoginPhoneBinding) lp.mBinding;
        b.phone.setText("912345678");
        b.tipText.performClick();
        StartDriver.settle();
        lp.mViewModel.otpCode.set(backend.otps.values().iterator().next());
        b.submitText.performClick();
        StartDriver.settle();
        System.out.println("EXP login finishing=" + lp.isFinishing());
        next();
        StartDriver.settle();
        show("main after login", main);
        androidx.recyclerview.widget.RecyclerView entries = main.findViewById(R.id.zc);
        System.out.println("EXP entries " + entries.getChildCount());
        for (int i = 0; i < entries.getChildCount(); i++) System.out.println("EXP  entry " + ((TextView) entries.getChildAt(i).findViewById(R.id.a8_)).getText());
        Object nav = ReflectionHelpers.getField(main, "mCurrentFragment");
        System.out.println("EXP current tab " + nav);
        entries.getChildAt(1).performClick();
        StartDriver.settle();
        System.out.println("EXP current tab after Games " + ReflectionHelpers.getField(main, "mCurrentFragment"));
        org.greenrobot.eventbus.EventBus.getDefault().post(new app.model.ItemCounter("home"));
        StartDriver.settle();
        System.out.println("EXP current tab after home " + ReflectionHelpers.getField(main, "mCurrentFragment"));
        androidx.recyclerview.widget.RecyclerView offers = main.findViewById(R.id.y7);
        for (int i = 0; i < offers.getChildCount(); i++) System.out.println("EXP  offer row " + i + " " + offers.getChildAt(i));
        offers.getChildAt(1).performClick();
        StartDriver.settle();
        next();
        main.onBackPressed();
        System.out.println("EXP back once finishing=" + main.isFinishing());
        main.onBackPressed();
        System.out.println("EXP back twice finishing=" + main.isFinishing());
        java.io.File out = new java.io.File("target/explore.png");
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(720, 1440, android.graphics.Bitmap.Config.ARGB_8888);
        main.getWindow().getDecorView().draw(new android.graphics.Canvas(bm));
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(out)) { bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os); }
        backend.stop();
    }
}
