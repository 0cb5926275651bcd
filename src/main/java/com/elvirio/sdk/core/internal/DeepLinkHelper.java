/*
 * isDeepLink decides by scheme alone, and openDeepLink hands the link to the system. Together they
 * let a web view client keep http and https loads and pass everything else out.
 */
package com.elvirio.sdk.core.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

// Links to other apps: any URL whose scheme is not http or https.
public final class DeepLinkHelper {

    public static boolean isDeepLink(String url) {
        String scheme = Uri.parse(url).getScheme();
        // A URL with no scheme, such as a relative path, is not a deep link; a scheme is compared
        // ignoring case, so "HTTPS" still counts as web.
        return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    // Opens the link in the app that handles it; false when no app does.
    public static boolean openDeepLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK because context may be the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.logDebugWithThrowable("no app for " + url, e);
            return false;
        }
    }
}
