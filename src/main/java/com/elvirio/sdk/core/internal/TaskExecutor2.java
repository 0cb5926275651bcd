package com.elvirio.sdk.core.internal;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor2 {
    private static final ScheduledThreadPoolExecutor executor;

    static {
        executor = new ScheduledThreadPoolExecutor(12);
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Logger.logDebug(decode("", 16, (byte) 116).intern());
            }
        });

    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static ScheduledFuture<?> schedule(Runnable runnable, TimeUnit seconds) {
        return executor.schedule(runnable, 10, seconds);
    }


    private static char xorKey = 3;
    private static char[] charTable = new char[] {};

    // Decodes an obfuscated string pair by pair through the character table.
    private static String decode(String encoded, int length, byte shift) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        char[] table = charTable;
        char key = xorKey;
        int count = length;
        char[] output = new char[count];
        if (count % 2 != 0) {
            count--;
            output[count] = (char) (input[count] - shift);
        }
        if (count > 1) {
            for (int i = 0; i < count; i += 2) {
                char first = input[i];
                char second = input[i + 1];
                if (first == second) {
                    output[i] = (char) (first - shift);
                    output[i + 1] = (char) (second - shift);
                } else {
                    int firstRow = CharMixer.divide(first, key);
                    int firstColumn = CharMixer.remainder(first, key);
                    int secondRow = CharMixer.divide(second, key);
                    int secondColumn = CharMixer.remainder(second, key);
                    if (firstColumn == secondColumn) {
                        firstRow = CharMixer.wrapIndex(firstRow, key);
                        secondRow = CharMixer.wrapIndex(secondRow, key);
                        output[i] = table[CharMixer.multiplyAdd(firstRow, firstColumn, key)];
                        output[i + 1] = table[CharMixer.multiplyAdd(secondRow, secondColumn, key)];
                    } else if (firstRow != secondRow) {
                        output[i] = table[CharMixer.multiplyAdd(firstRow, secondColumn, key)];
                        output[i + 1] = table[CharMixer.multiplyAdd(secondRow, firstColumn, key)];
                    } else {
                        firstColumn = CharMixer.wrapIndex(firstColumn, key);
                        secondColumn = CharMixer.wrapIndex(secondColumn, key);
                        output[i] = table[CharMixer.multiplyAdd(firstRow, firstColumn, key)];
                        output[i + 1] = table[CharMixer.multiplyAdd(secondRow, secondColumn, key)];
                    }
                }
            }
        }
        return new String(output);
    }
}
