/*
 * Wraps three rewarded-video calls, each returning a new SingleLiveEvent at once that is filled
 * later on the main thread. fetchRewardedVideo and fetchRewardedVideoByKey fetch a rewarded video
 * item, and claimVideoReward posts to that item's reward callback URL. Each method first builds
 * its request object through AsyncRunner, then runs the API call on the IO scheduler and delivers
 * on the main scheduler, tied to the lifecycle provider. Every failure path, whether the request
 * could not be built, the call errored, the response was null or unsuccessful, or the payload
 * could not be read, sets the event to null, so observers only need a null check.
 */
package tap.coin.make.money.online.take.surveys.ui.web;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import app.base.DataCallback;
import app.base.SingleLiveEvent;
import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;

import app.analytics.DataEvent;

import app.scheduler2.MainScheduler;

import app.request.QuestionsRequest;
import app.request.RewardedVideoRequest;
import app.request.TokenVideoRequest;

import app.network.api.ApiClient;
import app.network.api.ApiService;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.VideoCompleteResponse;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

@SuppressLint("CheckResult")
public class AdViewModel extends BaseViewModel {
    public AdViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Observers get the response's video item on success, or null on any failure; each call
     * creates a separate event, so callers must observe the returned instance.
     */
    public SingleLiveEvent<RewardedVideoResponse.RewardedVideoData> fetchRewardedVideo() {
        SingleLiveEvent<RewardedVideoResponse.RewardedVideoData> liveData = new SingleLiveEvent<>();
        addDisposable(AsyncRunner.runAsync(new DataCallback<QuestionsRequest>() {
            @Override
            public void onSuccess(QuestionsRequest data) {
                ApiClient.getUserClient()
                        .createService(ApiService.class)
                        .claimVideoEarnReward(data)
                        .compose(getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(o2 -> {

                        })
                        .subscribe(dataEvent -> {
                            if (ObjectUtils.isNotEmpty(dataEvent) && dataEvent.isSuccess()) {
                                // The payload is cast to RewardedVideoResponse without a guard
                                // here; a null payload or a different type would go to the
                                // stream's error handler.
                                liveData.setValue(((RewardedVideoResponse) dataEvent.getData()).item);
                            } else {
                                liveData.setValue(null);
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            liveData.setValue(null);
                        });
            }

            @Override
            public void onError(Throwable t) {
                liveData.setValue(null);
                if (AppLog.isEnabled()) {
                    AppLog.d("获取基础数据出错--> " + t);
                }
            }

            @Override
            public QuestionsRequest getData() {
                return new QuestionsRequest();
            }
        }));
        return liveData;
    }

    /**
     * Same flow as fetchRewardedVideo, but it queries a video chosen by the given source and
     * target.
     */
    public SingleLiveEvent<RewardedVideoResponse.RewardedVideoData> fetchRewardedVideoByKey(String source, String target) {
        SingleLiveEvent<RewardedVideoResponse.RewardedVideoData> liveData = new SingleLiveEvent<>();
        addDisposable(AsyncRunner.runAsync(new DataCallback<TokenVideoRequest>() {
            @Override
            public void onSuccess(TokenVideoRequest data) {
                ApiClient.getUserClient()
                        .createService(ApiService.class)
                        .queryRewardedVideo(data)
                        .compose(getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(o2 -> {

                        })
                        .subscribe(dataEvent -> {
                            if (ObjectUtils.isNotEmpty(dataEvent) && dataEvent.isSuccess()) {
                                // A bad cast or null payload here is caught and turned into a null
                                // result instead of an error.
                                try {
                                    liveData.setValue(((RewardedVideoResponse) dataEvent.getData()).item);
                                } catch (Exception e) {
                                    liveData.setValue(null);
                                    e.printStackTrace();
                                }
                            } else {
                                liveData.setValue(null);
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            liveData.setValue(null);
                        });
            }

            @Override
            public void onError(Throwable t) {
                liveData.setValue(null);
                if (AppLog.isEnabled()) {
                    AppLog.d("获取基础数据出错--> " + t);
                }
            }

            @Override
            public TokenVideoRequest getData() {
                // The arguments are passed as target then source, the reverse of this method's
                // parameter order.
                return new TokenVideoRequest(target, source);
            }
        }));
        return liveData;
    }

    /**
     * Posts the reward claim for a video returned by one of the fetch methods and emits the whole
     * DataEvent on success, or null otherwise.
     */
    public SingleLiveEvent<DataEvent<VideoCompleteResponse>> claimVideoReward(RewardedVideoResponse.RewardedVideoData data) {
        SingleLiveEvent<DataEvent<VideoCompleteResponse>> liveData = new SingleLiveEvent<>();
        // With no video data there is nothing to claim, so the event is returned already holding
        // null and no request is made.
        if (ObjectUtils.isEmpty(data)) {
            liveData.setValue(null);
            return liveData;
        }
        addDisposable(AsyncRunner.runAsync(new DataCallback<RewardedVideoRequest>() {
            @Override
            public void onSuccess(RewardedVideoRequest request) {
                ApiClient.getUserClient() .createService(ApiService.class)
                        .postToUrl(DisplayUtils.formatUrl(data.rewardedVideoBonus.callbackUrl), request)
                        .compose(getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(o2 -> {

                        })
                        .subscribe(dataEvent -> {
                            if (ObjectUtils.isNotEmpty(dataEvent) && dataEvent.isSuccess()) {
                                liveData.setValue(dataEvent);
                            } else {
                                liveData.setValue(null);
                            }
                        }, throwable -> {
                            liveData.setValue(null);
                            throwable.printStackTrace();
                            // This error log is written without the AppLog.isEnabled check used by
                            // the other handlers.
                            AppLog.d("获取数据出错：" + throwable);
                        });
            }

            @Override
            public void onError(Throwable t) {
                liveData.setValue(null);
                if (AppLog.isEnabled()) {
                    AppLog.d("获取基础数据出错--> " + t);
                }
            }

            @Override
            public RewardedVideoRequest getData() {
                return new RewardedVideoRequest(data);
            }
        }));
        return liveData;
    }
}
