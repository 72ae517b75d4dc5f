/*
 * Builds a DurationRequest from an offer-wall link on AsyncRunner and, once it is built, sends it
 * to the task API, returning a fresh SingleLiveEvent to the caller before any of that work runs.
 * The network call subscribes on the IO scheduler, is observed on the main scheduler and is bound
 * to the lifecycle provider. In both calls, a failure to build the request or an error from the
 * call sets null on the event, so observers must treat null as failure.
 */
package tap.coin.make.money.online.take.surveys.ui.web;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import app.base.AppLog;
import app.base.DataCallback;
import app.base.SingleLiveEvent;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.request.DurationRequest;
import app.analytics.DataEvent;
import app.scheduler2.MainScheduler;

import com.blankj.utilcode.util.ObjectUtils;

import response.BonusLink;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.ProgressConfigResponse;

@SuppressLint("CheckResult")
public class WebViewModel extends AdViewModel {

    public WebViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The event receives the response data, cast to ProgressConfigResponse, only when the response
     * is non-empty and reports success; an empty or unsuccessful response gives null.
     */
    public SingleLiveEvent<ProgressConfigResponse> fetchProgressConfig(String offerWallLinkUrl) {
        SingleLiveEvent<ProgressConfigResponse> result = new SingleLiveEvent<>();
        // The disposable from AsyncRunner is registered with the view model, while the inner API
        // subscription relies on the lifecycle binding instead.
        addDisposable(AsyncRunner.runAsync(new DataCallback<DurationRequest>() {
            @Override
            public DurationRequest getData() {
                return new DurationRequest(offerWallLinkUrl);
            }

            @Override
            public void onError(Throwable throwable) {
                result.setValue(null);
                if (AppLog.isDebug()) {
                    AppLog.error("获取基础数据出错--> " + throwable);
                }
            }

            @Override
            public void onSuccess(DurationRequest listRequest) {
                // Starts only after getData has produced the request, so a failure in building it
                // never reaches the API.
                ApiClient.getTaskClient().createService(ApiService.class)
                        .queryDuration(listRequest)
                        .compose(getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(disposable -> { })
                        .subscribe(it -> {
                            if (ObjectUtils.isNotEmpty(it) && it.isSuccess()) {
                                result.setValue((ProgressConfigResponse) it.getData());
                            } else {
                                result.setValue(null);
                            }
                        }, it -> {
                            it.printStackTrace();
                            result.setValue(null);
                        });
            }
        }));
        return result;
    }

    /**
     * Unlike fetchProgressConfig, the whole DataEvent is passed on unfiltered, so an unsuccessful
     * server response still arrives as a non-null event and observers must check its own status;
     * null means only a thrown error.
     */
    public SingleLiveEvent<DataEvent<BonusLink>> fetchSurveyData(
            String offerWallLinkUrl, String actionType, String actionParam) {
        SingleLiveEvent<DataEvent<BonusLink>> result = new SingleLiveEvent<>();
        addDisposable(AsyncRunner.runAsync(new DataCallback<DurationRequest>() {
            @Override
            public DurationRequest getData() {
                // The three-argument form carries the action type and parameter along with the
                // link, which the one-argument request in fetchProgressConfig leaves out.
                return new DurationRequest(offerWallLinkUrl, actionType, actionParam);
            }

            @Override
            public void onError(Throwable throwable) {
                result.setValue(null);
                if (AppLog.isDebug()) {
                    AppLog.error("获取基础数据出错--> " + throwable);
                }
            }

            @Override
            public void onSuccess(DurationRequest listRequest) {
                ApiClient.getTaskClient().createService(ApiService.class)
                        .claimDurationReward(listRequest)
                        .compose(getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(disposable -> { })
                        .subscribe(it -> {
                            result.setValue(it);
                            if (AppLog.isDebug()) {
                                AppLog.debug("resp: " + it.getMessage());
                            }
                        }, it -> {
                            it.printStackTrace();
                            result.setValue(null);
                        });
            }
        }));
        return result;
    }

}
