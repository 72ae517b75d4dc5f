/*
 * Drives the attendance screen: it loads an invite summary, then three mission lists, merges them
 * into one list of display items and publishes that list through itemsLiveData. Separate calls
 * query or claim the check-in, and claim or advance single tasks. A load runs as refresh, then
 * loadInviteInfo, then loadMissionData, and an invite failure only drops the invite card, so the
 * mission request still follows. Every request runs on the io scheduler, is bound to the lifecycle
 * provider and delivers on the main scheduler. The newbie flag written while building items
 * decides which endpoints claimReward, verifyTask and reportDailyTaskVideo use, so these should
 * follow a finished load.
 */
package tap.coin.make.money.online.take.surveys.ui.main.attendance;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import app.base.AppLog;
import app.base.ResultCallback;
import app.base.SingleLiveEvent;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;

import app.analytics.DataEvent;
import app.core.AppConstants;
import app.core.PrefsStore;
import app.core.ReportHelper;
import app.core.SensorsTracker;

import app.model.AdInfo;

import app.network.api.ApiClient;
import app.network.api.ApiService;

import app.scheduler2.MainScheduler;

import rx.Observable2;

import response.BaseResponse;

import app.request.QuestionsRequest;

import functions.ThrowingConsumer;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import adapter.MultiItem;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseViewModel;
import tap.coin.make.money.online.take.surveys.model.reponse.AttendanceDesData;
import tap.coin.make.money.online.take.surveys.model.reponse.AttendanceInviteData;
import tap.coin.make.money.online.take.surveys.model.reponse.MissionResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.MissionSignResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardItemResponse;
import tap.coin.make.money.online.take.surveys.model.request.ReportLoadTimeData;
import tap.coin.make.money.online.take.surveys.net.RetryWithDelay;

/**
 * Every subscribe result in the class is dropped instead of kept, and the CheckResult lint check
 * that flags this is suppressed; each chain is tied to the lifecycle provider through
 * bindToLifecycle.
 */
@SuppressLint("CheckResult")
public class AttendanceViewModel extends BaseViewModel {

    /**
     * Holds the items of the last build, including the invite card when one was put at the front;
     * buildItems is its only writer here.
     */
    public final List<MultiItem> items = new ArrayList<>();
    /**
     * Receives the built list, an empty list once the retries give up, or null when the mission
     * request fails, so observers must handle all three.
     */
    public final SingleLiveEvent<List<MultiItem>> itemsLiveData = new SingleLiveEvent<>();
    /**
     * Receives the check-in status from loadSignState, or null on a failed or unsuccessful
     * response.
     */
    public final SingleLiveEvent<MissionSignResponse> signLiveData = new SingleLiveEvent<>();

    /**
     * Set by buildItems: true when the newbie list has items, false when only the daily list has.
     * Left unchanged when both are empty, and read by claimReward, verifyTask,
     * reportDailyTaskVideo and reportLoadTime.
     */
    public boolean newbie;

    /**
     * Counts consecutive empty mission loads; reset to zero on any non-empty result and after the
     * last retry.
     */
    public int retryCount;

    /**
     * Start of the current load in epoch milliseconds. Set by refresh only while shouldReportLoad
     * is true; otherwise it stays at the zero that resetTimers wrote.
     */
    public long loadStartTime;
    /**
     * Time from loadStartTime to the latest mission result; each retry overwrites it, so the final
     * value spans all retries, e.g. a start at 1000 and a non-empty result at 1850 give 850.
     */
    public long loadDuring;
    /**
     * Time from loadStartTime to the reportLoadTime call.
     */
    public long showDuring;

    /**
     * Cleared by the first reportLoadTime call and never set again in this class, so timings are
     * measured and reported for one load per ViewModel.
     */
    public boolean shouldReportLoad = true;

    /**
     * Each of these flags lets its analytics event fire at most once per ViewModel; none is
     * cleared in this class.
     */
    public boolean checkinShown;
    public boolean newbieTaskShown;
    public boolean dailyTaskShown;
    public boolean otherTaskShown;

    public AttendanceViewModel(@NonNull Application application) {
        super(application);
    }

    public SingleLiveEvent<MissionSignResponse> getSignLiveData() {
        return signLiveData;
    }

