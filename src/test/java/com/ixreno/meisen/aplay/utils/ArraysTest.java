/*
 * Checks hex formatting with and without a separator, parsing of lowercase hex, and reversal of a
 * whole array and of one range.
 */
package com.ixreno.meisen.aplay.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** utils.Arrays: bytes to hex and back, and reversing. */
public class ArraysTest {

    @Test
    public void hexRoundTripAndReverse() {
        byte[] frame = {(byte) 0xA5, 0x02, 0x0A, (byte) 0xFF};
        assertEquals("A5:02:0A:FF", Arrays.bytesToHexString(frame, ":"));
        // A null separator joins the pairs with nothing between them.
        assertEquals("A5020AFF", Arrays.bytesToHexString(frame, null));
        assertArrayEquals(frame, Arrays.hexToBytes("a5020aff"));
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x0A, 0x02, (byte) 0xA5}, Arrays.reverse(frame));
        // Only the bytes at positions 1 and 2 trade places; both ends stay put.
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x0A, 0x02, (byte) 0xFF}, Arrays.reverse(frame.clone(), 1, 2));
    }
}
