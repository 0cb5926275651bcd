/*
 * Reverses 16 rounds of a TEA-style cipher on a pair of 16-bit chars in place, with four 16-bit
 * key parts; char arithmetic wraps modulo 65536.
 */
package com.elvirio.sdk.core.internal;

public final class TeaCipher {

    public static void decrypt(char[] v, char k0, char k1, char k2, char k3) {
        // Starts at the last round's sum: 16 times 0x9E37 is 0x9E370, whose low 16 bits are
        // 0xE370; each round then steps back by 0x9E37.
        char sum = 0xE370;
        for (int i = 0; i < 16; i++) {
            v[1] -= ((v[0] << 4) + k2) ^ (v[0] + sum) ^ ((v[0] >>> 5) + k3);

            v[0] -= ((v[1] << 4) + k0) ^ (v[1] + sum) ^ ((v[1] >>> 5) + k1);

            sum -= 0x9E37;
        }
    }

}
