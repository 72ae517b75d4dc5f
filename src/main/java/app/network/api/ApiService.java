/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and every one of them is a POST whose
 * body is either serialized from a request object or sent as a raw RequestBody. Most methods
 * return an Observable2 stream, which can be handed to RequestHelper for scheduling and error
 * handling. The Call-returning methods instead give the caller one request to execute or enqueue.
 * Relative paths resolve against the Retrofit instance's base URL. Task endpoints under
 * v1/sdk/tasks and v1/tasks mostly wrap their payload in DataEvent, whereas most api/cashants
 * endpoints return a response type directly.
 */
package app.network.api;

import app.analytics.ApiResult;
import app.analytics.DataEvent;
import app.analytics.EventReport;

import app.request.BaseRequest;
import app.request.BindPhoneRequest;
import app.request.ConfigRequest;
import app.request.CurrencyRequest;
import app.request.DeeplinkRequest;
import app.request.DurationRequest;
import app.request.ErrorPayload;
import app.request.ExperienceDurationRequest;
import app.request.FeedbackRequest;
import app.request.InviteCodeRequest;
import app.request.OfferRequest;
import app.request.PopupRequest;
import app.request.QuestionsRequest;
import app.request.RewardedVideoRequest;
import app.request.SmsRequest;
import app.request.SubmitRequest;
import app.request.SubmitTaskRequest;
import app.request.TokenVideoRequest;
import app.request.UserRequest;
import app.request.VerifyRequest;
import app.request.ZaloRequest;

import rx.Observable2;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import response.AppOffersResponse;
import response.BalanceResponse;
import response.BaseResponse;
import response.BonusLink;
import response.ConfigResponse;
import response.CurrencyResponse;
import response.GroupResponse;
import response.HomeEntryResponse;
import response.IconListResponse;
import response.InitResponse;
import response.LinkResponse;
import response.LoginResponse;
import response.NewbieRewardStatus;
import response.OffersResponse;
import response.PopResponse;
import response.ShortLinkResponse;
import response.TaskResponse;
import response.TasksResponse;
import response.TextResponse;
import response.UserInfoResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureSubResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.LevelInfoResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.MissionResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.MissionSignResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.NextTaskResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.ProgressConfigResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.QuestionResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardItemResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardedOfferTimerResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.VideoCompleteResponse;

public interface ApiService {

    /**
     * The query and inc_progress endpoints for experience duration share
     * ExperienceDurationRequest, but the query is read as RewardedOfferTimerResponse and the
     * increment as NextTaskResponse.
     */
    @POST("v1/tasks/experience_duration/query")
    Observable2<DataEvent<RewardedOfferTimerResponse>> queryExperienceDuration(@Body ExperienceDurationRequest request);

    /**
     * The payload type is Object, so whatever the reply carries arrives without a specific model
     * type.
     */
    @POST("v1/sdk/tasks/newbie/inc_progress")
    Observable2<DataEvent<Object>> incrementNewbieProgress(@Body QuestionsRequest request);

    @POST("v1/sdk/tasks/checkin/query")
    Observable2<DataEvent<MissionSignResponse>> queryCheckin(@Body QuestionsRequest request);

    @POST("api/cashants/v1/app_share_tasks")
    Observable2<AppOffersResponse> getAppShareTasks(@Body UserRequest request);

    /**
     * A prebuilt RequestBody is sent as is, without a Retrofit converter, so the caller decides
     * both the encoding and the content type.
     */
    @POST("api/cashants/v1/user_offers")
    Observable2<CultureResponse> getUserOffers(@Body RequestBody request);

    @POST("api/cashants/v1/coin_to_cur")
    Observable2<CurrencyResponse> coinToCurrency(@Body CurrencyRequest request);

    @POST("v1/sdk/tasks/duration/query")
    Observable2<DataEvent<ProgressConfigResponse>> queryDuration(@Body DurationRequest request);

    /**
     * This takes a raw RequestBody like getUserOffers and is read into the same CultureResponse
     * type, so the same parsing code serves both lists.
     */
    @POST("api/cashants/v1/completed_list")
    Observable2<CultureResponse> getCompletedList(@Body RequestBody request);

    @POST("api/cashants/v2/invite_level_info")
    Observable2<LevelInfoResponse> getInviteLevelInfo(@Body UserRequest request);

    @POST("api/cashants/v1/subtasks")
    Observable2<CultureSubResponse> getSubtasks(@Body RequestBody request);

