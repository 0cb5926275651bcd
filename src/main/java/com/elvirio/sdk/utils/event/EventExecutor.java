/*
 * Provides one static scheduled thread pool for event work, built when the class is first used.
 * execute runs a task once, and scheduleRepeating reruns a task with a fixed gap between runs. A
 * task the pool refuses is logged at debug level and dropped.
 */
package com.elvirio.sdk.utils.event;

import com.elvirio.sdk.core.internal.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class EventExecutor {

    private static final ScheduledThreadPoolExecutor executor;

    private static char[] encodedChars;
    private static long key;

    static {
        key = 799186145029916782L;
        encodedChars = new char[]{};
    }

    static {
        // Core pool of 30 threads.
        executor = new ScheduledThreadPoolExecutor(30);
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        // Replaces the default abort policy, so a refused task is logged and discarded instead of
        // throwing RejectedExecutionException to the caller.
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                Logger.logDebug(decodeString(0, '\0', 16).intern());
            }
        });
    }

    /**
     * The interval counts from the end of one run to the start of the next. If a run throws, later
     * runs are suppressed, and the returned future cancels the schedule.
     */
    public static ScheduledFuture<?> scheduleRepeating(Runnable task, long delay, long interval, TimeUnit unit) {
        return executor.scheduleWithFixedDelay(task, delay, interval, unit);
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    // Decodes an obfuscated string from the encoded character table.
    private static String decodeString(int offset, char mask, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * key ^ mask);
        }
        return new String(chars);
    }
}
