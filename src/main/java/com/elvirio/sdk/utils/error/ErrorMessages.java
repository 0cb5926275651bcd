/*
 * Maps numeric error codes to message text once, when the class initializes. The static block
 * first fills the shared key and char array, then decodes a slice of that array for each code and
 * stores it in a SparseArray. getMessage is only a lookup. Some codes reuse one slice and so share
 * the same text: 206 and 209, and 212, 214 and 217.
 */
package com.elvirio.sdk.utils.error;

import android.util.SparseArray;

import java.nio.ByteBuffer;

public final class ErrorMessages {

    private static SparseArray<String> messages = new SparseArray<>();

    // main key
    private static long key;
    // encrypted messages
    private static char[] data;

    static {
        // Must come before any decode call, because decode reads data and key, and data is still
        // null until this runs.
        loadData();
        // Each call passes an offset, a per-message mask and a length. Slices follow on from each
        // other, so 0 plus 25 gives the next offset, 25.
        messages.put(101, decode(0, '\0', 25).intern());
        messages.put(102, decode(25, '\ue746', 45).intern());
        messages.put(103, decode(70, '\0', 25).intern());
        messages.put(104, decode(95, '\0', 42).intern());
        messages.put(105, decode(137, '\u2856', 32).intern());
        messages.put(106, decode(169, '\u2955', 25).intern());
        messages.put(107, decode(194, '\ubfa9', 39).intern());
        messages.put(108, decode(233, '\uc2c0', 34).intern());
        messages.put(109, decode(267, '\u5ce2', 26).intern());

        messages.put(201, decode(293, '\u922a', 32).intern());
        messages.put(202, decode(325, '\0', 24).intern());
        messages.put(203, decode(349, '\ud2a3', 31).intern());
        messages.put(204, decode(380, '\u8eee', 39).intern());
        messages.put(205, decode(419, '\u6fef', 25).intern());
        messages.put(206, decode(444, '\0', 23).intern());
        messages.put(207, decode(467, '\0', 45).intern());
        messages.put(208, decode(512, '\u7171', 25).intern());
        messages.put(209, decode(444, '\0', 23).intern());
        messages.put(210, decode(537, '\0', 35).intern());
        messages.put(211, decode(572, '\u8394', 32).intern());
        messages.put(212, decode(604, '\0', 39).intern());
        messages.put(213, decode(643, '\uaf7d', 35).intern());
        messages.put(214, decode(604, '\0', 39).intern());
        messages.put(215, decode(678, '\0', 33).intern());
        messages.put(216, decode(711, '\u2cd8', 27).intern());
        messages.put(217, decode(604, '\0', 39).intern());

        messages.put(301, decode(738, '\ucb3c', 28).intern());
        messages.put(302, decode(766, '\0', 39).intern());
        messages.put(303, decode(805, '\uff09', 25).intern());
        messages.put(304, decode(830, '\0', 32).intern());
        messages.put(305, decode(862, '\u945b', 25).intern());
        messages.put(306, decode(887, '\0', 31).intern());
        messages.put(307, decode(918, '\0', 39).intern());
    }

    /**
     * SparseArray.get returns null for a code that was never registered.
     */
    static String getMessage(int errorCode) {

        return messages.get(errorCode);
    }

    // loading encrypted messages
    static void loadData() {
        try {
            key = 7375585671881786740L;
            // The last slice ends at 918 + 39 = 957, so this length covers every message.
            char[] value = new char[957];
            // encrypted data, converted to a char array
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(value, 0, 957);
            data = value;
        } catch (Throwable e) {
            // Lets checked exceptions such as UnsupportedEncodingException leave unwrapped. The
            // throw keyword satisfies the compiler, because rethrow never returns.
            throw rethrow(e);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }

    // using key and xor to decrypt messages
    private static String decode(int start, char key1, int size) {
        // decrypted data
        char[] value = new char[size];
        for (int i = 0; i < size; i++) {
            // i * key is computed as a long and wraps on overflow, and the char cast keeps only
            // the low 16 bits. When i is 0 the product is 0, so the first char is data[start] ^
            // key1, which is just data[start] when key1 is '\0'.
            value[i] = (char) (data[start + i] ^ i * key ^ key1);
        }
        return new String(value);
    }
}
