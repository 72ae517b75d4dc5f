/*
 * Fetches the social group for the screen above over the network and hands the result back as a
 * SingleLiveEvent. A null value means failure, whatever the cause.
 */
package tap.coin.make.money.online.take.surveys.ui.kocsuccess;

import android.app.Application;

import androidx.annotation.NonNull;

import app.base.DataCallback;
import app.base.SingleLiveEvent;
import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;

import app.scheduler2.MainScheduler;

import response.GroupResponse;

import app.request.ZaloRequest;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.network.api.ApiService;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;

public class KocApplySuccessViewModel extends BaseViewModel {

    public KocApplySuccessViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call creates a fresh SingleLiveEvent that receives exactly one value: the response on
     * success, or null for a failed response, a network error or an error while building the
     * request.
     */
    public SingleLiveEvent<GroupResponse> loadSocialGroup() {
        SingleLiveEvent<GroupResponse> result = new SingleLiveEvent<>();
        addDisposable(AsyncRunner.runAsync(new DataCallback<ZaloRequest>() {

            @Override
            public ZaloRequest getData() {
                // The request body is a ZaloRequest built with an empty string; it is produced in
                // getData and passed to onSuccess.
                return new ZaloRequest("");
            }

            @Override
            public void onSuccess(ZaloRequest req) {
                // The call runs on the io scheduler, delivers on the main scheduler so setValue is
                // called on the main thread, and is bound to the lifecycle provider.
                ApiClient.getKapiClient()
                        .createService(ApiService.class)
                        .lightUpTalent(req)
                        .compose(KocApplySuccessViewModel.this.getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(o -> {
                        })
                        .subscribe(response -> {
                            // Only a non-empty response reporting isSuccess is passed on; anything
                            // else becomes null, which the activity answers with a toast.
                            if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
                                result.setValue(response);
                            } else {
                                result.setValue(null);
                            }
                        }, throwable -> {
                            // Network failures are printed and turned into null rather than
                            // propagated, so the observer still runs and re-enables the button.
                            throwable.printStackTrace();
                            result.setValue(null);
                        });
            }

            @Override
            public void onError(Throwable err) {
                // Failure before the request is sent is also reported as null, with the error
                // logged only when AppLog is enabled.
                result.setValue(null);
                if (AppLog.isEnabled()) {
                    AppLog.log("获取基础数据出错--> " + err);
                }
            }

        }));

        return result;
    }

}
