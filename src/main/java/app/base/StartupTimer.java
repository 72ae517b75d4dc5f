/*
 * Times named phases by storing start timestamps in a shared static map and returning elapsed
 * milliseconds when a phase ends. Ending cold_start through reportColdStart records its duration
 * and starts two hot-start timers at one instant; the clear methods drop marks and zero the stored
 * durations.
 */
package app.base;

import java.util.HashMap;

public class StartupTimer {
    public static final HashMap<String, Long> timestamps = new HashMap<>();
    public static long coldStartMillis = 0;
    public static boolean coldStartReported = false;
    public static boolean startupFinished = false;
    public static long hotStartDuration = 0;
    public static long loginDuration = 0;
    public static long mainDuration = 0;

    public static void markStart(String name) {
        long now = System.currentTimeMillis();
        // Starting a phase discards every other mark and stored duration.
        resetAll();

        timestamps.put(name, now);
    }

    public static void markStarts(String name1, String name2) {
        long now = System.currentTimeMillis();
        timestamps.put(name1, now);
        timestamps.put(name2, now);
    }

    public static long endTiming(String name) {
        long end = System.currentTimeMillis();

        Long start = timestamps.get(name);
        // Unknown or already-ended names give -1; removing the mark lets each start be ended only
        // once.
        if (start == null) {
            return -1;
        }
        timestamps.remove(name);
        return end - start;
    }

    public static void reportColdStart() {
        // This is -1 when cold_start was never marked, and is stored as 0 below.
        long cold = endTiming("cold_start");
        markStarts("hot_start_login", "hot_start_main");
        coldStartMillis = cold > 0 ? cold : 0; // 保证结果非负
        coldStartReported = true;
        startupFinished = true;

        if(AppLog.isEnabled())
            AppLog.log("launch_ana", "sCold: " + coldStartMillis);

    }

    /**
     * hot_start_main keeps running; only the login and cold marks are dropped.
     */
    public static void clearLoginStart() {
        clearMark("hot_start_login");
        clearMark("cold_start");
        hotStartDuration = 0;
    }

    public static void clearMainStart() {
        clearMark("hot_start_main");
        clearMark("cold_start");
        hotStartDuration = 0;
    }

    public static void resetAll() {
        clearMark("hot_start_login");
        clearMark("hot_start_main");
        clearMark("cold_start");
        coldStartMillis = 0;
        hotStartDuration = 0;
        loginDuration = 0;
        mainDuration = 0;
    }

    public static void clearMark(String name) {
        timestamps.remove(name);
    }
}
