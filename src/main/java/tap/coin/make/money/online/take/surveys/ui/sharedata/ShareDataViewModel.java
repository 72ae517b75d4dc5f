/*
 * Loads the share dashboard in two steps and reports every outcome to the activity's
 * ResponseCallback with request code 1. A UserRequest is first built through AsyncRunner, and its
 * success then calls getAppShareDashboard with the lifecycle bound through RequestHelper. A
 * successful response with tasks is passed on as it is, one with no tasks as null, and a server
 * failure, a network error or a failure to build the request all become onResponseFailure(1,
 * null).
 */
package tap.coin.make.money.online.take.surveys.ui.sharedata;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import app.base.AppLog;
import app.base.DataCallback;

import com.blankj.utilcode.util.ObjectUtils;

import rx.Observer2;

import response.TasksResponse;

import app.request.UserRequest;

import io.reactivex.rxjava3.disposables.Disposable;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;
import app.network.api.ResponseCallback;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.ui.sharedetail.ShareDetailViewModel;

public class ShareDataViewModel extends ShareDetailViewModel {

    public ShareDataViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * May be unset, so each use is guarded by ObjectUtils.isNotEmpty first.
     */
    public ResponseCallback callback;

    @Override
    public void setResponseListener(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * The request object is built through AsyncRunner and the result is registered with
     * addDisposable; only a successful build goes on to the network call.
     */
    public void loadShareData() {
        addDisposable(AsyncRunner.runAsync(new DataCallback<UserRequest>() {
            @Override
            public void onError(Throwable e) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onResponseFailure(1, null);
                }
                if (AppLog.isDebugEnabled()) {
                    AppLog.logError("获取基础数据出错--> " + e);
                }
            }

            @Override
            public UserRequest getData() {
                return new UserRequest();
            }

            @Override
            public void onSuccess(UserRequest data) {
                requestShareDetail(data);
            }
        }));
    }

    @SuppressLint("CheckResult")
    public void requestShareDetail(UserRequest request) {
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getKapiClient().createService(ApiService.class).getAppShareDashboard(request))
                .withObserver(new Observer2<TasksResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull TasksResponse tasksResponse) {
                        // Three outcomes: success with tasks sends the response, success without
                        // tasks sends null, and anything else reports failure.
                        if (tasksResponse.isSuccess()) {
                            if (ObjectUtils.isNotEmpty(tasksResponse.tasks)) {
                                if (ObjectUtils.isNotEmpty(callback)) {
                                    callback.onResponseSuccess(1, tasksResponse);
                                }
                            } else {
                                if (ObjectUtils.isNotEmpty(callback)) {
                                    callback.onResponseSuccess(1, null);
                                }
                            }
                        } else {
                            if (ObjectUtils.isNotEmpty(callback)) {
                                callback.onResponseFailure(1, null);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onResponseFailure(1, null);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                })
                .subscribe();
    }
}
