/*
 * Receives newbie task responses for FrontPageViewModel. On a successful response with data it
 * resets the shared retryCount and reports code 3 to the listener. On an unusable response it
 * either schedules a retry with exponential backoff through NewbieTaskRetryTask or, once
 * MAX_RETRY_COUNT is reached, resets the count and reports failure 3.
 */
package tap.coin.make.money.online.take.surveys.ui.main.front;

import androidx.annotation.NonNull;

import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;

import rx.Observer2;

import response.BalanceResponse;

import app.request.UserRequest;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;

public class NewbieTaskObserver implements Observer2<BalanceResponse> {
    public final FrontPageViewModel viewModel;
    public final UserRequest request;

    public NewbieTaskObserver(FrontPageViewModel viewModel, UserRequest request) {
        this.viewModel = viewModel;
        this.request = request;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) { }

    @Override
    public void onNext(@NonNull BalanceResponse response) {
        // A response counts as usable only if it is successful and its data is non-empty; anything
        // else goes to the retry branch.
        if (response.isSuccess() && ObjectUtils.isNotEmpty(response.data)) {
            FrontPageViewModel.setRetryCount(viewModel, 0);
            if (ObjectUtils.isNotEmpty(viewModel.listener)) viewModel.listener.onResponseSuccess(3, response.data);
        } else {
            // The fifth consecutive unusable response (count reaches 5) stops retrying and resets
            // the count, so a later request starts again from zero.
            if (FrontPageViewModel.incrementRetryCount(viewModel) >= MAX_RETRY_COUNT) {
                FrontPageViewModel.setRetryCount(viewModel, 0);
                if (ObjectUtils.isNotEmpty(viewModel.listener)) viewModel.listener.onResponseFailure(3, null);
            } else {
                // 按重试次数指数递增延迟后重新请求
                long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, FrontPageViewModel.getRetryCount(viewModel))) / 10;
                // The delay is 2^retryCount seconds divided by ten, so counts 1 to 4 wait 200,
                // 400, 800 and 1600 ms. The timer's disposable is handed to the view model.
                viewModel.addDisposable(AsyncRunner.runDelayed(delay, new NewbieTaskRetryTask(this)));
            }
        }
        if (AppLog.isDebug()){
            Gson gson = new Gson();
            AppLog.debug("NewBieTaskResponse: " + gson.toJson(response));
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // Errors that get past retryWhen end the attempt with failure 3, and no retry is
        // scheduled.
        if (ObjectUtils.isNotEmpty(viewModel.listener)) viewModel.listener.onResponseFailure(3, null);
        e.printStackTrace();
        if (AppLog.isDebug()){
            AppLog.error("获取数据出错--> " + e);
        }
    }

    @Override
    public void onComplete() { }

    /**
     * Caps the number of consecutive unusable responses before failure 3 is reported.
     */
    private final static int MAX_RETRY_COUNT = 5;
}