    /**
     * This returns a plain Call, so nothing is sent until the caller executes or enqueues it. The
     * ResponseBody comes back unparsed and must be closed by whoever reads it.
     */
    @POST("v1/users/report_data")
    retrofit2.Call<okhttp3.ResponseBody> reportData(@Body BaseRequest request);

    @POST("api/cashants/v1/recommended_list")
    Observable2<CultureResponse> getRecommendedList(@Body RequestBody request);

    @POST("api/cashants/v1/invite_code")
    Observable2<ApiResult> getInviteCode(@Body InviteCodeRequest request);

    @POST("api/cashants/v1/submit")
    Observable2<ApiResult> submitTask(@Body SubmitRequest request);

    @POST
    Observable2<DataEvent<VideoCompleteResponse>> postToUrl(@Url String url, @Body RewardedVideoRequest request);

    @POST("api/cashants/v1/init")
    Observable2<LinkResponse> initSession(@Body RequestBody request);

    @POST("api/ggw_offer/v1/expired_offers")
    Observable2<CultureResponse> getExpiredOffers(@Body RequestBody request);

    @POST("api/cashants/v1/evaluation_completed")
    Observable2<ApiResult> getEvaluationCompleted(@Body UserRequest request);


    /**
     * Multipart upload: the first part, named is_md5_filename, carries a RequestBody flag. The
     * second is a MultipartBody.Part that must already hold its own name and filename in its
     * headers, since the annotation gives none.
     */
    @Multipart
    @POST("game/file/upload")
    Observable2<TextResponse> uploadFile(@Part("is_md5_filename") RequestBody isMd5Filename, @Part MultipartBody.Part part);


    /**
     * This endpoint sits under v1/sdk/tasks yet returns BalanceResponse directly instead of inside
     * a DataEvent.
     */
    @POST("v1/sdk/tasks/get_info")
    Observable2<BalanceResponse> getTaskInfo(@Body UserRequest request);

    /**
     * It takes the same DurationRequest type as queryDuration, and the reward arrives as a
     * BonusLink inside DataEvent.
     */
    @POST("v1/sdk/tasks/duration/reward")
    Observable2<DataEvent<BonusLink>> claimDurationReward(@Body DurationRequest request);

    @POST("api/cashants/v1/feedback")
    Observable2<ApiResult> submitFeedback(@Body FeedbackRequest request);
    @POST("api/cashants/v1/login")
    Observable2<LoginResponse> login(@Body RequestBody body);

    @POST("v1/sdk/tasks/qa/query")
    Observable2<DataEvent<QuestionResponse>> queryQuestions(@Body QuestionsRequest request);

    /**
     * It posts to the same api/stat path as reportStatSigned, but sends an EventReport with no
     * sign query parameter.
     */
    @POST("api/stat")
    Call<ResponseBody> reportStat(@Body EventReport eventReport);

    /**
     * This is the one api/cashants endpoint here that wraps its result in DataEvent and takes a
     * QuestionsRequest.
     */
    @POST("api/cashants/v2/invite_history_summary")
    Observable2<DataEvent<BaseResponse>> getInviteHistorySummary(@Body QuestionsRequest request);

    @POST("v1/sdk/tasks/daily/query")
    Observable2<DataEvent<MissionResponse>> queryDailyMission(@Body QuestionsRequest request);

    /**
     * The sign value is added to the URL as the sign query parameter, which Retrofit URL-encodes,
     * while the ErrorPayload travels in the body.
     */
    @POST("api/stat")
    Call<ResponseBody> reportStatSigned(@Query("sign") String sign, @Body ErrorPayload eventReport);

    @POST("api/cashants/v1/app_share_task_dashboard")
    Observable2<TasksResponse> getAppShareDashboard(@Body UserRequest request);

    @POST("v1/sdk/tasks/checkin/reward")
    Observable2<DataEvent<MissionSignResponse>> claimCheckinReward(@Body QuestionsRequest request);

    @POST("v1/sdk/tasks/daily/reward")
    Observable2<DataEvent<RewardItemResponse>> claimDailyReward(@Body QuestionsRequest request);

    @POST("api/cashants/v1/take_app_share_task")
    Observable2<ShortLinkResponse> takeAppShareTask(@Body RequestBody request);

    @POST("api/cashants/v1/light_up_talent")
    Observable2<GroupResponse> lightUpTalent(@Body ZaloRequest request);

    /**
     * Logout reuses SmsRequest, the same body type that sendOtp takes.
     */
    @POST("v1/accounts/logout")
    Observable2<ApiResult> logout(@Body SmsRequest request);

    @POST("v1/sdk/tasks/newbie/query")
    Observable2<DataEvent<MissionResponse>> queryNewbieMission(@Body QuestionsRequest request);

