/*
 * Picks a connection implementation for an ad request by its URL scheme, rebuilding the strings it
 * compares against through decode. The constructor parses the request URL and matches its protocol
 * case-insensitively against two decoded names. On a match it stores an HttpConnection or
 * HttpsConnection in handler. Any failure is logged and passed to CrashReporter instead of being
 * thrown.
 */
package com.elvirio.sdk.core.internal;

import java.io.UnsupportedEncodingException;
import java.net.URL;

abstract class UrlProtocolHandler {
    protected AdEventHub request;
    /**
     * Stays null when the protocol matches neither decoded name or when construction fails.
     */
    protected ProtocolHandler handler;
    private static int lastState = 0;
    private static int stepSize = 1;
    private static char[] charTable = new char[]{};

    UrlProtocolHandler(AdEventHub request) {
        try {
            this.request = request;
            String protocol = new URL(request.getUrl()).getProtocol();

            if (UrlProtocolHandler.decode(new int[]{}, "", false).intern().equalsIgnoreCase(protocol)) {
                handler = new HttpConnection();
            } else if (UrlProtocolHandler.decode(new int[]{}, "", false).intern().equalsIgnoreCase(protocol)) {
                handler = new HttpsConnection();
            }
        } catch (Exception e) {
            Logger.logDebugWithThrowable(UrlProtocolHandler.decode(new int[]{}, "", false).intern(), e);
            CrashReporter.getInstance().saveError(e);
        }
    }

    /**
     * Builds a string from a slice of charTable. spec holds the offset, the length, a per-char
     * subtraction and a left rotation count. The steps run in order: flag pass, rotation,
     * reversal, subtraction.
     */
    private static String decode(int[] spec, String data, boolean reverse) {
        byte[] flags = null;
        if (data != null) {
            try {
                flags = data.getBytes("");
            } catch (UnsupportedEncodingException e) {
                throw sneakyThrow(e);
            }
        }

        int offset = spec[0];
        int length = spec[1];
        int subtract = spec[2];
        int rotation = spec[3];

        char[] table = charTable;
        char[] chars = new char[length];
        System.arraycopy(table, offset, chars, 0, length);

        // Each output char is twice the table char, plus one where the flag byte is 1, minus the
        // previous output char; e.g. 65 with flag 0 gives 130, then 66 with flag 1 gives 133 − 130
        // = 3.
        if (flags != null) {
            char[] buffer = new char[length];
            char prev = 0;
            for (int index = 0; index < length; ++index) {
                if (flags[index] == 1) {
                    lastState = (stepSize + 33) % 128;
                    buffer[index] = (char) (((chars[index] << 1) + 1) - prev);
                } else {
                    buffer[index] = (char) ((chars[index] << 1) - prev);
                }
                prev = buffer[index];
            }
            chars = buffer;
        }

        // Rotates left by rotation places: for length 5 and rotation 2, "abcde" becomes "cdeab".
        if (rotation > 0) {
            char[] buffer = new char[length];
            System.arraycopy(chars, 0, buffer, 0, length);
            System.arraycopy(buffer, 0, chars, length - rotation, rotation);
            System.arraycopy(buffer, rotation, chars, 0, length - rotation);
        }
        // When stepSize + 107 is even, each position takes the char mirrored from the end, so the
        // slice is reversed.
        if (reverse) {
            lastState = (stepSize + 5) % 128;
            char[] buffer = new char[length];
            for (int index = 0; index < length; ) {
                int state = stepSize + 107;
                lastState = state % 128;
                if (state % 2 != 0) {
                    buffer[index] = chars[(length >>> index) + 1];
                    index += 11;
                } else {
                    buffer[index] = chars[length - index - 1];
                    index++;
                }
            }
            chars = buffer;
        }

        // Lowers every char by the same amount, spec[2], after the other steps are done.
        if (subtract > 0) {
            for (int index = 0; index < length; index++) {
                chars[index] -= spec[2];
            }
        }
        return new String(chars);
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
