/*
 * Downloads a list of resources into a file cache and reports whether enough of them succeeded.
 * cacheResources skips URLs that CacheFiles already holds and calls fetchFile for the rest.
 * fetchFile issues a GET request, stores a 200 body, refreshes headers on a 304, follows redirects
 * by recursing with a hop count, and deletes cached files on any other status. decodeString builds
 * the log tags and messages at run time from its arguments and the static sequencePosition.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

final class ResourceCache {

    /**
     * Subtracted from every character decodeString produces; the static block sets it once to 14
     * before any method runs.
     */
    private static int sequencePosition;
    // redirects followed for one resource at most, as HttpURLConnection's own default
    private static final int MAX_REDIRECTS = 20;

    static {
        sequencePosition = 14;
    }

    /**
     * Downloads every resource that is not cached yet; returns true when no more than
     * half of the resources failed to download.
     */
    static boolean cacheResources(List<String> urlList) throws Exception {
        // Cached URLs count toward the total but can never count as failures.
        int total = urlList.size();
        int failed = 0;
        for (String url : urlList) {
            if (!CacheFiles.isCached(AppContext.getApplication(), url)) {
                if (fetchFile(url, 0) != null) {
                    continue;
                }
                failed++;
            }
        }
        // Integer division: with 5 URLs, 5 / 2 = 2, so two failures return true and three return
        // false; an empty list returns true.
        return failed <= total / 2;
    }

    /**
     * Returns the cache file for url, or null on an empty URL, a null response, a failed store, a
     * 304 without a cached copy, too many redirects, or any other status.
     */
    private static File fetchFile(String url, int redirects) throws Exception {
        final String TAG = decodeString(8, 13, "", false, 114).intern();
        final String PREFIX_START = decodeString(4, 9, "", false, 93).intern();
        final String PREFIX_END = decodeString(4, 23, "", true, 112).intern();

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        ReportSession response = null;
        try {
            response = ConfigProvider.newGetRequest()
                    .url(url)
                    .connectTimeout(30000)
                    .readTimeout(600000)
                    .headers(ConnectionConfigLoader.loadRequestHeaders(AppContext.getApplication(), url))
                    .execute();

            if (response == null) return null;

            int statusCode = response.getStatusCode();
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    // A failed store clears whatever was written for this URL, so a partial file
                    // cannot later pass isCached.
                    if (CacheFiles.storeResponse(AppContext.getApplication(), url, response)) {
                        return CacheFiles.getCacheFile(AppContext.getApplication(), url, null);
                    } else {
                        deleteCachedFiles(url);
                        return null;
                    }

                // A 304 is only usable when a cached copy exists; then only the saved headers are
                // refreshed and the existing file is returned.
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    if (CacheFiles.isCached(AppContext.getApplication(), url)) {
                        CacheFiles.saveHeaders(AppContext.getApplication(), url, response);
                        return CacheFiles.getCacheFile(AppContext.getApplication(), url, null);
                    } else {
                        deleteCachedFiles(url);
                        return null;
                    }

                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307:    // Temporary Redirect
                    // The redirecting response's headers are saved for the original URL before the
                    // hop-limit check.
                    CacheFiles.saveHeaders(AppContext.getApplication(), url, response);

                    MultiValueStore headers = response.getHeaders();
                    String location = headers.getLocation();
                    URL base = new URL(url);
                    URL next = new URL(base, location);

                    Logger.logDebugWithPrefix(TAG, decodeString(10, 18, "", false, 102).intern() + next.toString());

                    // Called first with 0, so the call at depth 20 returns null: twenty hops are
                    // followed and the twenty-first is refused.
                    if (redirects >= MAX_REDIRECTS) {
                        return null;
                    }
                    return fetchFile(next.toString(), redirects + 1);

                default:
                    deleteCachedFiles(url);
                    return null;
            }
        } finally {
            // Runs on every return path. Because the redirect recursion happens inside the try,
            // each hop's response stays open until the deeper calls return.
            Logger.logDebugWithPrefix(TAG, PREFIX_START + url + PREFIX_END);
            StreamUtils.closeQuietly(response);
        }
    }

    /**
     * Removes both the plain cache file and the variant obtained with a decoded extra argument,
     * logging the result only for files that existed.
     */
    private static void deleteCachedFiles(String url) {
        File file = CacheFiles.getCacheFile(AppContext.getApplication(), url, null);
        if (file.exists()) {
            boolean deleted = file.delete();
            final String TAG = decodeString(8, 13, "", false, 114).intern();
            final String MESSAGE_PREFIX = decodeString(20, 33, "", true, 106).intern();
            Logger.logDebugWithPrefix(TAG, MESSAGE_PREFIX + deleted);
        }

        file = CacheFiles.getCacheFile(AppContext.getApplication(), url, decodeString(3, 7, "", false, 108).intern());
        if (file.exists()) {
            boolean deleted = file.delete();
            final String TAG = decodeString(8, 13, "", false, 114).intern();
            final String MESSAGE_PREFIX = decodeString(32, 32, "", false, 104).intern();
            Logger.logDebugWithPrefix(TAG, MESSAGE_PREFIX + deleted);
        }
    }

    // Shifts each char by the key, rotates left by shiftSize and optionally reverses the result.
    private static String decodeString(final int shiftSize, final int length, final String encodedString, final boolean shouldReverse, final int baseKey) {
        final char[] characterArray = encodedString != null ? encodedString.toCharArray() : null;
        // Each output char is baseKey plus the input char minus sequencePosition, truncated to 16
        // bits by the char cast.
        char[] decodedArray = new char[length];
        for (int initPosCounter = 0; initPosCounter < length; ++initPosCounter) {
            decodedArray[initPosCounter] = (char) (baseKey + characterArray[initPosCounter]);
            decodedArray[initPosCounter] -= sequencePosition;
        }
        // Rotates left by shiftSize: with length 5 and shiftSize 2, positions abcde become cdeab.
        if (shiftSize > 0) {
            final char[] tempArray = new char[length];
            final int copyBufferSize = length - shiftSize;
            System.arraycopy(decodedArray, 0, tempArray, 0, length);
            System.arraycopy(tempArray, 0, decodedArray, copyBufferSize, shiftSize);
            System.arraycopy(tempArray, shiftSize, decodedArray, 0, copyBufferSize);
        }
        // Reversal is applied after the rotation, so cdeab would become baedc.
        if (shouldReverse) {
            final char[] reversedArray = new char[length];
            for (int fillingIndex = 0; fillingIndex < length; fillingIndex++) {
                reversedArray[fillingIndex] = decodedArray[length - fillingIndex - 1];
            }
            decodedArray = reversedArray;
        }
        return new String(decodedArray);
    }

}
