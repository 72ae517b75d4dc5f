/*
 * Runs a phone-binding screen with two flows. With no stored phone, the user binds a first number;
 * with a stored phone, the user must verify the old number by SMS code before the new-number form
 * appears. Click listeners send requests to the view model, which reports back through
 * onResponseSuccess and onResponseFailure with a state code (0 new-number code sent, 1 bind, 2
 * old-number code sent, 3 old-number verified, 4 rebind). A successful send starts a 60-second
 * countdown whose disposable is kept in a field, so failures and onDestroy can cancel it. On bind
 * or rebind success the resulting phone goes back to the caller as the activity result.
 */
package tap.coin.make.money.online.take.surveys.ui.mobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.databinding.Observable.OnPropertyChangedCallback;

import app.core.AppConfig;
import app.core.PrefsStore;
import app.core.SensorsTracker;
import app.databinding.BaseBindMobileBinding;
import app.scheduler2.MainScheduler;
import app.ui.ToastHelper;
import app.network.api.ResponseCallback;

import com.blankj.utilcode.util.ObjectUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import rx.Observable2;
import rx.Observer2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.play.game.earn.rewards.R;

public class BindMobileActivity extends BaseActivity<BaseBindMobileBinding, BindMobileViewModel> implements
        ResponseCallback {

    /**
     * Subscription of the new-number countdown, stored in onSubscribe and disposed by closeTimer
     * on send failure, on completion and in onDestroy.
     */
    private Disposable mDisposable;
    /**
     * Subscription of the old-number countdown, handled like mDisposable but through
     * closeTimerOld.
     */
    private Disposable mDisposableOld;
    /**
     * Phone read from preferences in onInitData; empty selects the first-bind flow and
     * requestBindCode, otherwise the rebind flow and requestRebindCode.
     */
    private String mUserPhone;
    /**
     * Gate for the bind button: cleared when a bind or rebind request starts, set again by any
     * state 1 or 4 response or by isNotRebind, so taps while a request is pending are ignored.
     */
    private boolean isConfirm = true;
    /**
     * Gate for the verify button, cleared on tap and set again by any state 3 response or by
     * isNotRebind.
     */
    private boolean isConfirmOld = true;
    /**
     * Account source from the intent, replaced by "default" when missing or empty; it forms the
     * suffix of the send-code tag.
     */
    private String mSource;
    /**
     * Event label and send-code tag prefix; onInitData switches it to "rebind" when a phone is
     * stored.
     */
    private String mReportName = "bind";

    /**
     * Timer end, close timer task
     */
    private void closeTimer() {
        // Null until the first successful send starts a countdown, so a failure before that must
        // not dereference it.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Timer end, close timer task
     */
    private void closeTimerOld() {
        if (mDisposableOld != null) {
            mDisposableOld.dispose();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.b;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public void onBackPressed() {
        // In the rebind flow with the new-number form showing, isNotRebind returns false and swaps
        // back to verification instead of closing the screen.
        if (isNotRebind())
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both countdowns are stopped so their callbacks no longer write to views after the screen
        // is gone.
        closeTimer();
        closeTimerOld();
    }

    @Override
    public void onInitData() {
        super.onInitData();
        SensorsTracker.trackEvent("sms_page_show");
        // Registered before any listener is set, so every request result reaches this activity's
        // response methods.
        mViewModel.setCallback(this);
        mSource = getIntent().getStringExtra("extra_account_source");
        if (TextUtils.isEmpty(mSource)) {
            mSource = "default";
        }
        mUserPhone = PrefsStore.rewardsKolPrefs().getString("sp_user_phone");
        // An empty stored phone shows the new-number form with the phone input focused; otherwise
        // verification of the old number comes first.
        if (TextUtils.isEmpty(mUserPhone)) {
            mBinding.titleBar.getCenterTextView().setText(R.string.pv);
            mBinding.bindNewLayout.setVisibility(View.VISIBLE);
            mBinding.verifyOldLayout.setVisibility(View.GONE);
            mBinding.phoneNumberInput.setFocusable(true);
            mBinding.phoneNumberInput.setFocusableInTouchMode(true);
            mBinding.phoneNumberInput.requestFocus();
        } else {
            mReportName = "rebind";
            mBinding.titleBar.getCenterTextView().setText(R.string.pw);
            mBinding.bindNewLayout.setVisibility(View.GONE);
            mBinding.verifyOldLayout.setVisibility(View.VISIBLE);
            setOldPhone();
        }
        // Presets the dialing prefix from the country code; each check compares a different code,
        // so at most one matches, and an unlisted country leaves areaCode unchanged.
        String country = AppConfig.getInstance().getCountryCode();
        if ("vn".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+84");
        }
        if ("id".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+62");
        }
        if ("in".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+91");
        }
        if ("th".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+66");
        }
        if ("ph".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+63");
        }
        if ("my".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+60");
        }
        if ("br".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+55");
        }
        if ("eg".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+20");
        }
        if ("ar".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+54");
        }
        if ("mx".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+52");
        }
        if ("co".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+57");
        }
        if ("us".equalsIgnoreCase(country)){
            mViewModel.areaCode.set("+1");
        }
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();

        mBinding.titleBar.setListener((view, type, data) -> {
            // Title-bar events 1 and 2 close the screen only through isNotRebind, so the rebind
            // back-step applies here as it does for the back key.
            if ((type == 1 || type == 2) && isNotRebind()) {
                finish();
            }
        });

        // The button is disabled at once to stop repeated sends; it is re-enabled by a state 0
        // failure or when the countdown completes.
        mBinding.sendCodeText.setOnClickListener(v -> {
            // send phone code
            mBinding.sendCodeText.setClickable(false);
            mBinding.sendCodeText.setEnabled(false);
            SensorsTracker.trackEventWithString("sms_sendcode_click", "name", mReportName);
            // The tag joins the report name and source, e.g. "rebind" and "default" give
            // "rebind_default"; the false flag contrasts with the true passed by the old-number
            // sender.
            mViewModel.sendCode(false, mReportName + "_" + mSource);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // When the gate is closed the tap is only recorded for analytics and the request is
        // skipped.
        mBinding.bindButton.setOnClickListener(v -> {
            // bind or rebind
            if (!isConfirm) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            isConfirm = false;
            SensorsTracker.trackEventWithString("sms_confirm_click", "name", mReportName);
            // The same button issues a bind or a rebind depending on the stored phone; the result
            // arrives as state 1 or state 4.
            if (TextUtils.isEmpty(mUserPhone)) {
                mViewModel.requestBindCode();
            } else {
                mViewModel.requestRebindCode();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // One callback shared by three fields: any change to area code, phone or password
        // re-checks them all, and the bind button is enabled only when none is empty.
        OnPropertyChangedCallback onPhoneCallback = new OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(@NonNull Observable sender, int propertyId) {
                // Skips the update if the view model reference is null when a property change
                // arrives.
                if (mViewModel == null)
                    return;
                mBinding.bindButton.setEnabled(!TextUtils.isEmpty(mViewModel.areaCode.get())
                        && !TextUtils.isEmpty(mViewModel.phoneNumber.get())
                        && !TextUtils.isEmpty(mViewModel.password.get()));
            }
        };
        mViewModel.areaCode.addOnPropertyChangedCallback(onPhoneCallback);
        mViewModel.phoneNumber.addOnPropertyChangedCallback(onPhoneCallback);
        mViewModel.password.addOnPropertyChangedCallback(onPhoneCallback);
        mBinding.areaCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied area-code box is reset to "+"; that single character counts as
                // non-empty for the bind-button check above.
                if (s.length() <= 0) {
                    mViewModel.areaCode.set("+");
                }
            }
        });

        mBinding.sendCodeOldText.setOnClickListener(v -> {
            // send phone code old
            mBinding.sendCodeOldText.setClickable(false);
            mBinding.sendCodeOldText.setEnabled(false);
            SensorsTracker.trackEventWithString("sms_sendcode_click", "name", "verify");
            // Old-number sends always use the "verify" label, so the tag is e.g. "verify_default".
            mViewModel.sendCode(true, "verify" + "_" + mSource);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.verifyOldButton.setOnClickListener(v -> {
            // verify old phone
            if (!isConfirmOld) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            isConfirmOld = false;
            SensorsTracker.trackEventWithString("sms_confirm_click", "name", "verify");
            mViewModel.requestVerifyCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The verify button is enabled only while a code has been entered.
        mViewModel.verifyCode.addOnPropertyChangedCallback(new OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(@NonNull Observable sender, int propertyId) {
                if (mViewModel == null)
                    return;
                mBinding.verifyOldButton.setEnabled(!TextUtils.isEmpty(mViewModel.verifyCode.get()));
            }
        });
    }

    @Override
    public void onResponseFailure(int state, Object obj) {
        // msg stays empty if obj is not a String, since the failed cast is caught; a null obj
        // casts to null, which TextUtils.isEmpty also treats as empty, so both cases fall back to
        // the default string.
        String msg = "";
        try {
            msg = (String) obj;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The state checks are separate ifs, but each tests a different value, so at most one
        // branch runs.
        if (state == 0) {
            // send phone code failure
            if (TextUtils.isEmpty(msg))
                msg = getString(R.string.qr);
            ToastHelper.showTextToastWithContext(this, msg);
            // Stops the countdown, restores the label text and colour, and makes the send button
            // usable again.
            closeTimer();
            setRuleColor(mBinding.sendCodeText);
            mBinding.sendCodeText.setClickable(true);
            mBinding.sendCodeText.setEnabled(true);
        }
        if (state == 1) {
            if (TextUtils.isEmpty(msg))
                msg = getString(R.string.q3);
            // Re-opens the bind gate so the user can retry after a failed bind.
            isConfirm = true;
            ToastHelper.showTextToastWithContext(this, msg);
        }
        if (state == 2) {
            // sendCode old failed
            if (TextUtils.isEmpty(msg))
                msg = getString(R.string.qr);
            ToastHelper.showTextToastWithContext(this, msg);
            closeTimerOld();
            setRuleColor(mBinding.sendCodeOldText);
            mBinding.sendCodeOldText.setClickable(true);
            mBinding.sendCodeOldText.setEnabled(true);
        }
        if (state == 3) {
            // sendConfirm old failed
            if (TextUtils.isEmpty(msg))
                msg = getString(R.string.qv);
            // Re-opens the verify gate so the old-number code can be submitted again.
            isConfirmOld = true;
            ToastHelper.showTextToastWithContext(this, msg);
        }
        if (state == 4) {
            // rebind failed
            if (TextUtils.isEmpty(msg))
                msg = getString(R.string.qk);
            // Rebind failures re-open the same gate as bind failures, since both share the bind
            // button.
            isConfirm = true;
            ToastHelper.showTextToastWithContext(this, msg);
        }
    }

    @Override
    public void onResponseSuccess(int state, Object obj) {
        // The send button stays disabled from the click; setDelayTimer keeps it so until the
        // countdown ends.
        if (state == 0) {
            // send phone code success
            ToastHelper.showResToastQuiet(this, R.string.qs);
            setDelayTimer();
        }
        if (state == 1 || state == 4) {
            // bind success or rebind success
            SensorsTracker.trackEventWithString("sms_confirm_success", "name", mReportName);
            isConfirm = true;
            // obj must be a String or null here; any other type would make this cast throw
            // ClassCastException.
            String newPhone = (String) obj;
            // The new number comes from obj. When ObjectUtils.isEmpty reports true for it, the number is rebuilt
            // from the calling code and the typed phone instead.
            if (ObjectUtils.isEmpty(newPhone)) {
                newPhone = mViewModel.getCountryCallingCode() + mViewModel.phoneNumber.get();
            }
            // The number is returned under "extra_result_phone" with RESULT_OK, and the screen
            // closes.
            Intent intent = new Intent();
            intent.putExtra("extra_result_phone", newPhone);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (state == 2) {
            // send phone code old success
            ToastHelper.showResToastQuiet(this, R.string.qs);
            setDelayTimerOld();
        }
        if (state == 3) {
            // sendConfirm old success
            SensorsTracker.trackEventWithString("sms_confirm_success", "name", "verify");
            isConfirmOld = true;
            // Hiding the verification form marks the rebind as past verification, which
            // isNotRebind checks to decide whether back should step back.
            mBinding.bindNewLayout.setVisibility(View.VISIBLE);
            mBinding.verifyOldLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Returns true when back may close the screen, which is always the case in the first-bind
     * flow. In the rebind flow with verification hidden, it clears password and verifyCode,
     * re-opens both gates, shows verification again and returns false. Because of these side
     * effects, call it only when the user is navigating back.
     */
    private boolean isNotRebind() {
        if (TextUtils.isEmpty(mUserPhone)) {
            return true;
        } else {
            if (mBinding.verifyOldLayout.getVisibility() == View.GONE) {
                mViewModel.password.set("");
                mViewModel.verifyCode.set("");
                isConfirm = true;
                isConfirmOld = true;
                mBinding.bindNewLayout.setVisibility(View.GONE);
                mBinding.verifyOldLayout.setVisibility(View.VISIBLE);
                return false;
            }
            return true;
        }
    }

    /**
     * interval emits 0, 1, 2 and so on each second, starting immediately; take(61) keeps 0 to 60
     * and map turns them into 60 down to 0, so the label reads "60S" to "0S" before onComplete.
     * Setting "60S" first keeps the label filled until the first tick, and results are observed on
     * MainScheduler's scheduler before views are touched.
     */
    private void setDelayTimer() {
        int delayTime = 60;
        mBinding.sendCodeText.setText(String.format("%sS", delayTime));
        mBinding.sendCodeText.setTextColor(getResources().getColor(R.color.t2));
        mBinding.sendCodeText.setClickable(false);
        mBinding.sendCodeText.setEnabled(false);
        Observable2.interval(0, 1, TimeUnit.SECONDS)
                .take(delayTime + 1)
                .map(aLong -> (delayTime - aLong))
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(new Observer2<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long time) {
                        mBinding.sendCodeText.setText(String.format("%sS", time));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                        // After "0S" the label text and colour are restored and the button becomes
                        // usable again.
                        setRuleColor(mBinding.sendCodeText);
                        mBinding.sendCodeText.setClickable(true);
                        mBinding.sendCodeText.setEnabled(true);
                        closeTimer();
                    }
                });
    }

    /**
     * Mirrors setDelayTimer for the old-number button, tracked by mDisposableOld and reset at
     * completion the same way.
     */
    private void setDelayTimerOld() {
        int delayTime = 60;
        mBinding.sendCodeOldText.setText(String.format("%sS", delayTime));
        mBinding.sendCodeOldText.setTextColor(getResources().getColor(R.color.t2));
        mBinding.sendCodeOldText.setClickable(false);
        mBinding.sendCodeOldText.setEnabled(false);
        Observable2.interval(0, 1, TimeUnit.SECONDS)
                .take(delayTime + 1)
                .map(aLong -> (delayTime - aLong))
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(new Observer2<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposableOld = d;
                    }

                    @Override
                    public void onNext(Long time) {
                        mBinding.sendCodeOldText.setText(String.format("%sS", time));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                        mBinding.sendCodeOldText.setText(R.string.nd);
                        setRuleColor(mBinding.sendCodeOldText);
                        mBinding.sendCodeOldText.setClickable(true);
                        mBinding.sendCodeOldText.setEnabled(true);
                        closeTimerOld();
                    }
                });
    }

    /**
     * Splits the stored phone into a prefix in mailAccount and the rest in mailDomain, e.g.
     * "+919876543210" gives "+91" and "9876543210". It checks the same prefixes as onInitData
     * except "+1", so "+15551234567" falls to the else branch: an empty prefix and the whole
     * number.
     */
    private void setOldPhone() {
        if (mUserPhone.startsWith("+84")) {
            mViewModel.mailAccount.set("+84");
            mViewModel.mailDomain.set(mUserPhone.replace("+84", ""));
        } else if (mUserPhone.startsWith("+62")) {
            mViewModel.mailAccount.set("+62");
            mViewModel.mailDomain.set(mUserPhone.replace("+62", ""));
        } else if (mUserPhone.startsWith("+91")) {
            mViewModel.mailAccount.set("+91");
            mViewModel.mailDomain.set(mUserPhone.replace("+91", ""));
        } else if (mUserPhone.startsWith("+66")) {
            mViewModel.mailAccount.set("+66");
            mViewModel.mailDomain.set(mUserPhone.replace("+66", ""));
        } else if (mUserPhone.startsWith("+63")) {
            mViewModel.mailAccount.set("+63");
            mViewModel.mailDomain.set(mUserPhone.replace("+63", ""));
        } else if (mUserPhone.startsWith("+60")) {
            mViewModel.mailAccount.set("+60");
            mViewModel.mailDomain.set(mUserPhone.replace("+60", ""));
        }else if (mUserPhone.startsWith("+55")) {
            mViewModel.mailAccount.set("+55");
            mViewModel.mailDomain.set(mUserPhone.replace("+55", ""));
        }else if (mUserPhone.startsWith("+20")) {
            mViewModel.mailAccount.set("+20");
            mViewModel.mailDomain.set(mUserPhone.replace("+20", ""));
        }else if (mUserPhone.startsWith("+54")) {
            mViewModel.mailAccount.set("+54");
            mViewModel.mailDomain.set(mUserPhone.replace("+54", ""));
        }else if (mUserPhone.startsWith("+52")) {
            mViewModel.mailAccount.set("+52");
            mViewModel.mailDomain.set(mUserPhone.replace("+52", ""));
        }else if (mUserPhone.startsWith("+57")) {
            mViewModel.mailAccount.set("+57");
            mViewModel.mailDomain.set(mUserPhone.replace("+57", ""));
        } else {
            mViewModel.mailAccount.set("");
            mViewModel.mailDomain.set(mUserPhone);
        }
    }

    /**
     * Resets a countdown label to its idle text and loads a ColorStateList from the XML at
     * R.drawable.m0. It falls back to R.color.s9 when parsing returns null or throws, and the
     * try-with-resources block closes the parser either way.
     */
    @SuppressLint("ResourceType")
    private void setRuleColor(TextView textView) {
        textView.setText(R.string.nd);
        try (XmlResourceParser xmlResourceParser = getResources().getXml(R.drawable.m0)) {
            ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xmlResourceParser);
            if (colorStateList != null) {
                textView.setTextColor(colorStateList);
            } else {
                textView.setTextColor(getResources().getColor(R.color.s9));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            textView.setTextColor(getResources().getColor(R.color.s9));
        }
    }

}
