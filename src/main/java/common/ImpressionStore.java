package common;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the recorded impressions per key and slot id, for the process's life.
 */
public class ImpressionStore {
    public static final ImpressionStore INSTANCE = new ImpressionStore();

    public static ImpressionStore getInstance() {
        return INSTANCE;
    }

    public final Map<String, Integer> counts = new HashMap<>();

    public synchronized void record(String key, String slotId) {
        counts.merge(key + "/" + slotId, 1, Integer::sum);
    }

    public synchronized int count(String key, String slotId) {
        Integer n = counts.get(key + "/" + slotId);
        return n == null ? 0 : n;
    }
}
