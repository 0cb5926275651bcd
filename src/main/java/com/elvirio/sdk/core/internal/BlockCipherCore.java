/*
 * Transforms one pair of 32-bit words through a Feistel-style round loop keyed by p_y0y1 and four
 * 256-entry tables, writing the swapped, whitened halves to threeDword.
 */
package com.elvirio.sdk.core.internal;

public final class BlockCipherCore {

    public static void decryptBlock(int y0, int y1, boolean encrypt,
                                    int round, int p_y0y1[], int tTable[][],
                                    int threeDword[]) {

        int mixed;
        int a, b, c, d;
        int rkIdx = 0;
        // without the encrypt flag the round keys are applied in reverse order
        if (!encrypt) {
            // The key array is reversed in place and restored before returning, so anything else
            // holding this array sees reversed keys during the call.
            reverseKeys(p_y0y1);
        }
        a = y0;
        b = y1;
        while (rkIdx < round) {

            mixed = a ^ p_y0y1[rkIdx++];
            // Java binds + tighter than ^, so this computes ((T0 + T1) ^ T2) + T3 over the four
            // bytes of mixed, then folds in the other half.
            a = (((tTable[0][mixed >>> 24] + tTable[1][(mixed >>> 16) & 0xff] ^

                    tTable[2][(mixed >>> 8) & 0xff]) + tTable[3][(mixed) & 0xff]) ^ b);
            b = mixed;
        }

        y0 = a;
        y1 = b;

        d = y0 ^ p_y0y1[p_y0y1.length - 2];
        c = y1 ^ p_y0y1[p_y0y1.length - 1];

        if (!encrypt) {
            reverseKeys(p_y0y1);
        }
        threeDword[0] = c;
        threeDword[1] = d;
    }

    private static void reverseKeys(int[] p_y0y1) {
        int t;
        for (int i = 0; i < p_y0y1.length / 2; i++) {
            t = p_y0y1[i];
            p_y0y1[i] = p_y0y1[p_y0y1.length - i - 1];
            p_y0y1[p_y0y1.length - i - 1] = t;
        }
    }

}
