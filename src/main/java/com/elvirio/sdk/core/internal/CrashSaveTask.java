/*
 * Saves one throwable's stack trace into the owner reporter's SharedPreferences, under the current
 * time in milliseconds, for uploadCachedErrors to send and clear later. It runs on the crashing
 * thread from uncaughtException, or on ScheduledTaskExecutor from saveError.
 */
package com.elvirio.sdk.core.internal;

import android.content.SharedPreferences;
import android.text.TextUtils;

final class CrashSaveTask implements Runnable {
    private static char[] decodeTable = new char[]{};

    private CrashReporter owner;

    private Throwable error;

    CrashSaveTask(CrashReporter reporter, Throwable throwable) {
        this.owner = reporter;
        this.error = throwable;
    }

    @Override
    public final void run() {
        if (error != null) {
            // Preferences stay null until install() has run, so errors raised before that are not
            // stored.
            if (owner.preferences != null) {
                // Keep at most 10 cached crash reports
                if (owner.preferences.getAll() != null && owner.preferences.getAll().size() >= 10) {
                    // A new error is dropped rather than replacing an older entry.
                    return;
                }

                try {
                    String err = decodeText(new int[]{}, "", true).intern()
                            .concat(decodeText(new int[]{}, "", false).intern())
                            .concat(CrashReporter.stackTraceOf(error));
                    // The stack trace part is "" for unknown-host causes, but the prefixes are
                    // still stored with it.
                    if (!TextUtils.isEmpty(err)) {
                        SharedPreferences.Editor editor = owner.preferences.edit();
                        // Entries saved within the same millisecond overwrite each other; the
                        // upload reads only the values.
                        editor.putString(Long.toString(System.currentTimeMillis()), err.trim());
                        // commit() writes synchronously, so the entry is on disk before the
                        // default handler ends the process.
                        editor.commit();
                    }
                } catch (Exception e) {
                    Logger.logDebugWithThrowable(decodeText(new int[]{}, "", true).intern(), e);
                }
            }
        }

    }

    private static String decodeText(int[] key, String text, boolean shifted) {
        byte[] keys;
        try {
            keys = (text == null) ? null : text.getBytes("");
        } catch (Throwable t) {
            // Lets the checked encoding exception escape without a throws clause.
            throw rethrow(t);
        }
        int start = key[0];
        int length = key[1];
        int salt = key[2];
        int bit = key[3];
        char[] tempChars = new char[length];
        System.arraycopy(decodeTable, start, tempChars, 0, length);
        if (keys != null) {
            char[] decodeChars = new char[length];
            // Each char is twice the table char, plus one when the byte is 1, minus the previous
            // result.
            for (char prevC = 0, i = 0; i < length; i++) {
                if (keys[i] == 1) {
                    decodeChars[i] = (char)((tempChars[i] << 1) + 1 - prevC);
                } else {
                    decodeChars[i] = (char)((tempChars[i] << 1) - prevC);
                }
                prevC = decodeChars[i];
            }
            tempChars = decodeChars;
        }

        if (bit > 0) {
            char[] decodeChars = new char[length];
            System.arraycopy(tempChars, 0, decodeChars, 0, length);
            // Rotates left by bit: length 5, bit 2 turns "abcde" into "cdeab".
            System.arraycopy(decodeChars, 0, tempChars, length - bit, bit);
            System.arraycopy(decodeChars, bit, tempChars, 0, length - bit);
        }

        if (shifted) {
            char[] decodeChars = new char[length];
            for (int i = 0; i < length; i++) {
                decodeChars[i] = tempChars[length - i - 1];
            }
            tempChars = decodeChars;
        }

        if (salt > 0) {
            for (int i = 0; i < length; i++) {
                tempChars[i] -= key[2];
            }
        }

        return new String(tempChars);
    }

    // Rethrows the given throwable unchanged, even if it is a checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
