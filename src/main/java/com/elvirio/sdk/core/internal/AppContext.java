/*
 * Holds the process-wide Application and hands it to the rest of the SDK. init stores the
 * application context of the Context it is given, then updates the logger's debug flag and
 * installs the crash reporter, so it should run before getApplication is needed. When nothing has
 * been stored yet, getApplication tries two reflective static calls whose class and method names
 * come from decodeString, and returns null if both fail. The decoding path maps byte or character
 * indices through a shared static table, reading them from back to front.
 */
package com.elvirio.sdk.core.internal;

import android.app.Application;
import android.content.Context;

/**
 * Using Application Context
 */

public final class AppContext {

    /**
     * Set only by init. getApplication falls back to reflection while it is still null.
     */
    private static Application application;

    /**
     * Lookup table for stringCharacter: each output char is one entry of this table minus offset.
     */
    private static char[] charTable = new char[]{};
    /**
     * Subtracted from every table entry that stringCharacter reads.
     */
    private static int offset = 6;
    private static boolean forward = true;
    /**
     * reverse starts true and no code in this class changes it, so stringCharacter takes its byte
     * branch. forward is only consulted when reverse is false.
     */
    private static boolean reverse = true;
    private static int cursor = 1;
    private static int tick = 0;


    public static void init(Context context) {
        tick = (cursor + 81) % 128;
        // Storing the application context rather than the given Context keeps a passed Activity
        // out of a static field. The cast requires that context to be an Application.
        AppContext.application = (Application) context.getApplicationContext();
        Logger.updateDebugFlag(AppContext.application, false);
        CrashReporter.getInstance().install();
        cursor = (tick + 73) % 128;
    }

    public static Application getApplication() {
        tick = (cursor + 73) % 128;
        // The ternary maps non-null to 57 and null to 89, so this is a plain non-null check.
        if ((application != null ? 57 : 89) == 57) {
            cursor = (tick + 89) % 128;
            return application;
        }

        // not initialized yet: obtain the application through reflection
        try {
            // Calls a no-argument static method on a class, with both names produced by
            // decodeString. invoke with a null receiver works only for a static method, and the
            // result is cast to Application.
            return (Application) Class.forName(decodeString(null, null, "", 127).intern())
                    .getMethod(decodeString(null, null, "", 127).intern())
                    .invoke(null);
        } catch (Exception e) {
            // Any failure, such as a missing class or method or a failed cast, is logged here, and
            // the second lookup is then tried.
            Logger.logDebugWithThrowable(decodeString(null, null, "", 127).intern(), e);
        }
        try {
            return (Application) Class.forName(decodeString(null, null, "", 127).intern())
                    .getMethod(decodeString(null, null, "", 127).intern())
                    .invoke(null);
        } catch (Exception e1) {
            Logger.logDebugWithThrowable(decodeString(null, null, "", 127).intern(), e1);
        }
        // Both reflective lookups failed, so callers must handle a null Application.
        return null;
    }

    // Decodes an obfuscated string from the character table.
    private static String decodeString(final int[] numberIndex, final String stringText,
                                       final String byteText, int base) {
        // Turns byteText into bytes and stringText into chars when they are present, then forwards
        // everything to stringCharacter. Any Throwable, checked ones included, is rethrown
        // unchanged through sneakyThrow.
        try {
            tick = (cursor + 95) % 128;
            byte[] s = null;
            if (byteText != null) {
                s = byteText.getBytes("");
            }
            char[] text = null;
            if (stringText != null) {
                tick = (cursor + 13) % 128;
                text = stringText.toCharArray();
            }

            return stringCharacter(numberIndex, text, s, base);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Picks one index source by the static flags: data when reverse is set, else text when forward
     * is set, else numberIndex. Output position i reads the source at length-1-i, so the result
     * comes out reversed. The byte branch adds base to each index, while the other two subtract
     * it. Example: data {2,5}, base 1, offset 6 gives char 0 = table[6]-6 and char 1 = table[3]-6.
     */
    private static String stringCharacter(final int[] numberIndex, final char[] text,
                                          final byte[] data,
                                          final int base) {
        final char[] array = charTable;
        final int offset = AppContext.offset;


        if (reverse) {
            final char[] char_array = new char[data.length];
            for (int i = 0; i < char_array.length; ++i) {
                // Java bytes are signed, so a byte above 127 arrives negative before base is
                // added.
                char_array[i] = (char) (array[data[char_array.length - 1 - i] + base] - offset);
            }
            return new String(char_array);
        }
        if (forward) {
            final char[] char_array2 = new char[text.length];

            for (int j = 0; j < char_array2.length; ++j) {
                char_array2[j] = (char) (array[text[char_array2.length - 1 - j] - base] - offset);
                cursor = (tick + 7) % 128;
            }
            return new String(char_array2);
        }

        // Reached only when both flags are false, and numberIndex must then be non-null.
        final char[] char_array3 = new char[numberIndex.length];
        for (int k = 0; k < char_array3.length; ++k) {
            char_array3[k] = (char) (array[numberIndex[char_array3.length - 1 - k] - base] - offset);
        }
        return new String(char_array3);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates without being
        // wrapped or declared. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }


}