    @POST("api/cashants/v1/del_red_dot")
    Observable2<ApiResult> deleteRedDot(@Body OfferRequest request);

    /**
     * It uses ConfigRequest like getConfigs, but the reply is read as an IconListResponse.
     */
    @POST("v1/config/get_tabs")
    Observable2<IconListResponse> getTabs(@Body ConfigRequest dataForTask);

    @POST("v1/users/register")
    Observable2<InitResponse> register(@Body BaseRequest request);

    @POST("v1/otp/send")
    Observable2<ApiResult> sendOtp(@Body SmsRequest request);

    @POST("v1/tasks/video_earn/query")
    Observable2<DataEvent<NewbieRewardStatus>> queryVideoEarn(@Body QuestionsRequest request);

    @POST("v1/tasks/experience_duration/inc_progress")
    Observable2<DataEvent<NextTaskResponse>> incrementExperienceProgress(@Body ExperienceDurationRequest request);

    @POST("v1/otp/verify")
    Observable2<ApiResult> verifyOtp(@Body VerifyRequest request);

    /**
     * Same user_info path as getUserInfoRaw; here the reply is mapped to UserInfoResponse and
     * delivered as a stream.
     */
    @POST("api/cashants/v1/user_info")
    Observable2<UserInfoResponse> getUserInfo(@Body UserRequest request);

    @POST("v1/sdk/tasks/rewarded_video/query")
    Observable2<DataEvent<RewardedVideoResponse>> queryRewardedVideo(@Body TokenVideoRequest request);

    @POST("api/cashants/v1/home")
    Observable2<HomeEntryResponse> getHome(@Body UserRequest request);

    @POST("v1/users/keep_alive")
    Observable2<ApiResult> keepAlive(@Body BaseRequest dataForTask);

    @POST("api/cashants/v1/world_info")
    Observable2<OffersResponse> getWorldInfo(@Body UserRequest request);

    @POST("v1/users/report_deeplink")
    Observable2<ApiResult> reportDeeplink(@Body DeeplinkRequest request);

    @POST("api/ggw_cb/v1/user_install")
    Observable2<ApiResult> reportUserInstall(@Body RequestBody dataForTask);

    /**
     * The reply type is RewardedVideoResponse, shared with queryRewardedVideo, although the
     * request here is a QuestionsRequest rather than a TokenVideoRequest.
     */
    @POST("v1/tasks/video_earn/reward")
    Observable2<DataEvent<RewardedVideoResponse>> claimVideoEarnReward(@Body QuestionsRequest dataForTask);

    @POST("v1/sdk/tasks/daily/inc_progress")
    Observable2<DataEvent<Object>> incrementDailyProgress(@Body QuestionsRequest request);

    /**
     * Same path as getUserInfo, but the body stays unparsed and is returned through a Call to
     * execute or enqueue.
     */
    @POST("api/cashants/v1/user_info")
    Call<ResponseBody> getUserInfoRaw(@Body UserRequest request);

    @POST("api/ggw_cb/v1/day2_retention")
    Observable2<ApiResult> reportDay2Retention(@Body RequestBody dataForTask);

    @POST("v1/accounts/bind")
    Observable2<ApiResult> bindAccount(@Body BindPhoneRequest request);

    @POST("api/cashants/v1/confs")
    Observable2<ConfigResponse> getConfigs(@Body ConfigRequest request);


    @POST("v1/sdk/tasks/extra/query")
    Observable2<DataEvent<MissionResponse>> queryExtraMission(@Body QuestionsRequest request);


    @POST("api/cashants/v1/evaluation_pop_up")
    Observable2<PopResponse> getEvaluationPopUp(@Body UserRequest request);

    @POST("v1/popup/query")
    Observable2<TaskResponse> queryPopup(@Body PopupRequest request);


    @POST("api/cashants/v1/take_task")
    Observable2<ApiResult> takeTask(@Body RequestBody body);

    @POST("v1/sdk/tasks/newbie/reward")
    Observable2<DataEvent<RewardItemResponse>> claimNewbieReward(@Body QuestionsRequest request);

    @POST("api/cashants/v1/list")
    Observable2<CultureResponse> getTaskList(@Body RequestBody body);

    /**
     * Answers go in a SubmitTaskRequest and come back as a plain ApiResult, unlike qa/query, which
     * returns a DataEvent.
     */
    @POST("v1/sdk/tasks/qa/submit")
    Observable2<ApiResult> submitQuestionAnswer(@Body SubmitTaskRequest request);

}
