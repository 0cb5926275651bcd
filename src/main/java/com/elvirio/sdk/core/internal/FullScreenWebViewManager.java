/*
 * Holds one shared AdWebView, built from the application context, for full-screen ads. init
 * creates the view, and startLoad posts a WebViewLoader through ReportInfo.runOnMainThread.
 * getWebView returns the held view, but first posts a new load when the view is missing or was
 * destroyed. destroyWebView tears a view down and only sets the destroyed flag, leaving the field
 * in place. The package-level static methods read and replace the field and clear the flag, and
 * bindJsInterface registers a bridge object under a JavaScript name.
 */
package com.elvirio.sdk.core.internal;

import android.annotation.SuppressLint;
import android.content.Context;

public final class FullScreenWebViewManager {

    // Counters driving the obfuscated control flow.
    static int flowState = 0;
    static int flowKey = 1;
    private static int decodeShift = 24;
    /**
     * Null until init succeeds or setWebView assigns one; destroyWebView does not clear it.
     */
    AdWebView webView;
    /**
     * Set by destroyWebView and reset only by clearDestroyed; while it is true, every getWebView
     * call posts another load.
     */
    boolean destroyed;

    /**
     * Only InstanceHolder constructs it, so there is one manager per class loader.
     */
    private FullScreenWebViewManager() {
    }

    /**
     * @return the singleton instance
     */
    public static FullScreenWebViewManager getInstance() {
        int i2 = flowKey + 119;
        flowState = i2 % 128;
        // The holder class is initialized on its first use here, so the instance is created lazily
        // and once, with the JVM's class initialization ordering concurrent first calls.
        FullScreenWebViewManager manager = InstanceHolder.INSTANCE;
        if (i2 % 2 != 0) {
            ((FullScreenWebViewManager) null).superHashCode();
        }
        int i3 = flowKey + 123;
        flowState = i3 % 128;
        return manager;
    }

    public final void startLoad() {
        // The load runs as a WebViewLoader given this manager, so it works on this instance's
        // shared fields rather than on a copy.
        ReportInfo.runOnMainThread(new WebViewLoader(this));
        int i2 = flowState + 9;
        flowKey = i2 % 128;
        if (i2 % 2 == 0) {
            ((FullScreenWebViewManager) null).superHashCode();
        }
    }

    /**
     * The application context is used, so the long-lived view keeps no activity alive; any
     * Throwable from construction is logged, saved by CrashReporter and returned as false, leaving
     * the field unchanged.
     */
    public final boolean init(Context context) {
        try {
            this.webView = new AdWebView(context.getApplicationContext());
        } catch (Throwable th) {
            Logger.logDebugWithThrowable(decode(4, 10, "", false, 121).intern(), th);
            CrashReporter.getInstance().saveError(th);
            return false;
        }
        int i2 = flowKey + 115;
        flowState = i2 % 128;
        return true;
    }

