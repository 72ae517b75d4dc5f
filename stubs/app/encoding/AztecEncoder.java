package app.encoding;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

/** Stand-in for ZXing's Aztec encoder under the name AztecWriter calls: hands on to Encoder. */
public final class AztecEncoder {
    private AztecEncoder() {
    }

    public static AztecCode encode(byte[] data, int minEccPercent, int layers) {
        return Encoder.encode(data, minEccPercent, layers);
    }
}
