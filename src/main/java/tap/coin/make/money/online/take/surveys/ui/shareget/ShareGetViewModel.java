/*
 * Loads the list of shareable app offers for ShareGetActivity. A UserRequest is built through
 * AsyncRunner, then sent to the share-tasks endpoint, and each outcome is passed to the registered
 * ResponseCallback with request code 0. A successful response with offers is passed on as is; a
 * successful response with no offers is reported as success with a null object; an unsuccessful
 * response, a stream error or a failure to build the request is reported as failure with a null
 * object. setView must be called before loading, since every callback is skipped while the view is
 * null.
 */
package tap.coin.make.money.online.take.surveys.ui.shareget;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import app.base.DataCallback;
import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;

import rx.Observer2;

import app.request.UserRequest;

import io.reactivex.rxjava3.disposables.Disposable;

import app.network.api.RequestHelper;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.ResponseCallback;

import response.AppOffersResponse;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;

public class ShareGetViewModel extends BaseViewModel {
    /**
     * Receives every result of loadShareGetData; when it is null, results are silently dropped.
     */
    public ResponseCallback view;

    public ShareGetViewModel(@NonNull Application application) {
        super(application);
    }

    public void setView(ResponseCallback view) {
        this.view = view;
    }

    public void loadShareGetData() {
        // The disposable is registered with the view model so the request-building work is tracked
        // by the base class.
        addDisposable(AsyncRunner.runAsync(new DataCallback<UserRequest>() {
            @Override
            public void onSuccess(UserRequest data) {
                requestShareGet(data);
            }

            @Override
            public void onError(Throwable t) {
                if (ObjectUtils.isNotEmpty(view)) {
                    view.onResponseFailure(0, null);
                }
                if (AppLog.isEnabled()) {
                    AppLog.d("获取基础数据出错--> " + t);
                }
            }

            @Override
            public UserRequest getData() {
                return new UserRequest();
            }
        }));
    }

    /**
     * Called with the request built in loadShareGetData; the call is tied to the lifecycle
     * provider, and the subscription result is not kept here.
     */
    @SuppressLint("CheckResult")
    public void requestShareGet(UserRequest request) {
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient()
                        .createService(ApiService.class)
                        .getAppShareTasks(request))
                .withObserver(new Observer2<AppOffersResponse>() {
                    @Override
                    public void onNext(@NonNull AppOffersResponse response) {
                        // A response counts only if isSuccess is true; the HTTP call succeeding
                        // alone is not enough.
                        if (response.isSuccess()) {
                            if (ObjectUtils.isNotEmpty(response.appOffers)) {
                                if (ObjectUtils.isNotEmpty(view)) {
                                    view.onResponseSuccess(0, response);
                                }
                            } else {
                                if (ObjectUtils.isNotEmpty(view)) {
                                    // Passing null here lets the activity show its empty state
                                    // through the success path rather than the error layout.
                                    view.onResponseSuccess(0, null);
                                }
                            }
                        } else {
                            if (ObjectUtils.isNotEmpty(view)) {
                                view.onResponseFailure(0, null);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (ObjectUtils.isNotEmpty(view)) {
                            view.onResponseFailure(0, null);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }).subscribe();
    }
}
