/*
 * Drives the phone-binding screen. Observable fields hold the area code, phone, password, mail
 * parts and verification code. The request methods and sendCode build a request body inside an
 * AsyncRunner.runAsync callback and hand it to a matching posting method, which sends it through
 * RequestHelper tied to the view model's lifecycle. Every outcome goes to the one ResponseCallback
 * as an integer action: 0 for a phone code send, 1 for bind, 2 for a mail code send, 3 for
 * verification and 4 for rebind. A successful bind or rebind stores the full phone number under
 * "sp_user_phone", and requestVerifyCode later reads it, so verification relies on an earlier
 * successful bind.
 */
package tap.coin.make.money.online.take.surveys.ui.mobile;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import app.base.DataCallback;

import app.analytics.ApiResult;

import app.core.AppConfig;
import app.core.PrefsStore;
import app.core.SensorsTracker;

import rx.Observer2;

import app.request.BindPhoneRequest;
import app.request.SmsRequest;
import app.request.VerifyRequest;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;
import app.network.api.ResponseCallback;

import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;

/**
 * Description:绑定手机号
 */
public class BindMobileViewModel extends BaseViewModel {
    /**
     * Receives every result. Each use is null-checked with ObjectUtils.isNotEmpty, so results are
     * dropped silently until setCallback has been called.
     */
    public ResponseCallback callback;
    /**
     * Holds the code with or without a leading plus. getCountryCallingCode normalises it and
     * writes the normalised form back into this field.
     */
    public ObservableField<String> areaCode = new ObservableField<>("");
    public ObservableField<String> phoneNumber = new ObservableField<>("");
    public ObservableField<String> password = new ObservableField<>("");
    /**
     * mailAccount and mailDomain are joined by plain concatenation in sendCode, with no separator
     * added between them.
     */
    public ObservableField<String> mailAccount = new ObservableField<>("");
    public ObservableField<String> mailDomain = new ObservableField<>("");
    /**
     * Sent with rebind requests and with requestVerifyCode; plain bind requests leave it out.
     */
    public ObservableField<String> verifyCode = new ObservableField<>("");

