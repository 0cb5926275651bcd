/*
 * Reports SDK events to the EventManager singleton as a JSON object holding the placement id, and
 * for failures the error text too. Both public methods build that object through buildJson, which
 * calls decode to recover the key string it writes under. reportError adds a second decoded key
 * only when an error is given. decode, buildJson and the public methods also step the static
 * counters sCounter and sToggle, and the modulo keeps each in 0..127.
 */
package com.elvirio.sdk.core.internal;

import com.elvirio.sdk.utils.error.ElviRioError;
import com.elvirio.sdk.utils.event.EventManager;

import org.json.JSONObject;

public final class EventReporter {
    private static int sCounter = 0;
    private static int sToggle = 1;
    /**
     * Key schedule for BlowfishCipher.encipher; decode passes a clone, so the shared array itself
     * is never handed to the cipher.
     */
    private static int[] keyTable = new int[]{};

    public static void report(String placementId, int type) {
        int _tog = 2 % 2;
        int step = sCounter + 75;
        sToggle = step % 128;
        JSONObject obj = buildJson(placementId);
        // The event type passes through unchanged; only the placement id, and for errors the error
        // text, goes into the payload.
        EventManager.getInstance().reportEvent(type, obj);
        step = sToggle + 109;
        sCounter = step % 128;
    }

    public static void reportError(String placementId, ElviRioError err, int type) {
        int _tog = 2 % 2;
        JSONObject obj = buildJson(placementId);

        // A null error adds no error field, so the event carries just the placement id.
        if(err != null) {
            int step = sCounter + 29;
            sToggle = step % 128;
            if(step % 2 != 0) {
                SafeJson.putIfValid(obj, decode(new int[]{802117298, -455596858}, 3).intern(), err.toString());
            } else {
                SafeJson.putIfValid(obj, decode(new int[]{802117298, -455596858}, 2).intern(), err.toString());
            }
            _tog = 2 % 2;
        }

        EventManager.getInstance().reportEvent(type, obj);
        int step = sToggle + 51;
        sCounter = step % 128;
    }

    private static JSONObject buildJson(String placementId) {
        int _tog = 2 % 2;
        JSONObject obj = new JSONObject();
        // Key under which the placement id is stored in every payload.
        String key = decode(new int[]{-498730678, 1009179320}, 3).intern();
        if(placementId == null) {
            int step = sCounter + 5;
            sToggle = step % 128;
            // A null id becomes an empty string, so putIfValid is still called with a non-null
            // value.
            placementId = "";
            _tog = 2 % 2;
        } else {
            int step = sCounter + 75;
            sToggle = step % 128;
            if(step % 2 == 0) {
                _tog = 3 >> 4;
            } else {
                _tog = 2 % 2;
            }
        }

        SafeJson.putIfValid(obj, key, placementId);
        int step = sToggle + 81;
        sCounter = step % 128;
        return obj;
    }

    // Decodes a packed string constant, two chars per int, and keeps the first size chars.
    private static String decode(int[] data, int size) {
        int _tog = 2 % 2;
        char[] out = new char[4];
        // Each input int yields two chars, so n ints give 2n output slots; each pass also reads
        // data[idx + 1], so data.length must be even.
        char[] res = new char[data.length << 1];
        int[] key = keyTable.clone();
        int idx = 0;

        while(idx < data.length) {
            int step = sToggle + 47;
            sCounter = step % 128;
            // Splits the two ints into four 16-bit chars, high half first; for example 0x00410042
            // gives 'A' and then 'B'.
            out[0] = (char)(data[idx] >> 16);
            out[1] = (char)data[idx];
            out[2] = (char)(data[idx + 1] >> 16);
            out[3] = (char)data[idx + 1];
            BlowfishCipher.encipher(out, key, false);
            res[idx << 1] = out[0];
            res[(idx << 1) + 1] = out[1];
            res[(idx << 1) + 2] = out[2];
            res[(idx << 1) + 3] = out[3];
            idx += 2;
            step = sToggle + 107;
            sCounter = step % 128;
            _tog = 2 % 2;
        }

        // size must not exceed 2 * data.length; with two ints and size 3, four chars are produced
        // and only the first three are kept.
        return new String(res, 0, size);
    }
}
