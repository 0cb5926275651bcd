/*
 * Names each thread the executor asks for with a fixed prefix followed by a running number. The
 * counter starts at 1 and is read and incremented atomically, so concurrent newThread calls get
 * distinct numbers.
 */
package com.elvirio.sdk.core.internal;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, decodeString(new int[]{}, 9).intern() + threadCount.getAndIncrement());
    }

    private static int[] table = new int[]{};

    // Decodes an obfuscated string constant.
    private static String decodeString(int[] table, int counter) {
        char[] block = new char[4];
        char[] result = new char[table.length << 1];
        // The cipher is given a copy of the class-level table, so the shared field is not handed
        // to encipher.
        int[] quads = (int[]) NamedThreadFactory.table.clone();
        // Each pair of ints yields four 16-bit chars, high half first; the result holds two chars
        // per int, and counter keeps only its first counter chars.
        for (int i = 0; i < table.length; i += 2) {
            block[0] = (char) (table[i] >> 16);
            block[1] = (char) table[i];
            block[2] = (char) (table[i + 1] >> 16);
            block[3] = (char) table[i + 1];
            BlowfishCipher.encipher(block, quads, false);
            result[i << 1] = block[0];
            result[(i << 1) + 1] = block[1];
            result[(i << 1) + 2] = block[2];
            result[(i << 1) + 3] = block[3];
        }
        return new String(result, 0, counter);
    }
}
