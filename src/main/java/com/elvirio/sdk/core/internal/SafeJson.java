/*
 * Adds a key and value to a JSONObject only when the value passes a few checks. Each path returns
 * the same root, so calls can be chained. A JSONException from put is logged rather than thrown.
 * The class also holds its own string decoder, which uses CharMixer and static key fields.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafeJson {

    // Puts the value unless it is null, an empty string or a negative integer.
    public static JSONObject putIfValid(JSONObject root, String key, Object value) {
        if (root == null || value == null) {
            return root;
        }
        try {
            if (value instanceof String) {
                if (TextUtils.isEmpty((String) value)) {
                    return root;
                }
            } else if (value instanceof Integer) {
                if (((Integer) value).intValue() < 0) {
                    return root;
                }
            }
            // A null key or a non-finite number makes put throw, which lands in the catch.
            root.put(key, value);
        } catch (JSONException e) {
            Logger.logDebugWithThrowable(decode("", "", '\u33ff', -1731760896, "").intern(), e);
        }
        return root;
    }

    static {
        // counter and keyChar are zero, so the XOR steps that use them in decode leave characters
        // unchanged. The fields are declared below without initializers, so these values stand.
        key = -3151387197000092301L;
        counter = 0;
        keyChar = (char) 0;
    }

    private static long key;
    private static int counter;
    private static char keyChar;

    // Decodes an obfuscated string constant.
    private static String decode(String cipherText, String saltText, char seed, int position, String saltSource) {
        // A null saltSource or saltText leaves a null array, which the clone calls below
        // dereference.
        char[] saltBuf = saltSource != null ? saltSource.toCharArray() : null;
        char[] textBuf = saltText != null ? saltText.toCharArray() : null;
        char[] encryptedBuf = cipherText != null ? cipherText.toCharArray() : null;
        char[] seedCopy = (char[]) saltBuf.clone();
        char[] textCopy = (char[]) textBuf.clone();
        seedCopy[0] = (char) (seedCopy[0] ^ seed);
        textCopy[2] = (char) (textCopy[2] + position);
        char[] decoded = new char[encryptedBuf.length];
        int i = 0;
        while (i < decoded.length) {
            // Each step writes slot (i + 3) % 4 of both arrays, and later steps read those slots.
            // The loop must therefore run in index order, and each array needs at least four
            // characters.
            CharMixer.mixChars(seedCopy, textCopy, i);
            decoded[i] = (char) ((encryptedBuf[i] ^ seedCopy[(i + 3) % 4]) ^ key);
            decoded[i] = (char) (decoded[i] ^ counter);
            decoded[i] = (char) (decoded[i] ^ keyChar);
            i++;
        }
        return new String(decoded);
    }
}
