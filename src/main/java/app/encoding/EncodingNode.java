package app.encoding;

/**
 * Base of states linked list
 */
abstract public class EncodingNode {
    /**
     * Empty symbol node with no predecessor; the chain walk in encode ends after it.
     */
    public static final EncodingNode ROOT = new SymbolNode(null, 0, 0);

    public final EncodingNode previous;

    public EncodingNode(EncodingNode previous) {
        this.previous = previous;
    }

    /**
     * @return A new state that ends with symbol
     */
    public final EncodingNode appendSymbol(int value, int count) {
        return new SymbolNode(this, value, count);
    }

    /**
     * shift is the text index of the first byte, count the number of bytes in the run.
     */
    public final EncodingNode appendBytes(int shift, int count) {
        return new ByteRunNode(this, shift, count);
    }

    public final EncodingNode getPrevious() {
        return previous;
    }


    /**
     * Writes encoded string into bit array
     */
    abstract public void writeTo(com.google.zxing.common.a_2 bits, byte[] text);
}
