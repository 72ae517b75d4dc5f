/*
 * Logs the user out of the app. beginLogout builds an SmsRequest off the main thread through
 * AsyncRunner, and requestLogout then sends it to the user API's logout endpoint. Every outcome,
 * whether building the request fails, the server answers or the call errors, ends in logout().
 * That method clears the local session, broadcasts a signed-out flag, cancels notifications and
 * returns to MainActivity, so a local logout never depends on the server accepting it. The success
 * analytics event is sent only when the server reports success.
 */
package tap.coin.make.money.online.take.surveys.ui.information;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.analytics.ApiResult;
import app.base.AppContext;
import app.base.DataCallback;
import app.core.SensorsTracker;
import app.model.BooleanValue;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;
import app.request.SmsRequest;

import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import rx.Observer2;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

public class PersonalInformationViewModel extends BaseViewModel {

    public PersonalInformationViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Building the request happens asynchronously; if it fails, the local logout still runs.
     */
    public void beginLogout() {
        AsyncRunner.runAsync(new DataCallback<SmsRequest>() {
            @Override
            public SmsRequest getData() {
                return new SmsRequest();
            }

            @Override
            public void onSuccess(SmsRequest data) {
                requestLogout(data);
            }

            @Override
            public void onError(Throwable e) {
                finishLogout(PersonalInformationViewModel.this);
            }
        });
    }

    @SuppressLint("CheckResult")
    public void requestLogout(SmsRequest smsRequest) {
        // The call is bound to the lifecycle provider, so it stops if the owner goes away before
        // it completes.
        RequestHelper.create()
                .withLifecycle(getLifecycleProvider())
                .withObservable(ApiClient.getUserClient()
                        .createService(ApiService.class)
                        .logout(smsRequest))
                .withObserver(new Observer2<ApiResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ApiResult apiResult) {
                        // The local logout runs before the result is checked, so a failed server
                        // logout still signs the user out on the device.
                        finishLogout(PersonalInformationViewModel.this);
                        if (apiResult.isSuccess()) {
                            SensorsTracker.trackEvent("mine_info_logout_success");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or server errors end the same way as a success: the user is
                        // signed out locally.
                        finishLogout(PersonalInformationViewModel.this);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                })
                .subscribe();

    }

    /**
     * Order matters: the session is cleared and a BooleanValue(false) is posted on the default
     * EventBus before navigating, so subscribers see the signed-out state when MainActivity
     * starts; a failure to cancel notifications is ignored so navigation and finish still happen.
     */
    public final void logout() {
        DisplayUtils.logEvent("logout", true);
        DisplayUtils.clearSession();
        EventBus.getDefault().post(new BooleanValue(false));
        try {
            NotificationManagerCompat.from(AppContext.getApplication()).cancelAll();
        } catch (Exception ignore) {
        }
        startActivity(MainActivity.class);
        finish();
    }

    /**
     * Static entry point that the anonymous callbacks above use to reach logout().
     */
    public static void finishLogout(PersonalInformationViewModel viewModel) {
        viewModel.logout();
    }

}
