package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 传感器信息采集工具
 */
public final class SensorCollector {

    private static long decodeKey = -5760917785021748219L;

    private SensorManager sensorManager;
    private List<SensorListener> listeners;
    private BitSet sensorTypes = new BitSet(6);
    private JSONArray cachedResult;

    private SensorCollector() {
        try {
            Context ctx = AppContext.getApplication();
            listeners = new ArrayList<>();
            sensorTypes.set(Sensor.TYPE_ACCELEROMETER);
            sensorTypes.set(Sensor.TYPE_MAGNETIC_FIELD);
            sensorTypes.set(Sensor.TYPE_GYROSCOPE);
            sensorManager = (SensorManager) ctx.getSystemService(decode("").intern());
            ScheduledTaskExecutor.execute(new RegisterTask());
            ScheduledTaskExecutor.schedule(new StopTask(), TimeUnit.SECONDS);
        } catch (Throwable e) {
            CrashReporter.getInstance().saveError(e);
            Logger.logErrorWithThrowable(decode("").intern(), e);
        }
    }

    public static SensorCollector getInstance() {
        return Holder.INSTANCE;
    }

    public final JSONArray collectSensorData() {
        if (cachedResult != null && cachedResult.length() > 0) {
            return cachedResult;
        }

        List<JSONObject> list = new ArrayList<>();
        try {
            if (!listeners.isEmpty()) {
                for (SensorListener l : listeners) {
                    Logger.logDebug(decode("").intern() + l.sensorName);
                    sensorManager.unregisterListener(l);
                    JSONObject obj = l.toJson();
                    list.add(obj);
                }
            }
        } catch (Throwable e) {
            CrashReporter.getInstance().saveError(e);
            Logger.logErrorWithThrowable(decode("").intern(), e);
        }
        cachedResult = new JSONArray(list);
        return cachedResult;
    }

    static double distance(float[] o1, float[] o2) throws Exception {
        double distance = 0;
        for (int i = 0, len = Math.min(o1.length, o2.length); i < len; i++) {
            distance += StrictMath.pow(o1[i] - o2[i], 2);
        }
        return Math.sqrt(distance);
    }

    static List toList(float[] values) throws Exception {
        List<Float> floatList = new ArrayList<>(values.length);
        for (float f : values) {
            floatList.add(f);
        }
        return floatList;
    }

    private static String decode(String cipherText) {
        char[] cipher = cipherText == null ? null : cipherText.toCharArray();
        cipher = CharShuffler.shuffle(decodeKey, cipher);
        for (int i = 4; i < cipher.length; i++) {
            cipher[i] = (char) (cipher[i] ^ cipher[i % 4] ^ (i - 4) * decodeKey);
        }
        return new String(cipher, 4, cipher.length - 4);
    }

    private final class RegisterTask implements Runnable {

        private static char[] alphabet = new char[]{};
        private static char gridWidth = '\u0005';

        @Override
        public void run() {
            try {
                if (sensorManager == null) {
                    return;
                }

                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
                for (Sensor sensor : sensors) {
                    if (sensorTypes.get(sensor.getType())) {
                        SensorListener listener = new SensorListener(sensor);
                        listeners.add(listener);
                        Logger.logDebug(decode("", 17, (byte) 13).intern() + listener.sensorName);
                        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
                    }
                }
            } catch (Throwable e) {
                Logger.logErrorWithThrowable(decode("", 51, (byte) 8).intern(), e);
                CrashReporter.getInstance().saveError(e);
            }
        }

        // Decodes character pairs through a grid of the alphabet; an odd trailing char is only shifted back.
        private static String decode(String cipherText, int length, byte offset) {
            char[] cipher = cipherText == null ? null : cipherText.toCharArray();
            char[] plain = new char[length];
            int pairEnd = length;
            if (pairEnd % 2 != 0) {
                pairEnd--;
                plain[pairEnd] = (char) (cipher[pairEnd] - offset);
            }
            if (pairEnd > 1) {
                for (int i = 0; i < pairEnd; i += 2) {
                    char first = cipher[i];
                    char second = cipher[i + 1];
                    if (first == second) {
                        plain[i] = (char) (first - offset);
                        plain[i + 1] = (char) (second - offset);
                        continue;
                    }
                    int firstRow = IntMath.divide(first, gridWidth);
                    int firstColumn = IntMath.remainder(first, gridWidth);
                    int secondRow = IntMath.divide(second, gridWidth);
                    int secondColumn = IntMath.remainder(second, gridWidth);
                    if (firstColumn == secondColumn) {
                        int shiftedFirstRow = IntMath.wrapIndex(firstRow, gridWidth);
                        int shiftedSecondRow = IntMath.wrapIndex(secondRow, gridWidth);
                        plain[i] = alphabet[IntMath.multiplyAdd(shiftedFirstRow, firstColumn, gridWidth)];
                        plain[i + 1] = alphabet[IntMath.multiplyAdd(shiftedSecondRow, secondColumn, gridWidth)];
                    } else if (firstRow == secondRow) {
                        int shiftedFirstColumn = IntMath.wrapIndex(firstColumn, gridWidth);
                        int shiftedSecondColumn = IntMath.wrapIndex(secondColumn, gridWidth);
                        plain[i] = alphabet[IntMath.multiplyAdd(firstRow, shiftedFirstColumn, gridWidth)];
                        plain[i + 1] = alphabet[IntMath.multiplyAdd(secondRow, shiftedSecondColumn, gridWidth)];
                    } else {
                        plain[i] = alphabet[IntMath.multiplyAdd(firstRow, secondColumn, gridWidth)];
                        plain[i + 1] = alphabet[IntMath.multiplyAdd(secondRow, firstColumn, gridWidth)];
                    }
                }
            }
            return new String(plain);
        }
    }

