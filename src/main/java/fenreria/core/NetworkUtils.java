package fenreria.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers over ConnectivityManager's active network. Each returns its no-network answer for a null
 * context or a missing service.
 */
public class NetworkUtils {

    /**
     * check if there is network.
     *
     * @return True is network connected, False if not.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        // Stricter than isNetworkAvailable: the network must also be connected, not just
        // available.
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected();
    }

    /**
     * get network type
     *
     * @return 取值如下，无网络时为 -1
     * public static final int TYPE_MOBILE = 0;
     * public static final int TYPE_WIFI = 1;
     * public static final int TYPE_WIMAX = 6;
     * public static final int TYPE_ETHERNET = 9;
     * public static final int TYPE_BLUETOOTH = 7;
     * public static final int TYPE_DUMMY = 8;
     * public static final int TYPE_MOBILE_MMS = 2;
     * public static final int TYPE_MOBILE_SUPL = 3;
     * public static final int TYPE_MOBILE_DUN = 4;
     * public static final int TYPE_MOBILE_HIPRI = 5;
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        int type = -1;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return type;
        // Returns the active network's ConnectivityManager TYPE_* constant, or -1 when there is no
        // active network.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getType();
        }
        return type;
    }

    /**
     * check if there is network.
     *
     * @return True if network is available, False if not.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // A network that is available but not yet connected counts as true here.
        return networkinfo != null && networkinfo.isAvailable();
    }
}
