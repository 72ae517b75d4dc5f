/*
 * Stack traces are trimmed by a composite trimmer holding a length limit and repeat trimmers, and
 * ThrowableInfo carries the message, class name and trimmed trace of a throwable and of each cause
 * in its chain. The worked cases show repeat trimmers applied in turn, each to the previous
 * result, and then a cut to a head and a tail when the trace is still over the limit. A trace at
 * or under the limit comes back as the same array.
 */
package stacktrace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ThrowableInfoTest {

    /**
     * Frames differ only in method name, so comparing arrays compares method sequences.
     */
    private static StackTraceElement frame(String method) {
        return new StackTraceElement("a.B", method, "B.java", 1);
    }

    private static StackTraceElement[] frames(String... methods) {
        StackTraceElement[] out = new StackTraceElement[methods.length];
        for (int i = 0; i < methods.length; i++) out[i] = frame(methods[i]);
        return out;
    }

    @Test
    public void recursionIsCollapsedAndCauseChainIsKept() {
        Throwable cause = new IllegalStateException("inner");
        cause.setStackTrace(frames("x"));
        Throwable top = new RuntimeException("outer", cause);
        top.setStackTrace(frames("main", "a", "b", "a", "b", "a", "b", "a", "b", "end"));

        ThrowableInfo info = new ThrowableInfo(top, new CompositeTrimmer(8, new RepeatTrimmer(2)));

        assertEquals("outer", info.message);
        assertEquals(RuntimeException.class.getName(), info.className);
        // Ten frames exceed the limit of 8; collapsing the four a,b repeats to two leaves six
        // frames, within the limit, so no head-and-tail cut follows.
        assertArrayEquals(frames("main", "a", "b", "a", "b", "end"), info.stackTrace);
        assertEquals("inner", info.cause.message);
        assertArrayEquals(frames("x"), info.cause.stackTrace);
        // The chain ends here because the inner exception was created without a cause.
        assertNull(info.cause.cause);
    }

    @Test
    public void traceStillTooLongIsCutToHeadAndTail() {
        StackTraceElement[] trace = frames("0", "1", "2", "3", "4", "5", "6");
        StackTraceElement[] out = new CompositeTrimmer(5, new RepeatTrimmer(2)).trim(trace);
        // Seven frames with no repeats against a limit of 5: the first three and last two survive.
        assertArrayEquals(frames("0", "1", "2", "5", "6"), out);
    }

    @Test
    public void laterTrimmerWorksOnEarlierResult() {
        StackTraceElement[] trace = frames("0", "a", "a", "a", "1", "2", "3", "4", "5", "6");
        StackTraceElement[] out = new CompositeTrimmer(5, new RepeatTrimmer(1), new RepeatTrimmer(2)).trim(trace);
        // The first trimmer reduces the three a frames to one, leaving eight; the second finds
        // nothing to collapse; still over 5, so the head 0,a,1 and the tail 5,6 remain.
        assertArrayEquals(frames("0", "a", "1", "5", "6"), out);
    }

    @Test
    public void shortTraceComesBackUntouched() {
        StackTraceElement[] trace = frames("a", "a", "a");
        // Three frames against a limit of 3 return the very same array, even though they repeat; a
        // lone RepeatTrimmer(3) also leaves it untouched.
        assertSame(trace, new CompositeTrimmer(3, new RepeatTrimmer(1)).trim(trace));
        assertSame(trace, new RepeatTrimmer(3).trim(trace));
    }
}
