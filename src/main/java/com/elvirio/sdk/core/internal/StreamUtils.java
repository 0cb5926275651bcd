/*
 * Stream and file helpers that wrap streams in buffers, read a whole stream into bytes or a
 * String, write bytes, and copy a stream into a file. readString and readStringWithCharset go
 * through readBytes, which drains the input via copyStream; writeStreamToFile uses copyAndFlush
 * instead. Close failures are swallowed, logged through Logger and passed to CrashReporter rather
 * than thrown. Every write to nextIndex adds an odd constant to opIndex, and every write to
 * opIndex adds an odd constant to nextIndex, so from 0 and 1 opIndex stays even and nextIndex odd.
 */
package com.elvirio.sdk.core.internal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    // Rolling indices kept at a fixed parity; the branches that throw are only taken if that parity breaks.
    private static int opIndex = 0;
    private static int nextIndex = 1;

    /**
     * These four characters are the key handed to TeaCipher.decrypt for each pair in decodeString.
     */
    private static char keyA = '\ud27e';
    private static char keyB = '\ucd7a';
    private static char keyC = '\u232c';
    private static char keyD = '\ud364';

    /**
     * Close a Closeable silently
     */
    public static void closeQuietly(Closeable cc) {
        int opParity = 2 % 2;
        int tempIndex = (opIndex + 11) % 128;
        nextIndex = tempIndex;
        // opIndex is even, so tempIndex is odd here (first call: 0 + 11 = 11) and the division is
        // skipped; an even constant in the sum above would make this branch throw.
        if (tempIndex % 2 == 0) {
            int guard = 57 / 0;
        }
        // A null argument is ignored, and a close failure is reported but never rethrown, so
        // callers cannot tell it happened.
        if (cc != null) {
            try {
                cc.close();
                return;
            } catch (Exception e) {
                // Logger prints only when its debug flag is set, while CrashReporter receives the
                // exception either way.
                Logger.logDebugWithThrowable(decodeString("").intern(), e);
                CrashReporter.getInstance().saveError(e);
            }
        }
        int tempIndex2 = (nextIndex + 75) % 128;
        opIndex = tempIndex2;
        if (tempIndex2 % 2 != 0) {
        }
    }

    /**
     * Convert to BufferedInputStream
     */
    public static BufferedInputStream toBufferedInputStream(InputStream is) {
        int opParity = 2 % 2;
        int tempIndex = (opIndex + 83) % 128;
        nextIndex = tempIndex;
        if (tempIndex % 2 == 0) {
        }
        // A stream that is already buffered is returned as is, which avoids a second buffer layer
        // and its extra copying.
        if (is instanceof BufferedInputStream) {
            return (BufferedInputStream) is;
        }
        BufferedInputStream bis = new BufferedInputStream(is);
        int tempIndex2 = (nextIndex + 39) % 128;
        opIndex = tempIndex2;
        if (tempIndex2 % 2 != 0) {
            ((StreamUtils) null).hashCodeBridge();
        }
        return bis;
    }

    /**
     * Convert to BufferedOutputStream
     */
    public static BufferedOutputStream toBufferedOutputStream(OutputStream os) {
        int opParity = 2 % 2;
        int tempIndex = (nextIndex + 43) % 128;
        opIndex = tempIndex;
        if (tempIndex % 2 != 0) {
            int guard = 68 / 0;
        }
        // Like toBufferedInputStream, only a stream that is not already buffered gets wrapped in a
        // new BufferedOutputStream.
        if (!(os instanceof BufferedOutputStream)) {
            return new BufferedOutputStream(os);
        }
        int tempIndex2 = (nextIndex + 11) % 128;
        opIndex = tempIndex2;
        if (tempIndex2 % 2 != 0) {
        }
        return (BufferedOutputStream) os;
    }

    /**
     * Read bytes from InputStream to String
     */
    public static String readString(InputStream is) throws IOException {
        int opParity = 2 % 2;
        // Decodes with the platform default charset, after readBytes has fully read and closed the
        // stream.
        String resultValue = new String(StreamUtils.readBytes(is));
        int tempIndex = (opIndex + 83) % 128;
        nextIndex = tempIndex;
        if (tempIndex % 2 == 0) {
        }
        return resultValue;
    }

    /**
     * Read bytes from InputStream to String
     */
    public static String readStringWithCharset(InputStream is, String charset) throws IOException {
        int opParity = 2 % 2;
        // An unknown charset name raises UnsupportedEncodingException, an IOException, after the
        // input has already been consumed and closed.
        String resultValue = new String(StreamUtils.readBytes(is), charset);
        int tempIndex = (opIndex + 3) % 128;
        nextIndex = tempIndex;
        if (tempIndex % 2 == 0) {
            int guard = 89 / 0;
        }
        return resultValue;
    }

    /**
     * Read bytes from InputStream to byte array
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        int opParity = 2 % 2;
        // The whole stream is held in memory, so this suits only inputs of bounded size.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StreamUtils.copyStream(is, baos);
        baos.close();
        // The caller's stream is closed here, but only when copying finishes; an exception from
        // read or write propagates before this line and leaves it open.
        is.close();
        byte[] bytesResult = baos.toByteArray();
        int tempIndex = (opIndex + 59) % 128;
        nextIndex = tempIndex;
        if (tempIndex % 2 == 0) {
            ((StreamUtils) null).hashCodeBridge();
        }
        return bytesResult;
    }

    /**
     * Write the specified bytes to OutputStream and flush it
     */
    public static void writeBytes(OutputStream os, byte[] data) throws IOException {
        int opParity = 2 % 2;
        // Null data writes nothing and skips the flush; the stream is not closed here, so the
        // caller keeps ownership.
        boolean hasData = (data != null);
        if (hasData) {
            int tempIndex = (opIndex + 3) % 128;
            nextIndex = tempIndex;
            if (tempIndex % 2 == 0) {
                os.write(data);
                os.flush();
                int eMod6 = 7 / 0;
            } else {
                os.write(data);
                os.flush();
            }
        }
        int tempIndex2 = (nextIndex + 23) % 128;
        opIndex = tempIndex2;
        if (tempIndex2 % 2 != 0) {
            int guard = 5 / 0;
        }
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        int opParity = 2 % 2;
        // The copy runs in 4096-byte chunks with a flush after each one; read returns -1 only at
        // end of stream, and a zero-length read writes nothing and loops again.
        byte[] buffer = new byte[4096];
        int bytesCopied = 2 % 2;
        while (true) {
            int bytes = is.read(buffer);
            boolean shouldContinue = (bytes != -1);
            if (!shouldContinue) {
                break;
            }
            int tempIndex = (opIndex + 87) % 128;
            nextIndex = tempIndex;
            if (tempIndex % 2 == 0) {
            }
            os.write(buffer, 0, bytes);
            os.flush();
            int tempIndex2 = (nextIndex + 101) % 128;
            opIndex = tempIndex2;
            if (tempIndex2 % 2 != 0) {
                int localA = 5 * 4;
            } else {
                int localB = 2 % 2;
            }
        }
    }

    private static void copyAndFlush(InputStream is, OutputStream os) throws IOException {
        int opParity = 2 % 2;
        // This is the same chunked copy as copyStream, but it flushes once after the last chunk.
        byte[] buffer = new byte[4096];
        int tempIndex = (opIndex + 85) % 128;
        nextIndex = tempIndex;
        if (tempIndex % 2 == 0) {
        }
        int bytesCopied = 2 % 2;
        while (true) {
            int bytes = is.read(buffer);
            boolean shouldContinue = (bytes != -1);
            if (!shouldContinue) {
                break;
            }
            os.write(buffer, 0, bytes);
            int tempIndex2 = (opIndex + 61) % 128;
            nextIndex = tempIndex2;
            boolean modZero = (tempIndex2 % 2 == 0);
            if (modZero) {
                int eMod5 = 3 / 5;
            } else {
                int eMod7 = 2 % 2;
            }
        }
        os.flush();
    }

    public static void writeStreamToFile(InputStream is, File file) throws IOException {
        int opParity = 2 % 2;
        // Creates or truncates the target file; the input stream is left open for the caller to
        // close.
        OutputStream os = new FileOutputStream(file);
        try {
            StreamUtils.copyAndFlush(is, os);
        } catch (IOException e) {
            closeQuietly(os);
            throw e;
        }
        try {
            os.close();
        } catch (Exception e) {
            Logger.logDebugWithThrowable(decodeString("").intern(), e);
            CrashReporter.getInstance().saveError(e);
            return;
        }
        int tempIndex = (nextIndex + 113) % 128;
        opIndex = tempIndex;
        if (tempIndex % 2 != 0) {
        }
    }

    public static void writeBytesToFile(byte[] data, File file) throws IOException {
        int opParity = 2 % 2;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Throwable e) {
            // fos is still null when the FileOutputStream constructor itself failed, which leaves
            // nothing to close.
            if (fos != null) {
                int tempIndex = (nextIndex + 85) % 128;
                opIndex = tempIndex;
                if (tempIndex % 2 != 0) {
                }
                try {
                    fos.close();
                    int tempIndex2 = (nextIndex + 33) % 128;
                    opIndex = tempIndex2;
                    if (tempIndex2 % 2 != 0) {
                    }
                    int localRem2 = 2 % 2;
                } catch (Exception closeError) {
                    Logger.logDebugWithThrowable(decodeString("").intern(), closeError);
                    CrashReporter.getInstance().saveError(closeError);
                }
            }
            throw e;
        }
        // This point is reached only after a successful write; null data would instead throw
        // NullPointerException from write after the file was created empty.
        try {
            fos.close();
        } catch (Exception e) {
            Logger.logDebugWithThrowable(decodeString("").intern(), e);
            CrashReporter.getInstance().saveError(e);
        }
    }

    public static FileInputStream openFileInputStream(File file) throws FileNotFoundException {
        int opParity = 2 % 2;
        int tempIndex = (nextIndex + 45) % 128;
        opIndex = tempIndex;
        if (tempIndex % 2 != 0) {
            int guard = ((Object[]) null).length;
        }
        // Returns null for a null file or a missing path, so callers must check the result; an
        // existing file that cannot be opened still throws FileNotFoundException.
        if (file != null && file.exists()) {
            return new FileInputStream(file);
        }
        int tempIndex2 = (nextIndex + 15) % 128;
        opIndex = tempIndex2;
        if (tempIndex2 % 2 != 0) {
            int localRem = ((Object[]) null).length;
        }
        return null;
    }

    /* ------------------------------------------------------------------ */
    /* Internal decoder */
    /* ------------------------------------------------------------------ */

    private static String decodeString(String encoded) {
        int opParity = 2 % 2;
        int tempIndex = (opIndex + 69) % 128;
        nextIndex = tempIndex;
        if (tempIndex % 2 == 0) {
            ((StreamUtils) null).hashCodeBridge();
        }
        // Each loop step decrypts two encoded chars as one block, so the input length is expected
        // to be even; the decrypted pair is read back from buffer after TeaCipher.decrypt.
        char[] encodedChars = (encoded != null) ? encoded.toCharArray() : null;
        char[] chars = new char[encodedChars.length];
        int index = 0;
        char[] buffer = new char[2];

        while (true) {
            boolean done = !(index < encodedChars.length);
            if (done) {
                break;
            }

            int tempIndex2 = (nextIndex + 47) % 128;
            opIndex = tempIndex2;
            if (tempIndex2 % 2 != 0) {
            }

            buffer[0] = encodedChars[index];
            buffer[1] = encodedChars[index + 1];
            TeaCipher.decrypt(buffer, keyA, keyB, keyC, keyD);
            chars[index] = buffer[0];
            chars[index + 1] = buffer[1];
            index += 2;

            int localRem2 = 2 % 2;
        }

        // first decoded char holds the length of the text that follows
        int len = chars[0];
        // The length from chars[0] must be at most chars.length - 1; for example, six decoded
        // chars allow a length of at most 5.
        String result = new String(chars, 1, len);
        return result;
    }

    /**
     * This is reached only through a null StreamUtils reference inside parity branches that stay
     * untaken, so reaching it would raise NullPointerException.
     */
    private int hashCodeBridge() {
        return super.hashCode();
    }
}
