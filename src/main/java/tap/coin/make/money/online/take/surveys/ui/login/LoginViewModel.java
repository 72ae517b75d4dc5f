/*
 * Drives sign-in. submitLogin builds the request body off the caller's path with
 * buildRequestParams and passes it to postLoginRequest. On a successful reply, saveLoginData
 * stores the token, uid and profile; then come analytics events, a deeplink report, loadHtmlUrl
 * and the listener's success callback. requestFacebookProfile fetches the Graph profile, caches
 * name and email, and returns a JSON payload through the listener with code 2.
 * loadDistributionConfig separately copies user-info fields into shared AppConstants statics and
 * preferences. Every listener failure call here passes code 0.
 */
package tap.coin.make.money.online.take.surveys.ui.login;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.base.AppContext;
import app.base.AppLog;
import app.base.DataCallback;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.DeviceInfo;
import app.core.PrefsStore;
import app.core.ReportHelper;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;
import app.request.UserRequest;
import app.scheduler2.MainScheduler;
import rx.Observer2;
import functions.ThrowingConsumer;
import response.LoginResponse;

import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.ui.welcome.ConfigureViewModel;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Uses listener, addDisposable, getLifecycleProvider and loadHtmlUrl from ConfigureViewModel.
 */
public class LoginViewModel extends ConfigureViewModel {

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }
    

    /**
     * Static, so it needs no view model instance. data.secret is read before the try block, so a
     * null secret throws to the caller before anything is stored. Preferences are only reached
     * after the token is set in AppConstants and the uid is sent to SensorsData.
     */
    public static void saveLoginData(final LoginResponse.LoginData data) {
        AppConstants.tokenLabel = data.secret.accessToken;

        // SensorsData login
        SensorsDataAPI.sharedInstance().login(String.valueOf(data.secret.uid));

        // The normal path collects every key in one editor and commits once with apply(). Its
        // AppConfig calls pass false, where the fallback below passes true.
        try {
            SharedPreferences.Editor editor = AppContext.getApplication()
                    .getSharedPreferences("rewards_kol", Context.MODE_PRIVATE).edit();

            // uid --> shared prefs
            editor.putLong("sp_user_uid_login", data.secret.uid);
            AppConfig.getInstance().setLoginUid(data.secret.uid, false);

            // token --> shared prefs
            editor.putString("sp_user_token", data.secret.accessToken);
            AppConfig.getInstance().setUserToken(data.secret.accessToken, false);

            // 用户信息 --> shared prefs
            editor.putString("sp_user_icon_link", data.account.avatar);
            editor.putString("sp_user_phone", data.account.mobilePhone);
            // createdTs is in seconds. Multiplying by 1000L keeps the arithmetic in long:
            // 1600000000 becomes 1600000000000 ms before it is formatted as yyyy-MM-dd.
            editor.putString("sp_user_create_time",
                    TimeUtils.millis2String(data.account.createdTs * 1000L, "yyyy-MM-dd"));
            // Null or empty nickname and email are skipped, so a value cached earlier, such as the
            // Facebook name, is kept rather than blanked.
            if (!TextUtils.isEmpty(data.account.nickname)) {
                // 存储用户昵称
                editor.putString("sp_user_nick_name", data.account.nickname);
            }
            if (!TextUtils.isEmpty(data.account.email)) {
                editor.putString("sp_user_email", data.account.email);
            }
            editor.putBoolean("sp_user_unlock", data.account.unlockUser);
            editor.apply();
        } catch (Exception e) {
            // When any step above throws, the unapplied editor is dropped and the same values are
            // written again key by key through PrefsStore. An exception inside this block is not
            // caught here.
            AppLog.logError(e);

            // uid --> shared prefs
            AppConfig.getInstance().setLoginUid(data.secret.uid, true);
            // token --> shared prefs
            AppConfig.getInstance().setUserToken(data.secret.accessToken, true);
            // 用户信息 --> shared prefs
            PrefsStore.rewardsKolPrefs().put("sp_user_icon_link", data.account.avatar);
            if (!TextUtils.isEmpty(data.account.nickname)) {
                // 存储用户昵称
                PrefsStore.rewardsKolPrefs().put("sp_user_nick_name", data.account.nickname);
            }
            if (!TextUtils.isEmpty(data.account.email)) {
                PrefsStore.rewardsKolPrefs().put("sp_user_email", data.account.email);
            }
            PrefsStore.rewardsKolPrefs().put("sp_user_phone", data.account.mobilePhone);
            PrefsStore.rewardsKolPrefs().put("sp_user_create_time",
                    TimeUtils.millis2String(data.account.createdTs * 1000L, "yyyy-MM-dd"));
            PrefsStore.rewardsKolPrefs().put("sp_user_unlock", data.account.unlockUser);
        }

        // Kept in its own try, so a missing gray object only skips this flag and undoes nothing
        // saved above. Only offerInfoGray exactly 1 stores true; any other value stores false.
        try {
            // 灰度账号
            boolean isNoAd = data.account.gray.offerInfoGray == 1;

            PrefsStore.rewardsKolPrefs().put("sp_user_grayscale", isNoAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only when a JSONException is thrown; submitLogin turns that into a failure
     * callback. JSONObject.put with a null value removes the name, so any getter here that returns
     * null leaves its key out of the body.
     */
    public static JSONObject buildRequestParams(String platform, JSONObject extras) {
        try {
            JSONObject params = new JSONObject();
            params.put("media_source", AppConfig.getInstance().getAfStatus());
            params.put("os_ver", "android_" + Build.VERSION.RELEASE);
            params.put("app_ver", "1.1.10");
            params.put("flavor", "speedversion");
            params.put("product", AppConfig.getInstance().getProduct());
            params.put("channel", "google");
            params.put("network", DeviceInfo.getNetworkType(false));
            params.put("did", AppConfig.getInstance().getAndroidId());
            params.put("adid", AppConfig.getInstance().getGoogleAdId());
            Locale locale = LanguageUtils.getSystemLanguage();
            params.put("sys_lang", locale.getLanguage());
            params.put("sys_country", DeviceInfo.getSimCountryCode());
            params.put("timezone", TimeZone.getDefault().getID());
            params.put("package_name", AppConfig.getInstance().getPackageName2());
            params.put("country", AppConfig.getInstance().getCountryCode());
            params.put("country_code", AppConfig.getInstance().getCountryCode());
            params.put("language", AppConfig.getInstance().getLanguage());
            params.put("fcm_token", AppConfig.getInstance().getFcmToken());
            params.put("appsflyer_id", AppConfig.getInstance().getAppsFlyerId());
            params.put("platform", platform);
            params.put("source", "SDK");
            // This is the register uid from AppConfig, not the login uid that saveLoginData stores
            // after the reply.
            params.put("uid", AppConfig.getInstance().getRegisterUid());
            // A null extras leaves "data" out entirely.
            params.put("data", extras);

            JSONObject deviceMapping = new JSONObject();
            deviceMapping.put("manufacturer", Build.MANUFACTURER);
            deviceMapping.put("device_model", Build.MODEL);
            deviceMapping.put("installer", AppConstants.lastSource);
            deviceMapping.put("android_id", AppConfig.getInstance().getDeviceId());
            deviceMapping.put("mac_addr", DeviceInfo.getMacAddress());
            deviceMapping.put("is_rooted", AppConfig.getInstance().isDeviceFlagB());
            deviceMapping.put("is_emulator", AppConfig.getInstance().isDeviceFlagA());
            deviceMapping.put("fcm_token", AppConfig.getInstance().getFcmToken());

            JSONObject netMapping = new JSONObject();
            netMapping.put("bssid", DeviceInfo.getWifiBssid());
            netMapping.put("local_addrs", DeviceInfo.getLocalIpv4Address());
            netMapping.put("operator_name", AppConfig.getInstance().getDeviceName());
            netMapping.put("operator_id", AppConfig.getInstance().getManufacturer());

            params.put("device_info", deviceMapping);
            params.put("network_info", netMapping);
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getData builds the body through AsyncRunner, and onSuccess then starts postLoginRequest. The
     * returned Disposable is registered with addDisposable.
     */
    public void submitLogin(final String platform, final JSONObject extras) {
        addDisposable(AsyncRunner.runAsync(new DataCallback<RequestBody>() {

            @Override
            public void onError(Throwable error) {
                if (ObjectUtils.isNotEmpty(listener)) {
                    listener.onResponseFailure(0, null);
                }
            }

            @Override
            public RequestBody getData() {
                JSONObject jsonObject = buildRequestParams(platform, extras);
                // A null body is never posted: onSuccess checks for an empty body and reports a
                // code-0 failure.
                if (jsonObject == null) {
                    return null;
                }
                return RequestBody.create(jsonObject.toString(),
                        MediaType.parse("application/json; charset=utf-8"));
            }

            @Override
            public void onSuccess(RequestBody requestBody) {
                if (ObjectUtils.isEmpty(requestBody)) {
                    if (ObjectUtils.isNotEmpty(listener)) {
                        listener.onResponseFailure(0, null);
                    }
                } else {
                    postLoginRequest(requestBody, platform);
                }
            }
        }));
    }

    /**
     * executeAsync returns at once. The callback later runs handleFacebookResponse with the
     * requested fields.
     */
    public void requestFacebookProfile(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (jsonObject, response) -> {
            handleFacebookResponse(accessToken, jsonObject, response);
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,birthday,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * A null response or a Graph error reports code 0 with the Graph error message, or "" when
     * there is no response at all. Otherwise it sends code 2 with {input_token, graph_object},
     * which sets it apart from postLoginRequest's code-0 success.
     */
    private void handleFacebookResponse(final AccessToken accessToken, final JSONObject jsonObject, final GraphResponse response) {
        if (ObjectUtils.isEmpty(response) || ObjectUtils.isNotEmpty(response.getError())) {
            if (ObjectUtils.isNotEmpty(listener)) {
                String err = "";
                if (response != null) {
                    if (response.getError() != null) {
                        err = response.getError().getErrorMessage();
                    }
                }
                listener.onResponseFailure(0, err);
            }
            return;
        }

        try {
            JSONObject facebook = new JSONObject();
            facebook.put("input_token", accessToken.getToken());
            // If jsonObject is null, graph_object is dropped from the payload but input_token is
            // still sent.
            facebook.put("graph_object", jsonObject);
            if (ObjectUtils.isNotEmpty(jsonObject)) {
                String name = jsonObject.optString("name");
                String email = jsonObject.optString("email");

                // saveLoginData may later overwrite these cached values if the server returns its
                // own non-empty nickname or email.
                if (!TextUtils.isEmpty(name)) {
                    PrefsStore.rewardsKolPrefs().put("sp_user_nick_name", name);
                }

                if (!TextUtils.isEmpty(email)) {
                    PrefsStore.rewardsKolPrefs().put("sp_user_email", email);
                }
            }
            if (ObjectUtils.isNotEmpty(listener)) {
                listener.onResponseSuccess(2, facebook);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (ObjectUtils.isNotEmpty(listener)) {
                listener.onResponseFailure(0, null);
            }
        }
    }

    @SuppressLint("CheckResult")
    public final void postLoginRequest(RequestBody requestBody, final String platform) {
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient().createService(ApiService.class).login(requestBody))
                .withObserver(new Observer2<LoginResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull LoginResponse response) {
                        if (response.isSuccess() && ObjectUtils.isNotEmpty(response.data)) {
                            // Saved first, so the token and uid are already stored when the
                            // events, the deeplink report and loadHtmlUrl below run.
                            saveLoginData(response.data);

                            // isFirstLogin == 1 logs the generic register event. It also logs a
                            // platform event for facebook or google, matched case-insensitively;
                            // other platforms get only the generic event.
                            if (response.data.isFirstLogin == 1) {
                                DisplayUtils.logEvent("register", true);
                                if ("facebook".equalsIgnoreCase(platform)) {
                                    DisplayUtils.logEvent("register_facebook", true);
                                }

                                if ("google".equalsIgnoreCase(platform)) {
                                    DisplayUtils.logEvent("register_google", true);
                                }
                            }

                            // 上报登录成功
                            DisplayUtils.logEvent("login", platform);

                            // With AppLog debug enabled, the deeplink report is sent without the
                            // user id. Otherwise, an exception from the user report is swallowed
                            // so it cannot stop loadHtmlUrl or the success callback.
                            if (AppLog.isDebugEnabled()) {
                                ReportHelper.reportDeeplink();
                            } else {
                                try {
                                    ReportHelper.reportDeeplinkUser(response.data.secret.uid);
                                } catch (Exception e) {
                                    // ignored
                                }
                            }

                            loadHtmlUrl();

                            if (ObjectUtils.isNotEmpty(listener)) {
                                listener.onResponseSuccess(0, response);
                            }
                        } else {
                            if (ObjectUtils.isNotEmpty(listener)) {
                                listener.onResponseFailure(0, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (ObjectUtils.isNotEmpty(listener)) {
                            listener.onResponseFailure(0, e.getMessage());
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }).subscribe();
    }

    /**
     * ok receives true only for a non-empty successful reply, after the fields are copied; every
     * other outcome gives false. If ok.accept(true) throws in the success lambda, RxJava routes
     * the exception to the error lambda, which then calls ok.accept(false).
     */
    public void loadDistributionConfig(final ThrowingConsumer<Boolean> ok) {
        addDisposable(AsyncRunner.runAsync(new DataCallback<UserRequest>() {
            @Override
            public void onError(Throwable error) {
                try {
                    ok.accept(false);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if (AppLog.isEnabled()) {
                    AppLog.logError("获取基础数据出错--> " + error);
                }
            }

            @Override
            public UserRequest getData() {
                return new UserRequest();
            }

            @Override
            public void onSuccess(UserRequest userRequest) {
                // bindToLifecycle completes the stream when the bound lifecycle ends, so ok may
                // then never be called. The request runs on the IO scheduler and results arrive on
                // MainScheduler.
                ApiClient.getKapiClient().createService(ApiService.class).getUserInfo(userRequest)
                        .compose(getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(disposable -> {})
                        .subscribe(response -> {
                            if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
                                // MainViewModel.loadUserInfo writes these same three statics and
                                // sp_is_distribute, so whichever reply arrives last wins.
                                AppConstants.flagC = response.data.isDistribute;
                                AppConstants.launchCount = response.data.talent;
                                AppConstants.valueV = response.data.invitePeopleCode;
                                // 存储是否是分发用户
                                PrefsStore.rewardsKolPrefs().put("sp_is_distribute",
                                        AppConstants.flagC);
                                ok.accept(true);
                            } else {
                                ok.accept(false);
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ok.accept(false);
                        });
            }

        }));
    }

}
