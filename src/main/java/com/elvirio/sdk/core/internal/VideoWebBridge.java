/*
 * Declares the video loading, playback, readiness and close-button calls that page JavaScript can
 * invoke on the host through a WebView bridge.
 */
package com.elvirio.sdk.core.internal;

import android.webkit.JavascriptInterface;

public interface VideoWebBridge extends JsBridge {

    @JavascriptInterface
    void loadVideo();

    @JavascriptInterface
    boolean playVideo();

    @JavascriptInterface
    boolean isVideoReady();

    @JavascriptInterface
    void showClose();

    @JavascriptInterface
    void hideClose();

    @JavascriptInterface
    void close();
}
