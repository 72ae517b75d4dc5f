/*
 * Runs network requests for a screen: reading the user's invite code, loading invite-friend config
 * into static AppConstants fields, redeeming a code, and loading an offerwall list. The first
 * three build their request through AsyncRunner and post it with the API service, bound to the
 * lifecycle provider and observed on the main scheduler. Each then hands one plain value to the
 * caller's ThrowingConsumer. The offerwall path works through the public callback field and the
 * static AppConstants.offerwallInitialized flag: after a successful init, later calls skip the
 * init request and go straight to the recommended list. Offerwall results reach the callback under
 * id 1, and failures are also sent to ReportHelper.
 */
package tap.coin.make.money.online.take.surveys.ui.main.personal;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.ResponseCallback;
import app.base.AppLog;
import app.base.DataCallback;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.DeviceInfo;
import app.core.ReportHelper;
import app.offerwall.OfferwallManager;
import app.request.ConfigRequest;
import app.request.InviteCodeRequest;
import app.request.UserRequest;
import app.scheduler2.MainScheduler;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.JsonObject;

import functions.ThrowingConsumer;

import rx.ObservableSource;
import rx.Observable2;

import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import response.ConfigResponse;
import response.LinkResponse;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.request.ReportErrorData;

@SuppressLint("CheckResult")
public class PersonalViewModel extends BaseViewModel {
  /**
   * May be null; every use checks it first, so offerwall results are dropped unless setCallback
   * ran before requestOfferwall, though error reports are still sent.
   */
  public ResponseCallback callback;

  public PersonalViewModel(@NonNull Application application) {
    super(application);
  }

  public void setCallback(ResponseCallback callback) {
    this.callback = callback;
  }

  /**
   * The action receives either the invite code the user entered (empty when none) or AppConstants.emptyDataLabel, whether the failure
   * comes from the response, the request or building the request.
   */
  public void fetchUserName(ThrowingConsumer<String> action) {
    // getData builds the request through AsyncRunner and onSuccess receives it; onError covers a
    // failure while building it.
    DataCallback<UserRequest> callback =
        new DataCallback<UserRequest>() {
          @Override
          public UserRequest getData() {
            return new UserRequest();
          }

          @Override
          public void onSuccess(UserRequest request) {
            // The call is bound to the lifecycle provider, subscribed on the io scheduler, and its
            // results are delivered on the main scheduler.
            ApiClient.getKapiClient()
                .createService(ApiService.class)
                .getUserInfo(request)
                .compose(PersonalViewModel.this.getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(subscription -> {})
                .subscribe(
                    response -> {
                      if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
                        action.accept(response.data.invitePeopleCode);
                      } else {
                        action.accept(AppConstants.emptyDataLabel);
                      }
                    },
                    throwable -> {
                      throwable.printStackTrace();
                      action.accept(AppConstants.emptyDataLabel);
                    });
          }

          @Override
          public void onError(Throwable throwable) {
            // If the action itself throws, the exception is printed here, so the debug log below
            // still runs.
            try {
              action.accept(AppConstants.emptyDataLabel);
            } catch (Throwable e) {
              e.printStackTrace();
            }
            if (AppLog.isDebug()) {
              AppLog.logError("获取基础数据出错--> " + throwable);
            }
          }
        };
    // The runner's disposable is handed to addDisposable together with the other subscriptions of
    // this view model.
    addDisposable(AsyncRunner.runAsync(callback));
  }

