/*
 * Shortens traces that contain loops, such as recursion, by keeping at most limit back-to-back
 * copies of a repeated block of frames. trim returns the collapsed array only when it is actually
 * shorter, and the original array otherwise.
 */
package stacktrace;

import java.util.HashMap;
import java.util.Map;

public class RepeatTrimmer implements StackTraceTrimmer {
    public final int limit;

    public RepeatTrimmer(int limit) {
        this.limit = limit;
    }

    /**
     * Checks whether the block running from lastIndex up to repeatIndex appears again straight
     * after it, starting at repeatIndex, comparing frames with equals. It returns false when that
     * second copy would run past the end of the array.
     */
    public static boolean isRepeat(StackTraceElement[] stackTrace, int lastIndex, int repeatIndex) {
        final int interval = repeatIndex - lastIndex;
        if ((repeatIndex + interval) > stackTrace.length)
            return false;

        for (int i = 0; i < interval; i++) {
            final StackTraceElement last = stackTrace[lastIndex + i];
            final StackTraceElement repeat = stackTrace[repeatIndex + i];
            if (!last.equals(repeat))
                return false;
        }

        return true;
    }

    // Keeps at most maxRepeat consecutive copies of each repeated sequence
    public static StackTraceElement[] collapseRepeats(StackTraceElement[] stackTrace, int maxRepeat) {
        // The map holds the latest index at which each frame was seen; a frame that shows up again
        // suggests a cycle of length i - lastPosition.
        final Map<StackTraceElement, Integer> lastPositionMap = new HashMap<>();
        final StackTraceElement[] collapsed = new StackTraceElement[stackTrace.length];

        int newIndex = 0;
        int repeatCount = 1;
        for (int i = 0; i < stackTrace.length; i++) {
            final StackTraceElement element = stackTrace[i];
            final Integer lastPositionInteger = lastPositionMap.get(element);
            lastPositionMap.put(element, i);
            if (lastPositionInteger != null) {
                final int lastPosition = lastPositionInteger;
                if (isRepeat(stackTrace, lastPosition, i)) {
                    final int repeatInterval = i - lastPosition;
                    // Example with maxRepeat 2 and frames A B A B A B: the first A B is copied
                    // once; at i=2, A last seen at 0 repeats [A,B], so it is copied and the count
                    // becomes 2; at i=4 the next copy is skipped. The result is A B A B.
                    if (repeatCount < maxRepeat) {
                        System.arraycopy(stackTrace, i, collapsed, newIndex, repeatInterval);
                        newIndex += repeatInterval;
                        repeatCount++;
                    }
                    // The loop jumps past the whole matched copy whether or not it was kept, so
                    // frames inside it are never recorded in the map.
                    i += repeatInterval - 1;
                } else {
                    collapsed[newIndex++] = stackTrace[i];
                    repeatCount = 1;
                }
            } else {
                collapsed[newIndex++] = stackTrace[i];
                repeatCount = 1;
            }
        }

        // The scratch array is sized for the worst case, so it is copied down to the number of
        // frames actually written.
        final StackTraceElement[] collapsedTrimmed = new StackTraceElement[newIndex];
        System.arraycopy(collapsed, 0, collapsedTrimmed, 0, newIndex);
        return collapsedTrimmed;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        StackTraceElement[] collapsed = collapseRepeats(stackTrace, limit);
        if (collapsed.length < stackTrace.length)
            return collapsed;
        return stackTrace;
    }
}
