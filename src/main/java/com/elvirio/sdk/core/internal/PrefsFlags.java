package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class PrefsFlags {

    public static boolean hasStoredFlag(Context ctx) {
        String value = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(decodeString((byte) -33, (short) 116, -158768692, 737519939, 23).intern(),
                        decodeString((byte) 8, (short) 52, -158768669, 737519911, 1).intern());
        return TextUtils.equals(value, decodeString((byte) -18, (short) -91, -158768668, 737519915, 0).intern());
    }

    /**
     * Decodes an obfuscated string; each character is derived from the previous one
     * and a table entry read backwards.
     */
    private static String decodeString(byte b, short s, int index, int first, int count) {
        StringBuilder sb = new StringBuilder();
        int n3 = count + lengthDelta;
        boolean lengthInTable = n3 == -1;
        if (lengthInTable) {
            if (byteTable != null) {
                n3 = (byte) (byteTable[index + indexOffset] + lengthDelta);
            } else {
                n3 = (short) (shortTable[index + indexOffset] + lengthDelta);
            }
        }
        if (n3 > 0) {
            int n5 = index + n3 - 2 + indexOffset + (lengthInTable ? 1 : 0);
            char c2 = (char) (first + charBase);
            sb.append(c2);
            for (int j3 = 1; j3 < n3; j3++) {
                if (byteTable != null) {
                    c2 += (byte) (byteTable[n5--] + s) ^ b;
                } else {
                    c2 += (short) (shortTable[n5--] + s) ^ b;
                }
                sb.append(c2);
            }
        }
        return sb.toString();
    }

    private static int indexOffset = 158768692;
    private static int lengthDelta = 1;
    private static int charBase = -737519866;
    private static byte[] byteTable = new byte[]{};
    private static short[] shortTable;

}
