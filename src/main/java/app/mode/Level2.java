/*
 * Fixed ordered set of levels, each an index plus a terminal flag, with VALUES listing them so
 * that VALUES[index] is the level for indexes 0 to 10, and LEVEL_10_ALT at position 11.
 */
package app.mode;

public class Level2 {
    public static final Level2 LEVEL_0 = new Level2(0, false);
    public static final Level2 LEVEL_1 = new Level2(1, true);
    public static final Level2 LEVEL_2 = new Level2(2, false);
    public static final Level2 LEVEL_3 = new Level2(3, true);
    public static final Level2 LEVEL_4 = new Level2(4, false);
    public static final Level2 LEVEL_5 = new Level2(5, true);
    public static final Level2 LEVEL_6 = new Level2(6, false);
    public static final Level2 LEVEL_7 = new Level2(7, true);
    public static final Level2 LEVEL_8 = new Level2(8, false);
    public static final Level2 LEVEL_9 = new Level2(9, true);
    public static final Level2 LEVEL_10 = new Level2(10, false);
    public static final Level2 LEVEL_10_ALT = new Level2(10, true);

    public final int index;
    public final boolean isTerminal;


    public Level2(int index, boolean isTerminal) {
        this.index = index;
        this.isTerminal = isTerminal;
    }

    public static final Level2[] VALUES =
            new Level2[] {
                    LEVEL_0,
                    LEVEL_1,
                    LEVEL_2,
                    LEVEL_3,
                    LEVEL_4,
                    LEVEL_5,
                    LEVEL_6,
                    LEVEL_7,
                    LEVEL_8,
                    LEVEL_9,
                    LEVEL_10,
                    LEVEL_10_ALT
            };

    /**
     * A lower index always precedes; at equal index a level precedes only if it is non-terminal or
     * LEVEL_9, e.g. LEVEL_9 precedes itself but LEVEL_7 does not.
     */
    public boolean precedes(Level2 other) {
        return index < other.index || ((!isTerminal || LEVEL_9 == this) && index == other.index);
    }

    /**
     * Non-terminal levels step to the next array slot, e.g. LEVEL_10 to LEVEL_10_ALT; terminal
     * ones return themselves.
     */
    public Level2 next() {
        if (!isTerminal) {
            return VALUES[index + 1];
        }
        return this;
    }
}
