package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class Logger {

    // Rolling indices kept at a fixed parity; the branches that throw are only taken if that parity breaks.
    private static int opIndex = 1;
    private static int callCounter = 0;

    private static int keyOffset;
    private static int charBase;
    private static int charShift;

    private static byte[] encodedBytes;
    private static short[] encodedShorts;

    // Debug Mode enable flag.
    private static boolean debugEnabled;

    static {
        initEncodedTables();
        debugEnabled = false;
        int tempIndex = (callCounter + 7) % 128;
        opIndex = tempIndex;
        if (tempIndex % 2 == 0) {
        }
    }

    /**
     * set debug flag, if a marker file exists in the context's files dir, the value always be true
     */
    public static void updateDebugFlag(Context context, boolean isDebug) {
        int opParity = 2 % 2;
        int tempIndex = (opIndex + 119) % 128;
        callCounter = tempIndex;
        if (tempIndex % 2 != 0) {
        }
        boolean computedFlag;
        if (!isDebug) {
            if (context != null && new File(context.getFilesDir(),
                    decodeTag(1132881179, -2116885796, (short) 0, (byte) 0, -36).intern()).exists()) {
                computedFlag = true;
            } else {
                computedFlag = false;
                int tempIndex2 = (opIndex + 51) % 128;
                callCounter = tempIndex2;
                if (tempIndex2 % 2 != 0) {
                    int divCheck = 4 >> 3;
                } else {
                    int divCheck2 = 2 % 2;
                }
            }
        } else {
            computedFlag = true;
        }
        debugEnabled = computedFlag;
    }

    /**
     * send debug log, the logs will only display in console in debug mode
     */
    public static void logDebug(String message) {
        int opParity = 2 % 2;
        int tempIndex = (opIndex + 59) % 128;
        callCounter = tempIndex;
        if (tempIndex % 2 != 0) {
        }
        if (!debugEnabled) {
            return;
        }
        Log.d(decodeTag(1132881186, -2116885839, (short) 0, (byte) 0, -36).intern(), message);
        int tempIndex2 = (opIndex + 121) % 128;
        callCounter = tempIndex2;
        if (tempIndex2 % 2 != 0) {
        }
    }

    /**
     * send debug log, the logs will only display in console in debug mode.
     *
     * @param tag     used to identify the source of a log message
     * @param message  the message you would like logged
     */
    public static void logDebugWithPrefix(String tag, String message) {
        int opParity = 2 % 2;
        if (!debugEnabled) {
            int tempIndex = (callCounter + 93) % 128;
            opIndex = tempIndex;
            if (tempIndex % 2 == 0) {
            }
            return;
        }
        Log.d(decodeTag(1132881192, -2116885839, (short) 0, (byte) 0, -36).intern() + tag, message);
        int tempIndex2 = (callCounter + 75) % 128;
        opIndex = tempIndex2;
        if (tempIndex2 % 2 == 0) {
        }
    }

    /**
     * send debug log with the error log to display, the logs will only display in console in debug mode
     *
     * @param message the message you would like logged
     * @param tr      an exception to log
     */
    public static void logDebugWithThrowable(String message, Throwable tr) {
        int opParity = 2 % 2;
        int tempIndex = (callCounter + 117) % 128;
        opIndex = tempIndex;
        if (tempIndex % 2 == 0) {
            ((Logger) null).hashCodeBridge();
        }
        if (!debugEnabled) {
            return;
        }
        Log.d(decodeTag(1132881186, -2116885839, (short) 0, (byte) 0, -36).intern(), message, tr);
        int temp2 = (callCounter + 1) % 128;
        opIndex = temp2;
        if (temp2 % 2 == 0) {
            int guard = 2 / 0;
        }
    }

    /**
     * send error log, the logs will only display in console in debug mode
     *
     * @param message the message you would like logged.
     */
    public static void logError(String message) {
        int opParity = 2 % 2;
        int tempIndex = (opIndex + 93) % 128;
        callCounter = tempIndex;
        if (tempIndex % 2 != 0) {
        }
        if (!debugEnabled) {
            return;
        }
        Log.e(decodeTag(1132881186, -2116885839, (short) 0, (byte) 0, -36).intern(), message);
        int tempIndex2 = (callCounter + 37) % 128;
        opIndex = tempIndex2;
        if (tempIndex2 % 2 == 0) {
            int guard = 19 / 0;
        }
    }

    /**
     * send error log with the error log to display, the logs will only display in console in debug mode
     *
     * @param message the message you would like logged.
     * @param tr      an exception to log.
     */
    public static void logErrorWithThrowable(String message, Throwable tr) {
        int opParity = 2 % 2;
        int tempIndex = (opIndex + 103) % 128;
        callCounter = tempIndex;
        if (tempIndex % 2 != 0) {
            int guard = 60 / 0;
        }
        if (!debugEnabled) {
            int temp2 = opIndex + 81;
            callCounter = temp2 % 128;
            if (temp2 % 2 != 0) {
            }
        } else {
            Log.e(decodeTag(1132881186, -2116885839, (short) 0, (byte) 0, -36).intern(), message, tr);
        }
    }

    /* ----------------------------------------------------------------------
     * Internal decoder
     * ---------------------------------------------------------------------- */

    private static String decodeTag(int tableIndex, int firstChar, short valueOffset, byte xorKey, int lengthCode) {
        int opParity = 2 % 2;
        StringBuilder sb = new StringBuilder();

        int len = lengthCode + charShift;

        // a length of -1 means the real length is stored in the tables
        boolean fromTable = (len == -1);

        if (fromTable) {
            int tempIndex = (callCounter + 77) % 128;
            opIndex = tempIndex;
            if (tempIndex % 2 == 0) {
                ((Logger) null).hashCodeBridge();
            }
            if (encodedBytes != null) {
                len = (byte) (encodedBytes[tableIndex + keyOffset] + charShift);
            } else {
                len = (short) (encodedShorts[tableIndex + keyOffset] + charShift);
            }
        }

        if (len > 0) {
            int startIndex = tableIndex + len - 2 + keyOffset;
            int adjust;
            if (fromTable) {
                int tempIndex = (callCounter + 7) % 128;
                opIndex = tempIndex;
                adjust = (tempIndex % 2 == 0) ? 0 : 1;
            } else {
                int zeroRem = 2 % 2;
                adjust = 0;
            }
            int index = startIndex + adjust;

            char cur = (char) (firstChar + charBase);
            sb.append(cur);

            for (int i = 1; i < len; i++) {
                int idxmod = (opIndex + 11) % 128;
                callCounter = idxmod;
                if (idxmod % 2 != 0) {
                    ((Logger) null).hashCodeBridge();
                }
                if (encodedBytes == null) {
                    short value = (short) (encodedShorts[index--] + valueOffset);
                    cur += (char) (value ^ xorKey);
                } else {
                    byte value = (byte) (encodedBytes[index--] + valueOffset);
                    cur += (char) (value ^ xorKey);
                    int rem = 2 % 2;
                }
                sb.append(cur);
            }
        }

        String result = sb.toString();
        return result;
    }

    static void initEncodedTables() {
        charBase = 2116885904;
        encodedBytes = new byte[]{};
        keyOffset = -1132881179;
        charShift = 35;
    }

    private int hashCodeBridge() {
        return super.hashCode();
    }
}
