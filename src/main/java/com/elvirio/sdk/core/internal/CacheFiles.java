/*
 * Maps each url to files in the cache directory and writes responses there. getCacheFile is the
 * single naming rule, so isCached, storeResponse and the header file always agree on one path per
 * url. storeResponse writes the body, saves the headers, then compares the file size with the
 * stated content length to decide whether the body is complete.
 */
package com.elvirio.sdk.core.internal;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Files of downloaded resources in the app's cache directory, one per url, named by the
 * hash of the url (plus a suffix for a companion file). The response headers of a url
 * are kept as a JSON object in the companion file ConnectionConfigLoader reads.
 */
public final class CacheFiles {

    public static File getCacheFile(Context context, String url, String suffix) {
        // The same url always gives the same name; a null suffix means the body file itself.
        String name = DigestUtils.toHex(url);
        if (suffix != null) {
            name = name + suffix;
        }
        return new File(context.getCacheDir(), name);
    }

    public static boolean isCached(Context context, String url) {
        // Only existence counts, so a partly written file still counts as cached.
        return getCacheFile(context, url, null).exists();
    }

    // Writes the body to the url's file and keeps the headers; true when the body came in
    // whole (as long as the stated content length, or not empty when none is stated).
    public static boolean storeResponse(Context context, String url, ReportSession response) throws IOException {
        File file = getCacheFile(context, url, null);
        StreamUtils.writeStreamToFile(response.getStream().openStream(), file);
        // Headers are saved before the length check, so they are kept even for an incomplete body.
        saveHeaders(context, url, response);
        long contentLength = response.getHeaders().getContentLength();
        // For example, a stated 1000 bytes and an 800-byte file gives false; no stated length (0
        // or less) and an 800-byte file gives true.
        if (contentLength > 0) {
            return file.length() == contentLength;
        }
        return file.length() > 0;
    }

    // Keeps the response headers of the url in its companion file.
    public static void saveHeaders(Context context, String url, ReportSession response) throws IOException {
        // Multi-valued headers go through MultiValueStore.toMap first.
        JSONObject headers = new JSONObject(MultiValueStore.toMap(response.getHeaders()));
        StreamUtils.writeBytesToFile(headers.toString().getBytes(StandardCharsets.UTF_8),
                ConnectionConfigLoader.headerFile(context, url));
    }

    // The value of the named header kept in a companion file, or "" when it holds none.
    public static String readHeader(File file, String name) throws IOException, JSONException {
        FileInputStream in = new FileInputStream(file);
        String text = new String(StreamUtils.readBytes(in), StandardCharsets.UTF_8);
        // Throws JSONException when the file does not hold a JSON object.
        return new JSONObject(text).optString(name);
    }
}
