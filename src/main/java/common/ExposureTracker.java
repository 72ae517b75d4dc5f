package common;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides when a slot's impression counts: once per key, when at least MIN_RATIO of the ad is on
 * screen. reset starts over.
 */
public class ExposureTracker {
    public static final float MIN_RATIO = 0.5f;

    public final String mode;
    public final Set<String> reported = new HashSet<>();

    public ExposureTracker(String mode) {
        this.mode = mode;
    }

    public boolean shouldReport(String key, Object slot, float viewRatio) {
        if (slot == null || viewRatio < MIN_RATIO) {
            return false;
        }
        return reported.add(key);
    }

    public void reset() {
        reported.clear();
    }
}