  /**
   * The action gets true only after the three config values have been stored; any failure in
   * building, requesting or reading gives false.
   */
  public void checkInviteFriend(ThrowingConsumer<Boolean> action) {
    DataCallback<ConfigRequest> callback =
        new DataCallback<ConfigRequest>() {
          @Override
          public ConfigRequest getData() {
            return new ConfigRequest("invite_friend");
          }

          @Override
          public void onSuccess(ConfigRequest request) {
            ApiClient.getKapiClient()
                .createService(ApiService.class)
                .getConfigs(request)
                .compose(PersonalViewModel.this.getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(subscription -> {})
                .subscribe(
                    response -> {
                      if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
                        // A null config or inviteFriend throws on its first read, before any field
                        // is assigned, so nothing changes and the action gets false. If the action
                        // throws on true, it is called again with false.
                        try {
                          final ConfigResponse.InviteFriend inviteFriend =
                              response.config.inviteFriend;
                          // These values are stored in static fields, so they persist for the
                          // process rather than for this view model.
                          AppConstants.launchTimestamp = inviteFriend.talentNum;
                          AppConstants.userIdLabel = inviteFriend.unit;
                          AppConstants.sessionLabel = inviteFriend.friendCashReward;
                          action.accept(true);
                        } catch (Exception throwable) {
                          throwable.printStackTrace();
                          action.accept(false);
                        }
                      } else {
                        action.accept(false);
                      }
                    },
                    throwable -> {
                      throwable.printStackTrace();
                      action.accept(false);
                    });
          }

          @Override
          public void onError(Throwable throwable) {
            try {
              action.accept(false);
            } catch (Throwable e) {
              e.printStackTrace();
            }
            if (AppLog.isDebug()) {
              AppLog.logError("获取基础数据出错--> " + throwable);
            }
          }
        };
    addDisposable(AsyncRunner.runAsync(callback));
  }

  /**
   * The action receives 0 on success, the server's own code for a non-success response, -1 when
   * the request stream errors, and -2 when building the request fails.
   */
  public void redeemCode(String code, ThrowingConsumer<Integer> action) {
    DataCallback<InviteCodeRequest> callback =
        new DataCallback<InviteCodeRequest>() {
          @Override
          public InviteCodeRequest getData() {
            return new InviteCodeRequest(code);
          }

          @Override
          public void onSuccess(InviteCodeRequest request) {
            ApiClient.getKapiClient()
                .createService(ApiService.class)
                .getInviteCode(request)
                .compose(PersonalViewModel.this.getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(subscription -> {})
                .subscribe(
                    response -> {
                      if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
                        action.accept(0);
                      } else {
                        action.accept(response.getCode());
                      }
                    },
                    throwable -> {
                      throwable.printStackTrace();
                      action.accept(-1);
                    });
          }

          @Override
          public void onError(Throwable throwable) {
            try {
              action.accept(-2);
            } catch (Throwable e) {
              e.printStackTrace();
            }
            if (AppLog.isDebug()) {
              AppLog.logError("获取基础数据出错--> " + throwable);
            }
          }
        };
    addDisposable(AsyncRunner.runAsync(callback));
  }

  /**
   * The static flag picks the path: the first call, or any call after a failed init, goes through
   * initOfferwall before the list request.
   */
  public void requestOfferwall() {
    JsonObject json = DeviceInfo.buildDefaultUserPayload();
    OfferwallManager.getInstance().setConfig(json);
    if (AppConstants.offerwallInitialized) {
      fetchRecommendedList(json);
    } else {
      initOfferwall(json);
    }
  }

