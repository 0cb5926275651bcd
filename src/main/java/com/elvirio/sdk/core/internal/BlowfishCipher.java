/*
 * Enciphers one 64-bit block, held as four 16-bit chars, with a Feistel network over an 18-entry
 * key array and the S-boxes in BlowfishTables. The block is changed in place and also returned as
 * two ints. Decryption runs the same rounds with the key order reversed, then restores that order
 * before returning.
 */
package com.elvirio.sdk.core.internal;

public final class BlowfishCipher {

    // 16-round Feistel network over a 4-char block; the key array is reversed while decrypting.
    public static int[] encipher(char[] content, int[] key, boolean encrypt) {
        // Each pair of chars packs into a 32-bit half; for example, chars 0x0001 and 0x0002 give
        // v0 = 0x00010002.
        int v0 = (content[0] << 16) + content[1];
        int v1 = (content[2] << 16) + content[3];
        int nextV1;

        if (!encrypt) {
            // The caller's key array is changed during the call, so it must not be shared with
            // another call at the same time.
            reverse(key);
        }

        for (int i = 0; i < 16; i++) {
            nextV1 = v0 ^ key[i];
            v0 = roundFunction(nextV1) ^ v1;
            v1 = nextV1;
        }
        // The last two key entries mask the halves, which then come out swapped.
        v0 ^= key[16];
        v1 ^= key[17];

        int[] result = new int[]{v1, v0};

        content[0] = (char) (v1 >>> 16);
        content[1] = (char) v1;
        content[2] = (char) (v0 >>> 16);
        content[3] = (char) v0;

        if (!encrypt) {
            reverse(key);
        }

        return result;
    }

    public static void reverse(int[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            int t = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = t;
        }
    }

    public static int roundFunction(int v1) {
        BlowfishTables t = BlowfishTables.tables;
        // Uses all four bytes of the input, the high byte going to sbox[0]; int addition wraps
        // modulo 2^32.
        return t.sbox[3][v1 & 0xff] + (t.sbox[2][(v1 >>> 8) & 0xff] ^
                (t.sbox[0][(v1 >>> 24)] + t.sbox[1][(v1 >>> 16) & 0xff]));
    }
}
