/*
 * Holds the single shared instance of the tables that BlowfishCipher.roundFunction reads.
 */
package com.elvirio.sdk.core.internal;

// The four S-boxes of BlowfishCipher.roundFunction (hidden data).
final class BlowfishTables {
    static final BlowfishTables tables = new BlowfishTables();

    final int[][] sbox = new int[][]{{}, {}, {}, {}};
}
