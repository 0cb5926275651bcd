package com.elvirio.sdk.core.internal;

public final class CharMixer {
    // Advances the key state used for the character at loopIndex.
    public static void mixChars(char[] array_a, char[] array_b, int loopIndex) {
        char charA = (char) (((array_a[loopIndex % 4] * 32718) + array_b[(loopIndex + 2) % 4]) % 65535);
        array_b[(loopIndex + 3) % 4] = (char) (((array_a[(loopIndex + 3) % 4] * 32718) + array_b[(loopIndex + 2) % 4]) / 65535);
        array_a[(loopIndex + 3) % 4] = charA;
    }
}
