package app.encoding;

/**
 * A node that writes count bytes of the text from index shift in binary shift: B/S (31, 5 bits)
 * and a 5-bit length for up to 31 bytes; up to 62 bytes take two such shifts; longer runs take one
 * shift with a 5-bit zero and an 11-bit length of count - 31. Each byte follows in 8 bits.
 */
public final class ByteRunNode extends EncodingNode {
    public final int shift;
    public final int count;

    public ByteRunNode(EncodingNode previous, int shift, int count) {
        super(previous);
        this.shift = shift;
        this.count = count;
    }

    @Override
    public void writeTo(com.google.zxing.common.a_2 bits, byte[] text) {
        for (int i = 0; i < count; i++) {
            if (i == 0 || (i == 31 && count <= 62)) {
                bits.appendBits(31, 5);
                if (count > 62) {
                    bits.appendBits(count - 31, 16);
                } else if (i == 0) {
                    bits.appendBits(Math.min(count, 31), 5);
                } else {
                    bits.appendBits(count - 31, 5);
                }
            }
            bits.appendBits(text[shift + i] & 0xFF, 8);
        }
    }
}
