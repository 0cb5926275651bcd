package com.elvirio.sdk.core.internal;

import android.app.Application;

public final class WebViewManager {
    AdWebView webView;
    boolean destroyed;

    private WebViewManager() {
    }

    public static WebViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final AdWebView getWebView() {
        if (destroyed || webView == null) {
            Application context = AppContext.getApplication();
            Runnable task = new InitWebViewTask(this, context);
            ReportInfo.runOnMainThread(task);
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
        destroyed = true;
    }

    private static final class InstanceHolder {
        private static WebViewManager INSTANCE = new WebViewManager();
    }

}
