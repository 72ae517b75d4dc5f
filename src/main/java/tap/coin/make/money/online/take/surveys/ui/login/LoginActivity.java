/*
 * Runs the login screen: it shows the sign-in options named in a stored comma-separated list, then
 * starts Google sign-in, Facebook login through s_2, or a phone-login screen, or lets the user
 * skip. Google and Facebook results are passed to the view model. The view model answers through
 * the ResponseCallback methods, where code 0 ends the login and code 2 carries parameters to
 * submit as a Facebook login. launchActivity then either finishes back to the caller or opens
 * MainActivity, depending on an intent extra. mLoginMethod holds the clicked method for every
 * tracking event, and startLoading/stopLoading lock the Google and Facebook views while a request
 * is pending.
 */
package tap.coin.make.money.online.take.surveys.ui.login;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.AppContext;
import app.base.AppLog;
import app.base.LocaleUtils;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.LaunchReporter;
import app.core.PrefsStore;
import app.core.SensorsTracker;
import databinding.ActivityLoginBinding;
import app.model.BooleanValue;
import event.LoginFinishedEvent;
import app.network.api.ResponseCallback;
import app.ui.SpinnerDrawable;
import app.ui.ToastHelper;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.facebook.FacebookException;
import com.facebook.login.s_2;
import com.facebook.login.t_2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.utils.SpanUtil;
import tap.coin.make.money.online.take.surveys.view.popup.EnvironmentPopup;
import tap.play.game.earn.rewards.R;

import v.i_2;
import v.k_2;

public class LoginActivity extends BaseActivity<ActivityLoginBinding, LoginViewModel> implements ResponseCallback {

    /**
     * Counts taps on view g that each come within two seconds of the one before; reaching 5 opens
     * the environment popup.
     */
    private int checkItem = 0;
    /**
     * Time of the previous tap on g; 0 before any tap and after the popup opens, so the next tap
     * always starts a new count.
     */
    private long checkLastTimeMillis;
    private Drawable mLoadingDrawable;
    /**
     * Caller's source, or "default" when absent; the phone screen receives it with a "login_"
     * prefix.
     */
    private String mSource;
    /**
     * Read from the launching intent and passed on to the phone screen; launchActivity uses it to
     * choose between returning to the caller and opening MainActivity.
     */
    private boolean isLoginFinish;
    /**
     * Created in onInitObservable, given to the Facebook callback and fed every activity result,
     * so onActivityResult relies on onInitObservable having run first.
     */
    private i_2 mCallbackManager;
    /**
     * Tag of the last clicked Google or Facebook view, sent as "method" in tracking; stays "" when
     * that view has no tag, as happens when no stored methods exist.
     */
    private String mLoginMethod = "";

