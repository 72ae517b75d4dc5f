/*
 * Shortens a trace that is over the limit by running the given trimmers in order, each on the
 * previous one's output. It stops as soon as the trace fits. If the trace is still too long, it
 * cuts it with a head-and-tail trim, so with a non-negative limit the result never exceeds limit
 * frames.
 */
package stacktrace;

public class CompositeTrimmer implements StackTraceTrimmer {
    public final int limit;
    public final HeadTailTrimmer headTailTrimmer;
    public final StackTraceTrimmer[] trimmers;

    public CompositeTrimmer(int limit, StackTraceTrimmer... trimmers) {
        this.limit = limit;
        this.trimmers = trimmers;
        headTailTrimmer = new HeadTailTrimmer(limit);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        // A trace already within the limit is returned as the same array, and no trimmer runs.
        if (stackTrace.length <= limit)
            return stackTrace;

        StackTraceElement[] trimmed = stackTrace;

        for (StackTraceTrimmer trimmer : trimmers) {
            if (trimmed.length <= limit)
                break;
            trimmed = trimmer.trim(trimmed);
        }

        if (trimmed.length > limit)
            return headTailTrimmer.trim(trimmed);

        return trimmed;
    }
}
