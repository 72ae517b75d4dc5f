/*
 * Drives the phone-number login screen. It seeds the view model's country code from the configured
 * country and wires the code-request label and submit button to the view model. It receives both
 * outcomes back through ResponseCallback, where tag 3 is the code request and tag 0 is the login.
 * A sent code starts a countdown that keeps tipText disabled until it reaches zero, and a failed
 * request cancels it. A submit shows a spinner and blocks repeat submits through isConfirm until a
 * tag 0 result arrives, after which launchActivity picks the exit path from the two intent flags
 * read in onInitData.
 */
package tap.coin.make.money.online.take.surveys.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.Observable;

import app.core.AppConfig;
import app.core.AppConstants;
import app.core.SensorsTracker;
import app.databinding.BaseLoginPhoneBinding;
import app.model.BooleanValue;
import event.LoginFinishedEvent;
import app.network.api.ResponseCallback;
import app.scheduler2.MainScheduler;
import app.ui.SpinnerDrawable;
import app.ui.ToastHelper;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import rx.Observable2;
import rx.Observer2;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.play.game.earn.rewards.R;

public class LoginPhoneActivity extends BaseActivity<BaseLoginPhoneBinding, LoginPhoneModel>
        implements ResponseCallback {

    //是否完成登录
    private boolean isLoginFinish;
    //是否是从弹窗调起的登录页
    private boolean isFromPop;
    //是否确认
    private boolean isConfirm = true;
    //获取验证码时，来源source
    private String mSource;
    //登录方式
    private String mLoginMethod;
    /**
     * The drawable actually held by logoImage after onInitData; startLoading and stopLoading only
     * drive its animation when it implements Animatable.
     */
    private Drawable mLoadingDrawable;
    /**
     * Handle of the running countdown, assigned in onSubscribe, so closeTimer can cancel it on
     * failure, completion or destroy.
     */
    private Disposable mDisposable;

    /**
     * The null check covers screens where no code was ever requested, so no countdown was ever
     * subscribed.
     */
    private void closeTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * With extra_login_finish set, both events are posted and RESULT_OK plus finish wait for
     * loadDistributionConfig's callback; the early return stops the code below from closing the
     * screen before that callback runs. Otherwise a non-popup launch sets the global login flags
     * and opens MainActivity, and a popup launch just closes.
     */
    private void launchActivity() {
        if (isLoginFinish) {
            EventBus.getDefault().post(new LoginFinishedEvent());
            EventBus.getDefault().post(new BooleanValue(true));
            mViewModel.loadDistributionConfig(result -> {
                setResult(RESULT_OK);
                finish();
            });
            return;
        }
        if (!isFromPop) {
            EventBus.getDefault().post(new BooleanValue(true));
            setResult(RESULT_OK);
            AppConstants.needLogin = false;
            AppConstants.justLoggedIn = true;
            lazyLaunchActivity(MainActivity.class);
        }
        finish();
    }

    /**
     * The label is set to 60S and disabled at once, so the user sees the locked state and cannot
     * tap again even before the first tick arrives.
     */
    private void setDelayTimer() {
        ((BaseLoginPhoneBinding) mBinding).tipText.setText(String.format("%sS", 60));
        ((BaseLoginPhoneBinding) mBinding).tipText.setTextColor(getResources().getColor(R.color.t2));
        ((BaseLoginPhoneBinding) mBinding).tipText.setClickable(false);
        ((BaseLoginPhoneBinding) mBinding).tipText.setEnabled(false);
        // interval emits 0, 1 … 60 (take 61) and map turns these into 60 down to 0, so the label
        // reads 60S, 59S … 0S over about a minute before onComplete. Ticks are produced on the io
        // scheduler but observed on the main scheduler, so the view is touched on the UI thread.
        Observable2.interval(0L, 1L, TimeUnit.SECONDS)
                .take(61L)
                .map(aLong -> 60L - aLong)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(new Observer2<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so an early failure or onDestroy can stop the countdown before it
                        // completes.
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long number) {
                        ((BaseLoginPhoneBinding) mBinding).tipText.setText(String.format("%sS", number));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Restores the request label text and color and re-enables it, so the user
                        // can ask for a new code once the wait is over.
                        setRuleColor(((BaseLoginPhoneBinding) mBinding).tipText);
                        ((BaseLoginPhoneBinding) mBinding).tipText.setClickable(true);
                        ((BaseLoginPhoneBinding) mBinding).tipText.setEnabled(true);
                        closeTimer();
                    }
                });
    }

    /**
     * Resets the label to its request text and colors it from a color state list XML resource. If
     * parsing returns null or throws, a fixed color is used instead, and try-with-resources closes
     * the parser in every case.
     */
    @SuppressLint("ResourceType")
    private void setRuleColor(TextView tvRuleTitle) {
        tvRuleTitle.setText(R.string.nd);
        try (XmlResourceParser xml = this.getResources().getXml(R.drawable.m0)) {
            ColorStateList csl = ColorStateList.createFromXml(this.getResources(), xml);
            if (csl != null) {
                tvRuleTitle.setTextColor(csl);
            } else {
                tvRuleTitle.setTextColor(this.getResources().getColor(R.color.s9));
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvRuleTitle.setTextColor(this.getResources().getColor(R.color.s9));
        }
    }

    /**
     * Shows the spinner view and starts the animation only when it is not already running, so
     * repeated calls do not restart it.
     */
    private void startLoading() {
        ((BaseLoginPhoneBinding) mBinding).logoImage.setVisibility(View.VISIBLE);
        if (mLoadingDrawable == null) return;
        if (mLoadingDrawable instanceof Animatable) {
            if (!((Animatable) mLoadingDrawable).isRunning()) {
                ((Animatable) mLoadingDrawable).start();
            }
        }
    }

    private void stopLoading() {
        // Wrapped in ThreadUtils.runOnUiThread so it can be called from onDestroy and from the
        // response callbacks alike and still change the view on the main thread.
        ThreadUtils.runOnUiThread(() -> {
            ((BaseLoginPhoneBinding) mBinding).logoImage.setVisibility(View.GONE);
            if (mLoadingDrawable == null) return;
            if (mLoadingDrawable instanceof Animatable) {
                if (((Animatable) mLoadingDrawable).isRunning()) {
                    ((Animatable) mLoadingDrawable).stop();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a still-running countdown from updating tipText after the screen
        // is destroyed.
        closeTimer();
        stopLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.g;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        mViewModel.setListener(this);
        // A missing or empty source becomes "default" and a missing login method becomes an empty
        // string, so the code request and the analytics events built from these fields never
        // receive null.
        Intent intent = getIntent();
        //是否完成登录
        isLoginFinish = intent.getBooleanExtra("extra_login_finish", false);
        //是否从弹窗调起登录
        isFromPop = intent.getBooleanExtra("extra_login_from_pop", false);
        //source，用于区分来源
        mSource = intent.getStringExtra("extra_account_source");
        if (TextUtils.isEmpty(mSource)) {
            mSource = "default";
        }
        //登录方式
        mLoginMethod = intent.getStringExtra("extra_login_method");
        if (mLoginMethod == null) {
            mLoginMethod = "";
        }

        ((BaseLoginPhoneBinding) mBinding).logoImage
                .setImageDrawable(new SpinnerDrawable());
        mLoadingDrawable = ((BaseLoginPhoneBinding) mBinding).logoImage.getDrawable();

        // Each check is independent and at most one matches; for example a configured "TH" sets
        // +66. An unlisted country leaves the view model's initial +1 in place.
        String country = AppConfig.getInstance().getCountryCode();
        if ("vn".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 84);
        }
        if ("id".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 62);
        }

        if ("in".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 91);
        }
        if ("th".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 66);
        }

        if ("ph".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 63);
        }
        if ("my".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 60);
        }

        if ("br".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 55);
        }
        if ("eg".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 20);
        }
        if ("ar".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 54);
        }
        if ("mx".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 52);
        }
        if ("co".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 57);
        }
        if ("us".equalsIgnoreCase(country)) {
            mViewModel.countryCode.set("+" + 1);
        }
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        ((BaseLoginPhoneBinding) mBinding).titleBar.setListener((titleBar, action, MID) -> {
            // Title-bar actions 1 and 2 both simply close the screen.
            if (action == 1 || action == 2) {
                finish();
            }
        });
        ((BaseLoginPhoneBinding) mBinding).tipText.setOnClickListener(v -> {
            //请求验证码
            ((BaseLoginPhoneBinding) mBinding).tipText.setClickable(false);
            ((BaseLoginPhoneBinding) mBinding).tipText.setEnabled(false);
            // tipText stays disabled until onResponseSuccess starts the countdown or
            // onResponseFailure re-enables it, so only one code request is in flight at a time.
            mViewModel.requestOtp(mSource);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ((BaseLoginPhoneBinding) mBinding).submitText.setOnClickListener(v -> {
            //立即登录
            if (!isConfirm) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            isConfirm = false;
            SensorsTracker.trackEventWithString("login_methods_click", "method", mLoginMethod);
            startLoading();
            mViewModel.submitLogin();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Submit is enabled only while country code, phone and OTP are all non-empty; the same
        // callback is registered on all three fields, so editing any of them re-evaluates the
        // button.
        Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (mViewModel == null) return;
                ((BaseLoginPhoneBinding) mBinding).submitText.setEnabled(
                        !TextUtils.isEmpty(mViewModel.countryCode.get()) &&
                                !TextUtils.isEmpty(mViewModel.phone.get()) &&
                                !TextUtils.isEmpty(mViewModel.otpCode.get()));
            }
        };
        mViewModel.countryCode.addOnPropertyChangedCallback(propertyChangedCallback);
        mViewModel.phone.addOnPropertyChangedCallback(propertyChangedCallback);
        mViewModel.otpCode.addOnPropertyChangedCallback(propertyChangedCallback);
        ((BaseLoginPhoneBinding) mBinding).phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the phone resets the country code to a bare "+", which
                // getCountryCodePrefix treats as unset and replaces with the configured country's
                // prefix.
                if (s.length() <= 0) {
                    mViewModel.countryCode.set("+");
                }
            }
        });
    }

    // 登录 ResponseCallback
    @Override
    public void onResponseSuccess(int tag, Object result) {
        // Tag 3 means the code was sent, so the countdown starts. Tag 0 means login succeeded: the
        // spinner stops, isConfirm is released and launchActivity decides where to go.
        if (tag == 3) {
            ToastHelper.showResToastQuiet(this, R.string.qs);
            setDelayTimer();
        }
        if (tag == 0) {
            SensorsTracker.trackEventWithString("login_methods_success", "method", mLoginMethod);
            stopLoading();
            isConfirm = true;
            launchActivity();
        }
    }

    // 登录 ResponseCallback
    @Override
    public void onResponseFailure(int tag, Object result) {
        // A failed code request cancels any countdown and restores the label, so the user can
        // request again right away.
        if (tag == 3) {
            ToastHelper.showResToastQuiet(this, R.string.qr);
            closeTimer();
            setRuleColor(((BaseLoginPhoneBinding) mBinding).tipText);
            ((BaseLoginPhoneBinding) mBinding).tipText.setClickable(true);
            ((BaseLoginPhoneBinding) mBinding).tipText.setEnabled(true);
        }
        // A failed login releases isConfirm and logs the server message. result is used only when
        // it is a non-empty String; any other type throws a cast exception that is caught, leaving
        // the message empty.
        if (tag == 0) {
            stopLoading();
            isConfirm = true;
            ToastHelper.showResToastQuiet(this, R.string.qg);
            String responseMessage = "";
            try {
                if (ObjectUtils.isNotEmpty(result)) {
                    responseMessage = (String) result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SensorsTracker.trackEventWithTwoStrings("login_methods_failed", "method", mLoginMethod, "response_message", responseMessage);
        }
    }
}
