/*
 * Handles the reply to a metric post. On status 200 it reads the body as text and logs it; when
 * the body is not empty, it reads one number from its JSON and passes it to
 * MetricReporter.handleValue. Other statuses, parse failures and transport errors are only logged.
 * Message texts and the JSON key are held encoded, and decodeString recovers them through
 * TeaCipher.decrypt, two chars at a time, with the four static chars as key.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;

final class MetricResponseCallback implements AdEventHub.ResponseCallback {
    /**
     * The four key chars passed to TeaCipher.decrypt, set once in the static block below.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static {
        keyC = '\u546e';
        keyD = '\uabe3';
        keyA = '\u2eb4';
        keyB = '\ub19b';
    }

    @Override
    public final void onResult(ReportSession responseSession) {
        try {
            // A null session or any status other than 200 falls through to the error log below.
            if (responseSession != null && responseSession.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String data = responseSession.getStream().readString();
                Logger.logError(String.format(decodeString("").intern(), data));
                if (!TextUtils.isEmpty(data)) {
                    String key = decodeString("").intern();
                    // optDouble gives 0.0 when the key is missing or not numeric, so handleValue
                    // always receives a number; malformed JSON throws and is logged by the catch.
                    MetricReporter.handleValue(new JSONObject(data).optDouble(key, 0.0d));
                }
                return;
            }
            Logger.logError(decodeString("").intern());
        } catch (Exception e) {
            Logger.logErrorWithThrowable(decodeString("").intern(), e);
        }
    }

    @Override
    public final void onError(String errorMsg) {
        Logger.logError(decodeString("").intern() + errorMsg);
    }

    // Decodes an obfuscated string constant; the first decoded char holds the length.
    private static String decodeString(String src) {
        char[] array = src != null ? src.toCharArray() : null;
        char[] array3 = new char[array.length];
        int i = 0;
        char[] cipher = new char[2];
        // Each pair of input chars is decrypted together in the two-char buffer and written back
        // to the same two positions of the output.
        while (i < array.length) {
            cipher[0] = array[i];
            cipher[1] = array[i + 1];
            TeaCipher.decrypt(cipher, keyA, keyB, keyC, keyD);
            array3[i] = cipher[0];
            array3[i + 1] = cipher[1];
            i += 2;
        }
        // The first decrypted char is the text length and the text starts at the second char, so
        // chars beyond that length are ignored.
        return new String(array3, 1, (int) array3[0]);
    }
}
