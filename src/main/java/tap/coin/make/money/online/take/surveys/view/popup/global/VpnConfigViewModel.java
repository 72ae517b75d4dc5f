/*
 * Polls the backend keep-alive endpoint with the device's VPN indicators and, when the response
 * code is 1101, shows a popup over the top activity. start() schedules a first request after 20
 * seconds and a main-thread handler message that repeats every 10 minutes. Each request runs on
 * the IO scheduler, and its result comes back on the main scheduler. The started and stopped flags
 * gate every step, so stop() halts polling and clears the shared instance, and release() also
 * dismisses any open popup.
 */
package tap.coin.make.money.online.take.surveys.view.popup.global;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.base.AppLog;
import app.base.ResultCallback;
import app.core.AppConfig;
import app.core.DeviceInfo;
import app.core.SensorsTracker;
import app.analytics.ApiResult;
import app.request.BaseRequest;
import app.scheduler2.MainScheduler;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;

import java.util.ArrayList;
import java.util.List;

public class VpnConfigViewModel extends ViewModel {

    /**
     * Created lazily by getInstance(); stop() sets it back to null, so a later getInstance()
     * builds a fresh object with both flags false.
     */
    public static VpnConfigViewModel instance;
    /**
     * started keeps start() from scheduling twice; stopped makes pending requests, late responses
     * and popup attempts return early.
     */
    public boolean started, stopped;
    public VpnPopup vpnPopup;

    private VpnConfigViewModel() {
    }

    /**
     * Runs on the main looper; message 0x11 reposts itself, so a single queued message keeps the
     * polling cycle alive until stop() removes it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x11:
                    if (isStopped(VpnConfigViewModel.this)) return;
                    fetchVpnConfig(VpnConfigViewModel.getInstance());
                    // 10 * 60 * 1000 = 600,000 ms, so the next poll comes ten minutes after this
                    // one is sent.
                    sendEmptyMessageDelayed(0x11, 10 * 60 * 1000);
                    break;
            }
        }
    };

    public static VpnConfigViewModel getInstance() {
        // Double-checked locking: the outer test skips the lock once an instance exists, and the
        // inner test keeps two threads from each creating one.
        if (instance == null)
            synchronized (VpnConfigViewModel.class) {
                if (instance == null)
                    instance = new VpnConfigViewModel();
            }
        return instance;
    }

    public static boolean isStopped(VpnConfigViewModel vm) {
        return vm.stopped;
    }

    public static void fetchVpnConfig(VpnConfigViewModel vm) {
        vm.requestVpnConfig();
    }

    private void onConfigResponse(ApiResult bean) throws Throwable {
        // A response that arrives after stop() is dropped, so no popup appears once polling has
        // ended.
        if (stopped) return;
        if (ObjectUtils.isEmpty(bean)) return;
        int resp = bean.getCode();
        // Only this code leads to the popup; any other code is just logged in debug builds.
        if (resp == 1101) {
            showVpnPopup();
        }
        if (AppLog.isDebug()) AppLog.debug("TAG_GlobalViewModel", "resp: " + resp);
    }
    public static void onConfigError(Throwable t) throws Throwable {
        t.printStackTrace();
        if (AppLog.isDebug()) AppLog.error("获取出错--> " + t);
    }

    public final void requestVpnConfig() {
        if (stopped) return;
        String fcm = AppConfig.getInstance().getFcmToken();
        // A missing FCM token is sent as an empty string.
        BaseRequest request = new BaseRequest(TextUtils.isEmpty(fcm) ? "" : fcm);
        // Each indicator that fires adds one tag; an interface named X adds "ni_X", so the list
        // holds zero to three entries.
        List<String> vpnInfo = new ArrayList<>();
        if (DeviceInfo.isVpnConnected()) {
            vpnInfo.add("type_vpn_true");
        }
        String inf = DeviceInfo.getVpnInterfaceName();
        if (!TextUtils.isEmpty(inf)) {
            vpnInfo.add("ni_" + inf);
        }
        if (DeviceInfo.isVpnByCapabilities()) {
            vpnInfo.add("transport_vpn_true");
        }
        // The list is attached only when at least one tag was added; otherwise the request's
        // vpnInfo is left as built.
        if (ObjectUtils.isNotEmpty(vpnInfo)) {
            request.deviceInfo.vpnInfo = vpnInfo;
        }
        // The call runs on the IO scheduler and both handlers run on the main scheduler, so
        // showVpnPopup() creates views on the UI thread.
        ApiClient.getUserClient().createService(ApiService.class).keepAlive(request)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .doOnSubscribe(VpnConfigViewModel::onSubscribe)
                .subscribe(this::onConfigResponse, VpnConfigViewModel::onConfigError);
    }

    public static void onSubscribe(Disposable d) throws Throwable {
    }

    public void stop() {
        if (AppLog.isDebug()) AppLog.debug("TAG_GlobalViewModel", "stop getVpnConfig");
        stopped = true;
        started = false;
        handler.removeMessages(0x11);
        // Clearing every callback and message also drops anything else posted to this handler, not
        // just the polling message.
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }

    public void release() {
        // The popup is dismissed before stop() so it does not stay on screen after polling ends.
        if (vpnPopup != null) {
            if (vpnPopup.isShowing()) vpnPopup.dismiss();
            vpnPopup = null;
        }
        stop();
        if (AppLog.isDebug()) AppLog.debug("TAG_GlobalViewModel", "release getVpnConfig");
    }

    public void start() {
        // A second start() while running is ignored, which keeps the 10-minute message from being
        // queued twice.
        if (started) return;
        started = true;
        stopped = false;
        if (AppLog.isDebug()) AppLog.debug("TAG_GlobalViewModel", "start getVpnConfig");
        // The first fetch comes 20 seconds after start, while the handler's first repeat comes 10
        // minutes after start, on its own schedule.
        AsyncRunner.runDelayed(20 * 1000, new ResultCallback() {
            @Override
            public void execute() {
                if (AppLog.isDebug()) AppLog.debug("TAG_GlobalViewModel", "start getVpnConfig delay");
                VpnConfigViewModel.fetchVpnConfig(VpnConfigViewModel.this);
            }
        });
        handler.sendEmptyMessageDelayed(0x11, 10 * 60 * 1000);
    }

    public void showVpnPopup() {
        if (stopped) return;
        // A popup is shown only while the app is in the foreground and only one at a time; a
        // dismissed popup is replaced by a new one on the current top activity.
        if (!AppUtils.isAppForeground()) return;
        if (vpnPopup != null && vpnPopup.isShowing()) return;
        vpnPopup = null;
        vpnPopup = new VpnPopup(ActivityUtils.getTopActivity());
        vpnPopup.showPopupWindow();
        SensorsTracker.trackEvent("vpn_popup_show");
    }

    @Override
    public void onCleared() {
        super.onCleared();
        release();
    }
}
