/*
 * Creates the shared AdWebView held by WebViewManager, which posts this task to the main thread.
 * It writes the manager's package-private fields directly and does nothing while a live, not
 * destroyed view exists. Any Throwable from creation is logged and saved to the crash reporter
 * rather than propagated, which leaves the manager's fields unchanged.
 */
package com.elvirio.sdk.core.internal;

import android.content.Context;

final class InitWebViewTask implements Runnable {
    private Context context;
    private WebViewManager manager;

    InitWebViewTask(WebViewManager manager, Context context) {
        this.manager = manager;
        this.context = context;

    }

    @Override
    public void run() {
        try {
            // A view that exists but was destroyed by WebViewManager.destroy is replaced, not
            // reused.
            if (manager.webView != null && !manager.destroyed) {
                return;
            }
            // Uses the application context, so the shared view does not keep an Activity alive.
            manager.webView = new AdWebView(context.getApplicationContext());
            // Resetting the flag stops getWebView from posting this task again.
            manager.destroyed = false;
        } catch (Throwable e) {
            Logger.logDebugWithThrowable(decodeString(2, 10, "", false, 266).intern(), e);
            CrashReporter.getInstance().saveError(e);
        }
    }


    private static int initialTag = 169;

    // Decodes an obfuscated string constant.
    private static String decodeString(int rotation, int stringLength, String input, boolean reverse, int tag) {
        char[] block;
        char[] result;
        char[] chars = input != null ? input.toCharArray() : null;
        result = new char[stringLength];
        int i = 0;
        while (i < stringLength) {
            // Each output char is the input char plus tag minus initialTag, wrapped to 16 bits by
            // the cast.
            result[i] = (char) (tag + chars[i]);
            result[i] -= initialTag;
            i++;
        }
        // Rotates left by rotation: with length 10 and rotation 2, result[0..7] takes block[2..9]
        // and result[8..9] takes block[0..1].
        if (rotation > 0) {
            block = new char[stringLength];
            System.arraycopy(result, 0,
                    block, 0, stringLength);
            System.arraycopy(block, 0, result,
                    stringLength - rotation, rotation);
            System.arraycopy(block, rotation, result,
                    0, stringLength - rotation);
        }
        // Reversal is applied after the rotation, on its output.
        if (reverse) {
            block = result;
            result = new char[stringLength];
            i = 0;
            while (i < stringLength) {
                result[i] = block[stringLength - i - 1];
                i++;
            }
        }
        return new String(result);
    }

}
