package app.analytics2;

import android.os.Bundle;

import java.util.regex.Pattern;

/**
 * What the analytics bridge passes to the measurement SDK on behalf of another origin: not the
 * app's own ("app") or the SDK's automatic ("auto") origin, valid event and parameter names, no
 * names under the prefixes Analytics reserves, string values of at most 100 characters.
 */
public final class EventValidator {
    public static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};
    public static final Pattern USER_PROPERTY = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,23}");
    public static final int MAX_VALUE_LENGTH = 100;

    private EventValidator() {
    }

    public static boolean isOriginAllowed(String origin) {
        return origin != null && !origin.isEmpty() && !"app".equals(origin) && !"auto".equals(origin);
    }

    public static boolean isEventValid(String name, Bundle params) {
        if (!EventUtils.isValidEventName(name)) {
            return false;
        }
        for (String key : params.keySet()) {
            if (!EventUtils.isValidEventName(key)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEventAllowedForOrigin(String origin, String name, Bundle params) {
        if (isReserved(name)) {
            return false;
        }
        for (String key : params.keySet()) {
            if (isReserved(key)) {
                return false;
            }
        }
        return true;
    }

    /** Cuts string values to the length Analytics keeps. */
    public static void adjustEventParams(String origin, String name, Bundle params) {
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof String && ((String) value).length() > MAX_VALUE_LENGTH) {
                params.putString(key, ((String) value).substring(0, MAX_VALUE_LENGTH));
            }
        }
    }

    public static boolean isUserPropertyAllowed(String origin, String name) {
        return name != null && USER_PROPERTY.matcher(name).matches() && !isReserved(name);
    }

    private static boolean isReserved(String name) {
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
