/*
 * Loads offer data for the mission screen and reports the outcome to a ResponseCallback.
 * fetchOffers builds the device payload and checks the shared flag
 * AppConstants.offerwallInitialized. If the flag is false it runs initAndRequestOffers, which
 * calls the init session endpoint, stores the returned link, sets the flag, and then chains the
 * offer request. Otherwise it calls requestOffers straight away. Both paths end in the same
 * success and failure handling, and every callback call uses request id 0. loadBaseInfo is a
 * separate path: it sends an offer id to the red-dot endpoint and returns a one-shot event.
 */
package tap.coin.make.money.online.take.surveys.ui.main.personal.mission;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import app.base.DataCallback;
import app.base.SingleLiveEvent;
import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;

import app.analytics.ApiResult;

import app.core.AppConstants;
import app.core.ReportHelper;
import app.core.AppConfig;
import app.core.DeviceInfo;

import app.offerwall.OfferwallManager;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rx.Observable2;

import app.request.OfferRequest;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.api.ApiService;
import app.network.api.ResponseCallback;
import app.network.api.ApiClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.request.ReportErrorData;
import tap.coin.make.money.online.take.surveys.net.RetryWithDelay;

/**
 * Each subscribe result is discarded, and the chains are ended by bindToLifecycle rather than by
 * keeping the Disposable.
 */
@SuppressLint("CheckResult")
public class MissionViewModel extends BaseViewModel {
    /**
     * Every use is null-checked, so requests still run and report errors when no listener is set.
     */
    public ResponseCallback callback;

