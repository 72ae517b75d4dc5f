/*
 * Loads the front page's data over the network and passes each outcome to one ResponseCallback,
 * tagged with a request code: 0 for the offer wall list, 1 for home entries, 2 for task status, 3
 * for the newbie task and 4 for the video-earn config. For the offer wall, an initSession call
 * runs first while AppConstants.sessionInitialized is false, and it chains into getTaskList on
 * success; once a session exists, getTaskList is posted directly. When loadOfferWall runs with
 * isAppOpen set, the timer fields record each stage, and reportLoadTime sends them later. Newbie
 * task results go to NewbieTaskObserver, which shares retryCount with this class through the
 * static helpers.
 */
package tap.coin.make.money.online.take.surveys.ui.main.front;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import app.base.AppLog;
import app.base.ResultCallback;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.JsonObject;

import app.core.AppConfig;
import app.core.AppConstants;
import app.core.DeviceInfo;
import app.core.ReportHelper;

import rx.Observable2;
import rx.Observer2;

import response.HomeEntryResponse;
import response.OffersResponse;

import app.request.QuestionsRequest;
import app.request.UserRequest;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;
import app.network.api.ResponseCallback;

import app.offerwall.OfferwallManager;
import app.scheduler2.MainScheduler;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.request.ReportErrorData;
import tap.coin.make.money.online.take.surveys.model.request.ReportLoadTimeData;
import tap.coin.make.money.online.take.surveys.net.RetryWithDelay;
import tap.coin.make.money.online.take.surveys.ui.web.WebManager;

@SuppressLint("CheckResult")
public class FrontPageViewModel extends BaseViewModel {

    /**
     * Each callback checks this for non-empty before using it, so with no listener set, results
     * are dropped without any exception.
     */
    public ResponseCallback listener;
    /**
     * Counts consecutive newbie task responses that were received but unusable. NewbieTaskObserver
     * sets it back to 0 on success or after it gives up.
     */
    public int retryCount;

    // 计时相关变量
    public long loadStartTime;       // 开始请求initSession的时间
    /**
     * Start times are wall-clock milliseconds from System.currentTimeMillis, and the durations are
     * differences between them. All of them are zeroed by resetTimers at the start of every
     * loadOfferWall.
     */
    public long initStartTime;       // 开启loadOfferWall的时间
    public long requestStartTime;    // 开始请求offerwall列表接口的时间

    public long initDataDuring;      // 组装init请求参数的时间
    public long initDuring;          // 开始请求initSession到接口响应的时间
    public long loadDuring;          // 开始请求offerwall列表接口到响应的时间
    public long showDuring;          // 执行loadOfferWall到展示的时间

    public FrontPageViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * NewbieTaskRetryTask calls this after its backoff delay, and it reissues the request with the
     * same UserRequest object.
     */
    public static void retryNewbieTask(FrontPageViewModel model, UserRequest request) {
        model.requestNewbieTask(request);
    }

    public static int getRetryCount(FrontPageViewModel model) {
        return model.retryCount;
    }

    /**
     * Returns the value it stores, so a caller can assign and read it in one expression.
     */
    public static int setRetryCount(FrontPageViewModel model, int retryCount) {
        model.retryCount = retryCount;
        return retryCount;
    }

    /**
     * Uses pre-increment, so the caller gets the new count, which the observer compares with its
     * maximum.
     */
    public static int incrementRetryCount(FrontPageViewModel model) {
        return ++model.retryCount;
    }

    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    public void loadDefaultTasks() {
        loadTasks(new UserRequest());
    }

    /**
     * All three requests share one UserRequest. The newbie task request is deferred by 600 ms and
     * skipped entirely when it is disabled.
     */
    public void refreshAll() {
        UserRequest request = new UserRequest();
        loadTasks(request);
        scheduleNewbieTask(request);
        loadTaskStatus(request);
    }


    /**
     * Reports code 1 with the response only if it is successful and its data is non-empty. An
     * unsuccessful response, empty data or a transport error each report failure 1 with a null
     * payload, and nothing is retried here.
     */
    public final void loadTasks(UserRequest request) {
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient().createService(ApiService.class).getHome(request))
                .withObserver(new Observer2<HomeEntryResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) { }

