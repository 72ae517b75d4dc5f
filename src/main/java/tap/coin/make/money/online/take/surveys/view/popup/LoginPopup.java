/*
 * Presents sign-in choices in a bottom-aligned dialog and carries each choice through to a backend
 * login. Clicks are debounced first. Google then launches a sign-in intent whose result comes back
 * through handleGoogleSignInResult, Facebook registers a callback that fetches the Graph profile,
 * and phone login opens LoginPhoneActivity. Both token flows wrap their data in JSON, which
 * sendLoginData turns into a request body through AsyncRunner and postLogin sends. The loading
 * spinner and the loginMethod field used for analytics are shared by all paths; a successful
 * backend login posts BooleanValue(true) on EventBus and dismisses the popup.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.AppContext;
import app.base.AppLog;
import app.base.DataCallback;
import app.base.LocaleUtils;
import app.base.ResultCallback;

import app.core.AppConfig;
import app.core.LaunchReporter;
import app.core.PrefsStore;
import app.core.ReportHelper;
import app.core.SensorsTracker;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;

import app.request.ConfigRequest;

import app.model.BooleanValue;

import app.ui.SpinnerDrawable;
import app.ui.ToastHelper;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import rx.Observer2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import anim.AnimationConfig;
import anim.PopupAnimator;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.Direction;

import response.LoginResponse;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.net.RetryWithDelay;
import tap.coin.make.money.online.take.surveys.ui.login.LoginPhoneActivity;
import tap.coin.make.money.online.take.surveys.ui.login.LoginViewModel;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.utils.SpanUtil;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/**
 * 登录弹窗，登录成功后关闭
 *
 */
public class LoginPopup extends BasePopupWindow {

    // ========== 核心组件 ==========
    public final Activity activity;

    // ========== UI组件 ==========
    public TextView privacyText, titleText;
    public ImageView phoneLoginButton, skipButton, loadingImage;
    /**
     * Cached from loadingImage in setupViews; showLoading and hideLoading start and stop it only
     * when it is Animatable.
     */
    public Drawable loadingDrawable;

    // ========== 登录按钮 ==========
    public RelativeLayout googleButton, facebookButton;
    /**
     * Made visible by showLoginMethods when mobile_phone is configured, and its tag is forwarded
     * to LoginPhoneActivity; click handling itself is set on phoneLoginButton.
     */
    public ConstraintLayout mobilePhoneButton;

    // ========== Facebook相关 ==========
    public final CallbackManager callbackManager;

    // ========== 调试相关 ==========
    public int tapCount = 0;
    /**
     * Time of the previous title tap in ms; together with tapCount it detects five taps, each
     * within 2000 ms of the one before.
     */
    public long lastTapTime;

    // ========== 统计相关 ==========
    public String loginMethod = "";
    /**
     * Shared by every debounced handler, so one accepted click blocks clicks on all of them for
     * 1000 ms.
     */
    public long lastClickTime = 0L; // 上次点击时间

    // ========== 回调监听 ==========
    public LoginCallback loginListener;

    /**
     * Only the phone-login click calls this listener, always with login type 3.
     */
    public void setLoginListener(LoginCallback listener) {
        this.loginListener = listener;
    }

    /**
     * 登录结果回调接口
     */
    public interface LoginCallback {
        /**
         * Receives a login type code; the only value this class passes is 3.
         */
        void onResult(int loginType);
    }


    /**
     * 构造函数 - 初始化弹窗
     */
    public LoginPopup(Activity activity, CallbackManager callbackManager) {
        super(activity);
        // Assigned before setupViews runs because openSupportPage applies the locale to this
        // activity.
        this.activity = activity;
        this.callbackManager = callbackManager;

        // 设置布局和配置
        setContentView(createPopupById(R.layout.fr));
        // Order matters: the content view must exist before bindViews calls findViewById, and
        // bindViews must fill the fields before setupViews uses them.
        configurePopup();
        bindViews();
        setupViews();
    }