    public MissionViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the event at once and sets its value later, asynchronously. The value is the
     * ApiResult only when the red-dot call succeeds; each failure path sets null, so observers
     * always get exactly one answer.
     */
    public SingleLiveEvent<ApiResult> loadBaseInfo(long offerId) {
        SingleLiveEvent<ApiResult> event = new SingleLiveEvent<>();
        AsyncRunner.runAsync(new DataCallback<OfferRequest>() {
            @Override
            public OfferRequest getData() {
                OfferRequest request = new OfferRequest();
                request.offerId = offerId;
                return request;
            }

            @Override
            public void onError(Throwable throwable) {
                event.setValue(null);
                if (AppLog.isDebug()) {
                    AppLog.d("获取基础数据出错--> " + throwable);
                }
            }

            @Override
            public void onSuccess(OfferRequest offer) {
                // This guards against the built request being empty; the delete call is skipped
                // and the event gets null.
                if (ObjectUtils.isEmpty(offer)) {
                    event.setValue(null);
                    return;
                }
                final ApiService service = ApiClient.getKapiClient().createService(ApiService.class);
                // The request is retried through RetryWithDelay and subscribed on the io
                // scheduler. It is observed on the main thread, so the event's setValue runs
                // there.
                service.deleteRedDot(offer)
                        .retryWhen(new RetryWithDelay(2L))
                        .compose(MissionViewModel.this.getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> {
                        })
                        .subscribe(apiResult -> {
                            if (ObjectUtils.isNotEmpty(apiResult) && apiResult.isSuccess()) {
                                event.setValue(apiResult);
                            } else {
                                event.setValue(null);
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            event.setValue(null);
                        });
            }
        });
        return event;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * body is built fresh on each call. The flag decides whether the init request must come first;
     * a failed init resets the flag, so the next call tries init again.
     */
    public void fetchOffers(int showMethod, String showMode) {
        JsonObject body = DeviceInfo.buildDefaultUserPayload();
        OfferwallManager.getInstance().setConfig(body);
        if (!AppConstants.offerwallInitialized) {
            initAndRequestOffers(body, showMethod, showMode);
        } else {
            requestOffers(body, showMethod, showMode);
        }
    }

    /**
     * Request offers directly with pre-built JSON body (used after successful init)
     */
    public void requestOffers(JsonObject body, int showMethod, String showMode) {
        // These fields are added to the caller's JsonObject in place, so the object passed in
        // gains them.
        body.addProperty("review", AppConstants.trackingEnabled);
        body.addProperty("sdk_version", "1.1.10");
        body.addProperty("placement", "");
        body.addProperty("type", "offerwall");
        body.addProperty("sort", showMode);
        final RequestBody requestBody = RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"));
        final Observable2<CultureResponse> observable;
        // showMethod picks the endpoint. For example, 3 gives the completed list and 2 gives
        // expired offers through the offer client. Any other value, such as 0 or 1, falls through
        // to user offers.
        if (showMethod == 3) {
            observable = ApiClient.getKapiClient().createService(ApiService.class).getCompletedList(requestBody);
        } else if (showMethod == 2) {
            observable = ApiClient.getOfferClient().createService(ApiService.class).getExpiredOffers(requestBody);
        } else {
            observable = ApiClient.getKapiClient().createService(ApiService.class).getUserOffers(requestBody);
        }

        // This follows the same branches as the endpoint choice, so error reports name the path
        // that was actually called.
        String actionStr;
        if (showMethod == 3) {
            actionStr = "api/cashants/v1/completed_list";
        } else if (showMethod == 2) {
            actionStr = "api/ggw_offer/v1/expired_offers";
        } else {
            actionStr = "api/cashants/v1/user_offers";
        }
        final String url = actionStr;
        // Both a response that is not successful and a thrown error are routed with the same url.
        observable.retryWhen(new RetryWithDelay(2L))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(culture -> {
                    onResponse(url, culture);
                }, throwable -> {
                    onRequestError(url, throwable);
                });
    }

    /**
     * Init + fetch offers (only used when the offerwall is not initialized yet)
     */
    public void initAndRequestOffers(JsonObject body, int showMethod, String showMode) {
        final RequestBody initBody = RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"));
        // The url is resolved before init runs, because the error handler needs it even when the
        // offer request is never sent.
        final String url = showMethod == 3 ? "api/cashants/v1/completed_list"
                : showMethod == 2 ? "api/ggw_offer/v1/expired_offers" : "api/cashants/v1/user_offers";
        // This is a one-element array so the lambdas can change it. It is set only after init
        // succeeds, so the error handler can tell an init failure from an offer request failure.
        final boolean[] initDone = {false};
        // The retry and scheduler operators before flatMap apply only to the init request; the
        // inner offer request carries its own.
        ApiClient.getKapiClient().createService(ApiService.class)
                .initSession(initBody)
                .retryWhen(new RetryWithDelay(2L, 2))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    // Init counts as failed when the response is not successful or the link is
                    // empty. For example, a successful response with an empty link reports code
                    // -4, while an unsuccessful one reports its own code.
                    if (!response.isSuccess() || ObjectUtils.isEmpty(response.link)) {
                        AppConstants.offerwallInitialized = false;
                        int errorCode = response.isSuccess() ? -4 : response.getCode();
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onResponseFailure(0, errorCode);
                        }
                        // The callback has already been told, so this error carries a marker
                        // message that onInitError checks, which stops a second failure call.
                        return Observable2.error(new NullPointerException("初始化未成功"));
                    } else {
                        AppConfig.getInstance()
                                .setOfferWallLinkUrl(response.link);
                        // The link is saved and the flag set before the offer request starts, so
                        // later fetchOffers calls skip init.
                        AppConstants.offerwallInitialized = true;
                        initDone[0] = true;
                        // These are the same fields requestOffers adds, so both paths send
                        // matching offer payloads.
                        body.addProperty("review", AppConstants.trackingEnabled);
                        body.addProperty("sdk_version", "1.1.10");
                        body.addProperty("placement", "");
                        body.addProperty("type", "offerwall");
                        body.addProperty("sort", showMode);
                        final RequestBody requestBody = RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"));
                        final Observable2<CultureResponse> observable;
                        if (showMethod == 3) {
                            observable = ApiClient.getKapiClient().createService(ApiService.class).getCompletedList(requestBody);
                        } else if (showMethod == 2) {
                            observable = ApiClient.getOfferClient().createService(ApiService.class).getExpiredOffers(requestBody);
                        } else {
                            observable = ApiClient.getKapiClient().createService(ApiService.class).getUserOffers(requestBody);
                        }
                        return observable.retryWhen(new RetryWithDelay(2L))
                                .compose(getLifecycleProvider().bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                }).subscribe(culture -> {
                    // This mirrors onResponse, reporting failures under the offer url.
                    if (!culture.isSuccess()) {
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onResponseFailure(0, culture.getCode());
                        }
                        ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), url, culture.getCode() + ", " + culture.getMessage());
                    } else {
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onResponseSuccess(0, culture);
                        }
                    }
                }, throwable -> {
                    // An error that comes after init succeeded belongs to the offer request. Any
                    // earlier error, including the marker error, goes to the init handler.
                    if (initDone[0]) {
                        onRequestError(url, throwable);
                    } else {
                        onInitError(throwable);
                    }
                });
    }

    /**
     * A response that is not successful sends its own code to the callback and is reported with
     * its code and message. A successful response is passed to the callback whole.
     */
    private void onResponse(String url, CultureResponse culture) throws Throwable {
        // handle data
        if (!culture.isSuccess()) {
            if (ObjectUtils.isNotEmpty(callback)) {
                callback.onResponseFailure(0, culture.getCode());
            }
            ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), url, culture.getCode() + ", " + culture.getMessage());
        } else {
            if (ObjectUtils.isNotEmpty(callback)) {
                callback.onResponseSuccess(0, culture);
            }
        }
    }

    /**
     * Thrown request errors all map to code -3, whatever their cause.
     */
    private void onRequestError(String url, Throwable throwable) throws Throwable {
        // get or handle data error
        if (ObjectUtils.isNotEmpty(callback)) {
            callback.onResponseFailure(0, -3);
        }
        throwable.printStackTrace();
        if (AppLog.isDebug()) {
            AppLog.d("获取数据出错--> " + throwable);
        }
        ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), url, throwable.getMessage());
    }

    /**
     * Clears the flag so the next fetchOffers call tries init again.
     */
    private void onInitError(Throwable throwable) throws Throwable {
        // get or handle data error; a failed init was already reported to the callback
        AppConstants.offerwallInitialized = false;
        // A null message cannot match the marker, so in that case the callback still gets -3.
        if ((throwable.getMessage() == null || !throwable.getMessage().contains("初始化未成功"))
                && ObjectUtils.isNotEmpty(callback)) {
            callback.onResponseFailure(0, -3);
        }
        throwable.printStackTrace();
        if (AppLog.isDebug()) {
            AppLog.d("获取数据出错--> " + throwable);
        }
        // This is always reported under the init path, whatever showMethod the caller used.
        ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/init", throwable.getMessage());
    }
}
