/*
 * Presents a BufferedInputStream and its content type as a ResourceReader. readString takes an
 * encoding parameter from the content type via MultiValueStore.parseParam. It decodes with that
 * encoding, or with StreamUtils' default reader when there is none. openStream returns the held
 * stream itself, so close on this object closes the stream that openStream handed out.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;

public final class StreamSource implements ResourceReader {
    private String contentType;
    private BufferedInputStream stream;

    static {
        // key is declared later without an initializer, so this value is the one decode uses.
        key = 5211683189163744890L;
    }

    public StreamSource(String contentType, BufferedInputStream stream) {
        this.contentType = contentType;
        this.stream = stream;
    }

    @Override
    public final String readString() throws IOException {
        String encoding = MultiValueStore.parseParam(this.contentType, decode("").intern(), decode("").intern());
        // TextUtils.isEmpty treats both null and "" as no encoding.
        if (TextUtils.isEmpty(encoding)) {
            return StreamUtils.readString(this.stream);
        }
        return StreamUtils.readStringWithCharset(this.stream, encoding);
    }

    @Override
    public final byte[] readBytes() throws IOException {
        return StreamUtils.readBytes(this.stream);
    }

    @Override
    public final BufferedInputStream openStream() throws IOException {
        return this.stream;
    }

    @Override
    public final void close() throws IOException {
        this.stream.close();
    }

    private static long key;

    // Decodes an obfuscated string constant.
    private static String decode(String cipherText) {
        char[] textChars = cipherText != null ? cipherText.toCharArray() : null;
        char[] chars = CharShuffler.shuffle(key, textChars);
        int i = 4;
        while (i < chars.length) {
            // Each character from index 4 on is XORed with one of the first four, chosen by i % 4,
            // and with (i - 4) * key.
            chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * key);
            i++;
        }
        return new String(chars, 4, chars.length - 4);
    }
}
