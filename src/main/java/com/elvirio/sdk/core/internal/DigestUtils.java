/*
 * Hashes a string and returns the digest as lowercase hex, padding each byte to two digits. The
 * algorithm name, the charset and the pad text all come from encodeString, which reads the table
 * and key that initTables sets. That is why the static block calls initTables before it resolves
 * the charset.
 */
package com.elvirio.sdk.core.internal;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class DigestUtils {
    private static final Charset charset;

    static {
        initTables();
        charset = Charset.forName(encodeString(4, '\ud213', 5).intern());
    }

    // Hashes the text and returns the digest as a hex string.
    public static String toHex(String text) {
        // A null text throws a NullPointerException here, before any hashing.
        byte[] bytes = digest(encodeString(0, '\0', 3).intern(), text.getBytes(charset));
        StringBuilder builder = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a signed byte into 0..255. For example, -1 becomes "ff",
            // while 10 gives the single digit "a", which the branch below pads.
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                builder.append(encodeString(3, '\u9265', 1).intern());
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            // Checked failures such as an unknown algorithm name reach callers unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * These fields are declared after the static block and have no initializers, so the values
     * initTables gives them survive. Adding initializers here would overwrite those values.
     */
    private static char[] table;
    private static long key;

    // Decodes a string from the character table.
    private static String encodeString(int encodedStringLength, char unicodeChar, int startIndex) {
        // The third parameter is the output length, and the first is the offset into table.
        char[] buffer = new char[startIndex];
        int i = 0;
        while (true) {
            if (i >= startIndex) {
                return new String(buffer);
            }
            buffer[i] = (char) (table[encodedStringLength + i] ^ i * key ^ unicodeChar);
            i++;
        }
    }

    static void initTables() {
        key = -1135973781860331952L;
        table = new char[]{};
    }
}
