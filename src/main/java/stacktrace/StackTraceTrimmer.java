package stacktrace;

/**
 * Common contract for the trace-shortening strategies: take a frame array and return one that may
 * be shorter.
 */
public interface StackTraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
