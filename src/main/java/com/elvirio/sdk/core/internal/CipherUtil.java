/*
 * Encrypts and decrypts whole byte arrays with a javax.crypto Cipher keyed by the static key
 * bytes. For each call, the name passed to both SecretKeySpec and Cipher.getInstance is produced
 * at that moment by decodeString. The static initializer calls init before it assigns key, so the
 * decoder's table, offset and mode flags are set before any public method runs. decodeString reads
 * its input from the end backwards and maps each element through charTable. Every method also
 * updates the shared branchSeed and branchStep counters.
 */
package com.elvirio.sdk.core.internal;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {
    /**
     * Raw key bytes for every SecretKeySpec built here; assigned once in the static block.
     */
    private static byte[] key;
    private static char[] charTable;
    private static int charOffset;
    /**
     * byteInput is tested before this flag, so with both set to true by init the char path is
     * never reached.
     */
    private static boolean charInput;
    private static boolean byteInput;
    // Counters that drive the opaque branch checks below.
    private static int branchSeed = 0;
    private static int branchStep;

    static {
        branchStep = 1;
        // Runs first so decodeString's state exists before any use.
        init();
        key = new byte[]{};
        int i = branchSeed + 55;
        // With branchSeed at 0 this gives (0 + 55) % 128 = 55.
        branchStep = i % 128;
        if (i % 2 == 0) {
        }
    }

    /**
     * A new key spec and Cipher are built on each call, so no Cipher object is shared between
     * calls; doFinal handles the whole input in one step.
     */
    public static byte[] decrypt(byte[] bArr) throws Exception {
        int i = 2 % 2;
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, decodeString(null, null, "", 127).intern());
        Cipher instance = Cipher.getInstance(decodeString(null, null, "", 127).intern());
        instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] bArr2 = instance.doFinal(bArr);
        int i1 = branchStep + 51;
        branchSeed = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 56 / 0;
        }
        return bArr2;
    }

    /**
     * Same steps as decrypt, with the cipher in encrypt mode.
     */
    public static byte[] encrypt(byte[] bArr) throws Exception {
        int i = 2 % 2;
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, decodeString(null, null, "", 127).intern());
        Cipher instance = Cipher.getInstance(decodeString(null, null, "", 127).intern());
        instance.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] bArr2 = instance.doFinal(bArr);
        int i1 = branchStep + 91;
        branchSeed = i1 % 128;
        if (i1 % 2 != 0) {
            ((CipherUtil) null).hashCode();
        }
        return bArr2;
    }

    // Decodes an obfuscated string from a byte, char or int source through the character table.
    private static String decodeString(int[] iArr, String str, String str2, int i) {
        try {
            Object bytesSource = str2;
            Object charsSource = str;
            int i1 = 2 % 2;
            int i2 = branchSeed + 75;
            branchStep = i2 % 128;
            if (i2 % 2 == 0) {
                int length = ((Object[]) null).length;
                if (bytesSource != null) {
                    // ISO-8859-1 turns each char of the string into exactly one byte.
                    bytesSource = ((String) bytesSource).getBytes("ISO-8859-1");
                }
            } else if (bytesSource != null) {
                bytesSource = ((String) bytesSource).getBytes("ISO-8859-1");
            }
            byte[] bArr = (byte[]) bytesSource;
            if (charsSource != null) {
                int i3 = branchSeed + 125;
                branchStep = i3 % 128;
                charsSource = ((String) charsSource).toCharArray();
                if (i3 % 2 == 0) {
                    int i4 = 31 / 0;
                }
            }
            char[] cArr = (char[]) charsSource;
            char[] table = charTable;
            int offset = charOffset;
            if (byteInput) {
                int i5 = branchSeed + 21;
                branchStep = i5 % 128;
                int length = bArr.length;
                char[] out = new char[length];
                int start = i5 % 2 == 0 ? 1 : 0;
                for (int k = start; k < length; k++) {
                    // Output position k takes the input byte at position length - 1 - k, and i is
                    // added to index the table; bytes are signed, so a byte of -1 with i = 127
                    // reads table[126] before charOffset is subtracted.
                    out[k] = (char) (table[bArr[length - 1 - k] + i] - offset);
                }
                return new String(out);
            }
            if (charInput) {
                int i5 = branchSeed + 91;
                branchStep = i5 % 128;
                if (i5 % 2 == 0) {
                }
                int length = cArr.length;
                char[] out = new char[length];
                for (int k = 0; k < length; k++) {
                    int i7 = branchSeed + 35;
                    branchStep = i7 % 128;
                    if (i7 % 2 == 0) {
                    }
                    // Unlike the byte path, i is subtracted from the char value here.
                    out[k] = (char) (table[cArr[length - 1 - k] - i] - offset);
                }
                return new String(out);
            }
            // Reached only when both mode flags are false; iArr is then the source.
            int length = iArr.length;
            char[] out = new char[length];
            for (int k = 0; k < length; k++) {
                out[k] = (char) (table[iArr[length - 1 - k] - i] - offset);
                int pad = 2 % 2;
            }
            return new String(out);
        } catch (Throwable th) {
            // Passes any failure on unchanged, including checked exceptions, without wrapping it.
            throw rethrow(th);
        }
    }

    static void init() {
        byteInput = true;
        charOffset = 165;
        charTable = new char[]{};
        charInput = true;
    }

    /**
     * The unchecked cast lets a checked throwable escape undeclared; the return type lets callers
     * write throw rethrow(th) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
