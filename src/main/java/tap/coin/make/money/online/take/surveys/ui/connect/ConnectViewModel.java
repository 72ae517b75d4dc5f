/*
 * Sends user feedback, uploading an optional image first. submitFeedback moves request building
 * and image compression onto an IO executor, then hands the network call back to the main
 * executor. With no uri, or when compression yields nothing, the request goes out with an empty
 * imageUrl. Otherwise the image is uploaded, the returned string becomes the imageUrl, and then
 * the request is sent. Success is reported to the registered view with the feedback type, and
 * failures are reported as onResponseFailure(0, null).
 */
package tap.coin.make.money.online.take.surveys.ui.connect;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import app.analytics.ApiResult;
import app.base.AppContext;
import app.base.AppLog;
import app.core.ThreadPools;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;
import app.network.api.ResponseCallback;
import app.request.FeedbackRequest;
import app.scheduler2.MainScheduler;

import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import rx.Observable2;
import rx.ObservableSource;
import rx.Observer2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import response.TextResponse;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.utils.ImageTools;

public class ConnectViewModel extends BaseViewModel {
  public ObservableField<String> contact = new ObservableField<>();//用户输入contact信息
  public ObservableField<String> message= new ObservableField<>();//用户输入message内容
  /**
   * Receives the outcome. While it is null, every result is silently dropped, because each report
   * is guarded by an emptiness check.
   */
  public ResponseCallback view;

  public ConnectViewModel(@NonNull Application application) {
    super(application);
  }

  public void setView(ResponseCallback view) {
    this.view = view;
  }

  /**
   * 使用线程池进行网络请求
   * @param feedBackType
   */
  public void submitFeedback(Uri imgUri,String feedBackType) {
    // A fresh ThreadPools is created per call and handed down, so later main-thread hops use the
    // same instance.
    final ThreadPools threadPools = new ThreadPools();
    threadPools.getIoExecutor().execute(() -> uploadImageFeedback(feedBackType,imgUri,threadPools));
  }

  /**
   * 处理反馈,需要进行图片上传处理
   * @param feedBackType
   * @param imgUri
   */
  private void uploadImageFeedback(String feedBackType,Uri imgUri,ThreadPools threadPools) {
    try {
      // The field values are read on the IO thread when the task runs, not when submit was tapped.
      final FeedbackRequest request = new FeedbackRequest(message.get(), contact.get(), feedBackType);
      if(ObjectUtils.isEmpty(imgUri)){//无图片
        request.imageUrl = "";
        threadPools.getMainExecutor().execute(()->submitTextOnly(request));
        return;
      }
      // An empty compression result counts as an unusable image. The feedback is still sent
      // without it rather than failing.
      final byte[] compressedImg2 = ImageTools.compressImageUri(imgUri, AppContext.getApplication());
      if(ObjectUtils.isEmpty(compressedImg2)){//无效图片
        request.imageUrl = "";
        threadPools.getMainExecutor().execute(()->submitWithEmptyImage(request));
        return;
      }
      // The upload carries a plain "1" form part and the image bytes as part "file" with the
      // filename "feedbackImg".
      RequestBody requestBody = RequestBody.create("1", MediaType.parse("multipart/form-data"));
      MultipartBody.Part part = MultipartBody.Part.createFormData("file", "feedbackImg", RequestBody.create(compressedImg2, MediaType.parse("image/*")));
      threadPools.getMainExecutor().execute(()->uploadAndSubmit(requestBody,part,request));
    }catch (Exception e){
      e.printStackTrace();
      threadPools.getMainExecutor().execute(() -> {
        if (ObjectUtils.isNotEmpty(view)) {
          view.onResponseFailure(0, null);
        }
      });
    }
  }
  private void submitTextOnly(FeedbackRequest request){
    postFeedback(request);
  }
  /**
   * Identical to submitTextOnly; both just post the request.
   */
  private void submitWithEmptyImage(FeedbackRequest request){
    postFeedback(request);
  }
  private void uploadAndSubmit(RequestBody requestBody,MultipartBody.Part part,FeedbackRequest request){
    uploadImage(requestBody,part,request);
  }
  /**
   * 调用文件上传接口
   * @param requestBody
   * @param multipartBody
   */
  @SuppressLint("CheckResult")
  public void uploadImage(RequestBody requestBody, MultipartBody.Part multipartBody,FeedbackRequest request) {
    // Uploads on the io scheduler, then chains the feedback submit through flatMap. The final
    // result or any error from either step reaches the main scheduler.
    ApiClient.getGamesClient().createService(ApiService.class)
            .uploadFile(requestBody, multipartBody)
            .compose(getLifecycleProvider().bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(MainScheduler.getMainScheduler())
            .flatMap(response -> submitAfterUpload(request, response))
            .subscribe(apiResult -> onUploadSubmitted(request,apiResult),
                    throwable -> onUploadError(throwable));

  }

  private ObservableSource<ApiResult> submitAfterUpload(FeedbackRequest request,TextResponse response) throws Throwable{
    // The upload must return code 200 and non-empty data. For example, code 200 with empty data
    // becomes an error and ends in onUploadError.
    if(response.getCode() != 200 || !ObjectUtils.isNotEmpty(response.data)) {
      return Observable2.error(new NullPointerException("upload image failed"));
    }
    // Mutates the request captured by the subscribe lambda, so onUploadSubmitted sees the same
    // object.
    request.imageUrl = response.data;
    return ApiClient.getKapiClient().createService(ApiService.class)
            .submitFeedback(request)
            .compose(getLifecycleProvider().bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(MainScheduler.getMainScheduler());

  }
  private void  onUploadSubmitted(FeedbackRequest request,ApiResult apiResult)throws Throwable{
    // On success, the feedback type is passed back so the activity can single out "no_offer".
    if(apiResult.isSuccess() && ObjectUtils.isNotEmpty(apiResult)){
      if(ObjectUtils.isNotEmpty(view)){
        view.onResponseSuccess(0,request.feedbackType);
      }
    } else {
      if (ObjectUtils.isNotEmpty(view)) {
        view.onResponseFailure(0, null);
      }
    }
  }
  /**
   * Handles errors from the upload, from the upload check, or from the chained submit; each ends
   * as a failure report.
   */
  private void onUploadError(Throwable throwable)throws Throwable{
    AppLog.logError("feedback: " + throwable);
    if (ObjectUtils.isNotEmpty(view)) {
      view.onResponseFailure(0, null);
    }
  }

  /**
   * 提交反馈
   */
  public void postFeedback(final FeedbackRequest request) {
    // Used by both no-image paths. A success result reports the feedback type, while a non-success
    // result or an error reports failure.
    RequestHelper.create().withLifecycle(getLifecycleProvider())
            .withObservable(ApiClient.getKapiClient().createService(ApiService.class)
                    .submitFeedback(request))
            .withObserver(new Observer2<ApiResult>() {
              @Override
              public void onSubscribe(@NonNull Disposable d) {
              }
              @Override
              public void onNext(@NonNull ApiResult result) {
                if (result.isSuccess()) {
                  if (ObjectUtils.isNotEmpty(view)) {
                    view.onResponseSuccess(0,request.feedbackType);
                  }
                } else {
                  if (ObjectUtils.isNotEmpty(view)) {
                    view.onResponseFailure(0,null);
                  }
                }
              }

              @Override
              public void onError(@NonNull Throwable e) {
                if (ObjectUtils.isNotEmpty(view)) {
                  view.onResponseFailure(0,null);
                }
                e.printStackTrace();
              }

              @Override
              public void onComplete() {

              }
            }).subscribe();
  }


}
