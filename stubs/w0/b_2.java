package w0;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the install-referrer library's shrunk Binder stub base: a service object in this
 * process registers itself under the referrer service's descriptor, so asInterface finds it.
 */
public abstract class b_2 extends Binder implements IInterface {
    protected b_2() {
        attachInterface(this, a_2.DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