    private final class StopTask implements Runnable {
        @Override
        public void run() {
            collectSensorData();
        }
    }

    private final class SensorListener implements SensorEventListener {

        private static final long sThreshold = 50000 * 1000L;
        private static char decodeKeyA = '\u7169';
        private static char decodeKeyB = '\uc416';
        private static char decodeKeyC = '\u1fa8';
        private static char decodeKeyD = '\u458f';

        private int sensorType;
        private String sensorName;
        private String vendorName;
        private float[][] readings;
        private long lastTimestamp;
        private double lastDelta;

        private SensorListener(Sensor sensor) {
            try {
                sensorType = sensor.getType();
                sensorName = sensor.getName();
                vendorName = sensor.getVendor();
                readings = new float[2][];
            } catch (Throwable e) {
                Logger.logErrorWithThrowable(decode("").intern(), e);
                CrashReporter.getInstance().saveError(e);
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                if (event != null && event.values != null
                        && event.sensor != null && event.sensor.getName() != null && event.sensor.getVendor() != null) {
                    int type = event.sensor.getType();
                    String name = event.sensor.getName();
                    String vendor = event.sensor.getVendor();
                    long timestamp = event.timestamp;
                    float[] value = event.values;
                    if (sensorType == type
                            && sensorName.equals(name)
                            && vendorName.equals(vendor)) {
                        float[] readingFirst = readings[0];
                        if (readingFirst == null) {
                            readings[0] = Arrays.copyOf(value, value.length);
                            return;
                        }
                        float[] readingSecond = readings[1];
                        if (readingSecond == null) {
                            readings[1] = Arrays.copyOf(value, value.length);
                            lastDelta = distance(readingFirst, readings[1]);
                            return;
                        }

                        if (sThreshold <= timestamp - lastTimestamp) {
                            lastTimestamp = timestamp;
                            if (Arrays.equals(readingSecond, value)) {
                                return;
                            }
                            double delta = distance(readingFirst, value);
                            if (delta > lastDelta) {
                                readings[1] = Arrays.copyOf(value, value.length);
                                lastDelta = delta;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.logErrorWithThrowable(decode("").intern(), e);
                CrashReporter.getInstance().saveError(e);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public final JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put(decode("").intern(), sensorType);
                obj.put(decode("").intern(), sensorName);
                obj.put(decode("").intern(), vendorName);
                float[] first = readings[0];
                if (first != null) {
                    JSONArray arr = new JSONArray(toList(first));
                    obj.put(decode("").intern(), arr);
                }

                float[] second = readings[1];
                if (second != null) {
                    JSONArray arr = new JSONArray(toList(second));
                    obj.put(decode("").intern(), arr);
                }
            } catch (Throwable e) {
                Logger.logErrorWithThrowable(decode("").intern(), e);
                CrashReporter.getInstance().saveError(e);
            }
            return obj;
        }

        private static String decode(String cipherText) {
            char[] cipher = cipherText == null ? null : cipherText.toCharArray();
            char[] plain = new char[cipher.length];
            for (int i = 0; i < cipher.length; i += 2) {
                char[] textBlock = new char[2];
                textBlock[0] = cipher[i];
                textBlock[1] = cipher[i + 1];
                TeaCipher.decrypt(textBlock, decodeKeyA, decodeKeyB, decodeKeyC, decodeKeyD);
                plain[i] = textBlock[0];
                plain[i + 1] = textBlock[1];
            }
            return new String(plain, 1, plain[0]);
        }

    }

    private static final class Holder {
        private static SensorCollector INSTANCE = new SensorCollector();
    }
}
