package w0;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the install-referrer library's shrunk parcel helpers: a nullable Parcelable goes as
 * a presence int (0 for null) followed by its contents.
 */
public final class c_2 {
    private c_2() {
    }

    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void b(Parcel parcel, Parcelable value) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, 0);
    }
}
