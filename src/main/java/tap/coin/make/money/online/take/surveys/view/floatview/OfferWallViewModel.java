/*
 * Drives a floating offer-wall widget: it loads timing settings, fetches the subtasks of a parent
 * offer, turns newly finished work into coin amounts, and polls reward progress, publishing
 * results through SingleLiveEvent fields for the UI to observe. loadOffers builds a device payload
 * off the main thread, then either opens a session first (fetchOffers chains initSession into
 * prepareOfferRequest) or, once AppConstants.initialized is set, goes straight to
 * submitOfferRequest. Both paths end in selectOffer and applyOfferData, which share per-parent
 * state (parentId, lastStatus, oriIds, clickId) that loadOffers resets when the parent changes and
 * clearSession resets outright. loadRewardInfo sends whatever clickId the last selectOffer stored,
 * which is empty until an offer has loaded.
 */
package tap.coin.make.money.online.take.surveys.view.floatview;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import app.base.DataCallback;
import app.base.AppContext;
import app.base.AppLog;
import app.base.ResultCallback;
import app.base.SingleLiveEvent;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.JsonObject;

import app.core.AppConfig;
import app.core.AppConstants;
import app.core.DeviceInfo;

import rx.Observable2;
import rx.ObservableSource;
import rx.Observer2;

import response.LinkResponse;

import app.request.DurationRequest;
import app.request.ExperienceDurationRequest;

import app.scheduler2.MainScheduler;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;

import app.offerwall.OfferwallManager;

import app.analytics.DataEvent;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureSubResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.NextTaskResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.ProgressConfigResponse;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

import json.JsonField;

public class OfferWallViewModel extends ViewModel {

    // 基础数据
    public final SingleLiveEvent<OfferItem> offers = new SingleLiveEvent<>();
    /**
     * Emits coin amounts from applyOfferData: a non-CPL parent's coin when its status turns 200,
     * or the summed coins of newly finished CPL subtasks.
     */
    public final SingleLiveEvent<Long> coins = new SingleLiveEvent<>();
    /**
     * The parent whose state lastStatus, oriIds and clickId describe; 0 means none, which is also
     * what makes loadOffers return early.
     */
    public long parentId;
    /**
     * Last seen status of a non-CPL parent; 0 means not yet recorded, so the first response only
     * records its status and never emits coins.
     */
    public int lastStatus;
    /**
     * Comma-joined ids of CPL subtasks already seen; empty means no CPL response has been
     * processed, and after the first one it starts with a comma, e.g. ",5,7,".
     */
    public StringBuilder oriIds = new StringBuilder();
    /**
     * Copied from the parent in selectOffer and sent with every reward progress request.
     */
    public String clickId = "";

    // 当前选中的Offer
    public final SingleLiveEvent<OfferItem> selectedOffer = new SingleLiveEvent<>();

    /**
     * Plain flag set through setReady; nothing else in this class reads it.
     */
    public boolean ready;

    // 定时器配置
    public volatile long progressInterval = 30_000L;
    /**
     * All intervals are milliseconds; network callbacks overwrite them with server seconds times
     * 1000, and the getters return the defaults whenever a stored value is zero or negative.
     */
    public volatile long refreshInterval = 60_000L;
    /**
     * Derived as welcomeShowTime seconds minus 2000 ms, e.g. 8 gives 6000; a welcomeShowTime of 2
     * or less stores a non-positive value and getRetryInterval falls back to 6000.
     */
    public volatile long retryInterval = 6_000L;
    public volatile long rewardInterval = 300_000L;
    /**
     * uniqueId from the progress config response; null until loadProgressConfig succeeds.
     */
    public volatile String configKey;
    /**
     * Set when the reward endpoint answers code 1113; loadRewardInfo then does nothing until
     * resetState clears it.
     */
    public boolean rewardBlocked;

    // 奖励相关
    public final SingleLiveEvent<String> rewardCoinText = new SingleLiveEvent<>();

    // 单例
    public static OfferWallViewModel instance;

    /**
     * Creates the shared instance on first call; the second check inside the lock keeps two
     * threads that both passed the first check from each creating one.
     */
    public static OfferWallViewModel getInstance() {
        if (instance == null) {
            synchronized (OfferWallViewModel.class) {
                if (instance == null) {
                    instance = new OfferWallViewModel();
                }
            }
        }
        return instance;
    }

    // ==================== 工具方法 ====================

    public long getProgressInterval() {
        // A stored 0, e.g. from a noActionTime of 0, yields the 30000 ms default.
        return progressInterval <= 0 ? 30_000L : progressInterval;
    }

    public long getRefreshInterval() {
        return refreshInterval <= 0 ? 60_000L : refreshInterval;
    }

    public long getRetryInterval() {
        return retryInterval <= 0 ? 6_000L : retryInterval;
    }

