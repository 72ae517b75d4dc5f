package app.encoding;

/** A node that writes one symbol: value in count bits. */
public final class SymbolNode extends EncodingNode {
    public final int value;
    public final int count;

    public SymbolNode(EncodingNode previous, int value, int count) {
        super(previous);
        this.value = value;
        this.count = count;
    }

    @Override
    public void writeTo(com.google.zxing.common.a_2 bits, byte[] text) {
        bits.appendBits(value, count);
    }
}
