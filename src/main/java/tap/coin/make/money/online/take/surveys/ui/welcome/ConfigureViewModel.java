/*
 * Fetches the html_url server config in the background and stores the returned URL through
 * DisplayUtils.setHtmlUrl for later readers. The request is retried through RetryWithDelay with an
 * argument of 3 and runs on the IO scheduler.
 */
package tap.coin.make.money.online.take.surveys.ui.welcome;

import android.app.Application;

import androidx.annotation.NonNull;

import app.base.AppLog;
import app.base.ResultCallback;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.ResponseCallback;
import app.request.ConfigRequest;

import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.net.RetryWithDelay;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

public class ConfigureViewModel extends BaseViewModel {

    public ResponseCallback listener;

    public ConfigureViewModel(@NonNull Application application) {
        super(application);
    }

    public void setListener(ResponseCallback callback) {
        this.listener = callback;
    }

    /**
     * Nothing is returned and the subscription is not added to the view model, so callers see the
     * result only by reading the stored URL later.
     */
    public void loadHtmlUrl() {
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                if (AppLog.isDebug()) {
                    AppLog.debug("merge request");
                }
                ApiClient.getKapiClient()
                        .createService(ApiService.class)
                        .getConfigs(new ConfigRequest("html_url"))
                        .retryWhen(new RetryWithDelay(3L))
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> { })
                        .subscribe(it -> {
                            // Only a non-empty, successful response overwrites the stored URL; any
                            // other response leaves the earlier value untouched.
                            if (ObjectUtils.isNotEmpty(it) && it.isSuccess()) {
                                DisplayUtils.setHtmlUrl(it.config.htmlUrl);
                            }
                        }, it -> {
                            // Errors that remain after the retries are only logged, so a failed
                            // fetch never reaches the screen.
                            it.printStackTrace();
                            AppLog.error(it);
                        });
            }
        });
    }
}
