package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvirio.sdk.utils.model.AdConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static long decodeKey = 8901348465001199122L;

    private static char[] decodeTable = new char[]{};

    private Thread.UncaughtExceptionHandler defaultHandler;

    SharedPreferences preferences;

    private boolean enabled = true;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return InstanceHolder.instance;
    }

    public final void install() {
        try {
            preferences = AppContext.getApplication().getSharedPreferences(decodeString(0, (char) 59463, 10).intern(), Context.MODE_PRIVATE);
            if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            }
            Thread.setDefaultUncaughtExceptionHandler(this);

        } catch (Exception e) {
            Logger.logDebugWithThrowable(decodeString(10, '\u0000', 9).intern(), e);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (throwable != null && !(throwable instanceof UndeclaredThrowableException)) {
                // saved on this thread: the default handler ends the process next
                if (enabled) {
                    new CrashSaveTask(this, throwable).run();
                }

                if (defaultHandler != null) {
                    if (defaultHandler != this) {
                        if (!(defaultHandler instanceof CrashReporter)) {
                            defaultHandler.uncaughtException(thread, throwable);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logDebugWithThrowable(decodeString(10, '\u0000', 9).intern(), e);
        }
    }

    // A value of 1 turns crash recording off; anything else turns it on.
    public final void setEnabled(int enabled) {
        this.enabled = enabled != 1;
    }

    public final void saveError(Throwable e) {
        if (enabled) {
            ScheduledTaskExecutor.execute(new CrashSaveTask(this, e));
        }

    }

    public final void uploadCachedErrors(AdConfig adConfig, String appKey) {
        if (preferences != null) {
            if (adConfig != null && adConfig.getReport() != null) {
                if (!TextUtils.isEmpty(adConfig.getReport().getCrashReportUrl()) && !TextUtils.isEmpty(appKey)) {
                    Map cachedErrors = preferences.getAll();
                    if (cachedErrors.size() != 0) {
                        try {
                            preferences.edit().clear().apply();
                            String reportUrl = adConfig.getReport().getCrashReportUrl();
                            String url = reportUrl.concat(decodeString(19, '\u0000', 1).intern())
                                    .concat(
                                            new PayloadBuilder()
                                                    .addParam(decodeString(20, '\u1097', 1).intern(), 9)
                                                    .addParam(decodeString(21, '\u0798', 4).intern(), 1)
                                                    .addParam(decodeString(25, '\uf05c', 4).intern(), decodeString(29, '\u0000', 5).intern())
                                                    .addParam(decodeString(34, '\ue529', 1).intern(), appKey)
                                                    .toQuery()
                                    );
                            Iterator iterator = cachedErrors.entrySet().iterator();

                            while (true) {
                                while (iterator.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iterator.next();
                                    String stacktrace = (String) entry.getValue();
                                    if (!TextUtils.isEmpty(stacktrace)) {
                                        if (stacktrace.contains(decodeString(35, '\u506d', 16).intern())) {
                                            String domain = extractHost(stacktrace);
                                            if (TextUtils.isEmpty(domain)) {
                                                domain = decodeString(51, '\u0b82', 12).intern();
                                            }

                                            String json = stacktrace.replaceAll(decodeString(63, '\u2bbf', 1).intern(), decodeString(64, '\u5d92', 1).intern());
                                            byte[] content = PayloadBuilder.buildTrackPayload(domain, json);
                                            MultiValueStore headers = ConnectionConfigLoader.createDefaultHeaders();
                                            ConfigProvider.newPostRequest().body(new ByteArraySource(content)).headers(headers).url(url)
                                                    .connectTimeout(30000).readTimeout(60000).build().send(AppContext.getApplication());
                                        }
                                    }
                                }

                                return;
                            }
                        } catch (Throwable t) {
                            Logger.logDebugWithThrowable(decodeString(10, '\u0000', 9).intern(), t);
                        }
                    }
                }
            }
        }
    }

    private static String extractHost(String stacktrace) {
        String hostUrl = "";

        try {
            Pattern p = Pattern.compile(decodeString(65, '\u793c', 26).intern(), Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(stacktrace);
            if (matcher.find()) {
                hostUrl = matcher.group(0);
            }
            if (!TextUtils.isEmpty(hostUrl)) {
                hostUrl = hostUrl.replaceAll(decodeString(91, '\u4a94', 10).intern(), "")
                        .replaceAll(decodeString(64, '\u5d92', 1).intern(), "");
            }
        } catch (Exception e) {
            Logger.logDebugWithThrowable(decodeString(10, '\u0000', 9).intern(), e);
        }

        return hostUrl;
    }

    // Returns the stack trace as text, or "" when the failure was caused by an unresolved host.
    static String stackTraceOf(Throwable e) {
        if (e == null) {
            return "";
        } else {
            for (Throwable cause = new Throwable(decodeString(29, '\u0000', 5).intern(), e); cause != null; cause = cause.getCause()) {
                if (cause instanceof UnknownHostException) {
                    return "";
                }
            }

            StringWriter result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            printWriter.flush();
            return result.toString();
        }
    }

    // Decodes an obfuscated string stored in the table.
    static String decodeString(int start, char extra, int length) {
        char[] chars = new char[length];

        for (int i = 0; i < length; ++i) {
            chars[i] = (char) ((int) (decodeTable[start + i] ^ decodeKey * (long) i ^ (long) extra));
        }

        return new String(chars);
    }

    static final class InstanceHolder {
        private static final CrashReporter instance = new CrashReporter();
    }
}
