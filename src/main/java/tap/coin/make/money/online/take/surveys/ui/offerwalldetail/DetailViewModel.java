/*
 * Backs the offer detail screen by sending network requests and passing each outcome to the
 * inherited listener under a numeric tag: 10 for subtasks, 11 for level info, 12 for taking a task
 * and 13 for the experience duration. Most calls build a JSON body from DeviceInfo's default user
 * payload, run it on the io scheduler, deliver results on the main scheduler, and bind to the
 * lifecycle provider from the parent view model. The static flag AppConstants.initSucceeded is
 * shared state: submitOffer reads it to decide whether the session must be initialised first, and
 * submitReviewRequest sets or clears it. The click and view reports are fire-and-forget and never
 * reach the listener, while getOfferLink hands its result back through a SingleLiveEvent instead.
 */
package tap.coin.make.money.online.take.surveys.ui.offerwalldetail;

import android.app.Application;

import androidx.annotation.NonNull;

import app.analytics.ApiResult;
import app.base.AppLog;
import app.base.ResultCallback;
import app.base.SingleLiveEvent;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.DeviceInfo;
import app.core.ReportHelper;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;
import app.offerwall.OfferwallManager;
import app.request.CurrencyRequest;
import app.request.ExperienceRequest;
import app.request.UserRequest;
import app.scheduler2.MainScheduler;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.JsonObject;

import rx.Observable2;
import rx.Observer2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureSubResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.LevelInfoResponse;
import tap.coin.make.money.online.take.surveys.model.request.ReportErrorData;
import tap.coin.make.money.online.take.surveys.net.RetryWithDelay;
import tap.coin.make.money.online.take.surveys.ui.main.front.FrontPageViewModel;
import tap.coin.make.money.online.take.surveys.ui.web.WebManager;

/**
 * Takes listener and getLifecycleProvider() from the parent view model, and the integer tag passed
 * with each callback is what lets one listener tell these requests apart.
 */
public class DetailViewModel extends FrontPageViewModel {

    public DetailViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Sends a default-constructed UserRequest with no extra fields set.
     */
    public void loadLevelInfo() {
        UserRequest userRequest = new UserRequest();
        fetchLevelInfo(userRequest);
    }