                    @Override
                    public void onNext(@NonNull HomeEntryResponse response) {
                        if (response.isSuccess() && ObjectUtils.isNotEmpty(response.data)) {
                            if (ObjectUtils.isNotEmpty(listener)) listener.onResponseSuccess(1, response);
                        } else {
                            if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(1, null);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(1, null);
                        e.printStackTrace();
                        if (AppLog.isDebug()){
                            AppLog.error("获取数据出错--> " + e);
                        }
                    }

                    @Override
                    public void onComplete() { }
                })
                .subscribe();
    }

    /**
     * retryWhen absorbs errors first, so only errors that outlast RetryWithDelay reach the
     * observer's onError. A response that arrives but is unusable is retried separately by
     * NewbieTaskObserver with its own backoff.
     */
    public final void requestNewbieTask(UserRequest request) {
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getTaskClient().createService(ApiService.class)
                        .getTaskInfo(request)
                        .retryWhen(new RetryWithDelay(3L, 2)))
                .withObserver(new NewbieTaskObserver(this, request))
                .subscribe();
    }

    public final void scheduleNewbieTask(UserRequest request) {
        // When the flag is set, nothing is scheduled and the listener never receives code 3 from
        // this path.
        if (AppConstants.newbieTaskDisabled) {
            return;
        }
        // The request fires 600 ms later on the runner, not immediately on the caller's stack.
        AsyncRunner.runDelayed(600L, new ResultCallback() {
            @Override
            public void execute() {
                requestNewbieTask(request);
            }
        });
    }

    /**
     * Works the same way as loadTasks, but uses code 2 and requires a non-empty userOffers list
     * instead of data.
     */
    public final void loadTaskStatus(UserRequest request) {
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient().createService(ApiService.class).getWorldInfo(request))
                .withObserver(new Observer2<OffersResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) { }

                    @Override
                    public void onNext(@NonNull OffersResponse response) {
                        if (response.isSuccess() && ObjectUtils.isNotEmpty(response.userOffers)) {
                            if (ObjectUtils.isNotEmpty(listener)) listener.onResponseSuccess(2, response);
                        } else {
                            if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(2, null);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(2, null);
                        e.printStackTrace();
                        if (AppLog.isDebug()){
                            AppLog.error("获取数据出错--> " + e);
                        }
                    }

                    @Override
                    public void onComplete() { }
                })
                .subscribe();
    }

    /**
     * Entry point for the offer wall. It builds the device payload, hands it to OfferwallManager,
     * then either starts a session or goes straight to the list request.
     */
    public void loadOfferWall(boolean isAppOpen) {
        // 重置所有计时器
        resetTimers();
        
        // Timings are taken only for the app-open case. Otherwise every timer stays at the 0 that
        // resetTimers just set.
        if(isAppOpen) {
            initStartTime = System.currentTimeMillis();
        }
        
        JsonObject user = DeviceInfo.buildDefaultUserPayload();

        // 记录组装init请求参数的时间
        if (isAppOpen) {
            // Measures only how long buildDefaultUserPayload took, because initStartTime was
            // stamped just before it.
            initDataDuring = System.currentTimeMillis() - initStartTime;
        }

        // The config receives the same JsonObject that the later request steps add fields to.
        OfferwallManager.getInstance().setConfig(user);

        // Once a successful initSession has set the flag, later calls skip init. Any failure on
        // the init path clears it, so the next call tries init again.
        if(!AppConstants.sessionInitialized) {
            requestCultureList(user, isAppOpen);
        } else {
            postOfferWallRequest(user, isAppOpen);
        }
    }

    /**
     * Adds four fields to the passed JsonObject in place, so the caller's object is changed.
     * requestCultureList adds the same four fields in its chained call, so changes here must be
     * made there as well.
     */
    public void postOfferWallRequest(JsonObject user, boolean isAppOpen) {
        user.addProperty("review", AppConstants.trackingEnabled);
        user.addProperty("sdk_version", "1.1.10");
        user.addProperty("placement","");
        user.addProperty("type", "offerwall");

        if(isAppOpen) {
            requestStartTime = System.currentTimeMillis();
        }

        // Serializes the payload after the extra fields are added, so the body includes them.
        RequestBody body = RequestBody.create(user.toString(), MediaType.parse("application/json; charset=utf-8"));
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient().createService(ApiService.class)
                        .getTaskList(body).retryWhen(new RetryWithDelay(2L, 2)))
                .withObserver(new Observer2<CultureResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) { }

                    @Override
                    public void onNext(@NonNull CultureResponse cultureResponse) {
                        // A successful response is reported even when offerInfos is empty. The
                        // empty list is sent as a separate error report, while the UI still gets
                        // code 0.
                        if (cultureResponse.isSuccess()) {
                            if (isAppOpen) {
                                loadDuring = System.currentTimeMillis() - requestStartTime;
                            }
                            if (ObjectUtils.isNotEmpty(listener)) listener.onResponseSuccess(0, cultureResponse);
                            if (ObjectUtils.isEmpty(cultureResponse.offerInfos)) {
                                ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/list", "list is empty");
                            }
                        } else {
                            // Passes the server's own code as the failure payload, whereas
                            // transport errors below use -3.
                            if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(0, cultureResponse.getCode());
                            ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/list", cultureResponse.getCode() + ", " + cultureResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // -3 marks a network or parse error that remained after RetryWithDelay
                        // gave up.
                        if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(0, -3);
                        e.printStackTrace();
                        if (AppLog.isDebug()){
                            AppLog.error("获取数据出错--> " + e);
                        }
                        ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/list", e.getMessage());
                    }

                    @Override
                    public void onComplete() { }
                })
                .subscribe();
    }

    /**
     * Chains initSession into getTaskList in one stream, so the list request starts only after
     * init returns a link. Both requests run on io and deliver on the main scheduler.
     */
    public void requestCultureList(JsonObject user, boolean isAppOpen) {
        // 记录开始请求initSession的时间
        if (isAppOpen) {
            loadStartTime = System.currentTimeMillis();
        }
        RequestBody body = RequestBody.create(user.toString(), MediaType.parse("application/json; charset=utf-8"));
        // A one-element array lets the lambdas change a flag from inside. It records whether init
        // succeeded, so the error handler can name the endpoint that actually failed.
        final boolean[] initDone = {false};
        ApiClient.getKapiClient().createService(ApiService.class)
                    .initSession(body)
                    .retryWhen(new RetryWithDelay(2L, 2))
                    .compose(getLifecycleProvider().bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainScheduler.getMainScheduler())
                    .flatMap(response -> {
                            // Init counts as done only when the response is successful and also
                            // carries a non-empty link.
                            if (response.isSuccess() && ObjectUtils.isNotEmpty(response.link)) {
                                //记录组装请求结束，到接口响应的时间
                                if (isAppOpen) {
                                    initDuring = System.currentTimeMillis() - loadStartTime;
                                }
                                // 预加载
                                WebManager.INSTANCE.preLoadWeb(response.cacheLink);
                                // The link is stored and sessionInitialized is set before the list
                                // request is issued. If the list request then fails, the error
                                // handler clears the flag again.
                                AppConfig.getInstance().setOfferWallLinkUrl(response.link);
                                AppConstants.sessionInitialized = true;
                                initDone[0] = true;
                                user.addProperty("review", AppConstants.trackingEnabled);
                                user.addProperty("sdk_version", "1.1.10");
                                user.addProperty("placement","");
                                user.addProperty("type", "offerwall");

                                // 记录开始请求offerwall的时间
                                if (isAppOpen) {
                                    requestStartTime = System.currentTimeMillis();
                                }

                                RequestBody requestBody = RequestBody.create(user.toString(), MediaType.parse("application/json; charset=utf-8"));
                                return ApiClient.getKapiClient().createService(ApiService.class)
                                        .getTaskList(requestBody)
                                        .retryWhen(new RetryWithDelay(2L, 2))
                                        .compose(getLifecycleProvider().bindToLifecycle())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(MainScheduler.getMainScheduler());
                            } else {
                                AppConstants.sessionInitialized = false;
                                // A successful response without a link becomes -4, and a failed
                                // response keeps its server code. For example, success with an
                                // empty link gives -4, while server code 500 gives 500.
                                int errorCode = response.isSuccess() ?
                                    -4 : response.getCode();
                                if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(0, errorCode);
                                // The failure has already been reported just above. The error
                                // handler recognizes this message text and does not report a
                                // second failure.
                                return Observable2.error(new NullPointerException("初始化未成功"));
                            }
                        }
                    )
                    .subscribe(
                        cultureResponse -> {
                            // The handling matches postOfferWallRequest's onNext: success with
                            // code 0, an empty-list report, or failure with the server code.
                            if (cultureResponse.isSuccess()) {
                                if (isAppOpen) {
                                    loadDuring = System.currentTimeMillis() - requestStartTime;
                                }
                                if (ObjectUtils.isNotEmpty(listener)) listener.onResponseSuccess(
                                        0,
                                        cultureResponse
                                );
                                if (ObjectUtils.isEmpty(cultureResponse.offerInfos)) {
                                    ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(),
                                            "api/cashants/v1/list",
                                            "list is empty");
                                }
                            } else {
                                if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(
                                        0,
                                        cultureResponse.getCode()
                                );
                                ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(),
                                        "api/cashants/v1/list",
                                        cultureResponse.getCode() + ", " + cultureResponse.getMessage());
                            }
                        },
                        e -> {
                            AppConstants.sessionInitialized = false;
                            // Errors other than the marker from flatMap, including errors with a
                            // null message, report -3. The marker case has already called the
                            // listener.
                            if (e.getMessage() == null || !e.getMessage().contains("初始化未成功")) {
                                if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(0
                                        , -3);
                            }
                            e.printStackTrace();
                            if (AppLog.isDebug()) {
                                AppLog.error("获取数据出错--> " + e);
                            }
                            // The endpoint is chosen by initDone: the list path if init had
                            // succeeded, otherwise the init path.
                            ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(),
                                    initDone[0] ? "api/cashants/v1/list" : "api/cashants/v1/init",
                                    e.getMessage());
                        });


    }

    /**
     * Zeroes every start time and duration, so stale values from an earlier load cannot leak into
     * the next report.
     */
    public final void resetTimers() {
        initStartTime = 0;
        loadStartTime = 0;
        requestStartTime = 0;
        initDataDuring = 0;
        initDuring = 0;
        loadDuring = 0;
        showDuring = 0;
    }

    /**
     * Fetches the video-earn config and reports code 4 with the response's data on success. A null
     * or unsuccessful response, or an error, reports failure 4 with a null payload.
     */
    public void loadConfig() {
        ApiClient.getTaskClient().createService(ApiService.class).queryVideoEarn(new QuestionsRequest())
            .compose(getLifecycleProvider().bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.getMainScheduler())
            .doOnSubscribe(disposable ->{})
            .subscribe(responseObjectMyBaseResponse -> {
                if (ObjectUtils.isNotEmpty(responseObjectMyBaseResponse) && responseObjectMyBaseResponse.isSuccess()) {
                    if (ObjectUtils.isNotEmpty(listener)) listener.onResponseSuccess(4, responseObjectMyBaseResponse.getData());
                } else {
                    if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(4, null);
                }
            }, e -> {
                e.printStackTrace();
                if (ObjectUtils.isNotEmpty(listener)) listener.onResponseFailure(4, null);
            });


    }

    /**
     * showDuring counts from initStartTime, which only a loadOfferWall call with isAppOpen set
     * stamps. loadEndTime must be in the same currentTimeMillis clock.
     */
    public void reportLoadTime(long loadEndTime) {
        showDuring = loadEndTime - initStartTime;
        // The send happens 5000 ms later, and the fields are read at that moment, so any change
        // made during those 5 s is what gets reported.
        AsyncRunner.runDelayed(5000L, new ResultCallback() {
            @Override
            public void execute() {
                if (AppLog.isDebug()) {
                    AppLog.logWithTag("reportLoadTime", "mInitDataDuring: " + initDataDuring);
                    AppLog.logWithTag("reportLoadTime", "mInitDuring: " + initDuring);
                    AppLog.logWithTag("reportLoadTime", "mLoadDuring: " + loadDuring);
                    AppLog.logWithTag("reportLoadTime", "mShowDuring: " + showDuring);
                }
                ReportHelper.reportLoadTime(initDataDuring,
                        initDuring,
                        loadDuring,
                        showDuring,
                        ReportLoadTimeData.LoadPosition.FRONT_OFFER_WALL.name());
            }
        });
    }
}