    /**
     * flatMap step after initSession: with a successful, non-empty link it stores the link, marks
     * the session initialized so later loadOffers calls skip initSession, and returns the subtasks
     * request; otherwise it clears the flag and returns an error that ends in handleError.
     */
    public static ObservableSource<CultureSubResponse> prepareOfferRequest(JsonObject requestBody, long parentId, LinkResponse responseLink) throws Throwable {
        if (responseLink.isSuccess() && ObjectUtils.isNotEmpty(responseLink.link)) {
            AppConfig.getInstance().setOfferWallLinkUrl(responseLink.link);
            AppConstants.initialized = true;
            requestBody.addProperty("review", AppConstants.trackingEnabled);
            requestBody.addProperty("sdk_version", "1.1.10");
            requestBody.addProperty("placement", "tapcoin_window");
            requestBody.addProperty("type", "offerwall");
            requestBody.addProperty("parentId", parentId);
            // The fields are added to the caller's JsonObject itself, so that object carries them
            // after this call.
            RequestBody requestBody1 = RequestBody.create(requestBody.toString(), MediaType.parse("application/json; charset=utf-8"));
            return ApiClient.getKapiClient().createService(ApiService.class)
                    .getSubtasks(requestBody1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainScheduler.getMainScheduler());
        }
        AppConstants.initialized = false;
        return Observable2.error(new NullPointerException("初始化未成功"));
    }

    /**
     * Item pushed to the UI; from is empty for offers taken from server data in selectOffer and
     * "tapcoin_offer_wall" for ones passed to publishOffer.
     */
    public static class OfferItem {

        @JsonField("title")
        public String title;

        @JsonField("date")
        public String date;

        @JsonField("offerId")
        public long offerId;

        @JsonField("packageName")
        public String packageName;

        @JsonField("from")
        public String from;
    }

    public SingleLiveEvent<OfferItem> getOffers() {
        return offers;
    }

    public SingleLiveEvent<Long> getCoinLiveData() {
        return coins;
    }

    public SingleLiveEvent<String> getRewardCoinTextLiveData() {
        return rewardCoinText;
    }

