package fenreria.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The level each ad page was opened with (1 for a trusted page), by URL: a page that starts
 * loading looks its level up; an unknown page is level 0.
 */
public class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public final Map<String, Long> levels = new HashMap<>();

    public synchronized void track(String url, long level) {
        if (url != null) {
            levels.put(UrlChecker.normalizeUrl(url), level);
        }
    }

    public synchronized long getWebLevel(String url) {
        Long level = url == null ? null : levels.get(UrlChecker.normalizeUrl(url));
        return level == null ? 0L : level;
    }
}
