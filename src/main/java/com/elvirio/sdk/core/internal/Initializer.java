package com.elvirio.sdk.core.internal;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.elvirio.sdk.InitCallback;
import com.elvirio.sdk.utils.error.ElviRioError;
import com.elvirio.sdk.utils.error.ErrorFactory;
import com.elvirio.sdk.utils.event.EventManager;
import com.elvirio.sdk.utils.model.AdConfig;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Orchestrator that ties together configuration loading, WebView initialization,
 * activity tracking, and crash reporting.
 */
public final class Initializer {

    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static AtomicBoolean initializing = new AtomicBoolean(false);
    private static InitCallback initCallback = null;
    private static long initStartTime = 0;

    // Substitution table and key used by decode()
    private static final char[] ALPHABET = new char[]{};
    private static final char GRID_KEY = '\u0006';

    public static void init(final Activity activity, final String appKey, final InitCallback callback) {
        if (initialized.get()) {
            return;
        }
        if (initializing.get()) {
            return;
        }

        Initializer.initCallback = callback;
        if (activity == null) {
            ElviRioError error = ErrorFactory.createError(105);
            DebugLogger.getInstance().error(error.toString());
            Logger.logError(error.toString() + decode(38, (byte) 3, "").intern());
            ReportInfo.runOnMainThread(new InitFailTask(error));
            return;
        }
        initializing.set(true);
        initStartTime = System.currentTimeMillis();
        // Initialize AppContext
        AppContext.init(activity);
        SensorCollector.getInstance();

        // Start ActivityTracker
        ActivityTracker.getInstance().setCurrentActivity(activity);
        EventManager.getInstance().init(activity.getApplicationContext());
        EventManager.getInstance().setReportInterval(100);
        // Run subsequent steps on main thread
        ReportInfo.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initializing.set(true);
                // Initialize WebView on main thread.
                boolean webViewInit = FullScreenWebViewManager.getInstance().init(activity);
                if (!webViewInit) {
                    ElviRioError error = ErrorFactory.createError(108);
                    DebugLogger.getInstance().error(error.toString());
                    Logger.logError(error.toString() + decode(39, (byte) 123, "").intern());
                    ReportInfo.runOnMainThread(new InitFailTask(error));
                    return;
                }
                FullScreenWebViewManager.getInstance().startLoad();
                // Submit to background task queue.
                ScheduledTaskExecutor.execute(new ConfigLoadTask(appKey));
            }
        });
    }


    public static boolean isInitialized() {
        return initialized.get();
    }

    static boolean isInitializing() {
        return initializing.get();
    }

    private static void trackInitEvent(int eventId, ElviRioError error) {
        JSONObject params = new JSONObject();
        if (error != null) {
            SafeJson.putIfValid(params, decode(3, (byte) 59, "").intern(), error);
        }
        if (initStartTime != 0L) {
            int duration = (int) (System.currentTimeMillis() - initStartTime) / 1000;
            SafeJson.putIfValid(params, decode(8, (byte) 13, "").intern(), duration);
        }
        EventManager.getInstance().reportEvent(eventId, params);
    }

    /**
     * Decodes an obfuscated string constant: pairs of characters are mapped
     * through a character grid, odd trailing and doubled characters are shifted.
     */
    private static String decode(int length, byte shift, String source) {
        char[] input = source != null ? source.toCharArray() : null;
        char[] output = new char[length];
        int count = length;
        if (count % 2 != 0) {
            count--;
            output[count] = (char) (input[count] - shift);
        }
        if (count > 1) {
            for (int i = 0; i < count; i += 2) {
                char first = input[i];
                char second = input[i + 1];
                if (first == second) {
                    output[i] = (char) (first - shift);
                    output[i + 1] = (char) (second - shift);
                    continue;
                }
                int firstRow = IntMath.divide(first, GRID_KEY);
                int firstColumn = IntMath.remainder(first, GRID_KEY);
                int secondRow = IntMath.divide(second, GRID_KEY);
                int secondColumn = IntMath.remainder(second, GRID_KEY);
                if (firstColumn == secondColumn) {
                    int firstNextRow = IntMath.wrapIndex(firstRow, GRID_KEY);
                    int secondNextRow = IntMath.wrapIndex(secondRow, GRID_KEY);
                    output[i] = ALPHABET[IntMath.multiplyAdd(firstNextRow, firstColumn, GRID_KEY)];
                    output[i + 1] = ALPHABET[IntMath.multiplyAdd(secondNextRow, secondColumn, GRID_KEY)];
                } else if (firstRow != secondRow) {
                    output[i] = ALPHABET[IntMath.multiplyAdd(firstRow, secondColumn, GRID_KEY)];
                    output[i + 1] = ALPHABET[IntMath.multiplyAdd(secondRow, firstColumn, GRID_KEY)];
                } else {
                    int firstNextColumn = IntMath.wrapIndex(firstColumn, GRID_KEY);
                    int secondNextColumn = IntMath.wrapIndex(secondColumn, GRID_KEY);
                    output[i] = ALPHABET[IntMath.multiplyAdd(firstRow, firstNextColumn, GRID_KEY)];
                    output[i + 1] = ALPHABET[IntMath.multiplyAdd(secondRow, secondNextColumn, GRID_KEY)];
                }
            }
        }
        return new String(output);
    }

    static final class InitSuccessTask implements Runnable {
        private static final char[] DATA = new char[]{};
        private static final long KEY = 8823685881900818913L;

        @Override
        public void run() {
            Logger.logDebug(unmask(0, '\0', 20).intern());
            initialized.set(true);
            initializing.set(false);
            if (initCallback == null) {
                trackInitEvent(101, null);
                return;
            }
            initCallback.onSuccess();

            trackInitEvent(101, null);
        }

        // Decodes an obfuscated string constant from DATA.
        private static String unmask(int offset, char mask, int length) {
            char[] output = new char[length];
            for (int i = 0; i < length; i++) {
                output[i] = (char) (DATA[offset + i] ^ i * KEY ^ mask);
            }
            return new String(output);
        }
    }

    static final class InitFailTask implements Runnable {
        private ElviRioError error;

        InitFailTask(ElviRioError error) {
            this.error = error;
        }

        @Override
        public void run() {
            initialized.set(false);
            initializing.set(false);
            if (initCallback != null) {
                initCallback.onFailed(error);
            }
            trackInitEvent(104, error);
        }
    }

    static final class ConfigLoadTask implements Runnable {
        private static final long KEY = 8160478702438179927L;

        private String appKey;
        ConfigLoadTask(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public void run() {
            try {
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();

                ElviRioError validation = ValidationHelper.validateInit(activity, appKey);
                if (validation != null) {
                    ReportInfo.runOnMainThread(new InitFailTask(validation));
                    return;
                }
                // try to load cached config
                ConfigCache.getInstance().init(AppContext.getApplication());
                ConfigCache.getInstance().load(ActivityStateChecker.readConfig(AppContext.getApplication()));
                ConfigCache.getInstance().put(unmask("").intern(), appKey);
                Logger.logDebug(decode(22, (byte) 6, "").intern());
                ConfigLoader.loadConfig(appKey, new ConfigResponseHandler(appKey));
            } catch (Exception e) {
                CrashReporter.getInstance().saveError(e);
                ElviRioError error = ErrorFactory.createError(109);
                DebugLogger.getInstance().error(error.toString());
                Logger.logError(error.toString() + unmask("").intern());
                ReportInfo.runOnMainThread(new InitFailTask(error));
            }
        }

        // Decodes an obfuscated string whose first character is the seed.
        private static String unmask(String source) {
            char[] input = source != null ? source.toCharArray() : null;
            char seed = input[0];
            char[] output = new char[input.length - 1];
            for (int i = 1; i < input.length; i++) {
                output[i - 1] = (char) (input[i] ^ i * seed ^ KEY);
            }
            return new String(output);
        }
    }

    static final class ConfigResponseHandler implements AdEventHub.ResponseCallback {
        private static final char[] DATA = new char[]{};
        private static final long KEY = -152597164189048021L;

        private String appKey;

        ConfigResponseHandler(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public void onResult(ReportSession response) {
            try {
                int code = response.getStatusCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    ElviRioError error = ErrorFactory.createError(103);
                    DebugLogger.getInstance().error(error.toString() + unmask(0, '\0', 25).intern() + response.getStatusCode());
                    Logger.logError(error.toString() + unmask(25, '\udaab', 47).intern() + response.getStatusCode());
                    ReportInfo.runOnMainThread(new InitFailTask(error));
                    return;
                }

                byte[] encryptedBody = ConfigLoader.readBody(response);
                byte[] decrypted = CipherUtil.decrypt(encryptedBody);
                byte[] decompressed = ByteCompressor.decompress(decrypted);
                String jsonStr = new String(decompressed, Charset.forName(unmask(72, '\0', 5).intern()));

                if (TextUtils.isEmpty(jsonStr)) {
                    ElviRioError error = ErrorFactory.createError(103);
                    DebugLogger.getInstance().error(error.toString() + unmask(77, '\ud4a5', 33).intern() + jsonStr);
                    Logger.logError(error.toString() + unmask(77, '\ud4a5', 33).intern() + jsonStr);
                    ReportInfo.runOnMainThread(new InitFailTask(error));
                    return;
                }

                AdConfig config = ConfigLoader.parseConfig(jsonStr);
                if (config != null) {
                    Logger.logDebug(unmask(110, '\ufb53', 30).intern());
                    ConfigCache.getInstance().put(unmask(140, '\0', 6).intern(), config);
                    ReportInfo.runOnMainThread(new InitSuccessTask());
                    try {
                        Application application = AppContext.getApplication();
                        boolean debugMode = config.getDebugMode() == 1;

                        Logger.updateDebugFlag(application, debugMode);
                        DebugLogger.getInstance().initDebugMode(AppContext.getApplication());
                        EventManager.getInstance().setConfig(config);
                        CrashReporter.getInstance().setEnabled(config.getCrashEnabled());
                        CrashReporter.getInstance().uploadCachedErrors(config, appKey);
                    } catch (Exception e) {
                        Logger.logErrorWithThrowable(decode(30, (byte) 96, "").intern(), e);
                        CrashReporter.getInstance().saveError(e);
                    }
                } else {
                    ElviRioError error = ErrorFactory.createError(103);
                    DebugLogger.getInstance().error(error.toString() + unmask(146, '\0', 31).intern());
                    Logger.logError(error.toString() + unmask(146, '\0', 31).intern());
                    ReportInfo.runOnMainThread(new InitFailTask(error));
                }
            } catch (Exception e) {
                CrashReporter.getInstance().saveError(e);
                ElviRioError error = ErrorFactory.createError(103);
                DebugLogger.getInstance().error(error.toString());
                Logger.logError(error.toString() + unmask(177, '\uc5c3', 27).intern() + e);
                ReportInfo.runOnMainThread(new InitFailTask(error));
            } finally {
                StreamUtils.closeQuietly(response);
            }
        }

        @Override
        public void onError(String message) {
            ElviRioError error = ErrorFactory.createError(103);
            DebugLogger.getInstance().debug(unmask(204, '\0', 24).intern() + error + unmask(228, '\0', 8).intern() + message);
            Logger.logDebug(unmask(204, '\0', 24).intern() + error + unmask(228, '\0', 8).intern() + message);
            ReportInfo.runOnMainThread(new InitFailTask(error));
        }

        // Decodes an obfuscated string constant from DATA.
        private static String unmask(int offset, char mask, int length) {
            char[] output = new char[length];
            for (int i = 0; i < length; i++) {
                output[i] = (char) (DATA[offset + i] ^ i * KEY ^ mask);
            }
            return new String(output);
        }

    }

}