    @Override
    public int getLayoutId() {
        return R.layout.f;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        SensorsTracker.trackEvent("login_show");
        applyLanguage();
        initData(getIntent());
        showLogin();
        ((ActivityLoginBinding) mBinding).b.setImageDrawable(new SpinnerDrawable());
        mLoadingDrawable = ((ActivityLoginBinding) mBinding).b.getDrawable();
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        mViewModel.setListener(this);
        // Must exist before any click, because loginThroughFacebook registers its callback with
        // it.
        mCallbackManager = i_2.b_2.a();
        ((ActivityLoginBinding) mBinding).f.setOnClickListener(v -> {
            // Each click handler here returns early when isNotClickable() is true.
            if (isNotClickable()) {
                return;
            }
            // Tags are set only by showLogin; without one, the earlier mLoginMethod is kept.
            if (((ActivityLoginBinding) mBinding).f.getTag() != null) {
                mLoginMethod = (String) ((ActivityLoginBinding) mBinding).f.getTag();
                SensorsTracker.trackEventWithString("login_methods_click", "method", mLoginMethod);
            }
            loginThroughGoogle();
        });
        ((ActivityLoginBinding) mBinding).e.setOnClickListener(v -> {
            if (isNotClickable()) {
                return;
            }
            if (((ActivityLoginBinding) mBinding).e.getTag() != null) {
                mLoginMethod = (String) ((ActivityLoginBinding) mBinding).e.getTag();
                SensorsTracker.trackEventWithString("login_methods_click", "method", mLoginMethod);
            }
            loginThroughFacebook();
        });
        ((ActivityLoginBinding) mBinding).c.setOnClickListener(v -> {
            if (isNotClickable()) {
                return;
            }
            Intent intent = new Intent(LoginActivity.this, LoginPhoneActivity.class);
            // With mSource "default" this sends "login_default".
            intent.putExtra("extra_account_source", "login_" + mSource);
            intent.putExtra("extra_login_finish", isLoginFinish);
            if (((ActivityLoginBinding) mBinding).c.getTag() != null) {
                intent.putExtra("extra_login_method", (String) ((ActivityLoginBinding) mBinding).c.getTag());
            }
            // Request code 1004 is matched in onActivityResult, where RESULT_OK from the phone
            // screen makes this screen finish with RESULT_OK too.
            lazyLaunchActivityForResult(intent, 1004);
        });
        ((ActivityLoginBinding) mBinding).d.setOnClickListener(v -> {
            if (isNotClickable()) {
                return;
            }
            SensorsTracker.trackEvent("login_jump_click");
            DisplayUtils.logEvent("login_jump", 1);
            // Skipping passes false, so the result is RESULT_CANCELED and, without isLoginFinish,
            // AppConstants.loginSuccess becomes false.
            launchActivity(false);
        });
        openEnv();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result goes to the callback manager first, whatever its request code.
        mCallbackManager.a(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onActivitySingleResult(boolean result, Intent data) {
        // Handles the sign-in intent started by loginThroughGoogle; a false result or missing data
        // ends silently, with no toast or report.
        if (!result) {
            return;
        }

        if (data == null) {
            return;
        }

        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (task.getException() != null) {
                DisplayUtils.logEvent("register_failed", task.getException());
                reportSensorsData(task.getException().getMessage());
            }
            // Server payload: google_user_id and id_token at top level, and profile fields under
            // "profileObj".
            JSONObject loginParams = new JSONObject();
            loginParams.put("google_user_id", account.getId());
            loginParams.put("id_token", account.getIdToken());
            JSONObject pObj = new JSONObject();
            final String nickname = account.getDisplayName();
            final String avatar = account.getEmail();
            // Name and email are stored only when non-empty, so an empty value never overwrites a
            // stored one.
            if (!TextUtils.isEmpty(nickname)) {
                PrefsStore.rewardsKolPrefs().put("sp_user_nick_name", nickname);
            }
            if (!TextUtils.isEmpty(avatar)) {
                PrefsStore.rewardsKolPrefs().put("sp_user_email", avatar);
            }
            pObj.put("email", account.getEmail());
            pObj.put("name", account.getDisplayName());
            pObj.put("familyName", account.getFamilyName());
            pObj.put("givenName", account.getGivenName());
            pObj.put("imageUrl", account.getPhotoUrl());
            loginParams.put("profileObj", pObj);
            // Loading stays visible until onResponseSuccess with code 0 or onResponseFailure stops
            // it.
            startLoading();
            mViewModel.submitLogin("google", loginParams);
        } catch (ApiException | JSONException e) {
            e.printStackTrace();
            DisplayUtils.logEvent("register_failed", e.getMessage());
            reportSensorsData(e.getMessage());
            ToastHelper.showResToastQuiet(this, R.string.qg);
        }
    }

    private void initData(Intent intent) {
        // The skip view d is shown by default; only an explicit false hides it, and nothing here
        // shows it again.
        boolean showSkip = intent.getBooleanExtra("extra_show_login_skip", true);
        isLoginFinish = intent.getBooleanExtra("extra_login_finish", false);
        mSource = intent.getStringExtra("extra_account_source");
        if (TextUtils.isEmpty(mSource)) {
            mSource = "default";
        }
        if (!showSkip) {
            ((ActivityLoginBinding) mBinding).d.setVisibility(View.GONE);
        }
        setSpanText();
    }

    /**
     * With isLoginFinish, posts LoginFinishedEvent (plus BooleanValue(true) only after a real
     * login) and finishes once the distribution config callback runs; otherwise it always posts
     * BooleanValue(true), updates the AppConstants flags and opens MainActivity.
     */
    private void launchActivity(boolean isLogin) {
        if (isLoginFinish) {
            EventBus.getDefault().post(new LoginFinishedEvent());
            if (isLogin) {
                EventBus.getDefault().post(new BooleanValue(true));
            }
            mViewModel.loadDistributionConfig(b -> {
                // The result is set inside the callback, so the screen stays open until
                // loadDistributionConfig calls back.
                setResult(isLogin ? RESULT_OK : RESULT_CANCELED);
                finish();
            });
        } else {
            EventBus.getDefault().post(new BooleanValue(true));
            setResult(isLogin ? RESULT_OK : RESULT_CANCELED);
            AppConstants.needLogin = false;
            AppConstants.loginSuccess = isLogin;
            lazyLaunchActivity(MainActivity.class);
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are re-read and the texts rebuilt for the new intent.
        initData(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoading();
    }

    @Override
    public void onResponseSuccess(int responseCode, Object object) {
        // Code 0 means the login was accepted; code 2 carries a JSONObject that is submitted as a
        // "facebook" login; other codes are ignored.
        if (responseCode == 0) {
            SensorsTracker.trackEventWithString("login_methods_success", "method", mLoginMethod);
            stopLoading();
            launchActivity(true);
        } else if (responseCode == 2) {
            startLoading();
            JSONObject params = (JSONObject) object;
            mViewModel.submitLogin("facebook", params);
        }
    }

    @Override
    public void onResponseFailure(int responseCode, Object object) {
        stopLoading();
        ToastHelper.showResToastQuiet(this, R.string.qg);
        String msg = "";
        try {
            // The message is used only when object is non-empty; a failed cast is caught and
            // leaves msg as "".
            if (ObjectUtils.isNotEmpty(object)) {
                msg = (String) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportSensorsData(msg);
    }

    private void openEnv() {
        // Tap counting on g is wired only when AppLog.isEnvEnabled() is true.
        if (!AppLog.isEnvEnabled()) {
            return;
        }

        ((ActivityLoginBinding) mBinding).g.setOnClickListener(v -> {
            long now = System.currentTimeMillis();
            // Taps at 0, 1.5, 3, 4.5 and 6 s count 1 to 5 and open the popup; any gap over 2 s
            // restarts at 1, and the first tap always counts 1 because the stored time is 0.
            if (now - checkLastTimeMillis > 2 * 1000) {
                checkItem = 1;
            } else {
                checkItem++;
            }
            if (checkItem == 5) {
                checkItem = 0;
                checkLastTimeMillis = 0;
                new EnvironmentPopup(LoginActivity.this).showPopupWindow();
            }
            checkLastTimeMillis = now;
        });
    }

    private void stopLoading() {
        // Runs on the UI thread, so it can be called from any thread; startLoading touches the
        // views directly instead.
        ThreadUtils.runOnUiThread(() -> {
            ((ActivityLoginBinding) mBinding).e.setEnabled(true);
            ((ActivityLoginBinding) mBinding).f.setEnabled(true);
            ((ActivityLoginBinding) mBinding).b.setVisibility(View.GONE);

            if (mLoadingDrawable == null) {
                return;
            }

            // The animation is stopped only while it runs, and startLoading starts it only when
            // stopped.
            if (mLoadingDrawable instanceof Animatable && ((Animatable) mLoadingDrawable).isRunning()) {
                ((Animatable) mLoadingDrawable).stop();
            }
        });
    }

    private void startLoading() {
        ((ActivityLoginBinding) mBinding).e.setEnabled(false);
        ((ActivityLoginBinding) mBinding).f.setEnabled(false);
        ((ActivityLoginBinding) mBinding).b.setVisibility(View.VISIBLE);

        if (mLoadingDrawable == null) {
            return;
        }

        if (mLoadingDrawable instanceof Animatable && !((Animatable) mLoadingDrawable).isRunning()) {
            ((Animatable) mLoadingDrawable).start();
        }
    }

    /**
     * 登录
     */
    private void loginThroughFacebook() {
        // The callback given to y toasts on error or cancel, reports errors and an empty
        // result.a() to tracking (cancel is not reported), and otherwise passes result.a() to the
        // view model.
        s_2.m().y(
                mCallbackManager, new k_2<t_2>() {
                    @Override
                    public void a(@NonNull final FacebookException error) {
                        DisplayUtils.logEvent("register_failed", error);
                        if (AppLog.isDebugMode()) {
                            AppLog.logError("FacebookException: " + error);
                        }
                        ToastHelper.showResToastQuiet(LoginActivity.this, R.string.qg);
                        reportSensorsData(error.getMessage());
                    }

                    @Override
                    public void onSuccess(final t_2 result) {
                        if (ObjectUtils.isEmpty(result.a())) {
                            ToastHelper.showResToastQuiet(LoginActivity.this, R.string.qg);
                            reportSensorsData("fb access token is empty");
                        } else {
                            mViewModel.requestFacebookProfile(result.a());
                        }
                    }

                    @Override
                    public void onCancel() {
                        ToastHelper.showResToastQuiet(LoginActivity.this, R.string.qg);
                    }
                }
        );

        s_2.m().t(
                this,
                Arrays.asList("email", "public_profile", "user_friends")
        );
    }

    /**
     * 登录
     */
    private void loginThroughGoogle() {
        // requestIdToken takes the server client ID from resources; without it the returned
        // account would carry no ID token for the payload.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.i6)).requestEmail().build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(AppContext.getApplication(), gso);
        if (AppLog.isDebugMode()) {
            AppLog.logInfo("Google loginResult: " + GoogleSignIn.getLastSignedInAccount(AppContext.getApplication()));
        }

        // The result is handled in onActivitySingleResult, which parses it as a Google sign-in
        // result.
        lazyLaunchActivitySingleForResult(googleSignInClient.getSignInIntent(), null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reported every time the window gains focus, so it can repeat during one visit.
            LaunchReporter.reportHotLaunchToLogin();
        }
    }

    private void setSpanText() {
        // The link text is inserted into the template so newSpan can find that exact text and
        // style it as a link.
        String privacyPolicyText = getString(R.string.mz, getString(R.string.my));
        SpanUtil.createSpanGroup(new StringBuilder(privacyPolicyText))
                .newSpan(getString(R.string.my))
                .setTextColorRes(R.color.rb)
                .setUnderline(true)
                .setClickListener(v -> {
                    if (isNotClickable()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("extra_web_page_link", "https://static.appsite.example/privacy.html");
                    intent.putExtra("extra_web_page_title", getString(R.string.my));
                    lazyLaunchActivity(intent, WebActivity.class);
                })
                .applyTo(((ActivityLoginBinding) mBinding).h);
        ((ActivityLoginBinding) mBinding).h.setHighlightColor(getResources().getColor(android.R.color.transparent));
        setSpanTitle();
    }

    private void applyLanguage() {
        LocaleUtils.applyLocale(this, AppConfig.getInstance().getCountryCode());
    }

    private void setSpanTitle() {
        // The uppercased app name is inserted into the template, and newSpan must find that same
        // uppercased string to size it at 34sp.
        String des = getString(R.string.o3, getString(com.bytedance.R.string.app_name).toUpperCase());
        SpanUtil.createSpanGroup(new StringBuilder(des))
                .newSpan(getString(com.bytedance.R.string.app_name).toUpperCase())
                .setTextSizeSp(34)
                .applyTo(((ActivityLoginBinding) mBinding).g);
        ((ActivityLoginBinding) mBinding).g.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    private void showLogin() {
        // Stored as comma-separated names; entries are compared ignoring case but not trimmed, so
        // " facebook" matches nothing.
        String loginMethods = PrefsStore.rewardsKolPrefs().getString("sp_user_login_methods");
        if (AppLog.isDebugMode()) {
            AppLog.logInfo("loginMethods: " + loginMethods);
        }
        // With no stored list, only f is shown and it gets no tag.
        if (ObjectUtils.isEmpty(loginMethods)) {
            ((ActivityLoginBinding) mBinding).f.setVisibility(View.VISIBLE);
        } else {
            // For "Google,mobile_phone", f is tagged "Google" and shown, c is tagged and a is
            // shown, and e is left as it was.
            String[] loginArr = loginMethods.split(",");
            // The set drops duplicates and keeps unknown names, so "google,google,x" is tracked as
            // google and x.
            Set<String> methodSet = new HashSet<>();
            for (String loginMethod : loginArr) {
                methodSet.add(loginMethod);
                if ("google".equalsIgnoreCase(loginMethod)) {
                    ((ActivityLoginBinding) mBinding).f.setTag(loginMethod);
                    ((ActivityLoginBinding) mBinding).f.setVisibility(View.VISIBLE);
                }
                if ("facebook".equalsIgnoreCase(loginMethod)) {
                    ((ActivityLoginBinding) mBinding).e.setTag(loginMethod);
                    ((ActivityLoginBinding) mBinding).e.setVisibility(View.VISIBLE);
                }
                if ("mobile_phone".equalsIgnoreCase(loginMethod)) {
                    ((ActivityLoginBinding) mBinding).c.setTag(loginMethod);
                    ((ActivityLoginBinding) mBinding).a.setVisibility(View.VISIBLE);
                }
            }
            SensorsTracker.trackEventWithSet("login_methods_show", "methods", methodSet);
        }
    }

    /**
     * Uses whatever mLoginMethod holds at that moment, which may come from an earlier click or be
     * "".
     */
    private void reportSensorsData(String responseMessage) {
        SensorsTracker.trackEventWithTwoStrings(
                "login_methods_failed",
                "method", mLoginMethod,
                "response_message", responseMessage);
    }

}
