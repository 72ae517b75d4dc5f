/*
 * Covers three parts of the installations code. InstallationsUtils decides when an auth token
 * counts as expired and whether an id has a valid format. TokenResultListener decides which entry
 * states complete a task with the installation id. CrossProcessLock refuses a second acquire while
 * it is held. entry builds a persisted entry with a fixed id and a token created at second 1000
 * that is valid for 7200 seconds, wrapped in b_2. at gives InstallationsUtils a clock frozen at
 * the given second.
 */
package app.installations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallation.RegistrationStatus;
import com.google.firebase.installations.local.PersistedInstallationEntry;
import com.google.firebase.installations.local.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallationsTest {
    private static final String FID = "A" + "bcdefghij0123456789_-ABCDEFGHIJ0123456";

    private static b_2 entry(RegistrationStatus status, String token) {
        return new b_2(PersistedInstallationEntry.builder().setFirebaseInstallationId(FID)
                .setRegistrationStatus(status).setAuthToken(token)
                .setTokenCreationEpochInSecs(1000).setExpiresInSecs(7200).build());
    }

    /**
     * Only currentTimeMillis matters here: it returns the given seconds times 1000, and every
     * other reading is zero.
     */
    private static InstallationsUtils at(long seconds) {
        return new InstallationsUtils(new Clock() {
            public long currentTimeMillis() { return seconds * 1000; }
            public long currentThreadTimeMillis() { return 0; }
            public long elapsedRealtime() { return 0; }
            public long nanoTime() { return 0; }
        });
    }

    @Test
    public void tokenCountsAsExpiredAnHourBeforeItEnds() {
        b_2 registered = entry(RegistrationStatus.REGISTERED, "token");
        // The token ends at 1000 + 7200 = 8200 s, and the one-hour margin moves the cutoff to 4600
        // s. At 4600 the token still counts as valid; at 4601 it counts as expired.
        assertFalse(at(1000 + 7200 - 3600).isAuthTokenExpired(registered));
        assertTrue(at(1000 + 7200 - 3600 + 1).isAuthTokenExpired(registered));
        // An empty token counts as expired even at its creation time.
        assertTrue(at(1000).isAuthTokenExpired(entry(RegistrationStatus.REGISTERED, "")));

        assertTrue(InstallationsUtils.isValidFid(FID));
        // Changing only the first character, or adding one character at the end, makes the id
        // invalid.
        assertFalse(InstallationsUtils.isValidFid("B" + FID.substring(1)));
        assertFalse(InstallationsUtils.isValidFid(FID + "x"));
    }

    @Test
    public void listenerCompletesWithTheIdOnceTheEntryIsSettled() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        TokenResultListener listener = new TokenResultListener(source);
        // A NOT_GENERATED entry and an exception both return false, and the task stays incomplete.
        assertFalse(listener.onStateReceived(entry(RegistrationStatus.NOT_GENERATED, null)));
        assertFalse(listener.onException(new IllegalStateException()));
        assertFalse(source.getTask().isComplete());

        // UNREGISTERED and REGISTERED entries both return true, and the task then holds the
        // entry's id.
        assertTrue(listener.onStateReceived(entry(RegistrationStatus.UNREGISTERED, null)));
        assertTrue(listener.onStateReceived(entry(RegistrationStatus.REGISTERED, "token")));
        assertEquals(FID, source.getTask().getResult());
    }

    @Test
    public void lockIsRefusedWhileThisProcessHoldsIt() {
        // A second acquire returns null rather than waiting while the lock is held, and acquiring
        // works again after release.
        CrossProcessLock first = CrossProcessLock.acquire(RuntimeEnvironment.getApplication(), "fid.lock");
        assertNotNull(first);
        assertNull(CrossProcessLock.acquire(RuntimeEnvironment.getApplication(), "fid.lock"));
        first.release();
        CrossProcessLock again = CrossProcessLock.acquire(RuntimeEnvironment.getApplication(), "fid.lock");
        assertNotNull(again);
        again.release();
    }
}
