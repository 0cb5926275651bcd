/*
 * Static helpers that read device, locale, network, app and process values for request payloads;
 * the only state kept is a random id made once per process. Some take a Context, while others
 * reach the app through AppContext.getApplication(), which must be set before they are called.
 * Failed package lookups and a failed system property read are logged through Logger and turned
 * into empty or zero results.
 */
package com.elvirio.sdk.core.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

// Device, app and system values the request payloads carry.
public final class ActivityStateChecker {

    // one id for the life of this process
    private static final String SESSION_ID = UUID.randomUUID().toString();

    // A system property (android.os.SystemProperties), "" when it is not set.
    public static String getProperty(String key) {
        // SystemProperties is not in the public SDK, so its get(String) is called by reflection;
        // any failure, such as the class or method missing, logs and returns "".
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            // The receiver is null, since get is static.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            Logger.logDebugWithThrowable("system property " + key, e);
            return "";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    // The ConnectivityManager type of the active network, -1 when there is none.
    public static int getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both end as -1.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected network counts; for example, a connected Wi-Fi network gives
        // ConnectivityManager.TYPE_WIFI, which is 1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    // The screen orientation (Configuration.ORIENTATION_…).
    public static int getOrientation() {
        // Resources.getSystem() gives the system configuration, not any activity's.
        return Resources.getSystem().getConfiguration().orientation;
    }

    // The network operator (MCC and MNC), "" without a SIM.
    public static String getNetworkOperator() {
        TelephonyManager manager = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service gives "".
        return manager == null ? "" : manager.getNetworkOperator();
    }

    // The host app's version name.
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // An app whose package cannot be found gives "".
        return info == null ? "" : info.versionName;
    }

    // The host app's version code.
    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        // Android P added the long code; older releases only have the int versionCode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    // The device's total memory in bytes.
    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Fills memory in place.
        manager.getMemoryInfo(memory);
        return memory.totalMem;
    }

    // Milliseconds since the device booted.
    public static long getElapsedRealtime() {
        // Keeps counting in deep sleep, unlike uptime.
        return SystemClock.elapsedRealtime();
    }

    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getAndroidId() {
        // Read through the application's content resolver, so AppContext must be set.
        return Settings.Secure.getString(AppContext.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSessionId() {
        // The same value for every call in this process; a new process makes a new one.
        return SESSION_ID;
    }

    // The host app's target SDK level.
    public static int getTargetSdkVersion() {
        return AppContext.getApplication().getApplicationInfo().targetSdkVersion;
    }

    // The values the SDK persisted (see readConfig).
    public static Map<String, ?> getCachedValues() {
        Context context = AppContext.getApplication();
        // Without an application context the result is a new empty map, not null.
        return context == null ? new HashMap<String, Object>() : readConfig(context);
    }

    // The meta-data the host app declares in its manifest.
    public static Map<String, Object> getMetaData(Context context) {
        Map<String, Object> extra = new HashMap<>();
        try {
            // GET_META_DATA is needed, or info.metaData is null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    // Values keep the types the Bundle holds, such as Integer, Boolean or String.
                    extra.put(key, metaData.get(key));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDebugWithThrowable("meta-data", e);
        }
        // Empty when the app declares no meta-data or its package cannot be found.
        return extra;
    }

    // The web view's user agent.
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    // Whether the activity the SDK tracks is alive (not finishing or destroyed).
    public static boolean isActive() {
        return isActive(ActivityTracker.getInstance().getCurrentActivity());
    }

    public static boolean isActive(Activity activity) {
        // Null, finishing and destroyed activities all count as inactive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // The plain values ConfigCache persisted in its preferences file.
    public static Map<String, ?> readConfig(Context context) {
        // Private mode; getAll gives every key with its stored type.
        return context.getSharedPreferences(ConfigCache.PREFS_NAME, Context.MODE_PRIVATE).getAll();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDebugWithThrowable("package info", e);
            return null;
        }
    }
}
