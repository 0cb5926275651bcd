/*
 * Lazily created singleton that owns one shared AdWebView. getWebView posts InitWebViewTask to the
 * main thread when the view is missing or destroyed, then returns the current field at once, which
 * may still be null or destroyed until that task runs. destroy tears the view down and sets the
 * flag instead of clearing the reference.
 */
package com.elvirio.sdk.core.internal;

public final class WebViewManager {
    AdWebView webView;
    boolean destroyed;

    private WebViewManager() {
    }

    public static WebViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Callers must handle a null or destroyed result, because the replacement is built later on
     * the main thread.
     */
    public final AdWebView getWebView() {
        if (destroyed || webView == null) {
            ReportInfo.runOnMainThread(new InitWebViewTask(this, AppContext.getApplication()));
        }
        return webView;
    }

    public final void destroy(String jsObjectName) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.clearHistory();
        webView.removeJavascriptInterface(jsObjectName);
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.freeMemory();
        webView.destroy();
        // The reference is kept; this flag alone marks it unusable for getWebView and
        // InitWebViewTask.
        destroyed = true;
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static final class InstanceHolder {
        private static WebViewManager INSTANCE = new WebViewManager();
    }

}
