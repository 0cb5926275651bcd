package com.elvirio.sdk.core.internal;

// Substitution rows of XteaCipher.roundFunction; hidden data, blank in this repository like the other tables.
final class XteaTables {
    static final XteaTables tables = new XteaTables();

    final int[][] sbox = new int[][]{{}, {}, {}, {}};
}