    /**
     * Turns the invite summary into an AttendanceInviteData card when the response is successful
     * and carries data; otherwise the mission load runs with a null card, so the list is built
     * either way.
     */
    private void onInviteLoaded(QuestionsRequest request, DataEvent response) throws Throwable {
        if (ObjectUtils.isNotEmpty(response) && response.isSuccess() && ObjectUtils.isNotEmpty(response.getData())) {
            BaseResponse baseResponse = ((BaseResponse) response.getData());
            AttendanceInviteData inviteData = new AttendanceInviteData(baseResponse.traineeCount,
                    baseResponse.currency, baseResponse.perCurrency, baseResponse.bannerUrl);
            loadMissionData(request, inviteData);
        } else {
            loadMissionData(request, null);
        }
    }

    /**
     * Runs as the zip combiner over the three mission responses and returns a copy of the merged
     * list: an optional invite card, then either the newbie or the daily block (header plus
     * missions), then the extra block. For example, with the guide pref set, an invite card, three
     * daily and two extra missions give 8 entries: invite, header, three daily, header, two extra.
     */
    private List buildItems(AttendanceInviteData inviteData, DataEvent newbieRes, DataEvent dailyRes, DataEvent otherRes) throws Throwable {
        // The Gson dumps are built only when logging is enabled, so serialization costs nothing
        // otherwise.
        if (AppLog.isEnabled()) {
            AppLog.log("newbieObservable: " + new Gson().toJson(newbieRes)
                    + "\ndailyObservable: " + new Gson().toJson(dailyRes)
                    + "\notherObservable: " + new Gson().toJson(otherRes));
        }

        // This list is reused on every build, and a copy of it is handed to itemsLiveData, so a
        // later load does not change a list an observer already holds. The build runs in the
        // zip combiner, before the switch to the main scheduler.
        items.clear();

        // The newbie list wins over the daily list; the daily block is built only when the newbie
        // list is empty. If a response's getData returns null, this field access throws and the
        // zipped stream errors, going through retryWhen and then onMissionsError.
        if (ObjectUtils.isNotEmpty(((MissionResponse) newbieRes.getData()).items) && ((MissionResponse) newbieRes.getData()).items.size() > 0) {
            newbie = true;
            AttendanceDesData desData = new AttendanceDesData(1, ((MissionResponse) newbieRes.getData()).taskDesc);
            // Only the newbie header carries a countdown; the daily and extra headers get none.
            desData.countDown = ((MissionResponse) newbieRes.getData()).remainSec;
            items.add(desData);
            // Newbie missions are sorted in place only once the guide pref is set, while daily
            // missions are always sorted; the order comes from the missions' own compareTo.
            if (PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide")) {
                Collections.sort(((MissionResponse) newbieRes.getData()).items);
            }
            for (MissionResponse.MissionData missionData : ((MissionResponse) newbieRes.getData()).items) {
                // Each mission is tagged with the name of its section before it joins the list.
                missionData.taskType = "newbie";
            }
            items.addAll(((MissionResponse) newbieRes.getData()).items);
            reportNewbieTaskShown(((MissionResponse) newbieRes.getData()).items);
        } else if (ObjectUtils.isNotEmpty(((MissionResponse) dailyRes.getData()).items) && ((MissionResponse) dailyRes.getData()).items.size() > 0) {
            newbie = false;
            // Reaching the daily block sets the guide pref, which in this same build lets the
            // invite card in and from then on also sorts newbie lists.
            PrefsStore.rewardsKolPrefs().put("sp_show_guide", true);
            AttendanceDesData desData = new AttendanceDesData(2, ((MissionResponse) dailyRes.getData()).taskDesc);
            items.add(desData);
            Collections.sort(((MissionResponse) dailyRes.getData()).items);
            for (MissionResponse.MissionData missionData : ((MissionResponse) dailyRes.getData()).items) {
                missionData.taskType = "daily";
            }
            items.addAll(((MissionResponse) dailyRes.getData()).items);
            reportDailyTaskShown(((MissionResponse) dailyRes.getData()).items);
        }
        // Published globally even when neither branch ran, in which case the previous value of
        // newbie is copied.
        AppConstants.isNewbie = newbie;

        // The invite card goes first, ahead of every header, and only once the guide pref is set;
        // before that the card is dropped even if the invite loaded.
        if (PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide") && ObjectUtils.isNotEmpty(inviteData)) {
            items.add(0, inviteData);
        }

        // Extra missions are appended in server order after whichever block was built, and appear
        // even when both the newbie and daily lists were empty.
        if (ObjectUtils.isNotEmpty(((MissionResponse) otherRes.getData()).items) && ((MissionResponse) otherRes.getData()).items.size() > 0) {
            AttendanceDesData desData = new AttendanceDesData(3, ((MissionResponse) otherRes.getData()).taskDesc);
            items.add(desData);
            for (MissionResponse.MissionData missionData : ((MissionResponse) otherRes.getData()).items) {
                missionData.taskType = "other";
            }
            items.addAll(((MissionResponse) otherRes.getData()).items);
            reportOtherTaskShown(((MissionResponse) otherRes.getData()).items);
        }
        return new ArrayList<>(items);
    }

