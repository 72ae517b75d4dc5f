/*
 * Reads and writes strings and ints in one private SharedPreferences file, looked up again on
 * every call. Writes use apply(), which updates memory at once and saves to disk in the
 * background; reads return the given default when the key is absent.
 */
package fenreria.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(
			"com.fenreria.sdk_preferences", 
			Context.MODE_PRIVATE
		);
	}
	
	public static void writeString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).apply();
	}
	public static String readString(Context context, String key, String dflt) {
		return getPrefs(context).getString(key, dflt);
	}
	
	public static void writeInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}
	public static int readInt(Context context, String key, int dflt) {
		return getPrefs(context).getInt(key, dflt);
	}
	
}