    public BindMobileViewModel(@NonNull Application application) {
        super(application);
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求绑定手机号
     *
     * @param request BindPhoneRequest
     */
    @SuppressLint("CheckResult")
    public void bindPhone(final BindPhoneRequest request) {
        // Reports as action 1. onNext handles replies the server produced, and onError handles
        // transport or parsing failures, which pass a null message and are not tracked.
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getUserClient().createService(ApiService.class)
                        .bindAccount(request))
                .withObserver(new Observer2<ApiResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ApiResult result) {
                        // Action 1 labels bind in both the success and the failure report.
                        int action = 1;
                        if (result.isSuccess()) {
                            // 保存手机号
                            PrefsStore.rewardsKolPrefs().put("sp_user_phone", request.phoneInfo.phone);
                            if (ObjectUtils.isNotEmpty(callback)) {
                                // Success hands back the full prefixed phone number as the
                                // payload.
                                callback.onResponseSuccess(action, request.phoneInfo.phone);
                            }
                        } else {
                            if (ObjectUtils.isNotEmpty(callback)) {
                                callback.onResponseFailure(action, result.getMessage());
                            }
                            // Only binds the server rejected are tracked, under scene "bind" with
                            // the server's own code.
                            trackSmsFailure("bind", result.getCode());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (ObjectUtils.isNotEmpty(callback)) {
                            // The literal 1 matches the action used in onNext, because that local
                            // variable is not in scope here.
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

    /**
     * Returns the dialling prefix. A user-entered areaCode takes priority. Otherwise the
     * configured country selects one of twelve fixed prefixes, and "+84" is returned for any other
     * or missing country.
     */
    public String getCountryCallingCode() {
        String countryCode = AppConfig.getInstance().getCountryCode();
        String currentCode = areaCode.get();
        // A lone "+" counts as empty, so it falls through to the country lookup.
        if (!TextUtils.isEmpty(currentCode) && !TextUtils.equals("+", currentCode)) {
            // Strips every plus and prepends a single one, so "84", "+84" and "8+4" all become
            // "+84". Writing the result back keeps the bound field in that form.
            String cleanCode = "+" + currentCode.replace("+", "");
            areaCode.set(cleanCode);
            return cleanCode;
        }
        // equalsIgnoreCase returns false for a null country code and ignores letter case, so "VN"
        // and "vn" both give "+84".
        if ("vn".equalsIgnoreCase(countryCode)) {
            return "+84";
        } else if ("id".equalsIgnoreCase(countryCode)) {
            return "+62";
        } else if ("in".equalsIgnoreCase(countryCode)) {
            return "+91";
        } else if ("th".equalsIgnoreCase(countryCode)) {
            return "+66";
        } else if ("ph".equalsIgnoreCase(countryCode)) {
            return "+63";
        } else if ("my".equalsIgnoreCase(countryCode)) {
            return "+60";
        } else if ("br".equalsIgnoreCase(countryCode)) {
            return "+55";
        } else if ("eg".equalsIgnoreCase(countryCode)) {
            return "+20";
        } else if ("ar".equalsIgnoreCase(countryCode)) {
            return "+54";
        } else if ("mx".equalsIgnoreCase(countryCode)) {
            return "+52";
        } else if ("co".equalsIgnoreCase(countryCode)) {
            return "+57";
        } else if ("us".equalsIgnoreCase(countryCode)) {
            return "+1";
        }
        return "+84";
    }

    /**
     * 请求 更换手机号
     */
    @SuppressLint("CheckResult")
    public void rebindPhone(final BindPhoneRequest request) {
        // Posts to the same bindAccount endpoint as bindPhone. The differences are the request,
        // which requestRebindCode fills with the verification code, reporting as action 4, and
        // tracking under scene "rebind".
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getUserClient().createService(ApiService.class)
                        .bindAccount(request))
                .withObserver(new Observer2<ApiResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ApiResult result) {
                        int action = 4;
                        if (result.isSuccess()) {
                            // Overwrites the stored phone, so later verification checks the
                            // rebound number.
                            PrefsStore.rewardsKolPrefs().put("sp_user_phone", request.phoneInfo.phone);
                            if (ObjectUtils.isNotEmpty(callback)) {
                                callback.onResponseSuccess(action, request.phoneInfo.phone);
                            }
                        } else {
                            if (ObjectUtils.isNotEmpty(callback)) {
                                callback.onResponseFailure(action, result.getMessage());
                            }
                            trackSmsFailure("rebind", result.getCode());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onResponseFailure(4,
                                    null);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                })
                .subscribe();
    }

    /**
     * Sends one "sms_confirm_failed" event with the scene name and the server's response code. It
     * is called only for rejected bind, rebind and verify replies, never for code-send failures or
     * network errors.
     */
    public final void trackSmsFailure(String scene, int responseCode) {
        SensorsTracker.trackEventStringAndLong(
                "sms_confirm_failed",
                "name",
                scene,
                "response_code",
                responseCode
        );
    }

    /**
     * 发送验证码
     */
    @SuppressLint("CheckResult")
    public void sendSms(final int requestCode, final SmsRequest request) {
        // requestCode is passed to the callback unchanged, so the caller chooses the action;
        // sendCode passes 0 for phone and 2 for mail. Failures here are not tracked.
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getUserClient().createService(ApiService.class)
                        .sendOtp(request))
                .withObserver(new Observer2<ApiResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ApiResult result) {
                        if (result.isSuccess()) {
                            if (ObjectUtils.isNotEmpty(callback)) {
                                // A successful send carries no payload.
                                callback.onResponseSuccess(requestCode, null);
                            }
                        } else {
                            if (ObjectUtils.isNotEmpty(callback)) {
                                callback.onResponseFailure(requestCode, result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onResponseFailure(requestCode, null);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                })
                .subscribe();
    }

    /**
     * 绑定验证码请求
     */
    public void requestBindCode() {
        // Builds the bind request from the current fields and hands it to bindPhone. A failure
        // while building also reports action 1, the same as a failed bind, so the callback cannot
        // tell the two apart.
        addDisposable(AsyncRunner.runAsync(new DataCallback<BindPhoneRequest>() {

            @Override
            public void onError(Throwable e) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onResponseFailure(1, null);
                }
            }

            @Override
            public BindPhoneRequest getData() {
                BindPhoneRequest request = new BindPhoneRequest();
                // Prefix plus the number exactly as typed, with no trimming: area code "62" and
                // number "8123" give "+628123".
                String phone = getCountryCallingCode() + phoneNumber.get();
                // Bind uses the two-argument PhoneInfo, which has no verification code.
                request.phoneInfo = new BindPhoneRequest.PhoneInfo(phone, password.get());
                return request;
            }

            @Override
            public void onSuccess(BindPhoneRequest request) {
                bindPhone(request);
            }
        }));

    }

    /**
     * Same flow as requestBindCode, but it adds verifyCode to the request and reports as action 4.
     */
    public void requestRebindCode() {
        addDisposable(AsyncRunner.runAsync(new DataCallback<BindPhoneRequest>() {
            @Override
            public void onError(Throwable e) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onResponseFailure(4, null);
                }
            }

            @Override
            public BindPhoneRequest getData() {
                BindPhoneRequest request = new BindPhoneRequest();
                String phone = getCountryCallingCode() + phoneNumber.get();
                request.phoneInfo = new BindPhoneRequest.PhoneInfo(phone, password.get(), verifyCode.get());
                return request;
            }

            @Override
            public void onSuccess(BindPhoneRequest request) {
                rebindPhone(request);
            }
        }));
    }

