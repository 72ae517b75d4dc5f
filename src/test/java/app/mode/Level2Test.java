/*
 * Checks Level2's next and precedes. next moves to the following level, except at LEVEL_1, which
 * returns itself. precedes compares by index, except that LEVEL_9 counts as preceding itself.
 */
package app.mode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level2Test {

    @Test
    public void levelsAdvanceUntilTerminalAndOrderByIndex() {
        assertSame(Level2.LEVEL_1, Level2.LEVEL_0.next());
        // LEVEL_1 is terminal: next returns it again.
        assertSame(Level2.LEVEL_1, Level2.LEVEL_1.next());
        assertSame(Level2.LEVEL_10_ALT, Level2.LEVEL_10.next());

        assertTrue(Level2.LEVEL_2.precedes(Level2.LEVEL_3));
        assertFalse(Level2.LEVEL_3.precedes(Level2.LEVEL_3));
        // Unlike LEVEL_3, LEVEL_9 precedes itself.
        assertTrue(Level2.LEVEL_9.precedes(Level2.LEVEL_9));
        assertTrue(Level2.LEVEL_10.precedes(Level2.LEVEL_10_ALT));
        assertFalse(Level2.LEVEL_10_ALT.precedes(Level2.LEVEL_10));
    }
}
