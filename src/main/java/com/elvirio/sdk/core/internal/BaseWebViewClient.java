/*
 * Intercepts navigation: deep links go to DeepLinkHelper, and other URLs stay in the web view.
 */
package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Opens deep links outside the web view; tells whether it did.
public class BaseWebViewClient extends WebViewClient {

    private final Context context;

    // packageName: the advertised app's package, as callers pass it; DeepLinkHelper needs only the URL.
    public BaseWebViewClient(Context context, String packageName) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the web view loading the URL. A deep link no app handles returns
        // false, so the web view loads it itself.
        return DeepLinkHelper.isDeepLink(url) && DeepLinkHelper.openDeepLink(context, url);
    }
}
