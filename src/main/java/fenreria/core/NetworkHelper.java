/*
 * Maps the active connection to a small code (0 none or unknown, 2 wifi, 3 3G, 4 other mobile) and
 * to a label for that code. It also builds random alphanumeric strings.
 */
package fenreria.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Random;

public class NetworkHelper {
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields 0, the same code as an unrecognised type such as ethernet.
        if (networkInfo == null) {
            return 0;
        }

        int networkType = 0;//unknown
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            //wifi
            networkType = 2;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            //2G/3G/4G/...
            int subType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return 0;
            }

            // Only UMTS while not roaming counts as 3G; any other mobile subtype, or UMTS while
            // roaming, falls into code 4.
            if (subType == TelephonyManager.NETWORK_TYPE_UMTS && !telephonyManager.isNetworkRoaming()) {
                //3G
                networkType = 3;
            } else {
                //2G/4G/Other
                networkType = 4;
            }
        }
        return networkType;
    }

    public static String getNetworkTypeName(Context context) {
        int networkType = getNetworkType(context);
        switch (networkType) {
            case 2:
                return "wifi";
            case 3:
                return "3G";
            case 4:
                return "2G/4G";
        }
        // Code 0 and any other value give an empty label.
        return "";
    }

    // 生成ALPHANUMERIC的随机字符串
    public static String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 获得一个随机的字符串
     */
    public static String randomString(int size) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            // 62 matches the alphabet length (26 + 26 + 10), so every index 0-61 is valid; a size
            // of 0 or less returns an empty string.
            int number = random.nextInt(62);// 0-61的随机数
            sb.append(ALPHANUMERIC.charAt(number));
        }
        String pass = sb.toString();
        return pass;
    }
}
