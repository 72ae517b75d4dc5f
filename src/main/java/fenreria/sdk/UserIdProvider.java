package fenreria.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random user id made on first use and kept in the SDK's preferences.
 */
public class UserIdProvider {
    public static synchronized String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fenreria_sdk", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
