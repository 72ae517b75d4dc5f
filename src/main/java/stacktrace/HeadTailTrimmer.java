/*
 * Cuts an over-long trace to exactly limit frames, keeping the first frames and the last frames
 * and dropping the middle.
 */
package stacktrace;

public class HeadTailTrimmer implements StackTraceTrimmer {
    public final int limit;

    public HeadTailTrimmer(int limit) {
        this.limit = limit;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= limit)
            return stackTrace;

        // Odd limits favour the head: a limit of 5 keeps the first 3 and the last 2 frames.
        final int tailNum = limit / 2;
        final int headNum = limit - tailNum;
        final StackTraceElement[] newStack = new StackTraceElement[limit];

        System.arraycopy(stackTrace, 0, newStack, 0, headNum);
        System.arraycopy(stackTrace, stackTrace.length - tailNum, newStack, headNum, tailNum);

        return newStack;
    }
}
