/*
 * Resolves a ReportSession for the AdEventHub request held by its UrlProtocolHandler base by
 * delegating to the inherited handler. A missing handler or any exception from the handler becomes
 * null. A private character-pair routine produces the debug log text.
 */
package com.elvirio.sdk.core.internal;

final class ResourceLookup extends UrlProtocolHandler {
    /**
     * The request goes to the base class, and resolve later reads it back as this.request together
     * with the inherited handler.
     */
    ResourceLookup(AdEventHub request) {
        super(request);
    }

    /**
     * Callers get null in two cases they cannot tell apart: no handler is set, or handler.resolve
     * threw an Exception. In the second case the exception is logged at debug level. Throwables
     * that are not Exceptions are not caught.
     */
    final ReportSession resolve() {
        try {
            return this.handler != null ? this.handler.resolve(this.request) : null;
        } catch (Exception e) {
            Logger.logDebugWithThrowable(decodeString("", 7, ((byte) (74 - 7))).intern(), e);
            return null;
        }
    }

    /**
     * The key value is passed as kn to every IntMath call in decodeString, and charTable2 is the
     * table that the row and column results index into.
     */
    private static char key = 3;
    private static char[] charTable2 = {};

    // Decodes an obfuscated string by substituting character pairs through charTable2.
    private static String decodeString(String input, int pos, byte size) {
        // The output length comes from pos, not from the input length, and only the first pos
        // characters of the input are read.
        char[] byteArray = input != null ? input.toCharArray() : null;
        int count = pos;
        byte shift = size;
        char[] table = charTable2;
        char kn = key;
        char[] output = new char[count];
        // For an odd count, the last character is handled alone by subtracting shift, and the rest
        // are treated in pairs. For example, pos 7 shifts index 6 and pairs indices 0 to 5.
        if (count % 2 != 0) {
            count--;
            output[count] = (char) (byteArray[count] - shift);
        }
        if (count > 1) {
            for (int i = 0; i < count; i += 2) {
                char first = byteArray[i];
                char second = byteArray[i + 1];
                // A pair of equal characters is only shifted and never looked up in the table.
                if (first == second) {
                    output[i] = (char) (first - shift);
                    output[i + 1] = (char) (second - shift);
                    continue;
                }
                // Otherwise each character gives a row and a column through IntMath with kn. The
                // branches then handle a shared column, a shared row, or neither, and in the last
                // case the two characters swap columns.
                int row1 = IntMath.divide(first, kn);
                int col1 = IntMath.remainder(first, kn);
                int row2 = IntMath.divide(second, kn);
                int col2 = IntMath.remainder(second, kn);
                if (col1 == col2) {
                    int nextRow1 = IntMath.wrapIndex(row1, kn);
                    int nextRow2 = IntMath.wrapIndex(row2, kn);
                    output[i] = table[IntMath.multiplyAdd(nextRow1, col1, kn)];
                    output[i + 1] = table[IntMath.multiplyAdd(nextRow2, col2, kn)];
                } else if (row1 == row2) {
                    int nextCol1 = IntMath.wrapIndex(col1, kn);
                    int nextCol2 = IntMath.wrapIndex(col2, kn);
                    output[i] = table[IntMath.multiplyAdd(row1, nextCol1, kn)];
                    output[i + 1] = table[IntMath.multiplyAdd(row2, nextCol2, kn)];
                } else {
                    output[i] = table[IntMath.multiplyAdd(row1, col2, kn)];
                    output[i + 1] = table[IntMath.multiplyAdd(row2, col1, kn)];
                }
            }
        }
        return new String(output);
    }
}
