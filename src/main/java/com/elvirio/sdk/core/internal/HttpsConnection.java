package com.elvirio.sdk.core.internal;

import android.os.Build;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP connection implementation for HTTPS requests.
 * Handles secure connection establishment and configuration.
 */
public final class HttpsConnection extends ProtocolHandler {

    private HttpsURLConnection connection;

    // values mixed into every character produced by decode()
    private static long xorLong;
    private static int xorInt;
    private static char xorChar;

    static {
        xorLong = 0L;
        xorInt = 0;
        xorChar = '\u51e1';
    }

    /**
     * Disconnects the HTTP connection and closes the input stream.
     *
     * @throws Exception if an error occurs during disconnection or stream closing
     */
    @Override
    public void disconnect() throws Exception {
        if (connection != null) {
            StreamUtils.closeQuietly(connection.getInputStream());
            connection.disconnect();
        }
    }

    /**
     * Retrieves the response code from the HTTP connection.
     *
     * @return The response code from the server
     * @throws IOException if an error occurs while retrieving the response code
     */
    @Override
    int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    /**
     * Sets up and opens an HTTPS connection using the provided request.
     *
     * @param request The request containing connection details
     * @return The opened URLConnection
     * @throws Exception if an error occurs during connection setup
     */
    @Override
    public URLConnection openConnection(AdEventHub request) throws Exception {
        String spec = request.getUrl();
        Logger.logDebugWithPrefix(decode(-783038247, '\u7785', "", "\0\0\0\0", "").intern(),
                decode(69288726, '\0', "", "\0\0\0\0", "").intern() + spec);
        URL url = new URL(spec);
        connection = (HttpsURLConnection) url.openConnection();
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setInstanceFollowRedirects(request.isFollowRedirects());
        AdEventHub.ConfigKey method = request.getMethod();
        connection.setRequestMethod(method.toString());
        connection.setDoInput(true);
        connection.setDoOutput(hasBody(method));
        connection.setUseCaches(false);

        MultiValueStore headers = request.getHeaders();
        if (headers != null) {

            String headerKey = decode(0, '\0', "", "\0\0\0\0", "").intern();
            List<String> list = headers.get(headerKey);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // keep only the first value of this header
                if (list != null && !list.isEmpty()) {
                    headers.put(headerKey, list.get(0));
                }
            }

            Iterator<Map.Entry<String, String>> each = MultiValueStore.toMap(headers).entrySet().iterator();
            while (each.hasNext()) {
                Map.Entry<String, String> entry = each.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TlsSocketFactory sslSocketFactory = new TlsSocketFactory();
            connection.setSSLSocketFactory(sslSocketFactory);
        }
        connection.connect();

        return connection;
    }

    // decodes an obfuscated string literal
    private static String decode(int shift, char key, String data, String state, String mask) {
        char[] maskChars = mask != null ? mask.toCharArray() : null;
        char[] stateChars = state != null ? state.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] mixed = maskChars.clone();
        char[] counter = stateChars.clone();
        mixed[0] ^= key;
        counter[2] += (char) shift;
        int length = dataChars.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            CharMixer.mixChars(mixed, counter, i);
            result[i] = (char) (int) (dataChars[i] ^ mixed[(i + 3) % 4] ^ xorLong ^ xorInt ^ xorChar);
        }
        return new String(result);
    }
}
