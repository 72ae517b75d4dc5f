/*
 * Reports startup durations, kept as static fields of StartupTimer, as launch_to_main,
 * launch_to_login and launch_to_splash events through SensorsTracker. The main and login reports
 * each end a hot-start timer and send only when their StartupTimer flag is set. Each clears its
 * flag so the report goes out once, and each clears its matching start time on both return paths.
 */
package app.core;

import app.base.AppLog;
import app.base.StartupTimer;

import java.util.HashMap;
import java.util.Map;

public class LaunchReporter extends StartupTimer {
    public static void reportHotLaunchToMain() {
        // endTiming is called before the flag check, so it runs on every call.
        long hot = StartupTimer.endTiming("hot_start_main");
        if (!StartupTimer.startupFinished) {
            StartupTimer.clearMainStart();
            return;
        }
        StartupTimer.startupFinished = false;
        if (AppLog.isEnabled()) {
            AppLog.logWithTag("launch_ana", "sCold: " + StartupTimer.coldStartMillis + ", hot: " + hot);
        }

        // When both the cold start and the hot time are above 0, a cold report is sent whose total
        // is their sum; for example, 1200 and 800 give duration_ms 2000. With no cold time, the
        // hot time alone is sent as a non-cold report. With hot at or below 0, nothing is sent.
        if (StartupTimer.coldStartMillis > 0 && hot > 0) {
            Map<String, Long> params = new HashMap<>();
            params.put("splash_duration_ms", StartupTimer.coldStartMillis);
            // These keys send loginDuration as register_interface_duration_ms and mainDuration as
            // splash_ad_duration_ms.
            params.put("register_interface_duration_ms", StartupTimer.loginDuration);
            params.put("splash_ad_duration_ms", StartupTimer.mainDuration);
            params.put("duration_ms", StartupTimer.coldStartMillis + hot);
            SensorsTracker.trackEventWithMapAndFlag("launch_to_main", params, "is_cold", true);
        } else if (hot > 0) {
            Map<String, Long> params = new HashMap<>();
            params.put("splash_duration_ms", StartupTimer.coldStartMillis);
            params.put("register_interface_duration_ms", StartupTimer.loginDuration);
            params.put("splash_ad_duration_ms", StartupTimer.mainDuration);
            params.put("duration_ms", hot);
            SensorsTracker.trackEventWithMapAndFlag("launch_to_main", params, "is_cold", false);
        }
        StartupTimer.clearMainStart();
    }

    /**
     * Same flow as reportHotLaunchToMain, but gated on coldStartReported and clearing the login
     * start instead.
     */
    public static void reportHotLaunchToLogin() {
        long hot = StartupTimer.endTiming("hot_start_login");
        if (!StartupTimer.coldStartReported) {
            StartupTimer.clearLoginStart();
            return;
        }
        StartupTimer.coldStartReported = false;
        if (AppLog.isEnabled()) {
            AppLog.logWithTag("launch_ana", "sCold: " + StartupTimer.coldStartMillis + ", hot: " + hot);
        }

        if (StartupTimer.coldStartMillis > 0 && hot > 0) {
            Map<String, Long> params = new HashMap<>();
            params.put("splash_duration_ms", StartupTimer.coldStartMillis);
            params.put("register_interface_duration_ms", StartupTimer.loginDuration);
            params.put("splash_ad_duration_ms", StartupTimer.mainDuration);
            params.put("duration_ms", StartupTimer.coldStartMillis + hot);
            SensorsTracker.trackEventWithMapAndFlag("launch_to_login", params, "is_cold", true);
        } else if (hot > 0) {
            Map<String, Long> params = new HashMap<>();
            params.put("splash_duration_ms", StartupTimer.coldStartMillis);
            params.put("register_interface_duration_ms", StartupTimer.loginDuration);
            params.put("splash_ad_duration_ms", StartupTimer.mainDuration);
            params.put("duration_ms", hot);
            SensorsTracker.trackEventWithMapAndFlag("launch_to_login", params, "is_cold", false);
        }
        StartupTimer.clearLoginStart();
    }

    public static void reportLaunchToSplash() {
        Map<String, Long> params = new HashMap<>();
        params.put("splash_duration_ms", StartupTimer.coldStartMillis);
        params.put("init_sensors_duration_ms", StartupTimer.hotStartDuration);
        // is_cold is true only when a cold start time was recorded.
        SensorsTracker.trackEventWithMapAndFlag("launch_to_splash", params, "is_cold", StartupTimer.coldStartMillis > 0);
        // Reset so a later report does not resend the same init_sensors_duration_ms value.
        StartupTimer.hotStartDuration = 0L;
    }
}
