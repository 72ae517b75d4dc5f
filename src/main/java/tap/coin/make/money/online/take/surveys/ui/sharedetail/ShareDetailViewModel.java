/*
 * Fetches a share short link for an offer and reports it to a ResponseCallback.
 * requestShareLinkWithData builds the user payload through AsyncRunner, adds offerId, and hands it
 * to submitShare. submitShare posts it as JSON to takeAppShareTask. responseListener must be set
 * before a request, because results for an unset listener are dropped. Every report uses request
 * code 0 and passes null on failure; on success it passes the bare link string, or the given
 * ShareData with its link filled in.
 */
package tap.coin.make.money.online.take.surveys.ui.sharedetail;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.base.AppLog;
import app.base.DataCallback;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.JsonObject;

import app.core.DeviceInfo;

import rx.Observer2;

import response.ShortLinkResponse;

import rx.Observable2;
import io.reactivex.rxjava3.disposables.Disposable;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;
import app.network.api.ResponseCallback;

import java.io.Serializable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;

public class ShareDetailViewModel extends BaseViewModel {
    /**
     * 分享链接请求回调
     */
    public ResponseCallback responseListener;

    public ShareDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public void setResponseListener(ResponseCallback responseListener) {
        this.responseListener = responseListener;
    }


    @SuppressLint("CheckResult")
    private void submitShare(JsonObject jsonObject, ShareData data) {
        // The payload is serialized and sent as a UTF-8 JSON request body.
        RequestBody body = RequestBody.create(jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8"));
        Observable2<ShortLinkResponse> observable = ApiClient
                .getKapiClient()
                .createService(ApiService.class)
                .takeAppShareTask(body);
        // The request is tied to getLifecycleProvider() and is started by subscribe at the end of
        // the chain.
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(observable)
                .withObserver(new Observer2<ShortLinkResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ShortLinkResponse body) {
                        // Success needs isSuccess, data passing ObjectUtils.isNotEmpty and a non-empty link.
                        // Anything else reports failure with a null response.
                        if (body.isSuccess() && ObjectUtils.isNotEmpty(body.data)
                                && !TextUtils.isEmpty(body.data.link)) {
                            if (ObjectUtils.isNotEmpty(responseListener)) {

                                // The type of the success payload depends on the caller. Without
                                // ShareData it is a String; with ShareData, that object's link
                                // field is overwritten and the same object is passed on.
                                if (ObjectUtils.isEmpty(data)) {
                                    responseListener.onResponseSuccess(0, body.data.link);
                                } else {
                                    data.link = body.data.link;
                                    responseListener.onResponseSuccess(0, data);
                                }
                            }
                        } else {
                            if (ObjectUtils.isNotEmpty(responseListener)) {
                                responseListener.onResponseFailure(0, null);

                            }

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (ObjectUtils.isNotEmpty(responseListener)) {
                            // Network errors are reported exactly like an unsuccessful response,
                            // so the listener cannot tell them apart.
                            responseListener.onResponseFailure(0, null);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                }).subscribe();
    }


    public void requestShareLink(long offerId) {
        // With no ShareData, a successful listener call carries the link as a plain String.
        requestShareLinkWithData(offerId, null);
    }

    public void requestShareLinkWithData(long offerId, ShareData data) {
        AsyncRunner.runAsync(new DataCallback<JsonObject>() {
            @Override
            public JsonObject getData() {
                return DeviceInfo.buildUserPayload(true);
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                // An empty payload fails before any network call is made.
                if (ObjectUtils.isEmpty(jsonObject)) {
                    if (ObjectUtils.isNotEmpty(responseListener)) {
                        responseListener.onResponseFailure(0, null);
                    }
                    return;
                }
                // Added as a numeric property alongside the device payload fields, for example
                // "offerId": 42.
                jsonObject.addProperty("offerId", offerId);
                submitShare(jsonObject, data);
            }

            @Override
            public void onError(Throwable throwable) {
                if (ObjectUtils.isNotEmpty(responseListener)) {
                    responseListener.onResponseFailure(0, null);
                }
                if (AppLog.isDebug()) {
                    AppLog.logError("获取基础数据出错--> " + throwable);
                }
            }
        });
    }

    /**
     * Card and link details that a caller can pass through the request. submitShare fills in link
     * on success. It is Serializable, so it can travel in an Intent or Bundle.
     */
    public static class ShareData implements Serializable {
        public String appName;
        public String shortDescription;
        public String logoImage;
        public String title;
        public String slogan;
        public String backgroundColor;
        public String link;
    }
}
