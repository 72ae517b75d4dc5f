package stacktrace;

/**
 * Captures a throwable's class name, localized message and trimmed stack trace. It follows the
 * cause chain recursively, building a linked chain of these objects that all use the same trimmer.
 */
public class ThrowableInfo {
    public final String message;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;
    public final String className;

    public ThrowableInfo(Throwable throwable, StackTraceTrimmer trimmer) {
        message = throwable.getLocalizedMessage();
        className = throwable.getClass().getName();
        stackTrace = trimmer.trim(throwable.getStackTrace());

        Throwable c = throwable.getCause();
        // The recursion ends at the first throwable whose getCause returns null.
        if (c != null) {
            cause = new ThrowableInfo(c, trimmer);
        } else {
            cause = null;
        }
    }
}
