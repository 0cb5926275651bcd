package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Request headers: the default ones, and the one a url's cached response adds.
 */
public final class ConnectionConfigLoader {

    /**
     * The default request headers, plus a header value read from the url's cached response headers.
     *
     * @param context   The application context
     * @param url       The url whose companion file is read
     * @return A MultiValueStore holding the request headers
     * @throws Exception if an I/O error occurs while reading the cache file
     */
    public static MultiValueStore loadRequestHeaders(Context context, String url) throws Exception {
        MultiValueStore result = createDefaultHeaders();
        File file = CacheFiles.getCacheFile(context, url,
                decryptData(new int[] {}, "", false).intern());

        if (file.exists()) {
            String text = CacheFiles.readHeader(file, decryptData(new int[] {}, "",
                    false).intern());
            if (!TextUtils.isEmpty(text)) {
                result.put(decryptData(new int[] {}, "",
                        true).intern(), text);
            } else {
                // read the file a second time if the first read gave nothing
                text = CacheFiles.readHeader(file, decryptData(new int[] {}, "", false).intern());
                if (!TextUtils.isEmpty(text)) {
                    result.put(decryptData(new int[] {}, "",
                            true).intern(), text);
                }
            }
        }
        return result;
    }

    // The companion file of a url, where CacheFiles keeps its response headers.
    static File headerFile(Context context, String url) {
        return CacheFiles.getCacheFile(context, url, decryptData(new int[] {}, "", false).intern());
    }

    /**
     * Create the default request headers.
     *
     * @return MultiValueStore default request headers.
     */
    public static MultiValueStore createDefaultHeaders() {
        MultiValueStore headers = new MultiValueStore();

        headers.put(decryptData(new int[] {}, "", false).intern(),
                ConfigCache.getInstance()
                        .get(decryptData(new int[] {}, "", true).intern(), String.class));
        headers.put(decryptData(new int[] {}, "", true).intern(),
                decryptData(new int[] {}, "", true).intern());
        return headers;
    }

    private static char[] table;

    private static String decryptData(int[] keys, String data, boolean inverse) {
        try {
            byte[] bytes = data != null ? data.getBytes("") : null;
            int offset = keys[0];
            int length = keys[1];
            int shift = keys[2];
            int rotation = keys[3];
            char[] charArray = table;
            char[] textChars = new char[length];
            System.arraycopy(charArray, offset, textChars, 0, length);

            // adjust text characters based on the data bytes
            if (bytes != null) {
                char[] adjustedChars = new char[length];
                char previousChar = 0;
                for (int i = 0; i < length; i++) {
                    if (bytes[i] == 1) {
                        adjustedChars[i] = (char) ((textChars[i] << 1) + 1 - previousChar);
                    } else {
                        adjustedChars[i] = (char) ((textChars[i] << 1) - previousChar);
                    }
                    previousChar = adjustedChars[i];
                }
                textChars = adjustedChars;
            }

            // rotate characters left by 'rotation' positions
            if (rotation > 0) {
                char[] cycledChars = new char[length];
                System.arraycopy(textChars, 0, cycledChars, 0, length);
                System.arraycopy(cycledChars, 0, textChars, length - rotation, rotation);
                System.arraycopy(cycledChars, rotation, textChars, 0, length - rotation);
            }

            // invert characters if 'inverse' is true
            if (inverse) {
                char[] invertedChars = new char[length];
                for (int i = 0; i < length; i++) {
                    invertedChars[i] = textChars[(length - i) - 1];
                }
                textChars = invertedChars;
            }

            // subtract 'shift' from each character's value
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    textChars[i] -= keys[2];
                }
            }

            return new String(textChars);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <V extends Throwable> RuntimeException rethrow(Throwable exception) throws V {
        throw (V) exception;
    }

    static {
        table = new char[] {};
    }
}
