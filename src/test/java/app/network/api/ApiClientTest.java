/*
 * Sends the app's API calls through ApiClient's clients, their interceptors and RequestHelper to a
 * local BackendServer, and checks what the caller receives. The looper runs in paused mode, so
 * call subscribes, then alternately idles the main looper and sleeps until the observer gets a
 * value or an error, for at most ten seconds. registerAndSignIn registers the device, requests an
 * OTP, reads it from the backend and logs in, storing the uid and token in AppConfig.
 * SensorsTrackerTest reuses it along with startBackend, stopBackend and forgetUser. The tests
 * cover a check-in reward, a wrong code, a refused token, and a call made without network.
 */
package app.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.analytics.ApiResult;
import app.analytics.DataEvent;
import app.base.AppContext;
import app.core.AppConfig;
import app.request.BaseRequest;
import app.request.QuestionsRequest;
import app.request.SmsRequest;
import app.request.UserRequest;
import app.request.VerifyRequest;

import backend.BackendServer;

import event.RequestAccountEvent;

import io.reactivex.rxjava3.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import response.InitResponse;
import response.LoginResponse;
import response.UserInfoResponse;

import rx.Observable2;
import rx.Observer2;

import tap.coin.make.money.online.take.surveys.model.reponse.MissionSignResponse;
import tap.coin.make.money.online.take.surveys.net.NoNetworkThrowable;

