/*
 * Holds one process-wide thread pool, built once in the static initializer, and execute passes
 * tasks straight to it. Threads come from NamedThreadFactory, work waits in a queue bounded to 128
 * entries, and idle threads, core ones included, end after 60 seconds. Tasks the pool cannot
 * accept are logged and dropped, so execute does not throw for a full pool.
 */
package com.elvirio.sdk.core.internal;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TaskExecutor {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final ThreadFactory threadFactory = new NamedThreadFactory();
    private static ThreadPoolExecutor executor;

    private static int indexOffset = 54881524;
    private static int lengthOffset = 98;
    private static int charOffset = -2103148867;
    private static byte[] encodedBytes = new byte[]{};
    private static short[] encodedShorts;

    static {
        // Clamps processors minus one into 2..4: 8 processors give 4 core threads, 2 processors
        // give 2.
        final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
        // 8 processors allow up to 17 threads.
        final int maxPoolSize = (cpuCount << 1) + 1;

        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128),
                threadFactory
        );

        // Lets the pool shrink to zero threads when idle instead of keeping core threads alive.
        executor.allowCoreThreadTimeOut(true);
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                // The rejected task is not run or retried; only the log line records it.
                Logger.logDebugWithPrefix(decodeString((byte) 0, (short) 0, -54881524, 2103148949, -87).intern(), decodeString((byte) 0, (short) 0, -54881514, 2103148968, -82).intern());
            }
        });
    }

    static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(byte xorMask, short addend, int start, int seed, int lengthCode) {
        StringBuilder builder = new StringBuilder();
        // A computed length of -1 means the length is read from the table entry at start.
        int length = lengthCode + lengthOffset;
        boolean lengthStored = length == -1;
        if (lengthStored) {
            // the length is stored in front of the encoded characters
            length = encodedBytes != null
                    ? (byte) (encodedBytes[start + indexOffset] + lengthOffset)
                    : (short) (encodedShorts[start + indexOffset] + lengthOffset);
        }
        if (length > 0) {
            // Chars are read backwards from index, and each one adds a delta to the previous char,
            // so the output is a running sum after the first char.
            int index = start + length - 2 + indexOffset + (lengthStored ? 1 : 0);
            char c = (char) (seed + charOffset);
            builder.append(c);
            for (int i = 1; i < length; i++) {
                if (encodedBytes != null) {
                    c += (byte) (encodedBytes[index--] + addend) ^ xorMask;
                } else {
                    c += (short) (encodedShorts[index--] + addend) ^ xorMask;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

}
