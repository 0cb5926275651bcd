/*
 * Fetches and parses the SDK's remote configuration. loadConfig builds a URL from the app key and
 * reports an error to the callback if the URL is empty. Otherwise it sends a POST with default
 * headers and a device-info body, using a 30 s connect timeout and a 60 s read timeout, and hands
 * the result to the callback. readBody extracts the raw bytes only from a 200 response.
 * parseConfig turns the JSON text into an AdConfig, and parseInstances builds a map of
 * TrackingConfig keyed by placement. JSON key names come from decodeString, which XORs entries of
 * a shared table.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import com.elvirio.sdk.utils.model.AdConfig;
import com.elvirio.sdk.utils.model.Events;
import com.elvirio.sdk.utils.model.TrackingConfig;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigLoader {

    /**
     * XOR key used by decodeString. Character i of a key is XORed with i times this value,
     * truncated to a char.
     */
    private static long seed = 4879302336297915270L;
    private static char[] charTable = new char[]{};
    private static int cursor = 1;

    private static int tick = 0;

    public static void loadConfig(String appKey,
                                  AdEventHub.ResponseCallback callback)
            throws Exception {

        String url = PayloadBuilder.buildConfigUrl(appKey);
        // TextUtils.isEmpty treats null and an empty string alike, so in either case the error is
        // reported and no request is sent.
        if (TextUtils.isEmpty(url)) {
            cursor = (tick + 73) % 128;

            callback.onError(decodeString(0, (char) (59840 - 59840), 9).intern());
            return;
        }
        MultiValueStore headers = ConnectionConfigLoader.createDefaultHeaders();
        // Sent with AppContext.getApplication(), which can be null if init never ran and both
        // reflective lookups failed.
        ConfigProvider.newPostRequest()
                .url(url)
                .headers(headers)
                .body(new ByteArraySource(PayloadBuilder
                        .buildDeviceInfoPayload()))
                .connectTimeout(30000)
                .readTimeout(60000)
                .build()
                .setCallback(callback)
                .send(AppContext.getApplication());
        tick = (cursor + 29) % 128;

    }

    /**
     * Returns null for a missing response or for any status other than 200. A read failure is
     * recorded by the crash reporter and also yields null, so the return value alone can't tell
     * these cases apart.
     */
    public static byte[] readBody(final ReportSession httpResponse) {
        cursor = (tick + 53) % 128;
        byte[] content = null;
        if (httpResponse == null) {
            cursor = (tick + 59) % 128;
            return null;
        }
        if (httpResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
            tick = (cursor + 83) % 128;
            return null;
        }
        try {
            content = httpResponse.getStream().readBytes();
        } catch (Exception e) {
            CrashReporter.getInstance().saveError(e);
        }
        return content;
    }

    /**
     * Uses opt getters, so a missing key yields 0, an empty string or null instead of throwing.
     * Only invalid JSON or another runtime error reaches the catch, which records it and returns
     * null.
     */
    public static AdConfig parseConfig(final String obj) {
        try {
            JSONObject r;

            AdConfig config = new AdConfig();
            r = new JSONObject(obj);
            config.setVersion(r.optInt(decodeString(9, (char) 0x5f41, 1).intern()));
            r.optInt(decodeString(10, (char) (50680 - 50680), 3).intern());
            config.setTimeout(r.optInt(decodeString(13, (char) 0xe0a9, 2).intern()));
            r.optInt(decodeString(15, (char) (912 - 912), 2).intern());
            r.optInt(decodeString(17, (char) (57075 - 57075), 2).intern());
            r.optInt(decodeString(19, (char) 0x6f86, 3).intern());

            JSONObject m = r.optJSONObject(decodeString(22, (char) (35545 - 35545), 3).intern());

            ReportInfo reportInfo;
            // A missing nested object leaves reportInfo null rather than creating an empty
            // ReportInfo.
            if (m == null) {
                reportInfo = null;
            } else {
                reportInfo = new ReportInfo();
                reportInfo.setTitle(m.optString(decodeString(41, (char) (23671 - 23671), 2).intern()));
                reportInfo.setCrashReportUrl(m.optString(decodeString(43, (char) (26345 - 26345), 2).intern()));
                reportInfo.setUrl(m.optString(decodeString(45, (char) 0x58ff, 2).intern()));
                reportInfo.setContent(m.optString(decodeString(47, (char) 0xacfd, 3).intern()));
            }
            config.setReportInfo(reportInfo);
            JSONObject host = r.optJSONObject(decodeString(25, (char) (39387 - 39387), 2).intern());
            if (host != null) {
                cursor = (tick + 77) % 128;
                config.setHost(host.optString(decodeString(27, (char) 0x9058, 2).intern()));
                host.optString(decodeString(29, (char) 0x9280, 3).intern());
            }
            JSONObject events = r.optJSONObject(decodeString(32, (char) (26678 - 26678), 6).intern());
            // Events is set on both paths, as an empty Events when the key is absent, so a
            // returned config never has it unset.
            if (events != null) {
                config.setEvents(new Events(events));
            } else {
                config.setEvents(new Events());
                cursor = (tick + 57) % 128;
            }
            // A missing array arrives as null, which parseInstances turns into an empty map.
            config.setInstances(parseInstances(r.optJSONArray(decodeString(38, (char) (19628 - 19628), 3).intern())));
            return config;
        } catch (Exception e) {
            CrashReporter.getInstance().saveError(e);
        }
        return null;

    }


    /**
     * Builds one TrackingConfig per array element, keyed by its numeric id turned into a string. A
     * later element with the same id replaces the earlier one in the HashMap.
     */
    private static Map<String, TrackingConfig> parseInstances(final JSONArray obj) {
        Map<String, TrackingConfig> instances = new HashMap<>();
        int len = obj == null ? 0 : obj.length();
        if (len == 0) {
            return instances;
        }
        tick = (cursor + 27) % 128;
        for (int i = 0; i < len; i++) {
            JSONObject tracking = obj.optJSONObject(i);
            // optInt gives 0 for a missing id, so all such elements share the key "0".
            String placementId = String.valueOf(tracking.optInt(decodeString(50, (char) (25532 - 25532), 2).intern()));
            int adType = tracking.optInt(decodeString(52, (char) 0x421b, 1).intern());
            TrackingConfig config = new TrackingConfig();
            // The element's full JSON text is kept alongside the parsed fields.
            config.setValue(tracking.toString());
            config.setPlacementId(placementId);
            config.setAdType(adType);
            tracking.optInt(decodeString(53, (char) 0x5f03, 2).intern());
            config.setEndIndex(tracking.optInt(decodeString(55, (char) 0xb971, 2).intern()));
            config.setType(tracking.optInt(decodeString(57, (char) 0x44b4, 2).intern()));
            tracking.optInt(decodeString(59, (char) 0xcad1, 3).intern());
            tracking.optInt(decodeString(62, (char) (36884 - 36884), 2).intern());
            tracking.optInt(decodeString(64, (char) (56465 - 56465), 2).intern());
            // the delay is given in seconds
            config.setInterval(tracking.optInt(decodeString(66, (char) 0xcb62, 2).intern()) * 1000);
            // The interval set above is stored in milliseconds, so a configured 30 becomes 30000.
            config.setStatus(tracking.optInt(decodeString(68, (char) 0xfff3, 2).intern()));
            instances.put(placementId, config);
            cursor = (tick + 51) % 128;
        }
        return instances;
    }


    // Decodes an obfuscated string from the character table.
    private static String decodeString(int p1_strideIndex, char p1_asciiBase, int p1_wordCount) {
        // Output char i is charTable[strideIndex + i] XOR (i * seed) XOR asciiBase. Callers in
        // this class ask for consecutive ranges covering table positions 0 to 69, for example 9
        // for one char and then 10 to 12.
        char[] char_array = new char[p1_wordCount];
        for (int i = 0; i < char_array.length; ++i) {
            cursor = (tick + 53) % 128;
            // The XOR is computed as a long and then cast to char, which keeps only the low 16
            // bits. For i = 0 the seed term is zero.
            char_array[i] = (char) ((charTable[i + p1_strideIndex] ^ (i * seed)) ^ p1_asciiBase);
            cursor = (tick + 71) % 128;
        }

        return new String(char_array);
    }
}