    /**
     * 获取验证码
     */
    public void sendCode(boolean isMail, String type) {
        // isMail chooses both the target (a mail address or a prefixed phone number) and the
        // action, 2 or 0. That action is used for build errors and is passed on to sendSms. type
        // is forwarded unchanged inside the SmsRequest.
        addDisposable(AsyncRunner.runAsync(new DataCallback<SmsRequest>() {
            @Override
            public void onError(Throwable e) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onResponseFailure(isMail ? 2 : 0, null);
                }
            }

            @Override
            public SmsRequest getData() {
                if (isMail) {
                    return new SmsRequest(mailAccount.get() + mailDomain.get(), type);
                } else {
                    return new SmsRequest(getCountryCallingCode() + phoneNumber.get(), type);
                }
            }

            @Override
            public void onSuccess(SmsRequest request) {
                sendSms(isMail ? 2 : 0, request);
            }
        }));
    }

    /**
     * 验证码验证
     */
    public void requestVerifyCode() {
        // Verifies against the phone saved by the last successful bind or rebind, not against the
        // phoneNumber field, so editing the field does not change which number is checked.
        addDisposable(AsyncRunner.runAsync(new DataCallback<VerifyRequest>() {
            @Override
            public void onError(Throwable e) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onResponseFailure(3, null);
                }
            }

            @Override
            public VerifyRequest getData() {
                String phoneNumber = PrefsStore.rewardsKolPrefs().getString("sp_user_phone");
                return new VerifyRequest(phoneNumber, verifyCode.get());
            }

            @Override
            public void onSuccess(VerifyRequest request) {
                submitVerify(request);
            }
        }));
    }

    /**
     * 提交验证码校验
     */
    @SuppressLint("CheckResult")
    public void submitVerify(VerifyRequest request) {
        // Reports as action 3 with no payload on success, and tracks server rejections under scene
        // "verify".
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getUserClient().createService(ApiService.class)
                        .verifyOtp(request))
                .withObserver(new Observer2<ApiResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ApiResult result) {
                        int action = 3;
                        if (result.isSuccess()) {
                            if (ObjectUtils.isNotEmpty(callback)) {
                                callback.onResponseSuccess(action, null);
                            }
                        } else {
                            if (ObjectUtils.isNotEmpty(callback)) {
                                callback.onResponseFailure(action, result.getMessage());
                            }
                            trackSmsFailure("verify", result.getCode());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (ObjectUtils.isNotEmpty(callback)) {
                            callback.onResponseFailure(3,
                                    null);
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
