/*
 * A WebView with JavaScript turned on at construction, so every ad and landing page can run its
 * scripts and reach the bridges.
 */
package com.elvirio.sdk.core.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

// The web view every ad page and landing page is shown in.
public final class AdWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
