package com.google.zxing.common;

/**
 * Stand-in for ZXing's shrunk name of BitArray, the bits an Aztec encoding state writes: appendBits
 * hands on to the served BitArray, which array holds.
 */
public final class a_2 {
    public final BitArray array = new BitArray();

    public void appendBits(int value, int numBits) {
        array.appendBits(value, numBits);
    }
}
