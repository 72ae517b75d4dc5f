package app.encoding;

import java.util.Deque;
import java.util.LinkedList;

/**
 * State that carries progress of the bit encoding of a text.
 */
public final class EncodingState {

    /**
     * Start of every encoding: the empty root node, mode 0, no pending binary bytes and zero bits.
     */
    public static final EncodingState INITIAL = new EncodingState(EncodingNode.ROOT, 0, 0, 0);

    public final EncodingNode node;
    public final int mode;
    public final int bytes;
    public final int bits;

    public EncodingState(EncodingNode node, int mode, int bytes, int bits) {
        this.node = node;
        this.mode = mode;
        this.bytes = bytes;
        this.bits = bits;
    }

    /**
     * Adds one more byte to the current binary shift
     *
     * @param index index of the byte in the text
     */
    public EncodingState appendByte(int index) {
        EncodingNode node = this.node;
        int mode = this.mode;
        int bits = this.bits;
        // A binary shift is entered from mode 0 here, so modes 4 and 2 first pay the latch to mode
        // 0 from the transition table.
        if (mode == 4 || mode == 2) {
            //latch back to mode 0 before the binary shift
            int shortCode = EncodingTables.TRANSITION_COSTS[mode][0];
            // Table entries pack the bit count in the high 16 bits and the symbol value in the low
            // 16 bits; (5 << 16) | 29 gives count 5, value 29.
            int count = shortCode >> 16;
            int value = shortCode & 0xFFFF;
            node = node.appendSymbol(value, count);
            bits += count;
            mode = 0;
        }

        final int bytes = this.bytes;
        final int additionBits;
        //bits added for this byte depend on its position in the shift
        if (bytes == 0 || bytes == 31) {
            additionBits = 18;
        } else if (bytes == 62) {
            additionBits = 9;
        } else {
            additionBits = 8;
        }

        EncodingState next = new EncodingState(node, mode, bytes + 1, bits + additionBits);
        // At 2078 bytes the run is written out with the bytes ending after this one, so the next
        // byte opens a new run and pays 18 bits again.
        if (next.bytes == (2078)) {
            //a binary shift holds at most 2078 bytes
            next = next.flushBytes(index + 1);
        }
        return next;
    }

    /**
     * Writes the pending binary bytes that end before the given index
     */
    public EncodingState flushBytes(int index) {
        final int bytes = this.bytes;
        // No pending run: the same state is returned unchanged.
        if (bytes == 0) {
            return this;
        }

        // The run ends just before index, so index 10 with 3 pending bytes covers text positions 7
        // to 9. Bits stay as they are because appendByte already counted them.
        EncodingNode nextNode = node.appendBytes(index - bytes, bytes);
        return new EncodingState(nextNode, mode, 0, bits);
    }

    public int getBytes() {
        return bytes;
    }

    public int getBits() {
        return bits;
    }

    public int getMode() {
        return mode;
    }

    /**
     * True when this state, after paying the latch into the other's mode, is no larger than the
     * other, so the other can be dropped.
     */
    public boolean fitsWithin(EncodingState other) {
        int db = bits + (EncodingTables.TRANSITION_COSTS[mode][other.mode] >> 16);
        if (other.bytes > 0 && (bytes == 0 || bytes > other.bytes)) {
            //other state's binary shift would cost 10 more bits here
            db += 10;
        }

        //skip states which can't be better in size
        return (db <= other.bits);
    }

    /**
     * Switches encoding producing new state and updating size
     *
     * @param nextMode mode to switch to
     * @param code     encoding symbol needed for transition
     * @return resulting state
     */
    public EncodingState switchMode(int nextMode, int code) {
        // Counts only what this call adds; the result holds this.bits plus it, with the byte count
        // reset to 0.
        int bits = 0;
        EncodingNode node = this.node;
        int mode = this.mode;

        //set mode we will switch to by emitting specially encoded cost
        if (nextMode != mode) {
            int shortCode = EncodingTables.TRANSITION_COSTS[mode][nextMode];

            int count = shortCode >> 16;
            int value = shortCode & 0xFFFF;

            node = node.appendSymbol(value, count);

            bits += count;
        }

        //append symbol for destination mode
        int count = nextMode == 2 ? 4 : 5;
        node = node.appendSymbol(code, count);
        bits += count;

        return new EncodingState(node, nextMode, 0, this.bits + bits);
    }

    /**
     * Performs shift from current mode to destination encoding mode
     *
     * @param nextMode      mode to shift to
     * @param encodedLetter character code in destination mode
     * @return resulting state
     */
    public EncodingState shift(int nextMode, int encodedLetter) {
        EncodingNode node = this.node;

        // The shift symbol's width follows the current mode, the letter is always 5 bits; from
        // mode 2 a shift costs 4 + 5 = 9 bits.
        int shiftModeBitCount = mode == 2 ? 4 : 5;

        int encodedShiftMode = EncodingTables.MODE_SYMBOLS[mode][nextMode];
        node = node.appendSymbol(encodedShiftMode, shiftModeBitCount);
        node = node.appendSymbol(encodedLetter, 5);

        //this.bytes stay 0 because after shift we return into current mode
        return new EncodingState(node, this.mode, 0,
                bits + shiftModeBitCount + 5);
    }

    /**
     * Encodes whole state into bit array
     *
     * @return bit array that represent encoded data
     */
    public com.google.zxing.common.a_2 encode(byte[] text) {
        // Nodes link from newest to oldest; adding each to the front leaves the stack oldest
        // first, the order they must be written in. Pending bytes up to the end of the text are
        // flushed first.
        Deque<EncodingNode> stack = new LinkedList<>();
        EncodingNode current = this.flushBytes(text.length).node;
        while (current != null) {
            stack.addFirst(current);
            current = current.getPrevious();
        }

        com.google.zxing.common.a_2 bits = new com.google.zxing.common.a_2();
        for (EncodingNode node : stack) {
            node.writeTo(bits, text);
        }
        return bits;
    }

    @Override
    public String toString() {
        // mode must be a valid index into MODE_NAMES.
        return String.format("%s bits=%d bytes=%d", EncodingTables.MODE_NAMES[mode], bits, bytes);
    }
}
