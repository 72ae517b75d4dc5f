package tap.coin.make.money.online.take.surveys.utils;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import app.base.AppContext;
import app.core.AppConfig;
import app.core.CookieHelper;
import app.core.PrefsStore;
import response.ConfigResponse;

import com.blankj.utilcode.util.ClipboardUtils;
import com.google.gson.JsonParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * The app's shared helpers: sizes and layout direction, the web pages' addresses on the app's
 * host, installed apps and opening them, the usage-access permission, user-profile counters and
 * flags for analytics, and small formatting jobs.
 */
public final class DisplayUtils {

    /** The host suffix used until the server names one (see AppConfig.getHost). */
    public static final String DEFAULT_HOST = ".rewards-host.example";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DisplayUtils() {
    }

    // ---- sizes and direction

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    // ---- web pages on the app's host

    /** The web pages' base address on the app's host; the server's page links are taken relative to it. */
    public static String getBaseWebUrl() {
        return "https://h5" + AppConfig.getInstance().getHost(DEFAULT_HOST) + "/";
    }

    /** Keeps the page links of the server's "html_url" config; a link not named keeps the page on the app's host. */
    public static void setHtmlUrl(ConfigResponse.HtmlUrls urls) {
        if (urls == null) {
            return;
        }
        putLink("withdraw", urls.linkAboutWithdraw);
        putLink("invite", urls.linkAboutInvite);
        putLink("wheel", urls.linkAboutSpin);
        putLink("game", urls.linkAboutGame);
    }

    private static void putLink(String page, String link) {
        PrefsStore.rewardsKolPrefs().put("sp_html_url_" + page, link == null ? "" : link);
    }

    private static String link(String page, String fallback) {
        String link = PrefsStore.rewardsKolPrefs().getString("sp_html_url_" + page);
        return TextUtils.isEmpty(link) ? fallback : link.contains("://") ? link : getBaseWebUrl() + link;
    }

    public static String getBaseUrl() {
        return link("game", "https://game" + AppConfig.getInstance().getHost(DEFAULT_HOST) + "/");
    }

    public static String getWithdrawUrl() {
        return link("withdraw", getBaseWebUrl() + "withdraw");
    }

    public static String getInviteUrl() {
        return link("invite", getBaseWebUrl() + "invite");
    }

    public static String getWheelUrl() {
        return link("wheel", getBaseWebUrl() + "wheel");
    }

    /** An address without a scheme is taken as https. */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return url.isEmpty() || url.contains("://") ? url : "https://" + url;
    }

    /** Web pages of the app get the user's session as a cookie when they start loading. */
    public static void onWebPageStarted(String url) {
        String token = AppConfig.getInstance().getUserToken();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        boolean own = host != null && host.endsWith(AppConfig.getInstance().getHost(DEFAULT_HOST));
        for (String page : new String[]{getBaseUrl(), getWithdrawUrl(), getInviteUrl(), getWheelUrl()}) {
            own |= host != null && host.equals(Uri.parse(page).getHost());
        }
        if (!own) {
            return;
        }
        CookieHelper.getInstance().setCookie2(url, "token=" + token);
        CookieHelper.getInstance().flushCookies();
    }

    public static void clearSession() {
        AppConfig.getInstance().setUserToken("", true);
        AppConfig.getInstance().setLoginUid(0L, true);
    }

    public static String processTitle(String title) {
        return title == null ? "" : title.trim();
    }

    // ---- other apps

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppLaunchable(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName)
                && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** Opens the deep link when there is one, else the app's launcher screen; false when neither opens. */
    public static boolean openApp(Context context, String packageName, String deepLink) {
        Intent intent = null;
        if (!TextUtils.isEmpty(deepLink)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        } else if (!TextUtils.isEmpty(packageName)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        return intent != null && start(context, intent);
    }

    public static boolean openAppStore(Context context, String packageName) {
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
                || start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    public static boolean openBrowser(String url) {
        return !TextUtils.isEmpty(url)
                && start(AppContext.getApplication(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens url outside the app, or fallbackUrl when nothing handles url. */
    public static boolean openUrl(Context context, String url, String fallbackUrl, int flags) {
        if (!TextUtils.isEmpty(url) && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags))) {
            return true;
        }
        return !TextUtils.isEmpty(fallbackUrl)
                && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)).addFlags(flags));
    }

    private static boolean start(Context context, Intent intent) {
        try {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- usage access (which app is in front)

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void openUsageAccessSettings(Context context) {
        start(context, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /** The package last moved to the front in the past minute, or "" when none did. */
    public static String getForegroundPackage(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        String packageName = "";
        if (manager == null) {
            return packageName;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - 60_000L, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    /** The package used most recently in the past day, or "". */
    public static String getLastPackage(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DAY_MILLIS, now);
        UsageStats last = null;
        if (stats != null) {
            for (UsageStats s : stats) {
                if (last == null || s.getLastTimeUsed() > last.getLastTimeUsed()) {
                    last = s;
                }
            }
        }
        return last == null ? "" : last.getPackageName();
    }

    // ---- user-profile counters and flags (analytics)

    public static void logEvent(String property, int count) {
        SensorsDataAPI.sharedInstance().profileIncrement(property, count);
    }

    public static void logEvent(String property, Object value) {
        SensorsDataAPI.sharedInstance().profileSet(property,
                value instanceof Boolean || value instanceof Number ? value : String.valueOf(value));
    }

    // ---- text and time

    public static void copyText(String text) {
        ClipboardUtils.copyText(text);
    }

    public static String formatCoin(long coin) {
        return NumberFormat.getIntegerInstance(Locale.US).format(coin);
    }

    /**
     * Seconds as HH:mm:ss, from a day on with the days in front (259177 is 2d:23:59:37); a
     * negative count shows as 00:00:00.
     */
    public static String formatCountdown(long seconds) {
        long s = Math.max(0L, seconds);
        if (s >= 86400) {
            return String.format(Locale.US, "%dd:%02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public static long getServerTime() {
        return System.currentTimeMillis();
    }

    /** The next local midnight, in milliseconds. */
    public static long nextResetTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The end of a countdown offer, in milliseconds: |times| days after the first callback (in
     * seconds), taken to the end of that day in the offer's time zone (hours from GMT; -1 for none).
     */
    public static long getCplDeadline(long firstCallbackTime, long times, int timezone) {
        long end = firstCallbackTime * 1000L + Math.abs(times) * DAY_MILLIS;
        if (timezone == -1) {
            return end;
        }
        long offset = timezone * 3600_000L;
        return ((end + offset) / DAY_MILLIS + 1) * DAY_MILLIS - offset;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String setToString(Set<String> set) {
        return set == null ? "" : TextUtils.join(",", set);
    }

    public static Set<String> stringToSet(String text) {
        Set<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(text)) {
            for (String item : text.split(",")) {
                if (!item.isEmpty()) {
                    set.add(item);
                }
            }
        }
        return set;
    }

    /** JSON in one compact form, so two copies compare equal; "" for empty or broken input. */
    public static String normalizeJson(String json) {
        try {
            return TextUtils.isEmpty(json) ? "" : JsonParser.parseString(json).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Base64 of the UTF-8 text, on one line, for handing to a web page. */
    public static String encode(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