    /**
     * Logs the invite failure and loads missions without an invite card.
     */
    private void onInviteError(QuestionsRequest request, Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        loadMissionData(request, null);
    }

    /**
     * Records the load time, then either publishes the list or, on an empty result, schedules
     * another mission load with the same request and invite card, without fetching the invite
     * again.
     */
    private void onMissionsLoaded(QuestionsRequest request, AttendanceInviteData incomes, List dataList) throws Throwable {
        if (shouldReportLoad)
            loadDuring = System.currentTimeMillis() - loadStartTime;

        if (ObjectUtils.isEmpty(dataList)) {
            // Empty result: reload with a growing delay, at most four times
            retryCount++;
            if (retryCount < 5) {
                // The delay is 2^retryCount seconds in ms divided by ten: 200, 400, 800 and 1600
                // ms for the first to fourth retry, about three seconds in total.
                long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryCount)) / 10;
                // The delayed task's handle goes to addDisposable along with the ViewModel's other
                // subscriptions.
                addDisposable(AsyncRunner.runDelayed(delay, new ResultCallback() {
                    @Override
                    public void execute() {
                        retryLoad(AttendanceViewModel.this, request, incomes);
                    }
                }));
            } else {
                // On the fifth empty result the counter resets, so a later refresh gets its four
                // retries again, and the empty list is published.
                retryCount = 0;
                itemsLiveData.setValue(dataList);
            }
        } else {
            retryCount = 0;
            itemsLiveData.setValue(dataList);
        }

        if (AppLog.isEnabled()) {
            AppLog.log("missionsObservable: "
                    + dataList.size());
        }
    }

    /**
     * Publishes null, which observers can tell apart from the empty list sent when retries run
     * out.
     */
    private void onMissionsError(Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        itemsLiveData.setValue(null);
    }

    /**
     * Static forwarder used by the delayed retry callback; it only calls loadMissionData.
     */
    public static void retryLoad(AttendanceViewModel vm, QuestionsRequest request, AttendanceInviteData incomes) {
        vm.loadMissionData(request, incomes);
    }


    /**
     * Passes the RewardItem of a successful claim to the caller. An unsuccessful or empty response
     * passes null, the same as a network error in onClaimError, so the caller cannot tell the two
     * apart.
     */
    public static void onClaimSuccess(ThrowingConsumer<MissionResponse.RewardItem> throwingConsumer, DataEvent response) throws Throwable {
        if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
            throwingConsumer.accept(((RewardItemResponse) response.getData()).item);
        } else {
            throwingConsumer.accept(null);
        }
    }

    /**
     * The doOnSubscribe hooks here and below have empty bodies, so subscribing triggers no side
     * effect.
     */
    public static void onSignStart(Object d) throws Throwable {
    }

    public static void onLoadStart(Object disposable) throws Throwable {
    }

    public static void onClaimError(ThrowingConsumer<MissionResponse.RewardItem> throwingConsumer, Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        throwingConsumer.accept(null);
    }

    public static void onInviteStart(Object d) throws Throwable {
    }

    /**
     * Fires the check-in analytics event once, then publishes the status; an unsuccessful response
     * publishes null without the event.
     */
    private void onSignSuccess(DataEvent response) throws Throwable {
        if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
            reportCheckinShown();
            signLiveData.setValue((MissionSignResponse) response.getData());
        } else {
            signLiveData.setValue(null);
        }
    }

    private void onSignFailure(Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        signLiveData.setValue(null);
    }

    public static void onExchangeStart(Object d) throws Throwable {
    }

    public static void onClaimStart(Object d) throws Throwable {
    }

    public static void onExchangeError(ThrowingConsumer<MissionResponse.RewardItem> throwingConsumer, Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        throwingConsumer.accept(null);
    }

    public static void onExchangeSuccess(ThrowingConsumer<MissionResponse.RewardItem> throwingConsumer, DataEvent response) throws Throwable {
        if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
            throwingConsumer.accept(((RewardItemResponse) response.getData()).item);
        } else {
            throwingConsumer.accept(null);
        }
    }

    /**
     * Same success test as onSignSuccess, but it writes to the per-call event from fetchSignStatus
     * and sends no analytics event.
     */
    public static void onSignResult(SingleLiveEvent<MissionSignResponse> fetchSingLiveEvent, DataEvent response) throws Throwable {
        if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
            fetchSingLiveEvent.setValue((MissionSignResponse) response.getData());
        } else {
            fetchSingLiveEvent.setValue(null);
        }
    }

    public static void onSignCheckStart(Object d) throws Throwable {
    }

    public static void onSignResultError(SingleLiveEvent<MissionSignResponse> fetchSingLiveEvent, Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        fetchSingLiveEvent.setValue(null);
    }

    /**
     * Maps the daily progress response to true or false; onTaskTapSuccess below does the same for
     * the newbie endpoint.
     */
    public static void onTaskCheckSuccess(ThrowingConsumer<Boolean> throwingConsumer, DataEvent response) throws Throwable {
        if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
            throwingConsumer.accept(true);
        } else {
            throwingConsumer.accept(false);
        }
    }

    /**
     * A network error also yields false, like an unsuccessful response.
     */
    public static void onTaskCheckError(ThrowingConsumer<Boolean> throwingConsumer, Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        throwingConsumer.accept(false);
    }

    public static void onTaskTapSuccess(ThrowingConsumer<Boolean> throwingConsumer, DataEvent response) throws Throwable {
        if (ObjectUtils.isNotEmpty(response) && response.isSuccess()) {
            throwingConsumer.accept(true);
        } else {
            throwingConsumer.accept(false);
        }
    }

    public static void onTaskTapError(ThrowingConsumer<Boolean> throwingConsumer, Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        throwingConsumer.accept(false);
    }

    public static void onVerifyDailyStart(Object d) throws Throwable {
    }

    public static void onVerifyNewbieStart(Object d) throws Throwable {
    }

    public SingleLiveEvent<List<MultiItem>> getItemsLiveData() {
        return itemsLiveData;
    }

    /**
     * Routes to the newbie or daily progress endpoint by the newbie flag, which stays false until
     * a build finds newbie missions.
     */
    public void verifyTask(String taskType, ThrowingConsumer<Boolean> throwingConsumer) {
        if (newbie) {
            verifyNewbieTask(taskType, throwingConsumer);
        } else {
            verifyDailyTask(taskType, throwingConsumer);
        }
    }

    /**
     * Sends claimCheckinReward and returns a fresh event that later gets the response data, or
     * null on failure, on the main scheduler. Each call sends a new request, and the caller must
     * observe the returned event.
     */
    public SingleLiveEvent<MissionSignResponse> fetchSignStatus() {
        SingleLiveEvent<MissionSignResponse> liveEvent = new SingleLiveEvent<>();
        ApiClient.getTaskClient().createService(ApiService.class)
                .claimCheckinReward(new QuestionsRequest())
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(AttendanceViewModel::onSignStart)
                .subscribe(response -> onSignResult(liveEvent, response),
                        throwable -> onSignResultError(liveEvent, throwable));
        return liveEvent;
    }

    /**
     * Routes like verifyTask: claimNewbieReward when newbie is set, otherwise claimDailyReward.
     */
    public void claimReward(String missionId, ThrowingConsumer<MissionResponse.RewardItem> throwingConsumer) {
        if (newbie) {
            claimNewbieReward(missionId, throwingConsumer);
        } else {
            claimDailyReward(missionId, throwingConsumer);
        }
    }

    /**
     * The result reaches throwingConsumer on the main scheduler: the claimed RewardItem, or null
     * on any failure.
     */
    public final void claimNewbieReward(String missionId, ThrowingConsumer<MissionResponse.RewardItem> throwingConsumer) {
        ApiClient.getTaskClient().createService(ApiService.class)
                .claimNewbieReward(new QuestionsRequest(missionId))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(AttendanceViewModel::onExchangeStart)
                .subscribe(response -> onExchangeSuccess(throwingConsumer, response),
                        throwable -> onExchangeError(throwingConsumer, throwable));
    }

    /**
     * Same flow as claimNewbieReward with the daily endpoint; the onClaim callbacks behave like
     * the onExchange ones.
     */
    public final void claimDailyReward(String missionId, ThrowingConsumer<MissionResponse.RewardItem> throwingConsumer) {
        ApiClient.getTaskClient().createService(ApiService.class)
                .claimDailyReward(new QuestionsRequest(missionId))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(AttendanceViewModel::onClaimStart)
                .subscribe(response -> onClaimSuccess(throwingConsumer, response),
                        throwable -> onClaimError(throwingConsumer, throwable));
    }

    /**
     * Queries the check-in status and publishes it through signLiveData via onSignSuccess or
     * onSignFailure.
     */
    public void loadSignState() {
        ApiClient.getTaskClient().createService(ApiService.class)
                .queryCheckin(new QuestionsRequest())
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(AttendanceViewModel::onSignCheckStart)
                .subscribe(this::onSignSuccess,
                        this::onSignFailure);
    }


    /**
     * Advances the newbie task named by taskType and reports true or false to the consumer on the
     * main scheduler.
     */
    public final void verifyNewbieTask(String taskType, ThrowingConsumer<Boolean> throwingConsumer) {
        ApiClient.getTaskClient().createService(ApiService.class)
                .incrementNewbieProgress(new QuestionsRequest(taskType, 1))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(AttendanceViewModel::onVerifyNewbieStart)
                .subscribe(response -> onTaskTapSuccess(throwingConsumer, response),
                        throwable -> onTaskTapError(throwingConsumer, throwable));
    }

    /**
     * Same flow as verifyNewbieTask with the daily progress endpoint and the onTaskCheck
     * callbacks.
     */
    public final void verifyDailyTask(String taskType, ThrowingConsumer<Boolean> throwingConsumer) {
        ApiClient.getTaskClient().createService(ApiService.class)
                .incrementDailyProgress(new QuestionsRequest(taskType, 1))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(AttendanceViewModel::onVerifyDailyStart)
                .subscribe(response -> onTaskCheckSuccess(throwingConsumer, response),
                        throwable -> onTaskCheckError(throwingConsumer, throwable));
    }

    /**
     * Posts an AdInfo on the default EventBus for any subscriber of that type; its requester is
     * newbie_task or daily_task depending on the newbie flag.
     */
    public void reportDailyTaskVideo(String taskType) {
        String requester = newbie ? "newbie_task" : "daily_task";
        AdInfo adInfo = new AdInfo(2, requester, taskType, "dailytask_video");
        EventBus.getDefault().post(adInfo);
    }

    /**
     * Starts a full load: clears the timings, stamps the start time if timing is still on, then
     * requests the invite summary, which leads on to the mission load.
     */
    public void refresh() {
        resetTimers();
        if (shouldReportLoad)
            loadStartTime = System.currentTimeMillis();
        QuestionsRequest r = new QuestionsRequest();
        loadInviteInfo(r);
    }

    /**
     * Zeroes all three timings so values from a previous load are not carried into this one.
     */
    public final void resetTimers() {
        loadStartTime = 0;
        loadDuring = 0;
        showDuring = 0;
    }

    /**
     * Uses the Kapi client rather than the task client; failures go through the RetryWithDelay
     * policy before onInviteError runs.
     */
    public final void loadInviteInfo(QuestionsRequest r) {
        ApiClient.getKapiClient().createService(ApiService.class)
                .getInviteHistorySummary(r)
                .retryWhen(new RetryWithDelay(2))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(AttendanceViewModel::onLoadStart)
                .subscribe(response -> onInviteLoaded(r, response),
                        throwable -> onInviteError(r, throwable));
    }

    /**
     * Zips the newbie, daily and extra queries, so buildItems runs only after all three have
     * answered and one failure fails the whole load; a retry under RetryWithDelay subscribes to
     * all three again.
     */
    public final void loadMissionData(QuestionsRequest r, AttendanceInviteData incomes) {
        Observable2.zip(
                ApiClient.getTaskClient().createService(ApiService.class).queryNewbieMission(r),
                ApiClient.getTaskClient().createService(ApiService.class).queryDailyMission(r),
                ApiClient.getTaskClient().createService(ApiService.class).queryExtraMission(r),
                (response1, response2, response3) -> buildItems(incomes, response1, response2, response3))
                .retryWhen(new RetryWithDelay(2))
                .compose(getLifecycleProvider().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(AttendanceViewModel::onInviteStart)
                .subscribe(dataList -> onMissionsLoaded(r, incomes, dataList),
                        throwable -> onMissionsError(throwable));
    }

    /**
     * Guarded by checkinShown, so task_checkin_show is tracked once per ViewModel, on the first
     * successful status query.
     */
    public final void reportCheckinShown() {
        if (checkinShown)
            return;

        checkinShown = true;

        SensorsTracker.trackEvent("task_checkin_show");
    }

    /**
     * Sends task_newbietask_show once with the set of mission names; the HashSet keeps duplicate
     * names only once.
     */
    public final void reportNewbieTaskShown(List<MissionResponse.MissionData> dataList) {
        if (newbieTaskShown)
            return;

        newbieTaskShown = true;

        Set<String> newbieTaskNames = new HashSet<>();
        for (MissionResponse.MissionData missionData : dataList) {
            newbieTaskNames.add(missionData.name);
        }
        SensorsTracker.trackEventWithSet("task_newbietask_show", "names", newbieTaskNames);
    }

    /**
     * Same once-only pattern as the newbie report, for the extra list.
     */
    public final void reportOtherTaskShown(List<MissionResponse.MissionData> dataList) {
        if (otherTaskShown)
            return;

        otherTaskShown = true;

        Set<String> otherTaskNames = new HashSet<>();
        for (MissionResponse.MissionData missionData : dataList) {
            otherTaskNames.add(missionData.name);
        }
        SensorsTracker.trackEventWithSet("task_othertask_show", "names", otherTaskNames);
    }

    /**
     * Same once-only pattern as the newbie report, for the daily list.
     */
    public final void reportDailyTaskShown(List<MissionResponse.MissionData> dataList) {
        if (dailyTaskShown)
            return;

        dailyTaskShown = true;

        Set<String> dailyTaskNames = new HashSet<>();
        for (MissionResponse.MissionData missionData : dataList) {
            dailyTaskNames.add(missionData.name);
        }
        SensorsTracker.trackEventWithSet("task_dailytask_show", "names", dailyTaskNames);
    }

    /**
     * Runs once per ViewModel: stores the show time, picks the page by the newbie flag and sends
     * both timings six seconds later.
     */
    public void reportLoadTime() {
        if (!shouldReportLoad)
            return;

        shouldReportLoad = false;
        // After a timed refresh this is the time since that refresh; e.g. a start at 1000 and a
        // call at 3400 give 2400.
        showDuring = System.currentTimeMillis() - loadStartTime;
        String page = newbie ? ReportLoadTimeData.LoadPosition.ATTENDANCE_NOVICE.name() :
                ReportLoadTimeData.LoadPosition.ATTENDANCE_DAILY.name();
        // The timings are read when the task runs, not now, so a refresh within these six seconds
        // zeroes them before they are sent.
        AsyncRunner.runDelayed(6000, new ResultCallback() {
            @Override
            public void execute() {
                if (AppLog.isEnabled()) {
                    AppLog.logTag("reportLoadTime", "mLoadDuring: " + getLoadDuring(AttendanceViewModel.this));
                    AppLog.logTag("reportLoadTime", "mShowDuring: " + getShowDuring(AttendanceViewModel.this));
                }
                ReportHelper.reportLoadTime(0, 0, getLoadDuring(AttendanceViewModel.this), getShowDuring(AttendanceViewModel.this), page);
            }
        });
    }

    /**
     * Static readers used by the delayed report task; each returns the field's value at the moment
     * of the call.
     */
    public static long getLoadDuring(AttendanceViewModel vm) {
        return vm.loadDuring;
    }

    public static long getShowDuring(AttendanceViewModel vm) {
        return vm.showDuring;
    }
}
