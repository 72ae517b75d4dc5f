/*
 * Drives the welcome-screen startup. It builds a launch request on a worker, adds VPN hints, sends
 * it to the register endpoint and, on success, persists the returned account and app settings
 * before passing the country code to the listener. requestWelcomeData should start the chain,
 * because it stamps requestStartTime, which onNext uses for the login duration. Every outcome
 * reaches the inherited listener as onResponseSuccess or onResponseFailure, with local codes -1,
 * -2 and -3 and the server's code otherwise. loadFrontData separately fetches announcement and
 * banner data, caches each one and signals completion over the EventBus with IntValue 1 or 2.
 */
package tap.coin.make.money.online.take.surveys.ui.welcome;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.base.AppContext;
import app.base.AppLog;
import app.base.DataCallback;
import app.base.ResultCallback;
import app.base.StartupTimer;

import app.core.AppConfig;
import app.core.DeviceInfo;
import app.core.PrefsStore;
import app.core.ReportHelper;

import app.model.IntValue;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;

import app.request.BaseRequest;
import app.request.UserRequest;

import com.blankj.utilcode.util.ObjectUtils;

import rx.Observer2;

import response.HomeEntryResponse;
import response.InitResponse;
import response.OffersResponse;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.utils.CacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class WelcomeViewModel extends ConfigureViewModel {
    /**
     * Wall-clock start of the launch flow, set by requestWelcomeData. onNext subtracts it to fill
     * StartupTimer.loginDuration, so a direct call to sendLaunchRequest uses the value from an
     * earlier run, or 0.
     */
    public long requestStartTime;

    public WelcomeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Runs getData on AsyncRunner's worker and hands the result to onSuccess or onError; the
     * returned Disposable is registered through addDisposable.
     */
    public void requestWelcomeData() {
        requestStartTime = System.currentTimeMillis();
        addDisposable(AsyncRunner.runAsync(new DataCallback<BaseRequest>() {
            @Override
            public BaseRequest getData() {
                DeviceInfo.getAdvertisingId();
                String fcmToken = AppConfig.getInstance().getFcmToken();
                // A null or empty FCM token is sent as an empty string, so BaseRequest never
                // receives null here.
                return new BaseRequest(!TextUtils.isEmpty(fcmToken) ? fcmToken : "");
            }

            @Override
            public void onSuccess(BaseRequest request) {
                // ObjectUtils.isEmpty is true only for a null request here, and that case reports
                // code -1. The listener is null-checked before every call in this class.
                if (ObjectUtils.isEmpty(request)) {
                    if (!ObjectUtils.isNotEmpty(listener)) return;
                    listener.onResponseFailure(0, -1);
                    return;
                }
                sendLaunchRequest(request);
            }

            // Any exception thrown while building the request ends up here as code -2; the stack
            // trace is logged only in debug builds.
            @Override
            public void onError(Throwable e) {
                if (ObjectUtils.isNotEmpty(listener)) {
                    listener.onResponseFailure(0, -2);
                }
                if (AppLog.isDebug()) {
                    AppLog.error(e);
                }
            }
        }));
    }

    /**
     * Subscribes on the io scheduler with no observeOn, so onAnnouncementLoaded is not moved to
     * the main thread. Errors are only printed.
     */
    public final void subscribeAnnouncement(UserRequest userRequest) {
        ApiClient.getKapiClient()
                .createService(ApiService.class)
                .getWorldInfo(userRequest)
                .subscribeOn(Schedulers.io())
                .subscribe(WelcomeViewModel::onAnnouncementLoaded, Throwable::printStackTrace);
    }

    /**
     * Same pattern as subscribeAnnouncement, with onBannerLoaded as the handler.
     */
    public final void subscribeBanner(UserRequest userRequest) {
        ApiClient.getKapiClient()
                .createService(ApiService.class)
                .getHome(userRequest)
                .subscribeOn(Schedulers.io())
                .subscribe(WelcomeViewModel::onBannerLoaded, Throwable::printStackTrace);
    }

    /**
     * Creates one UserRequest on a worker and shares it between both calls. The two responses
     * arrive independently and in no fixed order, and each is announced by its own EventBus value.
     */
    public void loadFrontData() {
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                UserRequest userRequest = new UserRequest();
                subscribeAnnouncement(userRequest);
                subscribeBanner(userRequest);
            }
        });
    }

    /**
     * Joins with commas and no spaces, so ["a","b"] gives "a,b". A null or empty list gives "",
     * and a null element is appended as the text null.
     */
    public final String joinStrings(List<String> strings) {
        if (ObjectUtils.isEmpty(strings)) {
            return "";
        }
        // The flag places a separator between items only, never before the first one.
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        for (String s : strings) {
            if (first) first = false;
            else builder.append(",");
            builder.append(s);
        }
        return builder.toString();
    }

    /**
     * Collects VPN hints into the request. An active VPN on interface tun0 would give
     * ["type_vpn_true", "ni_tun0", "transport_vpn_true"]. The list is attached only when
     * ObjectUtils.isNotEmpty(types) holds.
     */
    public void sendLaunchRequest(BaseRequest baseRequest) {
        List<String> types = new ArrayList<>();
        if (DeviceInfo.isVpnConnected()) types.add("type_vpn_true");
        String interfaceName = DeviceInfo.getVpnInterfaceName();
        if (!TextUtils.isEmpty(interfaceName)) types.add("ni_" + interfaceName);
        if (DeviceInfo.isVpnByCapabilities()) types.add("transport_vpn_true");
        if (ObjectUtils.isNotEmpty(types)) {
            if (AppLog.isDebug()) {
                AppLog.debug("conn_types: " + Arrays.toString(types.toArray()));
            }
            baseRequest.networkInfo.connectionTypes = types;
        }
        // Binds the call to the view model's lifecycle provider and targets the user client's
        // register endpoint; subscribe() starts the request.
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getUserClient()
                        .createService(ApiService.class)
                        .register(baseRequest)
                )
                .withObserver(new Observer2<InitResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull InitResponse baseResponse) {
                        // Order matters here. The duration and stored data are written before the
                        // listener hears of success, so the callback can already read AppConfig
                        // and the in-memory preferences.
                        if (baseResponse.isSuccess()) {
                            StartupTimer.loginDuration = System.currentTimeMillis() - requestStartTime;
                            saveUserData(baseResponse);
                            if (ObjectUtils.isNotEmpty(listener)) {
                                listener.onResponseSuccess(0, baseResponse.data.countryCode);
                            }
                        } else {
                            if (ObjectUtils.isNotEmpty(listener)) {
                                // An unsuccessful response passes the server's own code instead of
                                // a local one.
                                listener.onResponseFailure(0, baseResponse.getCode());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any stream error is mapped to -3.
                        if (ObjectUtils.isNotEmpty(listener)) {
                            listener.onResponseFailure(0, -3);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }).subscribe();
    }

    /**
     * Writes account fields and app settings to the rewards_kol preferences and mirrors product,
     * country, language and uid into AppConfig. It then sets a default host if none is stored,
     * reports the uid outside production and calls loadHtmlUrl. The try path batches everything in
     * one editor that is applied at the end; the catch path repeats the writes key by key through
     * PrefsStore.
     */
    public final void saveUserData(InitResponse response) {
        try {
            SharedPreferences.Editor edit = AppContext.getApplication().getSharedPreferences("rewards_kol", Context.MODE_PRIVATE).edit();
            edit.putString("sp_user_product", response.data.product);
            // The AppConfig setters run alongside the editor puts, so they have already been
            // called with false if a later line throws; the catch block then calls them again with
            // true.
            AppConfig.getInstance().setProduct(response.data.product, false);
            edit.putString("sp_user_country_code", response.data.countryCode);
            AppConfig.getInstance().setUserCountryCode(response.data.countryCode, false);
            edit.putString("sp_user_language", response.data.language);
            AppConfig.getInstance().setLanguage(response.data.language, false);
            edit.putLong("sp_user_uid_register", response.data.uid);
            AppConfig.getInstance().setRegisterUid(response.data.uid, false);
            // A null settings, host or fenreriaHost throws here, before apply(). None of the editor's
            // pending writes are kept, and the catch block takes over.
            edit.putString("sp_user_fenreria_host", response.data.appSettings.sdkDomain.fenreria.toString());
            edit.putString("sp_user_login_methods", joinStrings(response.data.appSettings.loginMethods));
            edit.putString("sp_share_channels", joinStrings(response.data.appSettings.shareChannels));
            edit.putBoolean("sp_version_review", response.data.appSettings.reviewing);
            edit.putBoolean("sp_float_window", response.data.appSettings.enableFloatingWindow);
            edit.putBoolean("sp_float_window_guide", response.data.appSettings.enableFloatingWindowPrivilegeGuide);
            edit.putBoolean("sp_work_push", response.data.appSettings.enablePermanentNotification);
            edit.putBoolean("sp_offer_html_report", response.data.appSettings.enableOfferlinkReport);
            // A null enableHomeCashoutGuide is stored as false instead of being unboxed.
            edit.putBoolean("sp_home_guide", ObjectUtils.isEmpty(response.data.appSettings.enableHomeCashoutGuide) ? false : response.data.appSettings.enableHomeCashoutGuide);
            edit.putBoolean("sp_enable_new_offer", response.data.appSettings.enableOfferDetailV2);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            edit.apply();
        } catch (Exception e) {
            AppLog.error(e);

            // This fallback dereferences response.data again, so it assumes data itself is
            // non-null.
            AppConfig.getInstance().setProduct(response.data.product, true);
            AppConfig.getInstance().setUserCountryCode(response.data.countryCode, true);
            AppConfig.getInstance().setLanguage(response.data.language, true);
            AppConfig.getInstance().setRegisterUid(response.data.uid, true);
            // Each setting is guarded, so a null appSettings or fenreria host skips only the
            // affected keys. joinStrings accepts null lists.
            if (response.data.appSettings != null) {
                if (response.data.appSettings.sdkDomain != null && response.data.appSettings.sdkDomain.fenreria != null) {
                    PrefsStore.rewardsKolPrefs().put("sp_user_fenreria_host", response.data.appSettings.sdkDomain.fenreria.toString());
                }
                PrefsStore.rewardsKolPrefs().put("sp_user_login_methods", joinStrings(response.data.appSettings.loginMethods));
                PrefsStore.rewardsKolPrefs().put("sp_share_channels", joinStrings(response.data.appSettings.shareChannels));
                PrefsStore.rewardsKolPrefs().put("sp_version_review", response.data.appSettings.reviewing);
                PrefsStore.rewardsKolPrefs().put("sp_float_window", response.data.appSettings.enableFloatingWindow);
                PrefsStore.rewardsKolPrefs().put("sp_float_window_guide", response.data.appSettings.enableFloatingWindowPrivilegeGuide);
                PrefsStore.rewardsKolPrefs().put("sp_work_push", response.data.appSettings.enablePermanentNotification);
                PrefsStore.rewardsKolPrefs().put("sp_offer_html_report", response.data.appSettings.enableOfferlinkReport);
                PrefsStore.rewardsKolPrefs().put("sp_home_guide", ObjectUtils.isEmpty(response.data.appSettings.enableHomeCashoutGuide) ? false : response.data.appSettings.enableHomeCashoutGuide);
                PrefsStore.rewardsKolPrefs().put("sp_enable_new_offer", response.data.appSettings.enableOfferDetailV2);
            }
        }

        // base is read null-safely because a missing appSettings may be what made the try block
        // fail.
        String host = response.data.appSettings != null && response.data.appSettings.sdkDomain != null
                ? response.data.appSettings.sdkDomain.base : null;
        // Only an empty stored host is replaced, so an existing host survives later launches even
        // if the server sends a different base. For example, a stored "" with a null base gets the
        // built-in default.
        if (TextUtils.isEmpty(AppConfig.getInstance().getHost(""))) {
            if (TextUtils.isEmpty(host)) {
                host = ".rewards-host.example";
            }
            AppConfig.getInstance().setHost(host);
        }

        // Runs in every non-production build. Any exception from the report is swallowed, so it
        // cannot stop loadHtmlUrl.
        if (!AppLog.isProd()) {
            try {
                ReportHelper.reportDeeplinkUser(response.data.uid);
            } catch (Exception ignore) {

            }
        }

        // Called last, once the preferences and host are in place.
        loadHtmlUrl();
    }

    /**
     * Caches the announcement response, then posts IntValue(1) so subscribers can tell this event
     * apart from the banner's 2.
     */
    public static void onAnnouncementLoaded(OffersResponse response) throws Throwable {
        CacheUtils.cacheAnnouncementData(response);
        EventBus.getDefault().post(new IntValue(1));
        if (AppLog.isDebug()) {
            AppLog.debug("frontData: getAnnouncementData");
        }
    }

    /**
     * Caches banner and entry data, then posts IntValue(2).
     */
    public static void onBannerLoaded(HomeEntryResponse response) throws Throwable {
        CacheUtils.cacheBannerAndEntryData(response);
        EventBus.getDefault().post(new IntValue(2));
        if (AppLog.isDebug()) {
            AppLog.debug("frontData: getBannerAndEntryData");
        }
    }

}
