package app.encoding;

/**
 * The Aztec text modes (0 upper, 1 lower, 2 digit, 3 mixed, 4 punctuation) and the symbols that
 * move between them. A TRANSITION_COSTS entry packs the bit count in its high 16 bits and the
 * symbol bits in its low 16 bits; digit-mode symbols are 4 bits wide, the others 5.
 */
public final class EncodingTables {
    public static final String[] MODE_NAMES = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    // Latch symbols: U/L, L/L, M/L, P/L, D/L in 5-bit modes; U/L is 14 in digit mode
    private static final int UL = 29, LL = 28, ML = 29, PL = 30, DL = 30, UL_P = 31, UL_D = 14;

    /** Cost and symbols of latching from one mode [row] to another [column]. */
    public static final int[][] TRANSITION_COSTS = {
            {0, latch(5, LL), latch(5, DL), latch(5, ML), latch(10, (ML << 5) | PL)},
            {latch(9, (DL << 4) | UL_D), 0, latch(5, DL), latch(5, ML), latch(10, (ML << 5) | PL)},
            {latch(4, UL_D), latch(9, (UL_D << 5) | LL), 0, latch(9, (UL_D << 5) | ML),
                    latch(14, (UL_D << 10) | (ML << 5) | PL)},
            {latch(5, UL), latch(5, LL), latch(10, (UL << 5) | DL), 0, latch(5, PL)},
            {latch(5, UL_P), latch(10, (UL_P << 5) | LL), latch(10, (UL_P << 5) | DL),
                    latch(10, (UL_P << 5) | ML), 0},
    };

    /** Shift symbol from one mode [row] to another [column] for a single letter; -1 where none. */
    public static final int[][] MODE_SYMBOLS = {
            {-1, -1, -1, -1, 0},
            {28, -1, -1, -1, 0},
            {15, -1, -1, -1, 0},
            {-1, -1, -1, -1, 0},
            {-1, -1, -1, -1, -1},
    };

    private EncodingTables() {
    }

    private static int latch(int bitCount, int symbols) {
        return (bitCount << 16) | symbols;
    }
}
