/*
 * Loads the novice survey questions and submits the answers, each as a two-step chain. An
 * AsyncRunner callback builds the request, then an ApiService observable from the task client runs
 * on the io scheduler, is observed on the main scheduler and is bound to the lifecycle. Question
 * results go out through the questions SingleLiveEvent, where null stands for every kind of
 * failure. Submit results go to a caller-supplied ThrowingConsumer as true or false, and build
 * errors, server failures and network errors all collapse into that false.
 */
package tap.coin.make.money.online.take.surveys.ui.novice;

import android.app.Application;

import androidx.annotation.NonNull;

import app.base.AppLog;
import app.base.DataCallback;
import app.base.SingleLiveEvent;

import app.analytics.ApiResult;
import app.analytics.DataEvent;

import app.scheduler2.MainScheduler;

import app.request.QuestionsRequest;
import app.request.SubmitTaskRequest;

import app.network.api.ApiClient;
import app.network.api.ApiService;

import functions.ThrowingConsumer;

import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.model.reponse.QuestionResponse;

/**
 * 新手调研viewModel
 */
public class NoviceTaskViewModel extends BaseViewModel {

    /**
     * Set to the response on success and to null on any failure, so observers must treat null as
     * the error case.
     */
    public final SingleLiveEvent<QuestionResponse> questions; // 调研问题

    public NoviceTaskViewModel(@NonNull final Application application) {
        super(application);
        questions = new SingleLiveEvent<>();
    }

    /**
     * 请求获取调研问题
     */
    public final void requestQuestions(QuestionsRequest request) {
        // Results are observed on the main scheduler, which is where LiveData requires setValue to
        // be called.
        ApiClient.getTaskClient()
                .createService(ApiService.class)
                .queryQuestions(request)
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(disposable -> onSubscribeQuestions(disposable))
                .subscribe(dataEvent -> onQuestionsResponse(dataEvent), throwable -> onQuestionsError(throwable));
    }

    private void onQuestionsResponse(DataEvent dataEvent) throws Throwable {
        if (ObjectUtils.isNotEmpty(dataEvent) && dataEvent.isSuccess()) {
            questions.setValue((QuestionResponse) dataEvent.getData());
        } else {
            // A null or unsuccessful event posts null, the same signal as a network error.
            questions.setValue(null);
        }
    }

    private void onQuestionsError(Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        questions.setValue(null);
    }

    public void loadQuestions() {
        addDisposable(AsyncRunner.runAsync(new DataCallback<QuestionsRequest>() {
            @Override
            public QuestionsRequest getData() {
                return new QuestionsRequest();
            }

            @Override
            public void onError(Throwable e) {
                // A failure while building the request also posts null, so the screen shows its
                // error layout.
                questions.setValue(null);
                if (AppLog.isDebug()) {
                    AppLog.d("获取基础数据出错--> " + e);
                }
            }

            @Override
            public void onSuccess(QuestionsRequest data) {
                requestQuestions(data);
            }
        }));
    }

    /**
     * 提交问题答案
     *
     * @param request 参数
     */
    public final void submitAnswers(SubmitTaskRequest request, ThrowingConsumer<Boolean> callback) {
        ApiClient.getTaskClient()
                .createService(ApiService.class)
                .submitQuestionAnswer(request)
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(disposable -> onSubscribeSubmit(disposable))
                .subscribe(result -> onSubmitResult(callback, result), throwable -> handleSubmitError(callback, throwable));
    }

    /**
     * A non-null successful result maps to true, and everything else to false. Anything the
     * consumer throws propagates back into the RxJava subscriber.
     */
    public static void onSubmitResult(ThrowingConsumer<Boolean> callback, ApiResult result) throws Throwable {
        if (ObjectUtils.isNotEmpty(result) && result.isSuccess()) {
            callback.accept(true);
        } else {
            callback.accept(false);
        }
    }

    /**
     * Network or parsing failures also yield false, and the stack trace is printed afterwards.
     */
    public static void handleSubmitError(ThrowingConsumer<Boolean> callback, Throwable throwable) throws Throwable {
        callback.accept(false);
        throwable.printStackTrace();
    }

    /**
     * Packs the task name and the question list into a SubmitTaskRequest, together with whatever
     * answers the adapter stored in each item.
     */
    public void submitNoviceTask(String taskName, List<QuestionResponse.QuestionData> taskQuestions, ThrowingConsumer<Boolean> callback) {
        addDisposable(AsyncRunner.runAsync(new DataCallback<SubmitTaskRequest>() {

            @Override
            public SubmitTaskRequest getData() {
                return new SubmitTaskRequest(taskName, taskQuestions);
            }

            @Override
            public void onError(Throwable e) {
                // onError cannot throw a checked Throwable, so the consumer call is wrapped; the
                // caller still receives false.
                try {
                    callback.accept(false);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
                if (AppLog.isDebug()) {
                    AppLog.d("获取基础数据出错--> " + e);
                }
            }

            @Override
            public void onSuccess(SubmitTaskRequest request) {
                submitAnswers(request, callback);
            }
        }));
    }

    public SingleLiveEvent<QuestionResponse> getQuestions() {
        return questions;
    }

    /**
     * These two no-op hooks are passed to doOnSubscribe for the questions and submit requests.
     */
    public static void onSubscribeQuestions(Object obj) throws Throwable {
    }

    public static void onSubscribeSubmit(Object obj) throws Throwable {
    }
}
