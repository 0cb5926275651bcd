package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.elvirio.sdk.utils.event.Event;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayloadBuilder {
    private static char[] decodeTable;
    private static long decodeKey;
    private List<Param> params = new ArrayList<>();

    static final class Param {
        private String name;
        private String value;

        Param(String name, Object value) {
            this.name = name;
            this.value = value == null ? "" : value.toString();
        }
    }

    /**
     * build API parameter
     */
    public PayloadBuilder addParam(String name, Object value) {
        this.params.add(new Param(name, value));
        return this;
    }

    private static String buildQuery(List<Param> params, String charset) {
        try {
            StringBuilder sb = new StringBuilder();
            Iterator iterator = params.iterator();
            while (iterator.hasNext()) {
                Param param = (Param) iterator.next();
                String name = URLEncoder.encode(param.name, charset);
                String value = URLEncoder.encode(param.value, charset);
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(name);
                if (value != null) {
                    sb.append('=').append(value);
                }
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String toQuery() {
        String charset = decodeString(0, '\ubfe5', 5).intern();
        return buildQuery(this.params, charset);
    }

    public static String buildReportUrl(String url) {
        String key = url.concat(decodeString(5, '\uf937', 1).intern());
        PayloadBuilder pb = new PayloadBuilder().addParam(decodeString(6, '\u0000', 1).intern(), 9).addParam(decodeString(7, '\ube11', 4).intern(), 1).addParam(decodeString(11, '\u7238', 4).intern(), decodeString(15, '\u4c77', 5).intern());
        String charset = decodeString(0, '\ubfe5', 5).intern();
        return key.concat(buildQuery(pb.params, charset));
    }

    public static String buildConfigUrl(String appKey) {
        String key = decodeString(20, '\u0000', 31).intern().concat(decodeString(5, '\uf937', 1).intern());
        PayloadBuilder pb = new PayloadBuilder().addParam(decodeString(6, '\u0000', 1).intern(), 1).addParam(decodeString(7, '\ube11', 4).intern(), 1).addParam(decodeString(11, '\u7238', 4).intern(), decodeString(15, '\u4c77', 5).intern()).addParam(decodeString(51, '\u09b4', 1).intern(), appKey);
        String charset = decodeString(0, '\ubfe5', 5).intern();
        return key.concat(buildQuery(pb.params, charset));
    }

    public static String buildAdRequestUrl(String url) {
        String key = url.concat(decodeString(5, '\uf937', 1).intern());
        PayloadBuilder pb = new PayloadBuilder().addParam(decodeString(6, '\u0000', 1).intern(), 1).addParam(decodeString(7, '\ube11', 4).intern(), 1).addParam(decodeString(11, '\u7238', 4).intern(), decodeString(15, '\u4c77', 5).intern());
        String charset = decodeString(0, '\ubfe5', 5).intern();
        return key.concat(buildQuery(pb.params, charset));
    }

    public static String buildEventsUrl(String url) {
        String key = url.concat(decodeString(5, '\uf937', 1).intern());
        PayloadBuilder pb = new PayloadBuilder().addParam(decodeString(6, '\u0000', 1).intern(), 9).addParam(decodeString(7, '\ube11', 4).intern(), 1).addParam(decodeString(11, '\u7238', 4).intern(), decodeString(15, '\u4c77', 5).intern()).addParam(decodeString(51, '\u09b4', 1).intern(), ConfigCache.getInstance().get(decodeString(52, '\u0a4a', 6).intern(), String.class));
        String charset = decodeString(0, '\ubfe5', 5).intern();
        return key.concat(buildQuery(pb.params, charset));
    }

    public static String buildImpressionUrl(String url) {
        String key = url.concat(decodeString(5, '\uf937', 1).intern());
        PayloadBuilder pb = new PayloadBuilder().addParam(decodeString(6, '\u0000', 1).intern(), 9).addParam(decodeString(7, '\ube11', 4).intern(), 1).addParam(decodeString(11, '\u7238', 4).intern(), decodeString(15, '\u4c77', 5).intern()).addParam(decodeString(51, '\u09b4', 1).intern(), ConfigCache.getInstance().get(decodeString(52, '\u0a4a', 6).intern(), String.class));
        String charset = decodeString(0, '\ubfe5', 5).intern();
        return key.concat(buildQuery(pb.params, charset));
    }

    // the app key, read as the payloads read it
    static String getAppKey() {
        return ConfigCache.getInstance().get(decodeString(52, '\u0a4a', 6).intern(), String.class);
    }

    public static byte[] encodePayload(Object... values) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put(decodeString(58, '\u0000', 3).intern(), values[0]);
        map.put(decodeString(61, '\u0000', 7).intern(), values[1]);
        return CipherUtil.encrypt(ByteCompressor.compress(new JSONObject(map).toString().getBytes(Charset.forName(decodeString(0, '\ubfe5', 5).intern()))));
    }

    public static byte[] buildDeviceInfoPayload() throws Exception {
        Context ctx = AppContext.getApplication();
        JSONObject body = buildBaseInfo();
        body.put(decodeString(68, '\u6407', 5).intern(), ctx.getResources().getDisplayMetrics().widthPixels);
        body.put(decodeString(73, '\u15a1', 6).intern(), ctx.getResources().getDisplayMetrics().heightPixels);
        body.put(decodeString(79, '\u0000', 2).intern(), ActivityStateChecker.getHardware());
        body.put(decodeString(81, '\uc8b9', 8).intern(), ActivityStateChecker.getCachedValues().get(decodeString(81, '\uc8b9', 8).intern()));
        body.put(decodeString(89, '\u0000', 5).intern(), Build.DISPLAY);
        body.put(decodeString(94, '\ue84b', 3).intern(), ActivityStateChecker.getOrientation());
        body.put(decodeString(97, '\u0000', 5).intern(), ActivityStateChecker.getNetworkOperator());
        body.put(decodeString(102, '\u0000', 3).intern(), ActivityStateChecker.getVersionName(ctx));
        String deviceSpecsKey = decodeString(105, '\u4f84', 7).intern();
        JSONObject deviceSpecs = new JSONObject();
        deviceSpecs.put(decodeString(328, '\u4ec7', 6).intern(), Build.DEVICE);
        deviceSpecs.put(decodeString(334, '\u0000', 7).intern(), Build.PRODUCT);
        // density bucket: 0 below 140 dpi, 2 above 200 dpi, 1 otherwise or when unknown
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        int densityBucket;
        if (densityDpi != 0 && densityDpi < 140) {
            densityBucket = 0;
        } else if (densityDpi != 0 && densityDpi > 200) {
            densityBucket = 2;
        } else {
            densityBucket = 1;
        }
        deviceSpecs.put(decodeString(341, '\u90e7', 14).intern(), densityBucket);


        int screenSizeBucket;
        switch (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSizeBucket = 1;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSizeBucket = 2;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSizeBucket = 3;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSizeBucket = 4;
                break;
            default:
                screenSizeBucket = 0;
                break;
        }
        deviceSpecs.put(decodeString(355, '\u0000', 11).intern(), screenSizeBucket);


        deviceSpecs.put(decodeString(366, '\u0000', 7).intern(), ActivityStateChecker.getProperty(decodeString(373, '\u0000', 18).intern()));
        deviceSpecs.put(decodeString(391, '\u01cf', 8).intern(), ActivityStateChecker.getProperty(decodeString(399, '\u0000', 19).intern()));
        deviceSpecs.put(decodeString(418, '\u0000', 11).intern(), ActivityStateChecker.getProperty(decodeString(429, '\u0000', 22).intern()));
        deviceSpecs.put(decodeString(451, '\u3878', 13).intern(), ActivityStateChecker.getProperty(decodeString(429, '\u0000', 22).intern()));
        deviceSpecs.put(decodeString(464, '\u0000', 13).intern(), ActivityStateChecker.getProperty(decodeString(477, '\ua773', 24).intern()));
        deviceSpecs.put(decodeString(501, '\u5346', 9).intern(), Build.VERSION.SDK_INT);
        deviceSpecs.put(decodeString(510, '\ucfaa', 5).intern(), ctx.getResources().getDisplayMetrics().densityDpi);
        deviceSpecs.put(decodeString(515, '\u2e68', 8).intern(), Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        deviceSpecs.put(decodeString(523, '\uf34e', 3).intern(), Integer.toString((int) ctx.getResources().getDisplayMetrics().xdpi));
        deviceSpecs.put(decodeString(526, '\u0000', 3).intern(), Integer.toString((int) ctx.getResources().getDisplayMetrics().ydpi));
        deviceSpecs.put(decodeString(529, '\u0000', 5).intern(), ActivityStateChecker.getProcessorCount());
        deviceSpecs.put(decodeString(534, '\u0000', 9).intern(), ActivityStateChecker.getHardware());
        deviceSpecs.put(decodeString(543, '\u8824', 4).intern(), ActivityStateChecker.getProperty(decodeString(547, '\u0000', 7).intern()));
        deviceSpecs.put(decodeString(554, '\u661e', 8).intern(), ActivityStateChecker.getProperty(decodeString(562, '\u1918', 11).intern()));
        deviceSpecs.put(decodeString(573, '\u0000', 6).intern(), ActivityStateChecker.getProperty(decodeString(579, '\uf776', 26).intern()));
        deviceSpecs.put(decodeString(605, '\u464f', 12).intern(), ActivityStateChecker.getProperty(decodeString(617, '\u0000', 24).intern()));
        deviceSpecs.put(decodeString(641, '\u0000', 11).intern(), ActivityStateChecker.getProperty(decodeString(652, '\u4854', 28).intern()));
        deviceSpecs.put(decodeString(680, '\uc842', 15).intern(), ActivityStateChecker.getProperty(decodeString(695, '\u97f6', 26).intern()));
        deviceSpecs.put(decodeString(721, '\u0000', 15).intern(), ActivityStateChecker.getProperty(decodeString(736, '\u7d47', 25).intern()));
        deviceSpecs.put(decodeString(761, '\u40b1', 6).intern(), ActivityStateChecker.getProperty(decodeString(767, '\ud696', 9).intern()));
        deviceSpecs.put(decodeString(776, '\u0000', 13).intern(), ActivityStateChecker.getProperty(decodeString(789, '\u0000', 22).intern()));
        deviceSpecs.put(decodeString(811, '\u0000', 7).intern(), ActivityStateChecker.getProperty(decodeString(818, '\u144d', 20).intern()));
        deviceSpecs.put(decodeString(838, '\u0000', 16).intern(), ActivityStateChecker.getProperty(decodeString(854, '\u0000', 26).intern()));
        deviceSpecs.put(decodeString(880, '\u68b3', 15).intern(), ActivityStateChecker.getProperty(decodeString(895, '\u308c', 25).intern()));
        deviceSpecs.put(decodeString(920, '\u0000', 18).intern(), ActivityStateChecker.getProperty(decodeString(938, '\uddac', 28).intern()));
        deviceSpecs.put(decodeString(966, '\u0000', 17).intern(), ActivityStateChecker.getProperty(decodeString(983, '\ub9e4', 27).intern()));
        deviceSpecs.put(decodeString(1010, '\u0000', 10).intern(), ActivityStateChecker.getProperty(decodeString(1020, '\u7e1e', 13).intern()));
        deviceSpecs.put(decodeString(1033, '\u0e29', 11).intern(), ActivityStateChecker.getProperty(decodeString(1044, '\u0000', 14).intern()));
        deviceSpecs.put(decodeString(1058, '\ufc5c', 8).intern(), ActivityStateChecker.getProperty(decodeString(1066, '\u9486', 11).intern()));

        JSONArray sensors = SensorCollector.getInstance().collectSensorData();
        deviceSpecs.put(decodeString(1077, '\u0000', 11).intern(), sensors == null ? 0 : sensors.length());
        deviceSpecs.put(decodeString(1088, '\u77a4', 7).intern(), sensors);


        deviceSpecs.put(decodeString(1095, '\u0000', 2).intern(), ActivityStateChecker.getVersionCode(ctx));
        deviceSpecs.put(decodeString(1097, '\ubbec', 5).intern(), ActivityStateChecker.getTotalMemory(ctx));
        deviceSpecs.put(decodeString(1102, '\u2ffb', 3).intern(), ActivityStateChecker.getElapsedRealtime());

        body.put(deviceSpecsKey, deviceSpecs);
        Logger.logDebug(decodeString(112, '\uc4af', 12).intern() + body.toString());
        return CipherUtil.encrypt(ByteCompressor.compress(body.toString().getBytes(Charset.forName(decodeString(0, '\ubfe5', 5).intern()))));
    }

    private static JSONObject buildBaseInfo() throws Exception {
        JSONObject body = new JSONObject();
        Map<?, ?> caches = ActivityStateChecker.getCachedValues();
        Context ctx = AppContext.getApplication();

        body.put(decodeString(124, '\ub612', 2).intern(), System.currentTimeMillis());
        body.put(decodeString(126, '\u0000', 3).intern(), ActivityStateChecker.getAndroidId());
        body.put(decodeString(129, '\ue7ae', 3).intern(), ActivityStateChecker.getSessionId());
        body.put(decodeString(132, '\u0000', 2).intern(), ActivityStateChecker.getTargetSdkVersion());
        body.put(decodeString(134, '\u8985', 7).intern(), ActivityStateChecker.getLanguage());
        body.put(decodeString(141, '\u0000', 3).intern(), ActivityStateChecker.getCountry());
        body.put(decodeString(144, '\u2d43', 3).intern(), ConfigCache.getInstance().get(decodeString(147, '\u71df', 13).intern(), String.class));
        body.put(decodeString(160, '\u7194', 5).intern(), 2);
        body.put(decodeString(165, '\u2a64', 2).intern(), ActivityStateChecker.isActive() ? 1 : 0);
        body.put(decodeString(167, '\u0000', 4).intern(), caches.get(decodeString(167, '\u0000', 4).intern()));
        body.put(decodeString(171, '\ue744', 8).intern(), caches.get(decodeString(171, '\ue744', 8).intern()));
        body.put(decodeString(179, '\u9cf7', 6).intern(), ctx != null ? ctx.getPackageName() : "");
        body.put(decodeString(185, '\u0000', 4).intern(), Build.MANUFACTURER);
        body.put(decodeString(189, '\u0e20', 5).intern(), Build.BRAND);
        body.put(decodeString(194, '\u0000', 5).intern(), Build.MODEL);
        body.put(decodeString(199, '\u0000', 3).intern(), Build.VERSION.RELEASE);
        body.put(decodeString(202, '\u0000', 4).intern(), ActivityStateChecker.getConnectionType(ctx));
        body.put(decodeString(206, '\u0000', 7).intern(), DeviceCapabilities.getSupportedAbis());
        body.put(decodeString(213, '\u9bf3', 7).intern(), DeviceCapabilities.getTelephonyFlag(ctx));
        body.put(decodeString(220, '\u0000', 2).intern(), ActivityStateChecker.getTimeZoneId());
        Map<?, ?> extInfo = ActivityStateChecker.getMetaData(ctx);
        if (extInfo != null && !extInfo.isEmpty()) {
            for (Map.Entry<?, ?> entry : extInfo.entrySet()) {
                if (entry != null) {
                    body.put((String) entry.getKey(), entry.getValue());
                }
            }
            if (!body.has(decodeString(222, '\u0000', 7).intern())) {
                body.put(decodeString(222, '\u0000', 7).intern(), 0);
            }
            return body;
        } else {
            body.put(decodeString(222, '\u0000', 7).intern(), 0);
            return body;
        }
    }

    public static byte[] buildReportPayload(String... strings) throws Exception {
        JSONObject body = buildBaseInfo();
        body.put(decodeString(58, '\u0000', 3).intern(), strings[0]);
        body.put(decodeString(68, '\u6407', 5).intern(), strings[1]);
        body.put(decodeString(73, '\u15a1', 6).intern(), strings[2]);
        body.put(decodeString(229, '\u6f2f', 2).intern(), strings[3]);
        body.put(decodeString(231, '\u0000', 9).intern(), Integer.valueOf(strings[4]));
        body.put(decodeString(240, '\ua709', 3).intern(), strings[5]);
        body.put(decodeString(243, '\u0000', 2).intern(), ActivityStateChecker.getUserAgent(AppContext.getApplication()));
        body.put(decodeString(245, '\u8f53', 3).intern(), strings[6]);

        Logger.logDebug(decodeString(248, '\u0000', 20).intern() + body.toString());
        return CipherUtil.encrypt(ByteCompressor.compress(body.toString().getBytes(Charset.forName(decodeString(0, '\ubfe5', 5).intern()))));
    }

    public static byte[] buildAdRequestPayload(String... strings) throws Exception {
        JSONObject body = buildBaseInfo();
        body.put(decodeString(268, '\ue786', 3).intern(), strings[0]);
        body.put(decodeString(240, '\ua709', 3).intern(), strings[1]);
        body.put(decodeString(271, '\u6f9a', 4).intern(), strings[2]);
        Logger.logDebug(decodeString(275, '\u3c4e', 13).intern() + body.toString());
        return CipherUtil.encrypt(ByteCompressor.compress(body.toString().getBytes(Charset.forName(decodeString(0, '\ubfe5', 5).intern()))));
    }

    public static byte[] buildEventsPayload(ConcurrentLinkedQueue<Event> events) throws Exception {
        JSONObject eventsPayload = buildBaseInfo();
        eventsPayload.put(decodeString(288, '\u0000', 4).intern(), ConfigCache.getInstance().get(decodeString(52, '\u0a4a', 6).intern(), String.class));
        JSONArray eventArr = new JSONArray();
        Iterator iterator = events.iterator();

        while (iterator.hasNext()) {
            Event e = (Event) iterator.next();
            eventArr.put(e.toJSONObject());
        }

        eventsPayload.put(decodeString(292, '\u0000', 6).intern(), eventArr);
        Logger.logDebug(decodeString(298, '\u0000', 22).intern() + eventsPayload.toString());
        return CipherUtil.encrypt(ByteCompressor.compress(eventsPayload.toString().getBytes(Charset.forName(decodeString(0, '\ubfe5', 5).intern()))));
    }

    public static byte[] buildTrackPayload(String... strings) throws Exception {
        JSONObject body = buildBaseInfo();
        body.put(decodeString(320, '\u0000', 3).intern(), strings[0]);
        body.put(decodeString(323, '\u0000', 5).intern(), strings[1]);
        return CipherUtil.encrypt(ByteCompressor.compress(body.toString().getBytes(Charset.forName(decodeString(0, '\ubfe5', 5).intern()))));
    }

    // Reads length chars from the table at offset; each is XORed with its index times the key and with the mask.
    private static String decodeString(int offset, char mask, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (decodeTable[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(chars);
    }

    static void initDecodeTable() {
        try {
            decodeKey = -383239831958107518L;
            char[] table = new char[1124];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1124);
            decodeTable = table;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initDecodeTable();
        Pattern.compile(decodeString(1105, '\u4b3f', 19).intern());
    }
}
