/*
 * Binder interface for the Play install referrer service, where getInstallReferrer sends a Bundle
 * and returns a Bundle reply. Stub.asInterface returns a same-process implementation when the
 * binder has one for the service descriptor. Otherwise it wraps the binder in a Proxy that makes
 * the remote call.
 */
package app.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import w0.b_2;
import w0.c_2;

public interface InstallReferrerService extends IInterface {

    abstract class Stub extends b_2 implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            return iInterface instanceof InstallReferrerService
                    ? (InstallReferrerService) iInterface
                    : new Proxy(obj);
        }

        public static class Proxy extends w0.a_2 implements InstallReferrerService {

            public Proxy(IBinder remote) {
                super(remote);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel data = c();
                c_2.b(data, bundle);
                Parcel reply = d(data);
                Bundle result = c_2.a(reply, Bundle.CREATOR);
                // The reply parcel is recycled only after the Bundle has been read from it.
                reply.recycle();
                return result;
            }
        }
    }

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