    /**
     * 配置弹窗属性
     */
    public final void configurePopup() {
        // 设置弹窗样式
        setPopupGravity(Gravity.CENTER);
        setOutSideTouchable(false);
        // Outside taps neither pass through nor dismiss; the popup closes by the skip button, back
        // press or a successful login.
        setOutSideDismiss(false);
        setBackPressEnable(true);
        setAlignBackground(true);
        // The dialog's background is aligned to the bottom gravity.
        setAlignBackgroundGravity(Gravity.BOTTOM);
    }

    /**
     * 绑定UI控件
     */
    public final void bindViews() {
        googleButton = findViewById(R.id.yx);
        facebookButton = findViewById(R.id.yw);
        phoneLoginButton = findViewById(R.id.n_);
        mobilePhoneButton = findViewById(R.id.f7);
        skipButton = findViewById(R.id.o2);
        titleText = findViewById(R.id.a7s);
        loadingImage = findViewById(R.id.n5);
        privacyText = findViewById(R.id.a99);
    }

    /**
     * 初始化所有视图
     */
    public final void setupViews() {
        // 埋点
        SensorsTracker.trackEvent("login_show");

        // 应用国家代码设置
        openSupportPage();

        // 设置TextView
        setupPrivacyText();

        // 设置登录按钮
        showLoginMethods();

        // 设置加载动画
        loadingImage.setImageDrawable(new SpinnerDrawable());
        // Kept so the loading state can start and stop the spinner without looking the drawable up
        // again.
        loadingDrawable = loadingImage.getDrawable();

        // 设置点击监听器
        googleButton.setOnClickListener(this::onGoogleClick);
        // Each handler below is debounced through isDebounced, so rapid clicks on different
        // buttons still count as one.
        facebookButton.setOnClickListener(this::onFacebookClick);
        phoneLoginButton.setOnClickListener(this::onPhoneLoginClick);
        skipButton.setOnClickListener(this::onSkipClick);

        // 设置调试触发器
        setupDebugTrigger();
    }

    /**
     * 设置隐私政策文本
     */
    public final void setupPrivacyText() {
        // The R.string.my text is inserted into the R.string.mz format and then made an
        // underlined, colored span whose click opens the privacy page.
        StringBuilder privacyContent = new StringBuilder().append(getContext().getString(R.string.mz,
                getContext().getString(R.string.my)));
        SpanUtil.createSpanGroup(privacyContent)
                .newSpan(getContext().getString(R.string.my))
                .setTextColorRes(R.color.rb)
                .setUnderline(true)
                .setClickListener(this::onPrivacyClick)
                .applyTo(privacyText);

        // A transparent highlight hides the tint shown while the clickable span is pressed.
        privacyText.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        // Title setup is chained from here, so setupViews reaches it only through this method.
        setupTitleText();
    }

    /**
     * 设置标题文本
     */
    public final void setupTitleText() {
        // The app name is upper-cased both where it is formatted into R.string.o3 and for the
        // span, so the span text equals what was inserted and only the name is drawn at 34sp.
        StringBuilder titleContent = new StringBuilder().append(getContext().getString(R.string.o3,
                getContext().getString(com.bytedance.R.string.app_name).toUpperCase()));
        SpanUtil.createSpanGroup(titleContent)
                .newSpan(getContext().getString(com.bytedance.R.string.app_name).toUpperCase())
                .setTextSizeSp(34)
                .applyTo(titleText);

        titleText.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
    }

    /**
     * 显示登录方式
     */
    public final void showLoginMethods() {
        // Reads a comma-separated list of login methods from prefs.
        String loginMethodsStr = PrefsStore.rewardsKolPrefs().getString("sp_user_login_methods");
        if (AppLog.isDebug()) {
            AppLog.logDebug("loginMethods: " + loginMethodsStr);
        }

        // With no configured list only the Google button is made visible, it gets no tag, and no
        // login_methods_show event is sent.
        if (ObjectUtils.isEmpty(loginMethodsStr)) {
            googleButton.setVisibility(View.VISIBLE);
            return;
        }

        // Entries are not trimmed, so each must equal google, facebook or mobile_phone apart from
        // case; for "google,Facebook" both buttons are shown and tagged "google" and "Facebook",
        // while " facebook" with a space matches nothing.
        String[] methods = loginMethodsStr.split(",");
        Set<String> methodSet = new HashSet<>();

        for (String method : methods) {
            // Every entry goes into the set, known or not, and repeats collapse, so
            // "google,google" reports one method.
            methodSet.add(method);
            if ("google".equalsIgnoreCase(method)) {
                // The tag keeps the configured spelling and later becomes loginMethod for
                // analytics.
                googleButton.setTag(method);
                googleButton.setVisibility(View.VISIBLE);
            }
            if ("facebook".equalsIgnoreCase(method)) {
                facebookButton.setTag(method);
                facebookButton.setVisibility(View.VISIBLE);
            }
            if ("mobile_phone".equalsIgnoreCase(method)) {
                mobilePhoneButton.setTag(method);
                mobilePhoneButton.setVisibility(View.VISIBLE);
            }
        }

        // 埋点
        SensorsTracker.trackEventWithSet("login_methods_show", "methods", methodSet);
    }

