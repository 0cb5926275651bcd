/*
 * JavaScript-callable methods for a full-screen ad page, beyond those of JsBridge: closing,
 * granting a reward, reporting video progress, and showing or hiding the close button.
 */
package com.elvirio.sdk.core.internal;

public interface FullScreenJsBridge extends JsBridge {

    @android.webkit.JavascriptInterface
    void close();

    @android.webkit.JavascriptInterface
    void addRewarded();

    @android.webkit.JavascriptInterface
    void videoProgress(int progress);

    @android.webkit.JavascriptInterface
    void showClose();

    @android.webkit.JavascriptInterface
    void hideClose();

}
