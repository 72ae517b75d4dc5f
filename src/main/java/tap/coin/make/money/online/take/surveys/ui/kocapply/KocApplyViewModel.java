/*
 * Backs the questionnaire screen with two request flows, each reporting through a SingleLiveEvent.
 * loadListData builds a ConfigRequest("koc") asynchronously, fetches configs on the IO scheduler
 * and posts config.koc, or null on any failure, to listData. startApply runs prepareApply on an IO
 * executor to build a SubmitTaskRequest with task type "koc" and a ZaloRequest from inputText,
 * then moves to the main executor to call submitApply. submitApply sends the task first and calls
 * lightUpTalent only if that succeeds, and the final GroupResponse, or null on any failure, goes
 * to applyResult.
 */
package tap.coin.make.money.online.take.surveys.ui.kocapply;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import app.analytics.ApiResult;
import app.base.AppLog;
import app.base.DataCallback;
import app.base.SingleLiveEvent;
import app.core.ThreadPools;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.request.ConfigRequest;
import app.request.SubmitTaskRequest;
import app.request.ZaloRequest;
import app.scheduler2.MainScheduler;

import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import rx.Observable2;
import rx.ObservableSource;

import response.ConfigResponse;
import response.GroupResponse;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;

public class KocApplyViewModel extends BaseViewModel {
    /**
     * Holds the user's input text; the activity watches it to enable submit, and prepareApply
     * reads it to build the ZaloRequest.
     */
    public ObservableField<String> inputText = new ObservableField<>();
    /**
     * Carries the loaded question config, or null when loading failed.
     */
    public final SingleLiveEvent<ConfigResponse.ContactInfo> listData;
    /**
     * Carries the group from a fully successful application, or null when any step failed.
     */
    public final SingleLiveEvent<GroupResponse> applyResult;

    public KocApplyViewModel(@NonNull Application application) {
        super(application);
        listData = new SingleLiveEvent<>();
        applyResult = new SingleLiveEvent<>();
    }

    public void startApply(String content) {
        // A new ThreadPools is created on each call, and its IO executor runs the request
        // building.
        final ThreadPools threadPools = new ThreadPools();
        threadPools.getIoExecutor().execute(() -> prepareApply(content, threadPools));
    }

    private void prepareApply(String content, ThreadPools threadPools) {
        try {
            final SubmitTaskRequest submitTaskRequest = new SubmitTaskRequest();
            submitTaskRequest.content = content;
            submitTaskRequest.taskType = "koc";
            // inputText is read when the request is built, after the activity's 3-second delay,
            // not at the moment of the tap.
            final ZaloRequest zaloRequest = new ZaloRequest(inputText.get());
            // The network call is started from the main executor once both requests are built.
            threadPools.getMainExecutor().execute(() -> doApply(submitTaskRequest, zaloRequest));
        } catch (Exception e) {
            e.printStackTrace();
            applyResult.setValue(null);
        }
    }

    private void doApply(SubmitTaskRequest submitTaskRequest, ZaloRequest zaloRequest) {
        submitApply(submitTaskRequest, zaloRequest);
    }

    public SingleLiveEvent<ConfigResponse.ContactInfo> getListData() {
        return listData;
    }

    public SingleLiveEvent<GroupResponse> getApplyResult() {
        return applyResult;
    }

    public void loadListData() {
        addDisposable(AsyncRunner.runAsync(new DataCallback<ConfigRequest>() {
            @Override
            public ConfigRequest getData() {
                return new ConfigRequest("koc");
            }

            @Override
            public void onSuccess(ConfigRequest data) {
                // The config call runs on the IO scheduler, delivers on the main scheduler and is
                // bound to the view model's lifecycle provider.
                ApiClient.getKapiClient()
                        .createService(ApiService.class)
                        .getConfigs(data)
                        .compose(getLifecycleProvider().bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getMainScheduler())
                        .doOnSubscribe(disposable -> {
                        })
                        .subscribe(
                                response -> {
                                    // The response, its success flag, its config and the koc
                                    // section must all be present for the data to be posted; any
                                    // missing piece posts null, which makes the activity show its
                                    // error layout.
                                    if (ObjectUtils.isNotEmpty(response) && response.isSuccess() && ObjectUtils.isNotEmpty(response.config) && ObjectUtils.isNotEmpty(response.config.koc)) {
                                        listDataOf(KocApplyViewModel.this).setValue(response.config.koc);
                                    } else {
                                        listDataOf(KocApplyViewModel.this).setValue(null);
                                    }
                                },
                                throwable -> {
                                    throwable.printStackTrace();
                                    listDataOf(KocApplyViewModel.this).setValue(null);
                                });
            }

            @Override
            public void onError(Throwable e) {
                // If building the ConfigRequest fails, null is posted so the screen leaves its
                // loading state.
                listDataOf(KocApplyViewModel.this).setValue(null);
                if (AppLog.isLogEnabled()) {
                    AppLog.error("获取基础数据出错--> " + e);
                }
            }
        }));
    }

    /**
     * Static accessor the anonymous callbacks use to reach listData.
     */
    public static SingleLiveEvent<ConfigResponse.ContactInfo> listDataOf(KocApplyViewModel applyViewModel) {
        return applyViewModel.listData;
    }

    @SuppressLint("CheckResult")
    public void submitApply(SubmitTaskRequest submitTaskRequest, ZaloRequest zaloRequest) {
        // Chains two calls: submitTask runs first, and flatMap hands its ApiResult to
        // requestApply, which decides whether the second call runs; both values and errors from
        // the chain end in onApplyResult or onApplyError.
        ApiClient.getKapiClient()
                .createService(ApiService.class)
                .submitTask(submitTaskRequest)
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .flatMap(apiResult -> requestApply(zaloRequest, apiResult))
                .subscribe(groupResponse -> onApplyResult(groupResponse), throwable -> onApplyError(throwable));
    }

    private void onApplyError(Throwable throwable) throws Throwable {
        // Any error in either step posts null, so the activity unlocks the form and shows the
        // failure toast.
        applyResult.setValue(null);
    }

    private void onApplyResult(GroupResponse groupResponse) throws Throwable {
        // Only a non-empty GroupResponse marked as successful is passed on; the activity also
        // checks for a group name and link.
        if (ObjectUtils.isNotEmpty(groupResponse) && groupResponse.isSuccess()) {
            applyResult.setValue(groupResponse);
        } else {
            applyResult.setValue(null);
        }
    }

    /**
     * When the first submission did not succeed, an error observable is returned in place of the
     * second call, so the chain ends in onApplyError.
     */
    private ObservableSource<GroupResponse> requestApply(ZaloRequest zaloRequest, ApiResult apiResult) throws Throwable {
        if (ObjectUtils.isNotEmpty(apiResult) && apiResult.isSuccess()) {
            return ApiClient.getKapiClient()
                    .createService(ApiService.class)
                    .lightUpTalent(zaloRequest)
                    .compose(getLifecycleProvider().bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainScheduler.getMainScheduler());
        } else {
            return Observable2.error(new NullPointerException("初提交未成功"));
        }
    }
}