    // ========== 点击事件处理 ==========

    /**
     * Google登录点击处理
     */
    @SensorsDataInstrumented
    private void onGoogleClick(View view) {
        // A debounced click still reaches the auto-track click helper but starts nothing.
        if (isDebounced()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // loginMethod changes only when the button carries a tag; with an empty method list the
        // Google button has none, so loginMethod keeps its earlier value.
        if (googleButton.getTag() != null) {
            loginMethod = (String) googleButton.getTag();
            // 埋点
            SensorsTracker.trackEventWithString("login_methods_click", "method", loginMethod);
        }

        startGoogleSignIn();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Facebook登录点击处理
     */
    @SensorsDataInstrumented
    private void onFacebookClick(View view) {
        // Same debounce and tag handling as the Google button, then the Facebook flow starts.
        if (isDebounced()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (facebookButton.getTag() != null) {
            loginMethod = (String) facebookButton.getTag();
            // 埋点
            SensorsTracker.trackEventWithString("login_methods_click", "method", loginMethod);
        }

        startFacebookLogin();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 手机登录点击处理
     */
    @SensorsDataInstrumented
    private void onPhoneLoginClick(View view) {
        if (isDebounced()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // The listener hears of phone login before the activity opens.
        if (loginListener != null) {
            loginListener.onResult(3);
        }

        Intent intent = new Intent(activity, LoginPhoneActivity.class);
        // Extras pass the source login_welcome and the finish and from-pop flags to
        // LoginPhoneActivity.
        intent.putExtra("extra_account_source", "login_welcome");
        intent.putExtra("extra_login_finish", true);
        intent.putExtra("extra_login_from_pop", true);

        // The configured method spelling is passed along only when showLoginMethods tagged the
        // layout.
        if (mobilePhoneButton.getTag() != null) {
            intent.putExtra("extra_login_method", (String) mobilePhoneButton.getTag());
        }

        // Goes through the wrapper at the end of this class, which does nothing for a null intent.
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 关闭按钮点击处理
     */
    @SensorsDataInstrumented
    private void onSkipClick(View view) {
        if (isDebounced()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // 埋点
        SensorsTracker.trackEvent("login_jump_click");
        // The skip is logged through DisplayUtils with value 1 before the popup closes.
        DisplayUtils.logEvent("login_jump", 1);

        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 连续点击标题触发处理
     */
    @SensorsDataInstrumented
    private void onSecretTapClick(View view) {
        // Taps at 0, 500, 1000, 1500 and 1900 ms raise tapCount to 5 and open EnvironmentPopup;
        // any gap over 2000 ms restarts the count at 1.
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTapTime > 2000) {
            tapCount = 1;
        } else {
            tapCount++;
        }

        if (tapCount == 5) {
            // Both counters are cleared after a trigger so the next run starts over.
            tapCount = 0;
            lastTapTime = 0;
            // 查看环境
            new EnvironmentPopup(getContext()).showPopupWindow();
        }

        // Saved after the check so each tap is compared with the one before it; after a trigger
        // this overwrites the 0, so the next tap counts as 1 whether or not it is within 2000 ms.
        lastTapTime = currentTime;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 隐私政策点击处理
     */
    @SensorsDataInstrumented
    private void onPrivacyClick(View view) {
        if (isDebounced()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        Intent intent = new Intent(activity, WebActivity.class);
        // Opens WebActivity on the fixed privacy page with R.string.my as the title.
        intent.putExtra("extra_web_page_link", "https://static.example/privacy.html");
        intent.putExtra("extra_web_page_title", getContext().getString(R.string.my));
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // ========== Google登录相关 ==========

    /**
     * 开始Google登录
     */
    public final void startGoogleSignIn() {
        // Asks for an ID token for the server client ID in R.string.i6 and for the email;
        // handleGoogleSignInResult later sends both to the backend.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getContext().getString(R.string.i6))
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(AppContext.getApplication(), gso);

        if (AppLog.isDebug()) {
            // Debug builds only log the last signed-in account; it plays no part in the login.
            GoogleSignInAccount loginResult = GoogleSignIn.getLastSignedInAccount(AppContext.getApplication());
            AppLog.logDebug("Google loginResult: " + loginResult);
        }

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Request code 1005 tags this sign-in; the outcome is expected back through
        // handleGoogleSignInResult.
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, signInIntent, 1005);
    }

    /**
     * 处理Google登录结果
     */
    public void handleGoogleSignInResult(boolean result, Intent data) {
        // Returns quietly when result is false or data is null: no toast, no failure event, no
        // spinner change.
        if (!result) return;

        if (data == null) {
            return;
        }

        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException for a failed sign-in, which the catch turns into a
            // failure event, a failure report and the R.string.qg toast.
            GoogleSignInAccount account = task.getResult(ApiException.class);

            if (task.getException() != null) {
                // 埋点
                DisplayUtils.logEvent("register_failed", task.getException());
                reportLoginFailure(task.getException().getMessage());
            }

            // Payload for the google login: account id, ID token and a profileObj with email,
            // names and photo URL.
            JSONObject googleLoginData = new JSONObject();
            googleLoginData.put("google_user_id", account.getId());
            googleLoginData.put("id_token", account.getIdToken());

            JSONObject profileObj = new JSONObject();
            String userName = account.getDisplayName();
            String userEmail = account.getEmail();

            if (!TextUtils.isEmpty(userName)) {
                // Nickname and email are cached only when non-empty, so a missing value keeps
                // whatever was stored before.
                PrefsStore.rewardsKolPrefs().put("sp_user_nick_name", userName);
            }
            if (!TextUtils.isEmpty(userEmail)) {
                PrefsStore.rewardsKolPrefs().put("sp_user_email", userEmail);
            }

            profileObj.put("email", userEmail);
            profileObj.put("name", userName);
            profileObj.put("familyName", account.getFamilyName());
            profileObj.put("givenName", account.getGivenName());
            profileObj.put("imageUrl", account.getPhotoUrl());
            googleLoginData.put("profileObj", profileObj);

            // Disables the Google and Facebook buttons and starts the spinner before the backend
            // call; onLoginFailed or onLoginSucceeded with tag 0 undoes this.
            showLoading();
            sendLoginData("google", googleLoginData);

        } catch (ApiException | JSONException e) {
            e.printStackTrace();
            // 埋点
            DisplayUtils.logEvent("register_failed", e.getMessage());
            reportLoginFailure(e.getMessage());
            ToastHelper.showResToast(R.string.qg);
        }
    }

    // ========== Facebook登录相关 ==========

    /**
     * 开始Facebook登录
     */
    public final void startFacebookLogin() {
        // A new callback is registered on the CallbackManager given to the constructor on each
        // click; the Facebook result reaches it through that manager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // An empty access token counts as a failure: toast and failure report, no profile
                // request.
                if (ObjectUtils.isEmpty(loginResult.getAccessToken())) {
                    ToastHelper.showResToast(R.string.qg);
                    failWithMessage(LoginPopup.this, "fb access token is empty");
                    return;
                }
                requestFacebookProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Cancelling only shows the toast; no failure is reported.
                ToastHelper.showResToast(R.string.qg);
            }

            @Override
            public void onError(@NonNull FacebookException exception) {
                // 埋点
                DisplayUtils.logEvent("register_failed", exception);
                if (AppLog.isDebug()) {
                    AppLog.logError("FacebookException: " + exception);
                }
                ToastHelper.showResToast(R.string.qg);
                failWithMessage(LoginPopup.this, exception.getMessage());
            }
        });

        // Requests the email, public_profile and user_friends read permissions from the activity.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile", "user_friends"));
    }

    /**
     * 请求Facebook用户信息
     */
    public void requestFacebookProfile(AccessToken token) {
        // The me request's callback hands the same token and the returned object to
        // handleGraphResponse.
        GraphRequest request = GraphRequest.newMeRequest(token,
                (object, response) -> handleGraphResponse(token, object, response));

        Bundle parameters = new Bundle();
        // Limits the returned fields to id, name, email, gender, birthday and a large picture.
        parameters.putString("fields", "id,name,email,gender,birthday,picture.type(large)");
        request.setParameters(parameters);

        request.executeAsync();
    }

    /**
     * 处理Facebook Graph API响应
     */
    private void handleGraphResponse(AccessToken token, JSONObject me, GraphResponse response) {
        // A missing response or one carrying an error fails the login with the error text, or with
        // an empty message when there is none.
        if (ObjectUtils.isEmpty(response) || ObjectUtils.isNotEmpty(response.getError())) {
            onLoginFailed(0, response != null && response.getError() != null ? response.getError().getErrorMessage() : "");
            return;
        }

        try {
            JSONObject fbLoginData = new JSONObject();
            // The payload pairs the raw token string with the whole Graph object, which may be
            // null.
            fbLoginData.put("input_token", token.getToken());
            fbLoginData.put("graph_object", me);

            if (ObjectUtils.isNotEmpty(me)) {
                String userName = me.optString("name");
                String userEmail = me.optString("email");

                if (!TextUtils.isEmpty(userName)) {
                    PrefsStore.rewardsKolPrefs().put("sp_user_nick_name", userName);
                }
                if (!TextUtils.isEmpty(userEmail)) {
                    PrefsStore.rewardsKolPrefs().put("sp_user_email", userEmail);
                }
            }

            // Tag 2 makes onLoginSucceeded start the backend login as facebook.
            onLoginSucceeded(2, fbLoginData);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error while building the payload fails the login with no message.
            onLoginFailed(0, null);
        }
    }

    // ========== 后台登录相关 ==========

    /**
     * 发送登录数据到服务器
     */
    public void sendLoginData(final String method, final JSONObject params) {
        // getData builds the body from LoginViewModel.buildRequestParams, and AsyncRunner reports
        // its value to onSuccess or an error to onError.
        AsyncRunner.runAsync(new DataCallback<RequestBody>() {
            @Override
            public RequestBody getData() {
                JSONObject jsonObject = LoginViewModel.buildRequestParams(method, params);
                if (jsonObject == null) {
                    // A null body is caught by the empty check in onSuccess and becomes a failure
                    // with no message.
                    return null;
                }
                return RequestBody.create(jsonObject.toString(),
                        MediaType.parse("application/json; charset=utf-8"));
            }

            @Override
            public void onSuccess(RequestBody data) {
                if (ObjectUtils.isEmpty(data)) {
                    onLoginFailed(0, null);
                    return;
                }
                // The static wrapper simply calls postLogin with the same method name.
                submitLoginRequest(LoginPopup.this, data, method);
            }

            @Override
            public void onError(Throwable throwable) {
                // Any error while building the body fails the login without a message.
                onLoginFailed(0, null);
            }
        });
    }

    /**
     * 提交登录请求到服务器
     */
    @SuppressLint("CheckResult")
    public final void postLogin(RequestBody formBody, String loginMethod) {
        // Sends the body to the login endpoint; this loginMethod parameter is the flow name, not
        // the loginMethod field.
        RequestHelper.create()
                .withObservable(ApiClient.getKapiClient().createService(ApiService.class).login(formBody))
                .withObserver(new Observer2<LoginResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull LoginResponse response) {
                        // Success needs both the success flag and non-empty data; otherwise the
                        // server message is reported as the failure.
                        if (response.isSuccess() && ObjectUtils.isNotEmpty(response.data)) {
                            LoginViewModel.saveLoginData(response.data);
                            // isFirstLogin equal to 1 marks a new account, which also logs
                            // register and, for facebook or google, the matching register event.
                            if (response.data.isFirstLogin == 1) {
                                // 埋点
                                DisplayUtils.logEvent("register", Boolean.TRUE);

                                if ("facebook".equalsIgnoreCase(loginMethod)) {
                                    DisplayUtils.logEvent("register_facebook", Boolean.TRUE);
                                }

                                if ("google".equalsIgnoreCase(loginMethod)) {
                                    DisplayUtils.logEvent("register_google", Boolean.TRUE);
                                }
                            }

                            // 埋点
                            DisplayUtils.logEvent("login", loginMethod);

                            // With the deeplink flag off the user variant reads secret.uid, and
                            // any exception there, such as a null secret, is swallowed so login
                            // still completes.
                            if (AppLog.isDeeplinkEnabled()) {
                                ReportHelper.reportDeeplink();
                            } else {
                                try {
                                    ReportHelper.reportDeeplinkUser(response.data.secret.uid);
                                } catch (Exception ignored) {
                                }
                            }

                            // Starts the html_url config refresh, then completes with tag 0, which
                            // dismisses the popup.
                            retryFetchHtmlUrl(LoginPopup.this);
                            onLoginSucceeded(0, response);
                        } else {
                            onLoginFailed(0, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or parsing errors fail the login with the exception message.
                        onLoginFailed(0, e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }).subscribe();
    }

    // ========== UI状态管理 ==========

    /**
     * 显示加载状态
     */
    public final void showLoading() {
        // Only the Google and Facebook buttons are disabled; the phone and skip buttons stay
        // clickable while loading.
        facebookButton.setEnabled(false);
        googleButton.setEnabled(false);
        loadingImage.setVisibility(View.VISIBLE);
        // start is called only when the drawable is not already running, so a second call does not
        // restart it.
        if (loadingDrawable == null) return;
        if (loadingDrawable instanceof Animatable && !((Animatable) loadingDrawable).isRunning()) {
            ((Animatable) loadingDrawable).start();
        }
    }

    /**
     * 隐藏加载状态
     */
    private void hideLoading() {
        facebookButton.setEnabled(true);
        googleButton.setEnabled(true);
        loadingImage.setVisibility(View.GONE);
        if (loadingDrawable == null) return;
        // stop is called only while running, mirroring showLoading.
        if (loadingDrawable instanceof Animatable && ((Animatable) loadingDrawable).isRunning()) {
            ((Animatable) loadingDrawable).stop();
        }
    }

    /**
     * 在UI线程中隐藏加载状态
     */
    public final void hideLoadingOnUiThread() {
        // Posts to the main thread because onLoginFailed and onLoginSucceeded are reached from
        // asynchronous callbacks whose thread is not fixed here.
        ThreadUtils.runOnUiThread(this::hideLoading);
    }

    // ========== 登录结果处理 ==========

    /**
     * 登录成功处理
     */
    public void onLoginSucceeded(int responseTag, Object data) {
        // Tag 0 means the backend accepted the login; tag 2 means the Facebook profile is ready
        // and the backend call is still to come; any other tag does nothing.
        if (responseTag == 0) {
            // 埋点
            SensorsTracker.trackEventWithString("login_methods_success", "method", loginMethod);
            hideLoadingOnUiThread();
            BooleanValue event = new BooleanValue(true);
            // EventBus subscribers learn of the login through BooleanValue(true) just before the
            // popup closes.
            EventBus.getDefault().post(event);
            this.dismiss();
        }

        if (responseTag == 2) {
            showLoading();
            sendLoginData("facebook", (JSONObject) data);
        }
    }

    /**
     * 登录失败处理
     */
    public void onLoginFailed(int responseTag, Object data) {
        if (AppLog.isDebug()) {
            AppLog.logDebug("response tag: " + responseTag);
        }
        // Every failure resets the spinner and shows the same R.string.qg toast, whatever the tag.
        hideLoadingOnUiThread();
        ToastHelper.showResToast(R.string.qg);

        // data is expected to be a message string; null, an empty value or a non-string, whose
        // ClassCastException is caught, leaves the message empty.
        String message = "";
        try {
            if (ObjectUtils.isNotEmpty(data)) {
                message = (String) data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        reportLoginFailure(message);
    }

    // ========== 生命周期方法 ==========

    @Override
    public void onWindowFocusChanged(View contentView, boolean hasFocus) {
        super.onWindowFocusChanged(contentView, hasFocus);
        if (AppLog.isDebug()) {
            AppLog.logInfo("launch_ana", "hasWindowFocus: " + hasFocus);
        }
        // A hot-launch-to-login event is reported each time the window gains focus, so it can fire
        // more than once per popup.
        if (hasFocus) {
            LaunchReporter.reportHotLaunchToLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the spinner when the popup is destroyed, even in the middle of a request.
        hideLoadingOnUiThread();
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Uses a 300 ms animation, sliding up from BOTTOM to its place (IDLE).
        return PopupAnimator.create()
                .withConfig(new AnimationConfig()
                        .from(Direction.BOTTOM)
                        .to(Direction.IDLE)
                        .duration(300L))
                .buildShow();
    }

    // ========== 工具方法 ==========

    /**
     * 防止重复点击
     */
    public boolean isDebounced() {
        // Returns false and starts a new window only when more than 1000 ms passed since the last
        // accepted click: accepted at T, a click at T+800 returns true, one at T+1200 returns
        // false.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }

    /**
     * 设置调试触发器
     */
    public final void setupDebugTrigger() {
        // The title gets the five-tap listener only when this flag is on.
        if (AppLog.isTapTriggerEnabled()) {
            titleText.setOnClickListener(this::onSecretTapClick);
        }
    }

    /**
     * 上报登录失败
     */
    public final void reportLoginFailure(String message) {
        // Records the failure under the current loginMethod, which is the tag of the last tagged
        // login button clicked or the initial empty value.
        SensorsTracker.trackEventWithTwoStrings("login_methods_failed", "method", loginMethod, "response_message", message);
    }

    /**
     * 按配置中的国家代码设置当前Activity
     */
    public final void openSupportPage() {
        // Applies the locale for the configured country code to the activity; it opens nothing.
        String countryCode = AppConfig.getInstance().getCountryCode();
        LocaleUtils.applyLocale(activity, countryCode);
    }

    /**
     * 静态方法 - 上报登录失败
     */
    public static void failWithMessage(LoginPopup context, String message) {
        // Forwards to the instance's reportLoginFailure; used from the Facebook callback.
        context.reportLoginFailure(message);
    }

    /**
     * 静态方法 - 提交登录请求
     */
    public static void submitLoginRequest(LoginPopup context, RequestBody formBody, String loginMethod) {
        // Forwards to postLogin; used from sendLoginData's success callback.
        context.postLogin(formBody, loginMethod);
    }

    /**
     * 静态方法 - 获取HTML URL配置
     */
    public static void retryFetchHtmlUrl(LoginPopup context) {
        // Forwards to fetchHtmlUrl after a successful backend login.
        context.fetchHtmlUrl();
    }

    /**
     * 获取HTML URL配置
     */
    public final void fetchHtmlUrl() {
        // Requests the html_url config on the io scheduler, retried through RetryWithDelay(3L);
        // only a successful response updates DisplayUtils, errors are just logged, and login
        // completes without waiting for it.
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                if (AppLog.isDebug()) {
                    AppLog.logDebug("merge request");
                }

                ApiClient.getKapiClient().createService(ApiService.class)
                        .getConfigs(new ConfigRequest("html_url"))
                        .retryWhen(new RetryWithDelay(3L))
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> {
                        })
                        .subscribe(configResponse -> {
                            if (ObjectUtils.isNotEmpty(configResponse) && configResponse.isSuccess()) {
                                DisplayUtils.setHtmlUrl(configResponse.config.htmlUrl);
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            AppLog.logError(throwable);
                        });
            }
        });
    }

    /**
     * Logs the call, then starts the activity for a result with the given request code unless the
     * intent is null.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity p0, Intent p1,
            int p2) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (p1 == null) {
            return;
        }
        p0.startActivityForResult(p1, p2);
    }

    /**
     * Logs the call, then starts the activity unless the intent is null, in which case nothing
     * happens.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