  /**
   * addProperty replaces existing members, so calling this again on the same object does not
   * duplicate the four keys.
   */
  public void fetchRecommendedList(JsonObject json) {
    json.addProperty("review", AppConstants.trackingEnabled);
    json.addProperty("sdk_version", "1.1.10");
    json.addProperty("placement", "");
    json.addProperty("type", "offerwall");
    RequestBody requestBody;
    requestBody =
        RequestBody.create(
            json.toString(), MediaType.parse("application/json; charset=utf-8"));
    ApiClient.getKapiClient()
        .createService(ApiService.class)
        .getRecommendedList(requestBody)
        .compose(getLifecycleProvider().bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(MainScheduler.getMainScheduler())
        .doOnSubscribe(subscription -> {})
        .subscribe(this::handleRecommendedResult, this::handleRecommendedError);
  }

  /**
   * The init request posts the payload without the four list properties. flatMap chains it into
   * fetchOfferwall, so an error in either step, including the list request, ends in
   * handleInitError and is reported under the init path.
   */
  public void initOfferwall(JsonObject json) {
    RequestBody requestBody;
    requestBody =
        RequestBody.create(
            json.toString(), MediaType.parse("application/json; charset=utf-8"));
    ApiClient.getKapiClient()
        .createService(ApiService.class)
        .initSession(requestBody)
        .compose(getLifecycleProvider().bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(MainScheduler.getMainScheduler())
        .flatMap(response -> fetchOfferwall(json, response))
        .subscribe(this::handleOfferwallResult, this::handleInitError);
  }

  //----------------------------------------------------    间接执行的方法

  private ObservableSource<CultureResponse> fetchOfferwall(JsonObject json, LinkResponse response)
      throws Throwable {
    // Init counts as successful only with isSuccess and a non-empty link. The flag is set before
    // the list request, and handleInitError clears it again if that request errors.
    if (response.isSuccess() && ObjectUtils.isNotEmpty(response.link)) {
      AppConfig.getInstance().setOfferWallLinkUrl(response.link);
      AppConstants.offerwallInitialized = true;
      json.addProperty("review", AppConstants.trackingEnabled);
      json.addProperty("sdk_version", "1.1.10");
      json.addProperty("placement", "");
      json.addProperty("type", "offerwall");
      RequestBody requestBody =
          RequestBody.create(
              json.toString(), MediaType.parse("application/json; charset=utf-8"));
      return ApiClient.getKapiClient()
          .createService(ApiService.class)
          .getRecommendedList(requestBody)
          .compose(getLifecycleProvider().bindToLifecycle())
          .subscribeOn(Schedulers.io())
          .observeOn(MainScheduler.getMainScheduler());
    } else {
      AppConstants.offerwallInitialized = false;
      // The error's message becomes the text reported by handleInitError.
      return Observable2.error(new NullPointerException("初始化未成功"));
    }
  }

  /**
   * Handles a list that was loaded right after init; the logic is identical to
   * handleRecommendedResult. A non-success response gives a null failure and a report such as
   * "500, busy" for code 500 and message "busy".
   */
  private void handleOfferwallResult(CultureResponse response) throws Throwable {
    if (response.isSuccess()) {
      if (ObjectUtils.isNotEmpty(callback)) {
        callback.onResponseSuccess(1, response);
      }

    } else {
      if (ObjectUtils.isNotEmpty(callback)) {
        callback.onResponseFailure(1, null);
      }
      ReportHelper.reportError(
          ReportErrorData.ErrorType.ERR_INTERFACE.name(),
          "api/cashants/v1/recommended_list",
          response.getCode() + ", " + response.getMessage());
    }
  }

  private void handleRecommendedResult(CultureResponse response) throws Throwable {
    if (response.isSuccess()) {
      if (ObjectUtils.isNotEmpty(callback)) {
        callback.onResponseSuccess(1, response);
      }
    } else {
      if (ObjectUtils.isNotEmpty(callback)) {
        callback.onResponseFailure(1, null);
      }
      ReportHelper.reportError(
          ReportErrorData.ErrorType.ERR_INTERFACE.name(),
          "api/cashants/v1/recommended_list",
          response.getCode() + ", " + response.getMessage());
    }
  }

  private void handleInitError(Throwable throwable) throws Throwable {
    // Clearing the flag makes the next requestOfferwall retry init.
    AppConstants.offerwallInitialized = false;
    if (ObjectUtils.isNotEmpty(callback)) {
      callback.onResponseFailure(1, null);
    }
    throwable.printStackTrace();
    if (AppLog.isDebug()) {
      AppLog.logError("获取数据出错--> " + throwable);
    }
    ReportHelper.reportError(
        ReportErrorData.ErrorType.ERR_INTERFACE.name(),
        "api/cashants/v1/init",
        throwable.getMessage());
  }

  /**
   * The init flag is left untouched, so after a list error the next requestOfferwall still skips
   * init.
   */
  private void handleRecommendedError(Throwable throwable) throws Throwable {
    if (ObjectUtils.isNotEmpty(callback)) {
      callback.onResponseFailure(1, null);
    }
    throwable.printStackTrace();
    if (AppLog.isDebug()) {
      AppLog.logError("获取数据出错--> " + throwable);
    }
    ReportHelper.reportError(
        ReportErrorData.ErrorType.ERR_INTERFACE.name(),
        "api/cashants/v1/recommended_list",
        throwable.getMessage());
  }
}
