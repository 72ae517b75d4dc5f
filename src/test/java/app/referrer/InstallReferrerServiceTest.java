/*
 * Checks the Binder plumbing of InstallReferrerService. Over a remote binder, Stub.asInterface
 * gives a proxy that parcels the request Bundle and reads the answer Bundle back. A Stub in the
 * same process comes back as itself. PlayStoreHost plays the far side, unparceling the request and
 * writing a reply in the layout the proxy expects.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerServiceTest {
    /**
     * This is the interface token both sides use; enforceInterface throws if the proxy wrote a
     * different one.
     */
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    /** The Play Store's referrer service, which is the host: answers call 1 with a referrer. */
    private static final class PlayStoreHost extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            // Reads a nullable Bundle as a presence flag followed by the Bundle, matching how the
            // proxy writes it.
            Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            Bundle answer = new Bundle();
            answer.putString("install_referrer", "utm_source=test&for=" + request.getString("package_name"));
            // Echoes the transaction code into the answer, so the test can see which code the
            // proxy sent (1 for getInstallReferrer).
            answer.putLong("install_begin_timestamp_seconds", code);
            // The reply order is no-exception marker, presence flag, then the Bundle, and must
            // match what the proxy reads.
            reply.writeNoException();
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
            return true;
        }
    }

    @Test
    public void proxyAsksTheServiceForTheReferrer() throws Exception {
        InstallReferrerService service = InstallReferrerService.Stub.asInterface(new PlayStoreHost());
        Bundle request = new Bundle();
        request.putString("package_name", "tap.play.game.earn.rewards");

        Bundle referrer = service.getInstallReferrer(request);

        assertEquals("utm_source=test&for=tap.play.game.earn.rewards", referrer.getString("install_referrer"));
        // This checks that the proxy sent transaction code 1.
        assertEquals(1L, referrer.getLong("install_begin_timestamp_seconds"));
    }

    @Test
    public void localServiceIsUsedDirectlyAndNullGivesNull() {
        InstallReferrerService.Stub local = new InstallReferrerService.Stub() {
            @Override
            public Bundle getInstallReferrer(Bundle bundle) {
                return bundle;
            }
        };
        // A local Stub is returned as the same object, so calls on it skip parceling.
        assertSame(local, InstallReferrerService.Stub.asInterface(local));
        // A null binder gives a null interface rather than a proxy.
        assertNull(InstallReferrerService.Stub.asInterface(null));
    }
}
