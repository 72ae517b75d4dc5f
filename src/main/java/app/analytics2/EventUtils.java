package app.analytics2;

import com.google.android.gms.measurement.internal.zzhc;

import java.util.regex.Pattern;

/** Event names as Analytics takes them from an app or another SDK, and as the SDK reports them. */
public final class EventUtils {
    /** A letter, then letters, digits or underscores: 40 characters at most. */
    public static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,39}");

    private EventUtils() {
    }

    public static boolean isValidEventName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /** The public name of an event the SDK reports under its short name ("_s" is session_start). */
    public static String mapEventName(String name) {
        String publicName = zzhc.zza(name);
        return publicName != null ? publicName : name;
    }
}