    /**
     * Reports under tag 11: a successful response is passed whole, while a non-success response or
     * an error both give a failure with null, so the listener cannot tell them apart; there is no
     * retry on this call.
     */
    public final void fetchLevelInfo(UserRequest userRequest) {
        RequestHelper
                .create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient()
                        .createService(ApiService.class)
                        .getInviteLevelInfo(userRequest)
                )
                .withObserver(new Observer2<LevelInfoResponse>() {


                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull LevelInfoResponse levelInfoResponse) {
                        // A response that arrives but has isSuccess() false is still treated as a
                        // failure.
                        if (levelInfoResponse.isSuccess()) {
                            if (ObjectUtils.isNotEmpty(listener))
                                listener.onResponseSuccess(11, levelInfoResponse);
                        } else {
                            if (ObjectUtils.isNotEmpty(listener)) {
                                listener.onResponseFailure(11, null);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // The listener may be empty, so every callback in this class checks it
                        // before use.
                        if (ObjectUtils.isNotEmpty(listener)) {
                            listener.onResponseFailure(11, null);
                        }
                        if (AppLog.isEnabled()) {
                            AppLog.error("获取数据出错--> " + throwable);

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }
                ).subscribe();
    }

    /**
     * Two chained requests that both land under tag 10: initSession first, then, only if it
     * returns a usable link, getSubtasks with the same JsonObject extended by extra fields. Each
     * step retries through RetryWithDelay(2L, 2). The caller's jsonObject is modified in place.
     */
    public void submitReviewRequest(JsonObject jsonObject, long offerId) {


        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        ApiClient.getKapiClient()
                .createService(ApiService.class)
                .initSession(requestBody)
                .retryWhen(new RetryWithDelay(2L, 2))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .flatMap(linkResponse -> {
                    // Init counts as failed when the response is not successful or its link is
                    // empty; for example a successful response with an empty link reports -14,
                    // while a response with code 500 reports 500.
                    if (!linkResponse.isSuccess() || !ObjectUtils.isNotEmpty(linkResponse.link)) {
                        int linkResp = -14;
                        if (!linkResponse.isSuccess())  {
                            linkResp = linkResponse.getCode();
                        }
                        //由于判断是否请求init成功请留意此处flag的判断
                        AppConstants.initSucceeded = false;
                        if (ObjectUtils.isNotEmpty(listener)) {
                            listener.onResponseFailure(10, linkResp);
                        }
                        // Ending the chain with this error stops the subtasks request, and the
                        // error handler below recognises the message so it does not send a second
                        // failure after the one just sent with the code.
                        return Observable2.error(new NullPointerException("初始化未成功"));
                    }
                    //由于判断是否请求init成功请留意此处flag的判断
                    AppConfig.getInstance().setOfferWallLinkUrl(linkResponse.link);
                    // Once set, later submitOffer calls skip initSession and go straight to
                    // submitReviewTask.
                    AppConstants.initSucceeded = true;
                    // These five fields match the ones added in submitReviewTask, so a change to
                    // the subtasks body has to be made in both places.
                    jsonObject.addProperty("review", AppConstants.trackingEnabled);
                    jsonObject.addProperty("sdk_version", "1.1.10");
                    jsonObject.addProperty("placement", "");
                    jsonObject.addProperty("type", "offerwall");
                    // The parent id is the offerId argument, so the subtasks returned belong to
                    // that offer.
                    jsonObject.addProperty("parentId", offerId);
                    RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
                    // The inner request gets its own retry, lifecycle binding and schedulers, so
                    // its result also lands on the main scheduler.
                    return ApiClient.getKapiClient()
                            .createService(ApiService.class)
                            .getSubtasks(body)
                            .retryWhen(new RetryWithDelay(2L, 2))
                            .compose(getLifecycleProvider().bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(MainScheduler.getMainScheduler());
                })
                .subscribe(r -> {
                            // Success passes the whole response under tag 10; an empty data list
                            // is still reported to the listener as success but is also logged as
                            // an interface error.
                            if (r.isSuccess()) {
                                if (ObjectUtils.isNotEmpty(listener))
                                    listener.onResponseSuccess(10, r);
                                if (ObjectUtils.isEmpty(r.data)) {
                                    ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/subtasks", "list is empty");
                                }
                            } else {
                                // A non-success response passes its server code to the listener
                                // and reports the code with the message.
                                if (ObjectUtils.isNotEmpty(listener))
                                    listener.onResponseFailure(10, r.getCode());
                                ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/subtasks", r.getCode() + ", " + r.getMessage());

                            }
                        },
                        t -> {
                            //由于判断是否请求init成功请留意此处flag的判断
                            AppConstants.initSucceeded = false;
                            // initSucceeded was cleared just above for any error, including a
                            // subtasks error after a successful init. The listener is skipped only
                            // for the init failure thrown earlier, which has already been
                            // reported; any other error, such as one left after all retries, gives
                            // failure with null.
                            if ((t.getMessage() != null && t.getMessage().contains("初始化未成功"))) {
                            } else {
                                if (ObjectUtils.isNotEmpty(listener)) {
                                    listener.onResponseFailure(10, null);
                                }
                            }
                            t.printStackTrace();
                            if (AppLog.isEnabled()) {
                                AppLog.error("获取数据出错--> " + t);

                            }
                            // Every error in the chain is reported under the init path, even when
                            // it came from the subtasks step.
                            ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/init", t.getMessage());
                        }
                );
    }


    /**
     * 参加offer任务，上报服务器
     */
    public void postTakeTask(JsonObject jsonObject) {
        // The body is serialised from the JsonObject now, so changes made to it after this call do
        // not reach the request.
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        RequestHelper
                .create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient()
                        .createService(ApiService.class)
                        .takeTask(requestBody)
                )
                .withObserver(new Observer2<ApiResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ApiResult result) {
                        // The result code is read here only for the error report; the listener
                        // receives the response either way.
                        int code = result.getCode();
                        if (ObjectUtils.isNotEmpty(listener)) {
                            // Every response, whatever its code, reaches the listener as success
                            // under tag 12, so the listener has to inspect the code itself.
                            listener.onResponseSuccess(12, result);
                        }
                        // Codes 0, 104 and 1379 are not reported; any other code is sent as an
                        // interface error, for example 7 becomes "7: " plus the message.
                        if (code != 0 && code != 104 && code != 1379) {
                            ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/take_task", code + ": " + result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Only a thrown error produces a tag 12 failure, always with null.
                        if (ObjectUtils.isNotEmpty(listener)) {
                            listener.onResponseFailure(12, null);
                        }
                        throwable.printStackTrace();
                        if (AppLog.isEnabled()) {
                            AppLog.error("获取数据出错--> " + throwable);

                        }
                        ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/take_task", throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                }
                ).subscribe();
    }


    /**
     * Adds the click id, offer id, link and placement to the default user payload and posts it
     * through postTakeTask.
     */
    public void takeOfferTask(String placement, String cid, long offerId, String link) {

        JsonObject jsonObject = DeviceInfo.buildDefaultUserPayload();
        jsonObject.addProperty("clickId", cid);
        jsonObject.addProperty("XbOfferId", offerId);
        jsonObject.addProperty("link", link);
        jsonObject.addProperty("placement", placement);
        postTakeTask(jsonObject);
    }

    /**
     * Calls preLoadWeb on the given link. Unlike the other calls, this chain is not bound to the
     * lifecycle, and it only logs its result.
     */
    public void preloadLink(String link) {
        if (AppLog.isEnabled())
            AppLog.debug("requestLink");
        Observable2.just(link)
                .map(s -> {
                    // Because of subscribeOn, this map step runs on the main scheduler; only the
                    // logging observer below moves to the computation scheduler.
                    WebManager.INSTANCE.preLoadWeb(s);
                    return s;
                })
                .subscribeOn(MainScheduler.getMainScheduler())
                .observeOn(Schedulers.computation())
                .subscribe(new Observer2<String>() {
                               @Override
                               public void onSubscribe(@NonNull Disposable d) {
                               }

                               @Override
                               public void onNext(@NonNull String s) {
                                   if (AppLog.isEnabled())
                                       AppLog.debug("requestLink-result=" + s);

                               }

                               @Override
                               public void onError(@NonNull Throwable throwable) {
                                   // Errors are only logged when logging is enabled and are
                                   // otherwise dropped silently.
                                   if (AppLog.isEnabled())
                                       AppLog.error("requestLink-error=" + throwable.getMessage());
                               }

                               @Override
                               public void onComplete() {

                               }
                           }

                );
    }

    /**
     * Builds the payload inside AsyncRunner and sends it to the offer client's reportDay2Retention
     * call. The response is ignored, errors are only printed, and there is no lifecycle binding or
     * listener callback.
     */
    public void reportOfferClick(final String  cid, final long offerId) {
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                // The payload holds the click id and offer id on top of the default user fields.
                JsonObject json = DeviceInfo.buildDefaultUserPayload();
                json.addProperty("clickId", cid);
                json.addProperty("XbOfferId", offerId);
                RequestBody body = RequestBody.create(json.toString(),
                        MediaType.parse("application/json; charset=utf-8"));
                ApiClient.getOfferClient()
                        .createService(ApiService.class)
                        .reportDay2Retention(body)
                        .subscribeOn(Schedulers.io())
                        .subscribe(r -> {
                                    //ignore
                                },
                                t -> {
                                    t.printStackTrace();
                                }
                        );
            }
        });
    }

