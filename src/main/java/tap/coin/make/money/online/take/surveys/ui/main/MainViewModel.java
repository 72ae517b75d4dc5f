/*
 * Backs the main screen: balance and stats refresh, invite-friend config, a cached tab bar with
 * preloaded icons, the evaluation popup check and completion report, and FCM token upkeep. Balance
 * updates are posted as UserAccountEvent on the default EventBus. Each event pairs the new balance
 * with the one saved last time; most failed refreshes post a placeholder with "-" values.
 * loadUserInfo and loadExtraInfo return at once when no user token is stored, and both write
 * shared static fields in AppConstants. The FCM chain runs deleteFcmToken, then fetchFcmToken,
 * then onFcmTokenRefreshed, which reports whichever token it ends up with.
 */
package tap.coin.make.money.online.take.surveys.ui.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.base.AppContext;
import app.base.AppLog;
import app.base.DataCallback;
import app.base.SingleLiveEvent;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.PrefsStore;
import app.core.ReportHelper;
import app.model.UserAccountEvent;
import app.network.api.ResponseCallback;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;
import app.request.ConfigRequest;
import app.request.UserRequest;
import app.scheduler2.MainScheduler;
import rx.Observer2;
import functions.ThrowingConsumer;
import response.ConfigResponse;
import response.IconListResponse;
import response.UserInfoResponse;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.net.RetryWithDelay;
import tap.coin.make.money.online.take.surveys.ui.web.AdViewModel;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

@SuppressLint("CheckResult")
public class MainViewModel extends AdViewModel {

    /**
     * Only loadUserInfo's success calls it, with code 0 and response.data. When it is null, no one
     * is notified.
     */
    public ResponseCallback listener;

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The old balance must be read before the new one is written, or both would be equal. For
     * example, stored "120" and reply "150" posts new "150" and old "120", and leaves "150"
     * stored. On first run the old value defaults to "0". response.data must be non-null;
     * loadUserInfo checks that first.
     */
    public final void postUserInfoEvent(final UserInfoResponse response) {

        // 用之前的缓存值赋值给旧余额变量
        String oldBalance = PrefsStore.rewardsKolPrefs().getString("sp_last_user_coin", "0");
        String newBalance = response.data.balance;

        // 余额存入 sp, 供下次刷新时获取原始余额
        PrefsStore.rewardsKolPrefs().put("sp_last_user_coin",
                newBalance);

        // 加载完之后更新余额数据
        EventBus.getDefault().post(new UserAccountEvent(newBalance, oldBalance,
                response.data.currency, response.data.inProgressNum,
                response.data.expiredNum, response.data.completedNum,
                response.data.inviteCode,
                response.data.talent));
    }