    /**
     * Returns the web view; posts a reload if it is missing or has been destroyed.
     */
    public final AdWebView getWebView() {
        int i2 = flowKey + 5;
        flowState = i2 % 128;
        boolean reload;
        if (i2 % 2 != 0) {
            reload = this.destroyed;
            int i3 = 67 / 0;
        } else {
            reload = this.destroyed;
        }
        // When flagged or never built, a load is posted and the current field is still returned at
        // once, so the caller can receive null or the destroyed view and should check before use.
        if (reload || this.webView == null) {
            ReportInfo.runOnMainThread(new WebViewLoader(this));
            return this.webView;
        }
        AdWebView adWebView = this.webView;
        int i3 = flowState + 121;
        flowKey = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return adWebView;
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public static void bindJsInterface(AdWebView adWebView, AdJsBridge jsBridge, String jsObjectName) {
        int i2 = flowState + 43;
        flowKey = i2 % 128;
        // A null bridge changes nothing; removing first clears whatever object was bound under
        // that name before the new one is added.
        if (jsBridge != null) {
            int i3 = flowState + 35;
            flowKey = i3 % 128;
            adWebView.removeJavascriptInterface(jsObjectName);
            adWebView.addJavascriptInterface(jsBridge, jsObjectName);
        }
        int i4 = flowKey + 63;
        flowState = i4 % 128;
    }

    public final void destroyWebView(AdWebView adWebView, String jsObjectName) {
        int i2 = flowKey + 103;
        flowState = i2 % 128;
        // A null view is ignored and the destroyed flag stays as it was.
        if (adWebView == null) {
            int i3 = flowKey + 75;
            flowState = i3 % 128;
            return;
        }
        // Children, the JavaScript object and both clients are detached before destroy, so no page
        // or client callback reaches this code during teardown.
        adWebView.removeAllViews();
        adWebView.removeJavascriptInterface(jsObjectName);
        adWebView.setWebViewClient(null);
        adWebView.setWebChromeClient(null);
        adWebView.freeMemory();
        adWebView.destroy();
        // The flag is set for whatever view was passed, even one that is not the held one, and it
        // makes the next getWebView post a fresh load.
        this.destroyed = true;
    }

    /**
     * Static read of the held view for code in this package.
     */
    static AdWebView webViewOf(FullScreenWebViewManager manager) {
        int i2 = flowKey + 79;
        flowState = i2 % 128;
        AdWebView adWebView = manager.webView;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        int i3 = flowState + 117;
        flowKey = i3 % 128;
        return adWebView;
    }

    /**
     * Static read of the destroyed flag.
     */
    static boolean isDestroyed(FullScreenWebViewManager manager) {
        int i2 = flowKey + 93;
        flowState = i2 % 128;
        boolean result = manager.destroyed;
        int i3 = flowKey + 77;
        flowState = i3 % 128;
        return result;
    }

    /**
     * Replaces the held view and returns the same reference it was given.
     */
    static AdWebView setWebView(FullScreenWebViewManager manager, AdWebView adWebView) {
        int i2 = flowKey + 61;
        flowState = i2 % 128;
        manager.webView = adWebView;
        int i3 = flowState + 37;
        flowKey = i3 % 128;
        return adWebView;
    }

    /**
     * Resets the flag so getWebView hands out the view again; the result is always false, the
     * flag's new value.
     */
    static boolean clearDestroyed(FullScreenWebViewManager manager) {
        int i2 = flowState + 19;
        flowKey = i2 % 128;
        manager.destroyed = false;
        int i3 = flowKey + 53;
        flowState = i3 % 128;
        if (i3 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return false;
    }

    /**
     * Decodes an obfuscated string: shifts each character, then optionally rotates and reverses the result.
     */
    private static String decode(int rotation, int length, String source, boolean reverse, int offset) {
        char[] chars = source != null ? source.toCharArray() : null;
        char[] result = new char[length];
        int index = 0;
        while (index < length) {
            int i10 = flowState + 9;
            flowKey = i10 % 128;
            if (i10 % 2 == 0) {
                result[index] = (char) (offset / chars[index]);
                result[index] -= decodeShift;
                index += 33;
            } else {
                result[index] = (char) (offset + chars[index]);
                result[index] -= decodeShift;
                index++;
            }
        }
        // Rotates left by rotation places; for example, length 5 and rotation 2 turn abcde into
        // cdeab.
        if (rotation > 0) {
            int i10 = flowState + 93;
            flowKey = i10 % 128;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        // Reversal runs after the rotation, so in the example above cdeab becomes baedc.
        if (reverse) {
            char[] reversed = new char[length];
            for (int i9 = 0; i9 < length; i9++) {
                reversed[i9] = result[length - i9 - 1];
            }
            result = reversed;
        }
        String decoded = new String(result);
        int i10 = flowState + 125;
        flowKey = i10 % 128;
        return decoded;
    }

    /**
     * Its static field is initialized when the class is first used, which is what makes
     * getInstance lazy.
     */
    static final class InstanceHolder {
        private static FullScreenWebViewManager INSTANCE = new FullScreenWebViewManager();
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