    /**
     * Same shape as reportOfferClick, but sends the payload to reportUserInstall.
     */
    public void reportOfferView(final String cid, final long offerId) {
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                JsonObject json = DeviceInfo.buildDefaultUserPayload();
                json.addProperty("clickId", cid);
                json.addProperty("XbOfferId", offerId);
                RequestBody body = RequestBody.create(json.toString(),
                        MediaType.parse("application/json; charset=utf-8"));
                ApiClient.getOfferClient()
                        .createService(ApiService.class)
                        .reportUserInstall(body)
                        .subscribeOn(Schedulers.io())
                        .subscribe(r -> {
                                    //ignore
                                },
                                t -> {
                                    t.printStackTrace();
                                }
                        );
            }
        });
    }

    /**
     * Returns the event at once; it is filled later on the main scheduler with the currency
     * string, or with null on any failure, so observers must treat null as the failure case.
     */
    public SingleLiveEvent<String> getOfferLink(long taskId) {
        SingleLiveEvent<String> result = new SingleLiveEvent<>();
        ApiClient.getKapiClient()
                .createService(ApiService.class)
                .coinToCurrency(new CurrencyRequest(taskId))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(r -> {
                    // An empty response or one with isSuccess() false also gives null rather than
                    // an error.
                    if (ObjectUtils.isNotEmpty(r) && r.isSuccess()) {
                        result.setValue(r.currency);
                    } else {
                        result.setValue(null);
                    }
                }, e -> {
                    e.printStackTrace();
                    result.setValue(null);
                });
        return result;

    }

    /**
     * Uses the task client, not the Kapi client, and reports r.getData() under tag 13 on success;
     * a non-success response and an error both give a tag 13 failure with null.
     */
    public void loadOfferDetail(long taskId) {
        ApiClient.getTaskClient()
                .createService(ApiService.class)
                .queryExperienceDuration(new ExperienceRequest(taskId))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(r -> {
                    if (ObjectUtils.isNotEmpty(r) && r.isSuccess()) {
                        if (ObjectUtils.isNotEmpty(listener)) {
                            listener.onResponseSuccess(13, r.getData());
                        }
                    } else if (ObjectUtils.isNotEmpty(listener)) {
                        listener.onResponseFailure(13, null);
                    }
                }, e -> {
                    e.printStackTrace();
                    if (ObjectUtils.isNotEmpty(listener)) {
                        listener.onResponseFailure(13, null);
                    }
                });
    }

    /**
     * Picks a path from the shared flag: before a successful init it runs the full init plus
     * subtasks chain, afterwards only the subtasks request. Both paths report under tag 10.
     */
    public void submitOffer(long taskId) {
        final JsonObject jsonObject = DeviceInfo.buildDefaultUserPayload();
        if (!AppConstants.initSucceeded) {
            // OfferwallManager receives the payload before submitReviewRequest adds its fields to
            // the same JsonObject.
            OfferwallManager.getInstance().setConfig(jsonObject);
            submitReviewRequest(jsonObject, taskId);
            return;
        }
        submitReviewTask(jsonObject, taskId);
    }


    /**
     * Single-step version of the second half of submitReviewRequest: it adds the same fields,
     * requests subtasks with the same retry, and leaves initSucceeded unchanged.
     */
    public void submitReviewTask(JsonObject jsonObject, long taskId) {
        jsonObject.addProperty("review", AppConstants.trackingEnabled);
        jsonObject.addProperty("sdk_version", "1.1.10");
        jsonObject.addProperty("placement", "");
        jsonObject.addProperty("type", "offerwall");
        jsonObject.addProperty("parentId", taskId);
        RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        RequestHelper
                .create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient()
                        .createService(ApiService.class)
                        .getSubtasks(body)
                        .retryWhen(new RetryWithDelay(2L, 2))
                )
                .withObserver(new Observer2<CultureSubResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CultureSubResponse response) {
                        // Success passes the response under tag 10 even when data is empty; the
                        // empty case is additionally reported as an interface error.
                        if (response.isSuccess()) {
                            if (ObjectUtils.isNotEmpty(listener))
                                listener.onResponseSuccess(10, response);
                            if (ObjectUtils.isEmpty(response.data)) {
                                ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/subtasks", "list is empty");
                            }
                        } else {
                            // A non-success response passes its code to the listener and reports
                            // it together with the message.
                            if (ObjectUtils.isNotEmpty(listener))
                                listener.onResponseFailure(10, response.getCode());
                            ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/subtasks", response.getCode() + ", " + response.getMessage());

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Errors left after the retries give a tag 10 failure with null, matching
                        // the non-init errors in submitReviewRequest.
                        if (ObjectUtils.isNotEmpty(listener)) {
                            listener.onResponseFailure(10, null);
                        }
                        throwable.printStackTrace();
                        if (AppLog.isEnabled()) {
                            AppLog.error("获取数据出错--> " + throwable);

                        }
                        // Reported under the subtasks path, whereas the chained version reports
                        // every error under the init path.
                        ReportHelper.reportError(ReportErrorData.ErrorType.ERR_INTERFACE.name(), "api/cashants/v1/subtasks", throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                }).subscribe();
    }
}