    public SingleLiveEvent<OfferItem> getSelectedOffer() {
        return selectedOffer;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public long getRewardInterval() {
        return rewardInterval <= 0 ? 300_000L : rewardInterval;
    }

    /**
     * Restores the refresh interval, re-enables reward polling and drops the clickId; lastStatus,
     * oriIds and parentId stay as they are.
     */
    public void resetState() {
        refreshInterval = 60_000L;
        rewardBlocked = false;
        clickId = "";
    }

    public String getConfigKey() {
        return configKey;
    }

    // ==================== 加载进度配置 ====================

    public void loadProgressConfig() {
        // The subscription has no observeOn, so handleProgressConfig runs on an IO thread, which
        // is why the interval fields are volatile.
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                DurationRequest body = new DurationRequest("global_window_duration");
                ApiClient.getTaskClient().createService(ApiService.class).queryDuration(body)
                        .subscribeOn(Schedulers.io()).doOnSubscribe(disposable -> { })
                        .subscribe(resp -> handleProgressConfig(resp), Throwable::printStackTrace);
            }

            private void handleProgressConfig(DataEvent resp) throws Throwable {
                if (ObjectUtils.isNotEmpty(resp)) {
                    if (resp.isSuccess() && ObjectUtils.isNotEmpty(resp.getData())) {
                        // Server values are seconds, e.g. noActionTime 30, welcomeShowTime 8 and
                        // pollingTaskTime 300 give 30000, 6000 and 300000 ms, the same as the
                        // field defaults.
                        configKey = ((ProgressConfigResponse) resp.getData()).uniqueId;
                        progressInterval = ((ProgressConfigResponse) resp.getData()).noActionTime * 1000L;
                        retryInterval = ((ProgressConfigResponse) resp.getData()).welcomeShowTime * 1000L - 2000;
                        rewardInterval = ((ProgressConfigResponse) resp.getData()).pollingTaskTime * 1000L;
                    }
                }
            }
        });
    }

    // ==================== 加载Offers数据 ====================

    public void loadOffers(long parentId) {
        if (parentId == 0) return;
        // Switching parents discards the previous parent's status, seen ids and clickId, so the
        // new parent's subtasks are not matched against the old one's.
        if (this.parentId != parentId) {
            lastStatus = 0;
            oriIds = new StringBuilder();
            this.parentId = parentId;
            this.clickId = "";
        }
        AsyncRunner.runAsync(new DataCallback<JsonObject>() {
            @Override
            public JsonObject getData() {
                // Built off the main thread by AsyncRunner and handed to onSuccess.
                return DeviceInfo.buildDefaultUserPayload();
            }

            @Override
            public void onSuccess(JsonObject data) {
                if (ObjectUtils.isEmpty(data)) {
                    return;
                }
                // Until prepareOfferRequest sets the flag, the payload goes through initSession
                // first; handleError clears it again, so a failed load makes the next call reopen
                // the session.
                if (!AppConstants.initialized) {
                    OfferwallManager.getInstance().setConfig(data);
                    fetchOffers(data, parentId);
                } else {
                    submitOfferRequest(data, parentId);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (AppLog.isDebugEnabled()) {
                    AppLog.logError("获取基础数据出错--> " + e);
                }
            }
        });
    }

    /**
     * Direct path used once the session exists; adds the same fields as prepareOfferRequest and
     * leaves thread scheduling to RequestHelper.
     */
    public final void submitOfferRequest(JsonObject userJson, long parentId) {
        userJson.addProperty("review", AppConstants.trackingEnabled);
        userJson.addProperty("sdk_version", "1.1.10");
        userJson.addProperty("placement", "tapcoin_window");
        userJson.addProperty("type", "offerwall");
        userJson.addProperty("parentId", parentId);

        RequestBody reqBody = RequestBody.create(userJson.toString(), MediaType.parse("application/json; charset=utf-8"));
        Observable2<CultureSubResponse> observable = ApiClient.getKapiClient().createService(ApiService.class)
                .getSubtasks(reqBody);
        RequestHelper.create().withObservable(observable).withObserver(new Observer2<CultureSubResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull CultureSubResponse resp) {
                if (resp.isSuccess() && ObjectUtils.isNotEmpty(resp.data)) {
                    // A failure in selectOffer must not stop coin processing; applyOfferData
                    // itself returns early when the parent is empty.
                    try {
                        selectOffer(resp.data.parent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    applyOfferData(resp.data);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (AppLog.isDebugEnabled()) {
                    AppLog.logError("获取数据出错--> " + e);
                }
            }

            @Override
            public void onComplete() {
            }
        }).subscribe();
    }

    /**
     * Session path: initSession, then prepareOfferRequest builds the subtasks request only if a
     * link came back.
     */
    public final void fetchOffers(JsonObject body, long parentId1) {
        RequestBody reqBody = RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"));
        ApiClient.getKapiClient().createService(ApiService.class)
                .initSession(reqBody)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .flatMap(responseLink -> prepareOfferRequest(body, parentId1, responseLink))
                .subscribe(response -> handleResponse(response), e -> handleError(e));
    }

    /**
     * Same handling as the onNext of submitOfferRequest, for responses reached through the session
     * path.
     */
    private void handleResponse(CultureSubResponse resp) throws Throwable {
        if (resp.isSuccess() && ObjectUtils.isNotEmpty(resp.data)) {
            try {
                selectOffer(resp.data.parent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyOfferData(resp.data);
        }
    }

    /**
     * Errors from both initSession and the chained subtasks request end here, forcing the next
     * loadOffers to open a session again.
     */
    public static void handleError(Throwable e) throws Throwable {
        AppConstants.initialized = false;
        if (AppLog.isDebugEnabled()) {
            AppLog.logError("获取数据出错--> " + e);
        }
    }

    // ==================== 数据处理 ====================

    public final void applyOfferData(CultureSubResponse.Data data) {
        if (ObjectUtils.isEmpty(data.parent)) return;
        // Non-CPL parents emit coins once, when the status changes to 200: first response 100
        // records 100, a later 200 emits the parent's coin and records 200, and further 200
        // responses emit nothing. If the first response is already 200 it is only recorded.
        if (!"CPL".equalsIgnoreCase(data.parent.offerType)) {
            CultureResponse.CultureData parentData = data.parent;
            int currentStatus = parentData.status;
            if (lastStatus == 0) lastStatus = currentStatus;
            if (currentStatus == 200 && currentStatus != lastStatus) {
                lastStatus = currentStatus;
                coins.setValue(parentData.getCoin());
            }
        } else {
            // CPL parents emit the coins of subtasks with status 200 across the three lists that
            // no earlier response has recorded.
            if (ObjectUtils.isEmpty(data.sons)) return;
            // The leading comma marks the buffer non-empty even when no subtask has finished yet,
            // so the second response is not treated as the first.
            boolean firstLoad = TextUtils.isEmpty(oriIds.toString());
            if (firstLoad) oriIds.append(",");
            // On the first load sumCoins only records ids and returns 0, so subtasks already
            // finished when the parent is first seen never emit coins.
            long totalCoins = sumCoins(data.sons.cplCharge, firstLoad)
                    + sumCoins(data.sons.cplPlay, firstLoad)
                    + sumCoins(data.sons.cplRank, firstLoad);
            // Zero means nothing new finished, so no event is sent.
            if (totalCoins <= 0) return;
            coins.setValue(totalCoins);
        }
    }

    /**
     * Returns the coins of status-200 items not yet in oriIds and appends their ids; with
     * firstLoad it records every finished id and returns 0. Empty or null lists give 0.
     */
    public final long sumCoins(List<CultureResponse.CultureData> list, boolean firstLoad) {
        if (ObjectUtils.isEmpty(list)) return 0;
        long total = 0;
        for (CultureResponse.CultureData item : list) {
            if (item.status != 200) continue;
            if (firstLoad) {
                oriIds.append(item.oriId).append(",");
            } else if (("," + oriIds).contains("," + item.oriId + ",")) {
                // ids are stored comma-separated; match whole ids only
                continue;
            } else {
                // The id is recorded once it is counted, so later polls skip it. For example, with
                // oriIds ",5,7," a new finished item 9 adds its coins and the buffer becomes
                // ",5,7,9,".
                total += item.getCoin();
                oriIds.append(item.oriId).append(",");
            }
        }
        return total;
    }

    // ==================== 奖励处理 ====================

    public void loadRewardInfo(long parentId, long timePassed) {
        // Once code 1113 has been seen, no further progress is reported until resetState.
        if (rewardBlocked) return;
        AsyncRunner.runAsync(new DataCallback<ExperienceDurationRequest>() {
            @Override
            public ExperienceDurationRequest getData() {
                // Elapsed time is sent in whole seconds, e.g. 45500 ms becomes 45.
                return new ExperienceDurationRequest(parentId, timePassed / 1000, clickId);
            }

            @Override
            public void onSuccess(ExperienceDurationRequest body) {
                ApiClient.getTaskClient().createService(ApiService.class).incrementExperienceProgress(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(d -> { })
                        .subscribe(resp -> handleRewardInfo(resp), e -> handleRewardError(e));
            }

            private void handleRewardInfo(DataEvent resp) throws Throwable {
                if (ObjectUtils.isEmpty(resp)) return;
                if (resp.isSuccess() && ObjectUtils.isNotEmpty(resp.getData()) && ObjectUtils.isNotEmpty(((NextTaskResponse) resp.getData()).task)) {
                    // The server's next interval arrives in seconds; a value of 0 stores 0 and
                    // getRefreshInterval then returns 60000.
                    refreshInterval = ((NextTaskResponse) resp.getData()).task.timeInterval * 1000L;
                    long rewardAmount = ((NextTaskResponse) resp.getData()).task.lastRewardCoin;
                    if (rewardAmount > 0) {
                        // Only positive rewards reach the UI, so a zero lastRewardCoin sends no
                        // text.
                        rewardCoinText.setValue(String.valueOf(rewardAmount));
                    }
                } else if (resp.getCode() == 1113) {
                    rewardBlocked = true;
                }
                if (AppLog.isDebugEnabled()) {
                    AppLog.logDebug("resp: " + resp.getCode());
                }
            }

            // Network failures only log; rewardBlocked and the intervals keep their values.
            private static void handleRewardError(Throwable e) throws Throwable {
                e.printStackTrace();
                if (AppLog.isDebugEnabled()) {
                    AppLog.logError("获取出错--> " + e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached when building the request body fails, before any network call.
                if (AppLog.isDebugEnabled()) {
                    AppLog.logError("获取基础数据出错--> " + e);
                }
            }
        });
    }

    // ==================== 操作方法 ====================

    public void selectOffer(CultureResponse.CultureData offer) {
        // Besides publishing the item, stores the parent's clickId for later reward requests; a
        // null offer throws here, which both response handlers catch.
        OfferItem pkg = new OfferItem();
        pkg.packageName = offer.packageName;
        pkg.title = offer.title;
        pkg.offerId = offer.oriId;
        clickId = offer.clickId;
        pkg.from = "";
        selectedOffer.setValue(pkg);
    }

    /**
     * offers is always emitted, but selectedOffer is updated only when the named package is
     * installed on the device.
     */
    public void publishOffer(String pkgName, long offerId, String title) {
        OfferItem offer = new OfferItem();
        offer.packageName = pkgName;
        offer.title = title;
        offer.offerId = offerId;
        offer.from = "tapcoin_offer_wall";

        boolean installed = DisplayUtils.isAppInstalled(AppContext.getApplication(), pkgName);
        if (installed) {
            selectedOffer.setValue(offer);
        }
        offers.setValue(offer);
    }

    /**
     * Full reset of per-parent state so the next loadOffers treats any parent as new; unlike
     * resetState it keeps refreshInterval and rewardBlocked.
     */
    public void clearSession() {
        lastStatus = 0;
        oriIds = new StringBuilder();
        parentId = 0;
        clickId = "";
    }
}