    /**
     * Asks the server whether the evaluation popup is needed. ok gets true only for a non-empty
     * successful reply with needPop set, and false for every other outcome, errors included.
     */
    public void loadBaseData(final ThrowingConsumer<Boolean> ok) {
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
            public void onSuccess(UserRequest v) {
                ApiClient.getKapiClient().createService(ApiService.class)
                        .getEvaluationPopUp(v)
                        .compose(getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(disposable -> {
                        })
                        .subscribe(popResponse -> {
                            if (ObjectUtils.isNotEmpty(popResponse) && popResponse.isSuccess()) {
                                if (popResponse.needPop) {
                                    ok.accept(true);
                                } else {
                                    ok.accept(false);
                                }
                            } else {
                                ok.accept(false);
                            }
                        }, e -> {
                            e.printStackTrace();
                            ok.accept(false);
                        });
            }
        }));
    }

    /**
     * Returns the live event at once; it is set later on MainScheduler. It uses the default client
     * and needs no user token. Upstream errors pass through the RetryWithDelay(3L) handler before
     * handleTabError sees them.
     */
    public SingleLiveEvent<IconListResponse> loadTabs() {
        final SingleLiveEvent<IconListResponse> tabLiveData = new SingleLiveEvent<>();
        ApiClient.getDefaultClient().createService(ApiService.class)
                .getTabs(new ConfigRequest(""))
                .retryWhen(new RetryWithDelay(3L))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(iconListResponse -> handleTabResponse(tabLiveData, iconListResponse), throwable -> handleTabError(tabLiveData, throwable));
        return tabLiveData;
    }

    /**
     * Compares the normalized Gson JSON of the whole response with the copy saved under
     * sp_tab_data. Only a change preloads icons, saves the new JSON and emits the response.
     * Unchanged data and an unsuccessful or empty reply both emit null.
     */
    private void handleTabResponse(SingleLiveEvent<IconListResponse> tabLiveData, IconListResponse iconListResponse) throws Throwable {
        if (ObjectUtils.isNotEmpty(iconListResponse) && iconListResponse.isSuccess() && ObjectUtils.isNotEmpty(iconListResponse.data)) {
            String curData = DisplayUtils.normalizeJson(new Gson().toJson(iconListResponse));
            String spData = PrefsStore.mainTabPrefs().getString("sp_tab_data");
            boolean t = TextUtils.equals(curData, spData);
            if (AppLog.isEnabled()) {
                AppLog.logDebug("tab equal: " + t);
            }
            if (!t) {
                preloadIcons(iconListResponse);
                PrefsStore.mainTabPrefs().put("sp_tab_data", curData);
                tabLiveData.setValue(iconListResponse);
            } else {
                tabLiveData.setValue(null);
            }
        } else {
            tabLiveData.setValue(null);
        }
    }

    /**
     * A final error also sets null, so each loadTabs call yields one value unless the lifecycle
     * ends first. An exception thrown in handleTabResponse reaches here too, through RxJava's
     * lambda observer.
     */
    public static void handleTabError(SingleLiveEvent<IconListResponse> tabLiveData, Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        tabLiveData.setValue(null);
    }

    /**
     * The two requests run independently. Both return immediately without a stored user token, so
     * nothing refreshes before login.
     */
    public void refreshData() {
        // 发起 UserInfo 请求, 刷新余额
        loadUserInfo(new UserRequest());

        // 发起邀请好友配置接口请求
        loadExtraInfo(new ConfigRequest("invite_friend"));
    }

    /**
     * On success, listener is notified first, then the AppConstants fields and sp_is_distribute
     * are updated, the balance event is posted and valueV is set.
     * LoginViewModel.loadDistributionConfig writes the same statics.
     */
    public final void loadUserInfo(UserRequest v) {
        // user 未登录
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            return;
        }

        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient().createService(ApiService.class).getUserInfo(v))
                .withObserver(new Observer2<UserInfoResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull UserInfoResponse response) {
                        // An unsuccessful reply posts the "-" placeholder event unless its code is
                        // 1379; that code posts nothing.
                        if (response.isSuccess() && ObjectUtils.isNotEmpty(response.data)) {
                            if (MainViewModel.this.listener != null) {
                                MainViewModel.this.listener.onResponseSuccess(0, response.data);
                            }

                            AppConstants.flagC = response.data.isDistribute;
                            AppConstants.launchCount = response.data.talent;

                            // 存储是否是分发用户
                            PrefsStore.rewardsKolPrefs().put("sp_is_distribute",
                                    AppConstants.flagC);

                            // event bus 发送用户余额数据
                            postUserInfoEvent(response);

                            AppConstants.valueV = response.data.invitePeopleCode;
                        } else if (response.getCode() != 1379) {
                            // 刷新失败发送-个默认数据
                            EventBus.getDefault().post(new UserAccountEvent("-", "-", "-", 0L,
                                    0L, 0L, "-", 0));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every transport or parsing error posts the placeholder: "-" strings and
                        // zero counts.
                        EventBus.getDefault().post(new UserAccountEvent("-", "-", "-", 0L,
                                0L, 0L, "-", 0));
                        e.printStackTrace();
                        if (AppLog.isEnabled()) {
                            AppLog.logError("获取数据出错--> " + e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }).subscribe();
    }

    /**
     * refreshData passes "invite_friend". A null config or inviteFriend throws before any
     * assignment, is caught, and leaves the previous AppConstants values unchanged. Errors are
     * only logged; nothing is posted or called back.
     */
    public final void loadExtraInfo(ConfigRequest request) {
        // user 未登录
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            return;
        }

        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient().createService(ApiService.class).getConfigs(request))
                .withObserver(new Observer2<ConfigResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ConfigResponse o) {

                        if (o.isSuccess()) {
                            try {
                                ConfigResponse.InviteFriend friend = o.config.inviteFriend;
                                AppConstants.launchTimestamp = friend.talentNum;
                                AppConstants.userIdLabel = friend.unit;
                                AppConstants.sessionLabel = friend.friendCashReward;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        if (AppLog.isEnabled()) {
                            AppLog.logError("获取数据出错--> " + e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }).subscribe();
    }

    /**
     * Queues both icons of each tab item. Using the application context keeps the loads from being
     * tied to an activity, and DiskCacheStrategy.DATA keeps the downloaded source bytes on disk.
     */
    public final void preloadIcons(IconListResponse response) {
        if (ObjectUtils.isEmpty(response.data)) {
            return;
        }

        // 预加载 icon: iconNormal, iconSelected
        RequestManager requestManager = Glide.with(AppContext.getApplication());
        for (IconListResponse.NavItem iconNav : response.data) {
            if (AppLog.isEnabled()) {
                AppLog.logDebug("icon: " + iconNav.iconNormal + ", " + iconNav.iconSelected);
            }
            requestManager.load(iconNav.iconNormal)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .preload();

            requestManager.load(iconNav.iconSelected)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .preload();
        }
    }

    /**
     * onFcmTokenRefreshed runs when the token task completes, whether it succeeded or failed.
     */
    public void fetchFcmToken() {
        // 更新 fcm token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> onFcmTokenRefreshed(task));
    }

    /**
     * Replaces the stored token only with a non-empty token that differs from it, and reports even
     * after a failure. For example, stored "a" and fetched "b" saves and reports "b"; a failed
     * task reports "a".
     */
    public static void onFcmTokenRefreshed(Task<String> task) {
        String cacheToken = AppConfig.getInstance().getFcmToken();

        if (!task.isSuccessful()) {
            if (AppLog.isEnabled()) {
                AppLog.logDebug("Fetching FCM registration token failed: " + task.getException());
            }
        } else {
            // Get new FCM token
            String token = task.getResult();
            if (AppLog.isEnabled()) {
                AppLog.logDebug("FirebaseMessaging Refreshed token, new equals old: "
                        + TextUtils.equals(token, cacheToken));
            }

            if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, cacheToken)) {
                // 更新 fcm_token 存储
                AppConfig.getInstance().setFcmToken(token);
                cacheToken = token;
            }
        }

        // 上送 fcm
        ReportHelper.reportUserAction(cacheToken);
    }

    /**
     * onFcmTokenDeleted calls fetchFcmToken whether or not the delete succeeded, so a token is
     * always requested and reported afterwards.
     */
    public void deleteFcmToken() {
        if (AppLog.isEnabled()) {
            AppLog.logDebug("Fetching FCM delete token: updateFcmToken");
        }
        // 先删除一次，然后再更新
        FirebaseMessaging.getInstance()
                .deleteToken()
                .addOnCompleteListener(task -> onFcmTokenDeleted(task));
    }

    private void onFcmTokenDeleted(Task<Void> task) {
        if (AppLog.isEnabled()) {
            AppLog.logDebug("Fetching FCM delete token: " + task.isSuccessful() + ": " + task.getException());
        }
        fetchFcmToken();
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    /**
     * Reports evaluation completion. The reply is only logged and errors are only printed, so
     * callers get no result.
     */
    public void reportUserEvent() {
        addDisposable(AsyncRunner.runAsync(new DataCallback<UserRequest>() {
            @Override
            public void onError(Throwable error) {
                if (AppLog.isEnabled()) {
                    AppLog.logError("获取基础数据出错--> " + error);
                }
            }

            @Override
            public UserRequest getData() {
                return new UserRequest();
            }

            @Override
            public void onSuccess(UserRequest v) {
                ApiClient.getKapiClient().createService(ApiService.class)
                        .getEvaluationCompleted(v)
                        .compose(getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(disposable -> {
                        })
                        .subscribe(apiResult -> {
                            if (AppLog.isEnabled()) {
                                AppLog.logDebug("post ok: " + apiResult.getMessage());
                            }

                        }, e -> {
                            e.printStackTrace();
                            if (AppLog.isEnabled()) {
                                AppLog.error(e);
                            }
                        });
            }
        }));
    }
}
