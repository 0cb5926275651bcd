package com.elvirio.sdk.core.internal;

final class ResourceLookup extends UrlProtocolHandler {
    ResourceLookup(ReportChannel v) {
        super(v);
    }

    final ReportSession resolve() {
        try {
            return this.handler != null ? this.handler.resolve(this.config) : null;
        } catch (Exception v1) {
            Logger.logDebugWithThrowable(decodeString("", 7, ((byte) (74 - 7))).intern(), v1);
            return null;
        }
    }

    private static char key = 3;
    private static char[] charTable2 = {};

    // Decodes an obfuscated string by substituting character pairs through charTable2.
    private static String decodeString(String input, int pos, byte size) {
        char[] byteArray = input != null ? input.toCharArray() : null;
        int count = pos;
        byte shift = size;
        char[] table = charTable2;
        char kn = key;
        char[] output = new char[count];
        if (count % 2 != 0) {
            count--;
            output[count] = (char) (byteArray[count] - shift);
        }
        if (count > 1) {
            for (int i = 0; i < count; i += 2) {
                char first = byteArray[i];
                char second = byteArray[i + 1];
                if (first == second) {
                    output[i] = (char) (first - shift);
                    output[i + 1] = (char) (second - shift);
                    continue;
                }
                int row1 = CharGrid.row(first, kn);
                int col1 = CharGrid.column(first, kn);
                int row2 = CharGrid.row(second, kn);
                int col2 = CharGrid.column(second, kn);
                if (col1 == col2) {
                    int nextRow1 = CharGrid.next(row1, kn);
                    int nextRow2 = CharGrid.next(row2, kn);
                    output[i] = table[CharGrid.cell(nextRow1, col1, kn)];
                    output[i + 1] = table[CharGrid.cell(nextRow2, col2, kn)];
                } else if (row1 == row2) {
                    int nextCol1 = CharGrid.next(col1, kn);
                    int nextCol2 = CharGrid.next(col2, kn);
                    output[i] = table[CharGrid.cell(row1, nextCol1, kn)];
                    output[i + 1] = table[CharGrid.cell(row2, nextCol2, kn)];
                } else {
                    output[i] = table[CharGrid.cell(row1, col2, kn)];
                    output[i + 1] = table[CharGrid.cell(row2, col1, kn)];
                }
            }
        }
        return new String(output);
    }
}
