/*
 * Static device checks: the ABI list and telephony flag for request payloads, and the API-level
 * gate for initialization.
 */
package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

// What the device can do, as the payloads and the init check need it.
public final class DeviceCapabilities {

    // The CPU ABIs the device runs, comma separated (below API 21, the one ABI the platform names).
    public static String getSupportedAbis() {
        // Build.SUPPORTED_ABIS exists only from API 21, hence the branch; a result looks like
        // "arm64-v8a,armeabi-v7a".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return Build.CPU_ABI;
        }
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    // 1 when the device has telephony (a phone), 0 otherwise.
    public static int getTelephonyFlag(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ? 1 : 0;
    }

    // Ads run in web views with JavaScript interfaces, which are safe only from API 17 on.
    public static boolean isSupported() {
        // JELLY_BEAN_MR1 is API 17.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
