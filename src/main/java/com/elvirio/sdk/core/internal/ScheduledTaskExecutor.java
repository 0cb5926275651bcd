/*
 * Shares one scheduled pool of 12 core threads among SDK tasks. execute runs a task as soon as a
 * thread is free, and schedule runs one after a fixed delay of 10 in the given unit. A rejected
 * task is dropped with only a debug log line. decode turns an encoded text back into plain chars
 * by looking pairs up in charTable, a grid xorKey wide.
 */
package com.elvirio.sdk.core.internal;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ScheduledTaskExecutor {
    private static final ScheduledThreadPoolExecutor executor;

    static {
        // A scheduled pool keeps to its core size and queues the rest without bound, so with 12
        // busy threads new tasks wait.
        executor = new ScheduledThreadPoolExecutor(12);
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        // With an unbounded queue, rejection comes only after the pool is shut down; the task is
        // then not run and no exception reaches the caller.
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

    public static ScheduledFuture<?> schedule(Runnable runnable, TimeUnit unit) {
        // The amount is fixed at 10 and only its scale varies: SECONDS gives a 10-second delay,
        // MILLISECONDS 10 ms.
        return executor.schedule(runnable, 10, unit);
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
        // An odd length decodes its last char alone, by subtracting shift; for length 5, output[4]
        // comes from input[4], and pairs (0,1) and (2,3) follow.
        if (count % 2 != 0) {
            count--;
            output[count] = (char) (input[count] - shift);
        }
        if (count > 1) {
            for (int i = 0; i < count; i += 2) {
                char first = input[i];
                char second = input[i + 1];
                // A pair of equal chars is decoded char by char, each less shift, without the
                // table.
                if (first == second) {
                    output[i] = (char) (first - shift);
                    output[i + 1] = (char) (second - shift);
                } else {
                    // Each char is split by IntMath into a row and a column with respect to key,
                    // and the pair's relation picks one of three table rules below.
                    int firstRow = IntMath.divide(first, key);
                    int firstColumn = IntMath.remainder(first, key);
                    int secondRow = IntMath.divide(second, key);
                    int secondColumn = IntMath.remainder(second, key);
                    // Same column: each row is moved by IntMath.wrapIndex, and the column is kept.
                    if (firstColumn == secondColumn) {
                        firstRow = IntMath.wrapIndex(firstRow, key);
                        secondRow = IntMath.wrapIndex(secondRow, key);
                        output[i] = table[IntMath.multiplyAdd(firstRow, firstColumn, key)];
                        output[i + 1] = table[IntMath.multiplyAdd(secondRow, secondColumn, key)];
                    } else if (firstRow != secondRow) {
                        output[i] = table[IntMath.multiplyAdd(firstRow, secondColumn, key)];
                        output[i + 1] = table[IntMath.multiplyAdd(secondRow, firstColumn, key)];
                    } else {
                        // Same row: each column is moved by IntMath.wrapIndex, and the row is
                        // kept.
                        firstColumn = IntMath.wrapIndex(firstColumn, key);
                        secondColumn = IntMath.wrapIndex(secondColumn, key);
                        output[i] = table[IntMath.multiplyAdd(firstRow, firstColumn, key)];
                        output[i + 1] = table[IntMath.multiplyAdd(secondRow, secondColumn, key)];
                    }
                }
            }
        }
        return new String(output);
    }
}
