package fenreria.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the ad pages opened per URL in this process: getWebLevel is how many times the URL was
 * opened before this time.
 */
public class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public final Map<String, Long> opened = new HashMap<>();

    public synchronized long getWebLevel(String url) {
        String key = url == null ? "" : UrlChecker.normalize(url);
        long before = opened.getOrDefault(key, 0L);
        opened.put(key, before + 1);
        return before;
    }
}
