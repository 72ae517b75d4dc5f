/*
 * Holds the country code, phone and OTP fields the login screen binds to and turns them into the
 * full phone number. It also issues the two network calls whose outcomes it reports through the
 * inherited listener. requestOtp builds an SmsRequest through AsyncRunner and hands it to
 * sendOtpRequest, which calls the user API's sendOtp. submitLogin packs number and code into JSON
 * and passes it to the inherited two-argument submitLogin. The activity must call setListener
 * first, since every outcome reaches the screen only through listener.
 */
package tap.coin.make.money.online.take.surveys.ui.login;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import app.analytics.ApiResult;
import app.base.DataCallback;
import app.core.AppConfig;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;
import app.request.SmsRequest;

import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import rx.Observer2;

import org.json.JSONException;
import org.json.JSONObject;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;

/**
 * Holds the fields bound to the login layout and reports results through listener: tag 0
 * for login, tag 3 for the code request.
 */
public class LoginPhoneModel extends LoginViewModel {
    /**
     * Starts as "+1"; the activity may replace it from the configured country and resets it to "+"
     * when the phone field is emptied.
     */
    public ObservableField<String> countryCode = new ObservableField<>("+1");
    public ObservableField<String> phone = new ObservableField<>("");
    public ObservableField<String> otpCode = new ObservableField<>("");

    public LoginPhoneModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A user-entered code takes priority: every "+" is stripped and one is prepended (for example
     * "66" or "++66" gives "+66"), and the result is written back to countryCode, which fires the
     * activity's property callback. An empty or bare "+" falls back to the configured country's
     * prefix, and any country not listed gives +84.
     */
    public String getCountryCodePrefix() {
        String country = AppConfig.getInstance().getCountryCode();
        String code = countryCode.get();
        if (!TextUtils.isEmpty(code) && !TextUtils.equals("+", code)) {
            String result = "+" + code.replace("+", "");
            countryCode.set(result);
            return result;
        }
        if ("vn".equalsIgnoreCase(country)) return "+" + 84;
        if ("id".equalsIgnoreCase(country)) return "+" + 62;
        if ("in".equalsIgnoreCase(country)) return "+" + 91;
        if ("th".equalsIgnoreCase(country)) return "+" + 66;

        if ("ph".equalsIgnoreCase(country)) return "+" + 63;
        if ("my".equalsIgnoreCase(country)) return "+" + 60;

        if ("br".equalsIgnoreCase(country)) return "+" + 55;
        if ("eg".equalsIgnoreCase(country)) return "+" + 20;
        if ("ar".equalsIgnoreCase(country)) return "+" + 54;
        if ("mx".equalsIgnoreCase(country)) return "+" + 52;
        if ("co".equalsIgnoreCase(country)) return "+" + 57;

        if ("us".equalsIgnoreCase(country)) return "+" + 1;
        return "+" + 84;
    }

    public void submitLogin() {
        try {
            JSONObject object = new JSONObject();
            // The number is the prefix plus the raw phone text, for example "+66" and "812345678"
            // give "+66812345678".
            object.put("mobile_phone", getCountryCodePrefix() + phone.get());
            object.put("otp_code", otpCode.get());
            submitLogin("mobile_phone", object);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error is reported as a tag 0 failure so the screen stops its spinner and
            // releases isConfirm.
            if (ObjectUtils.isNotEmpty(listener)) {
                listener.onResponseFailure(0, null);
            }
        }
    }

    @SuppressLint("CheckResult")
    public void sendOtpRequest(SmsRequest request) {
        // The call is bound to the lifecycle provider. An unsuccessful ApiResult and a transport
        // error both report a tag 3 failure, so the activity re-enables its request label in
        // either case.
        RequestHelper
                .create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getUserClient().createService(ApiService.class).sendOtp(request))
                .withObserver(new Observer2<ApiResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ApiResult bean) {
                        if (bean.isSuccess()) {
                            if (ObjectUtils.isNotEmpty(listener)) {
                                listener.onResponseSuccess(3, null);
                            }
                            return;
                        }
                        if (ObjectUtils.isNotEmpty(listener)) {
                            listener.onResponseFailure(3, null);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        if (ObjectUtils.isNotEmpty(listener)) {
                            listener.onResponseFailure(3, null);
                        }
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }).subscribe();
    }

    /**
     * 验证码
     */
    public void requestOtp(String source) {
        // The request is built in getData and sent by onSuccess; if building it throws, a tag 3
        // failure is reported instead. The returned disposable is registered through
        // addDisposable.
        addDisposable(AsyncRunner.runAsync(new DataCallback<SmsRequest>() {
            @Override
            public SmsRequest getData() {
                return new SmsRequest(getCountryCodePrefix() + phone.get(), source);
            }

            @Override
            public void onSuccess(SmsRequest request) {
                sendOtpRequest(request);
            }

            @Override
            public void onError(Throwable e) {
                if (ObjectUtils.isNotEmpty(listener)) {
                    listener.onResponseFailure(3, null);
                }
            }
        }));
    }

}
