/*
 * Formats the system display metrics into one string for ad requests.
 */
package com.elvirio.sdk.core.internal;

import android.content.res.Resources;
import android.util.DisplayMetrics;

// The display metrics an ad request carries.
final class DeviceMetrics {

    // width x height in pixels and the density in dpi, e.g. "1080x2340@440"
    static String getMetrics() {
        // Resources.getSystem gives display metrics without needing a Context.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi;
    }
}
