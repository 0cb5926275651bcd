/*
 * Bundles a status code, a header store, a body source and a protocol handler into one object that
 * is filled once through the nested Builder and then read through getters. A caller gets a Builder
 * from builder(), sets any of the four values, and calls build(), which copies them into a new
 * session. close() tears the session down: it releases the handler, empties the header store and
 * closes a stream opened from the body source, turning any failure into a debug log entry. The
 * private decode helper produces the label strings used by close() and toString().
 */
package com.elvirio.sdk.core.internal;

import java.io.Closeable;
import java.io.IOException;

public final class ReportSession implements Closeable {

    /**
     * Copied from the builder; stays 0 if setStatusCode was never called.
     */
    private int statusCode;

    /**
     * Shared with whoever built the session, so clear() in close() also empties the caller's
     * store; set to null afterwards.
     */
    private MultiValueStore headers;

    private ResourceReader stream;

    /**
     * Has no getter; only close() uses it, releasing it and dropping the reference so a second
     * close() skips the release.
     */
    private ProtocolHandler connection;

    /**
     * Static counters shared by every instance and by the static methods; each update takes a sum
     * modulo 128, so they stay within 0..127.
     */
    private static int tick = 0;
    private static int step = 1;

    /**
     * Returns a fresh Builder whose fields start at their defaults (0 and null), so every session
     * begins from an empty builder.
     */
    public static Builder builder() {
        int i = 2 % 2;
        Builder builder = new Builder();
        int next = step + 81;
        tick = next % 128;
        switch (next % 2 != 0 ? 46 : 74) {
            case 74:
                return builder;
            default:
                try {
                    int i2 = 27 / 0;
                    return builder;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    /**
     * Reads each builder field once; later setter calls on the same builder do not change this
     * session, though the header store and body source objects themselves are shared.
     */
    private ReportSession(Builder builder) {
        statusCode = builder.statusCode;
        headers = builder.headers;
        stream = builder.stream;
        connection = builder.connection;
    }

    public final int getStatusCode() {
        try {
            int i = 2 % 2;
            int next = step + 11;
            tick = next % 128;
            switch (next % 2 != 0 ? 0 : 1) {
                case 0:
                    int i2 = ((Object[]) null).length;
                    return statusCode;
                default:
                    return statusCode;
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Returns the stored reference rather than a copy; after close() this is null.
     */
    public final MultiValueStore getHeaders() {
        try {
            int i = 2 % 2;
            int next = step + 79;
            tick = next % 128;
            switch (next % 2 != 0 ? 1 : 0) {
                case 1:
                    MultiValueStore multiValueStore = headers;
                    ((ReportSession) null).hashCode();
                    return multiValueStore;
                default:
                    return headers;
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * close() does not clear this field, so the same body source is still returned after closing.
     */
    public final ResourceReader getStream() {
        try {
            int i = 2 % 2;
            int next = tick + 41;
            step = next % 128;

            ResourceReader resourceReader = stream;
            int next2 = step + 121;
            tick = next2 % 128;
            switch (next2 % 2 != 0 ? 1 : 0) {
                case 1:
                    int i2 = 24 / 0;
                    return resourceReader;
                default:
                    return resourceReader;
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Each step is guarded, and any Exception from them is caught and logged at debug level, so
     * callers only see IOException through the signature, never from these steps.
     */
    @Override
    public final void close() throws IOException {
        try {
            int i = 2 % 2;
            int next = tick + 99;
            step = next % 128;
            try {
                // The null check plus nulling the field makes repeated close() calls harmless for
                // the handler.
                if (connection != null) {
                    connection.release();
                    connection = null;
                    int i2 = tick + 71;
                    step = i2 % 128;
                }
                // Clearing before nulling empties the store even for other holders of the same
                // reference.
                if (headers != null) {
                    headers.clear();
                    headers = null;
                    int next2 = step + 61;
                    tick = next2 % 128;
                }
                // Opens a stream from the body source only to close it; a null body source makes
                // this call throw, which the catch below logs instead of propagating.
                StreamUtils.closeQuietly(stream.openStream());
            } catch (Exception e) {
                // Swallows the failure so the remaining teardown cannot surface an exception to
                // the caller.
                Logger.logDebugWithThrowable(decode("", null, null, 127).intern(), e);
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Lists status code, headers and body source between decoded labels and a closing brace; the
     * protocol handler is left out.
     */
    @Override
    public final String toString() {
        int i = 2 % 2;
        final StringBuilder sb = new StringBuilder();
        sb.append(decode("", null, null, 127).intern());
        sb.append(statusCode);
        sb.append(decode("", null, null, 127).intern());
        sb.append(headers);
        sb.append(decode("", null, null, 127).intern());
        sb.append(stream);
        sb.append('}');
        String sb2 = sb.toString();
        int next = step + 11;
        tick = next % 128;
        return sb2;
    }

    /**
     * Plain mutable holder; each setter returns this so calls can be chained before build().
     */
    public static final class Builder {

        private int statusCode;

        private MultiValueStore headers;

        private ResourceReader stream;

        private ProtocolHandler connection;

        /**
         * Package-private, so code outside the package has to go through ReportSession.builder().
         */
        Builder() {
        }

        public final Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public final Builder setHeaders(MultiValueStore headers) {
            this.headers = headers;
            return this;
        }

        public final Builder setStream(ResourceReader resourceReader) {
            stream = resourceReader;
            return this;
        }

        public final Builder setConnection(ProtocolHandler connection) {
            this.connection = connection;
            return this;
        }

        /**
         * Can be called more than once; each call yields a separate session with the builder's
         * current values.
         */
        public final ReportSession build() {
            return new ReportSession(this);
        }
    }

    /**
     * Lookup table and offset used by decode: each input value, plus or minus the call's fourth
     * argument, indexes this table and shift is subtracted from the entry.
     */
    private static char[] alphabet = new char[]{};
    private static int shift = 22;
    private static boolean charsMode = true;
    private static boolean bytesMode = true;

    // Decodes an obfuscated string from bytes, chars or ints using the lookup alphabet.
    private static String decode(String str, String str2, int[] iArr, int i) {
        try {
            char[] charArr = null;
            byte[] bArr = null;
            int first = tick + 9;
            step = first % 128;
            if (first % 2 == 0) {
                int i1 = 86 / 0;
            }
            if (str2 != null) {
                charArr = str2.toCharArray();
            }
            if (str != null) {
                int i2 = 2 % 2;
                bArr = str.getBytes("");
            }
            char[] cArr = charArr;
            int[] iArr2 = iArr;
            int i3 = i;
            char[] cArr2 = alphabet;
            int i4 = shift;
            // bytesMode is checked first, so the byte path wins whenever it is set; charsMode
            // chooses between the char input and the int input only otherwise.
            if (bytesMode) {
                int i5 = 2 % 2;
                int next = step + 63;
                tick = next % 128;
                char[] cArr3 = new char[bArr.length];
                int i6 = 0;
                while (i6 < bArr.length) {
                    int i7 = step + 35;
                    tick = i7 % 128;
                    if (i7 % 2 != 0) {
                        cArr3[i6] = (char) (cArr2[bArr[(bArr.length >>> 0) * i6] >>> i3] >>> i4);
                        i6 += 58;
                    } else {
                        // Reads input from the end, so output is reversed: for a three-byte input,
                        // position 0 takes bArr[2], position 2 takes bArr[0].
                        cArr3[i6] = (char) (cArr2[bArr[(bArr.length - 1) - i6] + i3] - i4);
                        i6++;
                    }
                }
                return new String(cArr3);
            } else if (charsMode) {
                char[] cArr4 = new char[cArr.length];
                int i8 = 0;
                while (i8 < cArr.length) {
                    int i9 = tick + 115;
                    step = i9 % 128;
                    if (i9 % 2 == 0) {
                        cArr4[i8] = (char) (cArr2[cArr[(cArr.length - 1) * i8] >>> i3] >> i4);
                        i8 += 29;
                    } else {
                        cArr4[i8] = (char) (cArr2[cArr[(cArr.length - 1) - i8] - i3] - i4);
                        i8++;
                    }
                    int i10 = step + 117;
                    tick = i10 % 128;
                }
                return new String(cArr4);
            } else {
                int i13 = 2 % 2;
                char[] cArr5 = new char[iArr2.length];
                int i14 = 0;
                int i15 = tick + 89;
                step = i15 % 128;
                while (i14 < iArr2.length) {
                    int i16 = step + 125;
                    tick = i16 % 128;
                    if (i16 % 2 != 0) {
                        cArr5[i14] = (char) (cArr2[iArr2[(iArr2.length * 0) << i14] - i3] - i4);
                        i14 += 93;
                    } else {
                        cArr5[i14] = (char) (cArr2[iArr2[(iArr2.length - 1) - i14] - i3] - i4);
                        i14++;
                    }
                }
                return new String(cArr5);
            }
        } catch (Throwable th) {
            // Passes the caught throwable through rethrow so checked exceptions leave decode
            // without being declared.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
