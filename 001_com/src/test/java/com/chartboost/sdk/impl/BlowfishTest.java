/*
 * Runs the key schedule by hand against the shared default S-boxes and checks the block this gives
 * for the zero block. It then checks that a block encrypted and decrypted with the scheduled
 * P-array comes back unchanged, and that encryptBlock leaves that P-array as it was.
 */
package com.chartboost.sdk.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class BlowfishTest {

    /** The initial P-array: the first 18 words of pi's fractional hexadecimal digits. */
    private static final int[] PI_WORDS = {
        0x243f6a88, 0x85a308d3, 0x13198a2e, 0x03707344, 0xa4093822, 0x299f31d0,
        0x082efa98, 0xec4e6c89, 0x452821e6, 0x38d01377, 0xbe5466cf, 0x34e90c6c,
        0xc0ac29b7, 0xc97c50dd, 0x3f84d5b5, 0xb5470917, 0x9216d5d9, 0x8979fb1b};

    @Test
    public void zeroKeyGivesPublishedVectorAndBlocksComeBack() {
        // These are the shared default tables, not a copy, so the schedule below writes into them;
        // the clones let the finally block put them back before other tests use them.
        int[][] sBoxes = BlowfishTables.DEFAULT.sBoxes;
        int[][] initial = new int[4][];
        for (int i = 0; i < 4; i++) {
            initial[i] = sBoxes[i].clone();
        }
        try {
            // Key schedule with the all-zero key (XOR into P changes nothing): the P-array and then
            // the S-boxes are replaced, pair by pair, by chained encryptions of the zero block.
            int[] p = PI_WORDS.clone();
            // encryptBlock encrypts the four 16-bit chars in place and also returns the two 32-bit
            // halves, so each pass feeds the previous ciphertext back in as the next input.
            char[] chain = new char[4];
            for (int i = 0; i < 18; i += 2) {
                int[] lr = Blowfish.encryptBlock(chain, p, true);
                p[i] = lr[0];
                p[i + 1] = lr[1];
            }
            for (int[] box : sBoxes) {
                for (int j = 0; j < 256; j += 2) {
                    int[] lr = Blowfish.encryptBlock(chain, p, true);
                    box[j] = lr[0];
                    box[j + 1] = lr[1];
                }
            }
            char[] zero = new char[4];
            // By now p holds the scheduled P-array and sBoxes the scheduled boxes, so this
            // encrypts one zero block under the finished key.
            Blowfish.encryptBlock(zero, p, true);
            assertArrayEquals(new char[] {0x4ef9, 0x9745, 0x6198, 0xdd78}, zero);

            int[] key = p.clone();
            char[] block = {0x0123, 0x4567, 0x89ab, 0xcdef};
            Blowfish.encryptBlock(block, p, true);
            assertFalse(Arrays.equals(new char[] {0x0123, 0x4567, 0x89ab, 0xcdef}, block));
            // false selects decryption with the same P-array, which must undo the encryption above
            // exactly.
            Blowfish.encryptBlock(block, p, false);
            assertArrayEquals(new char[] {0x0123, 0x4567, 0x89ab, 0xcdef}, block);
            assertArrayEquals(key, p);
        } finally {
            for (int i = 0; i < 4; i++) {
                System.arraycopy(initial[i], 0, sBoxes[i], 0, 256);
            }
        }
    }
}
