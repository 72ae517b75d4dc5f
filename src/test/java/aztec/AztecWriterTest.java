/*
 * Checks AztecWriter by decoding its output with ZXing's Aztec detector and decoder. It also
 * checks that EncodingState counts exactly the bits it later writes, both for a short path through
 * mode latches and a binary shift, and for a 100-byte binary run.
 */
package aztec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.encoding.EncodingState;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class AztecWriterTest {

    @Test
    public void writtenCodeReadsBack() throws Exception {
        // The error-correction hint is passed as the string "50", and the matrix is scaled to the
        // 100 by 80 requested.
        BitMatrix m = new AztecWriter().encode("Tap Rewards 2026", BarcodeFormat.AZTEC, 100, 80,
                Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, "50"));
        assertEquals(100, m.getWidth());
        assertEquals(80, m.getHeight());
        assertEquals("Tap Rewards 2026", new Decoder().decode(new Detector(m).detect(false)).getText());

        // A 1 by 1 request is smaller than the symbol, so the symbol's own size of 15 modules is
        // returned.
        BitMatrix small = new AztecWriter().encode("x", BarcodeFormat.AZTEC, 1, 1);
        assertEquals(15, small.getWidth());
        // Only the AZTEC format is accepted.
        assertThrows(IllegalArgumentException.class,
                () -> new AztecWriter().encode("x", BarcodeFormat.QR_CODE, 10, 10));
    }

    @Test
    public void stateCountsTheBitsItWrites() {
        byte[] text = "hi".getBytes(StandardCharsets.ISO_8859_1);
        // Two latches are made, then two bytes are appended. The expected bits are four 5-bit
        // latch values, a 5-bit binary-shift code, a 5-bit length of 2 and the two bytes at 8 bits
        // each: 6 × 5 + 16 = 46 bits.
        EncodingState upper = EncodingState.INITIAL.switchMode(3, 5).switchMode(0, 2);
        EncodingState state = upper.appendByte(0).appendByte(1);
        BitArray expected = new BitArray();
        expected.appendBits(29, 5);  // M/L
        expected.appendBits(5, 5);
        expected.appendBits(29, 5);  // U/L
        expected.appendBits(2, 5);   // A
        expected.appendBits(31, 5);  // B/S
        expected.appendBits(2, 5);
        expected.appendBits('h', 8);
        expected.appendBits('i', 8);
        BitArray written = state.encode(text).array;
        assertEquals(expected, written);
        // getBits must predict exactly what encode writes.
        assertEquals(written.getSize(), state.getBits());

        // a long run: one shift with an 11-bit length, counted as written
        byte[] run = new byte[100];
        EncodingState s = EncodingState.INITIAL;
        // appendByte takes the byte's index, so the run's contents (all zero) don't change the
        // count.
        for (int i = 0; i < run.length; i++) s = s.appendByte(i);
        assertEquals(s.getBits(), s.encode(run).array.getSize());
        // This is 5 bits for the shift code, 16 for the long-run length and 100 × 8 = 800 for the
        // bytes, 821 in all.
        assertEquals(5 + 16 + 800, s.getBits());
    }
}
