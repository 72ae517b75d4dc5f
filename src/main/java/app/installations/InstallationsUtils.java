/*
 * Time, validation and expiry helpers built around an injectable Clock, shared through a lazily
 * created static instance. isAuthTokenExpired adds two persisted entry values into an expiry time
 * in seconds and compares it with the clock's current seconds plus a one-hour margin.
 */
package app.installations;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.installations.local.b_2;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

public final class InstallationsUtils {

    public final Clock clock;

    public static InstallationsUtils instance;
    public static final long ONE_HOUR_IN_SECONDS = TimeUnit.HOURS.toSeconds(1);

    /**
     * Matches exactly 39 characters: a leading 'A' then 38 letters, digits, underscores or
     * hyphens.
     */
    public static final Pattern FID_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");

    public InstallationsUtils(Clock clock) {
        this.clock = clock;
    }

    public static InstallationsUtils getDefaultInstance() {
        return getInstance(DefaultClock.getInstance());
    }

    /**
     * Not synchronized; once an instance exists, later clock arguments are ignored.
     */
    public static InstallationsUtils getInstance(Clock clock) {
        if (instance == null) {
            instance = new InstallationsUtils(clock);
        }
        return instance;
    }

    public static boolean isValidFid(@Nullable String fid) {
        return FID_PATTERN.matcher(fid).matches();
    }

    public static boolean containsColon(@Nullable String registrationVersion) {
        return registrationVersion.contains(":");
    }

    public long currentTimeMillis() {
        return clock.currentTimeMillis();
    }

    public long currentTimeSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis());
    }

    /**
     * Whole milliseconds in 0..999.
     */
    public long randomMillis() {
         double x = Math.random() * 1000;
         return (long) x;
    }

    public boolean isAuthTokenExpired(@NonNull b_2 persistedInstallationEntry) {
        // An empty first value counts as expired regardless of time.
        if (TextUtils.isEmpty(persistedInstallationEntry.b())) {
            return true;
        }

        // E.g. a sum of 10000 with now at 7000 gives 10000 < 10600, so the token counts as
        // expired.
        long tokenExpirationTimestampInSecs =
                persistedInstallationEntry.h() + persistedInstallationEntry.c();

        long nowInSecs = currentTimeSeconds();

        // scrub the token if its expired or will expire in the next hour
        return tokenExpirationTimestampInSecs < nowInSecs + ONE_HOUR_IN_SECONDS;
    }

}