/**
 * The app's calls through ApiClient, its interceptors and RequestHelper, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ApiClientTest {
    /**
     * Phone number under which the backend keeps the OTP it sent, in its otps map.
     */
    static final String PHONE = "+84912345678";
    /**
     * Public and static so that other test classes can start it and read its URL.
     */
    public static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAppAtBackend() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        AppConfig.instance = null;
        // Every client URL used here points at the backend, and the cached clients are cleared so
        // that none built in an earlier test is reused.
        ApiClient.kapiUrl = ApiClient.userUrl = ApiClient.taskUrl = backend.baseUrl();
        ApiClient.kapiClient = ApiClient.userClient = ApiClient.taskClient = null;
    }

    /** Leaves no signed-in user in the process-wide AppConfig for the tests after this one. */
    @After
    public void forgetUser() {
        AppConfig.instance = null;
    }

    /** Sends the call as the app does (RequestHelper, answer on the main thread) and waits. */
    static <T> T call(Observable2<T> observable) throws Throwable {
        // One-element arrays let the anonymous observer store its outcome for the wait loop below
        // to read.
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        // RequestHelper answers on the main thread, which in paused looper mode runs only when the
        // loop idles it.
        RequestHelper.create().withObservable(observable).withObserver(new Observer2<T>() {
            @Override public void onSubscribe(@NonNull Disposable d) { }
            @Override public void onNext(@NonNull T t) { result[0] = t; }
            @Override public void onError(@NonNull Throwable e) { error[0] = e; }
            @Override public void onComplete() { }
        }).subscribe();
        // Ten-second deadline. On timeout both slots are still null, so the assertNotNull below
        // fails with "no answer".
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The error is rethrown unchanged, so callers can catch a specific type such as
        // NoNetworkThrowable.
        if (error[0] != null) throw error[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        assertNotNull("no answer", t);
        return t;
    }

    static ApiService user() {
        return ApiClient.getUserClient().createService(ApiService.class);
    }

    static ApiService kapi() {
        return ApiClient.getKapiClient().createService(ApiService.class);
    }

    /** Registers the device and signs in with the code sent to PHONE, keeping what the app keeps. */
    public static long registerAndSignIn() throws Throwable {
        // Registering with an empty BaseRequest returns the device uid, which is saved as the
        // register uid before the OTP step.
        InitResponse init = call(user().register(new BaseRequest("")));
        assertTrue(init.isSuccess());
        AppConfig.getInstance().setRegisterUid(init.data.uid, false);
        assertTrue(call(user().sendOtp(new SmsRequest(PHONE, "login"))).isSuccess());

        // The code is read from the backend's record of the OTPs it has sent.
        JSONObject extras = new JSONObject().put("mobile_phone", PHONE).put("otp_code", backend.otps.get(PHONE));
        JSONObject params = new JSONObject().put("uid", init.data.uid).put("platform", "mobile_phone").put("data", extras);
        // Login takes a raw JSON body: the uid, the platform, and a data object holding the phone
        // and the code.
        LoginResponse login = call(kapi().login(RequestBody.create(params.toString(),
                MediaType.parse("application/json; charset=utf-8"))));
        assertTrue(login.isSuccess());
        // The login uid and access token stored here are what later calls in the test run with.
        AppConfig.getInstance().setLoginUid(login.data.secret.uid, false);
        AppConfig.getInstance().setUserToken(login.data.secret.accessToken, false);
        return login.data.secret.uid;
    }

    @Test
    public void registerSignInAndCheckInMovesTheBalance() throws Throwable {
        long uid = registerAndSignIn();

        UserInfoResponse before = call(kapi().getUserInfo(new UserRequest()));
        assertTrue(before.isSuccess());
        assertEquals(uid, before.data.userId);
        // The balance arrives as a string and is parsed so the before and after values can be
        // compared.
        long balance = Long.parseLong(before.data.balance);

        DataEvent<MissionSignResponse> checkin = call(ApiClient.getTaskClient().createService(ApiService.class)
                .claimCheckinReward(new QuestionsRequest()));
        assertTrue(checkin.isSuccess());
        assertTrue(checkin.getData().todayCheckedIn);
        // continueCheckinDay is 1-based, so day 1 maps to taskList index 0, and that entry's coin
        // is the expected reward.
        long reward = checkin.getData().taskList.get(checkin.getData().continueCheckinDay - 1).coin;

        UserInfoResponse after = call(kapi().getUserInfo(new UserRequest()));
        assertEquals(balance + reward, Long.parseLong(after.data.balance));

        // The same day's second check-in is refused, and the balance stays.
        ApiResult again = call(ApiClient.getTaskClient().createService(ApiService.class)
                .claimCheckinReward(new QuestionsRequest()));
        // A refused call is not an error: call returns the ApiResult carrying the backend's code.
        assertFalse(again.isSuccess());
        assertEquals(BackendServer.ALREADY_DONE, again.getCode());
        assertEquals(after.data.balance, call(kapi().getUserInfo(new UserRequest())).data.balance);
    }

    @Test
    public void wrongCodeReachesTheCallerAsApiResult() throws Throwable {
        registerAndSignIn();
        assertTrue(call(user().sendOtp(new SmsRequest(PHONE, "login"))).isSuccess());
        String sent = backend.otps.get(PHONE);
        // Picks a code sure to differ from the sent one: "111111" if the sent code is "000000",
        // otherwise "000000".
        String wrong = sent.equals("000000") ? "111111" : "000000";

        ApiResult result = call(user().verifyOtp(new VerifyRequest(PHONE, wrong)));
        assertFalse(result.isSuccess());
        assertEquals(BackendServer.WRONG_CODE, result.getCode());
        assertEquals("wrong verification code", result.getMessage());

        // The right code still succeeds after a wrong attempt.
        assertTrue(call(user().verifyOtp(new VerifyRequest(PHONE, sent))).isSuccess());
    }

    /** Counts the requests to load the account again. */
    public static class AccountRequests {
        /**
         * Incremented once for each RequestAccountEvent posted while this object is registered on
         * the bus.
         */
        int seen;

        @Subscribe
        public void onRequestAccountEvent(RequestAccountEvent event) {
            seen++;
        }
    }

    @Test
    public void refusedTokenIsDroppedByTheLoginCheck() throws Throwable {
        registerAndSignIn();
        // Replaces the valid token so the backend answers with LOGIN_INVALID.
        AppConfig.getInstance().setUserToken("no-longer-valid", false);
        AccountRequests requests = new AccountRequests();
        EventBus.getDefault().register(requests);
        try {
            ApiResult result = call(kapi().getUserInfo(new UserRequest()));
            assertEquals(BackendServer.LOGIN_INVALID, result.getCode());
            // The login check empties the stored token and posts exactly one request to load the
            // account again.
            assertEquals("", AppConfig.getInstance().getUserToken());
            assertEquals(1, requests.seen);
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the subscriber on the
            // process-wide bus.
            EventBus.getDefault().unregister(requests);
        }
    }

    @Test
    public void withoutNetworkTheCallIsNotSentAndFailsAsNoNetwork() throws Throwable {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the call fails with NoNetworkThrowable, and the backend's user
        // count shows that nothing was sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int registered = backend.users.size();
        try {
            call(user().register(new BaseRequest("")));
            fail("sent without network");
        } catch (NoNetworkThrowable expected) {
            assertEquals(registered, backend.users.size());
        }
    }
}
