/*
 * Builds an HttpURLConnection from a request object's URL, timeouts, redirect policy, method and
 * headers, connects it, and keeps it in a field. getResponseCode and disconnect then act on that
 * same stored connection, so openConnection has to run first; disconnect returns quietly if it
 * never did.
 */
package com.elvirio.sdk.core.internal;

import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public final class HttpConnection extends ProtocolHandler {

    private static int[] keyTable = new int[] {};

    private HttpURLConnection connection;


    @Override
    public final void disconnect() throws Exception {
        if (connection == null) {
            return;
        }
        // Releases the response stream before the connection itself is dropped.
        StreamUtils.closeQuietly(connection.getInputStream());
        connection.disconnect();
    }

    @Override
    public final URLConnection openConnection(AdEventHub request) throws Exception {
        String url = request.getUrl();
        Logger.logDebugWithPrefix(decode(new int[]{}, 14).intern(), decode(new int[]{}, 9).intern() + url);
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setInstanceFollowRedirects(request.isFollowRedirects());
        AdEventHub.ConfigKey method = request.getMethod();
        connection.setRequestMethod(method.toString());
        connection.setDoInput(true);
        // Output is enabled only when hasBody reports that the method carries a request body.
        connection.setDoOutput(hasBody(method));

        MultiValueStore headers = request.getHeaders();
        if (headers != null) {
            List<String> values = headers.get(decode(new int[]{}, 10).intern());
            // Newer platforms keep only the first value of this header.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (values != null && !values.isEmpty()) {
                    headers.put(decode(new int[]{}, 10).intern(), values.get(0));
                }
            }
            // setRequestProperty replaces any earlier value for the same key, so each key ends up
            // with one value from the flattened map.
            for (Map.Entry<String, String> entry : MultiValueStore.toMap(headers).entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        connection.connect();
        return connection;

    }

    @Override
    final int getResponseCode() throws IOException {
        // Throws NullPointerException if openConnection has not run yet.
        return connection.getResponseCode();
    }


    // Decodes an obfuscated string from packed character blocks.
    private static String decode(int[] encoded, int length) {
        char[] block = new char[4];
        // Each int holds two chars, high half first, and each pass reads two ints into one
        // four-char block, so 4 ints give 8 chars, with pass two writing slots 4 to 7.
        char[] output = new char[encoded.length << 1];
        // The cipher works on a copy, leaving the static table as it was.
        int[] key = keyTable.clone();
        for (int index = 0; index < encoded.length; index += 2) {
            block[0] = (char) (encoded[index] >> 16);
            block[1] = (char) (encoded[index]);
            block[2] = (char) (encoded[index + 1] >> 16);
            block[3] = (char) (encoded[index + 1]);
            BlowfishCipher.encipher(block, key, false);
            output[index << 1] = block[0];
            output[(index << 1) + 1] = block[1];
            output[(index << 1) + 2] = block[2];
            output[(index << 1) + 3] = block[3];
        }
        // Only the first length chars are kept.
        return new String(output, 0, length);
    }
}
