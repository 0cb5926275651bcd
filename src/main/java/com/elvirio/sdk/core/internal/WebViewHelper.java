package com.elvirio.sdk.core.internal;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public final class WebViewHelper implements View.OnAttachStateChangeListener {

    // Lookup table and grid size for decodePairs
    private static final char[] PAIR_ALPHABET = new char[]{};
    private static final char PAIR_GRID = '\u0003';

    // Key values for decodeStream
    private static final long STREAM_KEY = 0L;
    private static final int STREAM_SALT = 0;
    private static final char STREAM_MASK = '\u4e4e';

    // Tables and offsets for decodeValue
    private static final int VALUE_CHAR_BASE = 1367173937;
    private static final byte[] VALUE_TABLE = new byte[]{};
    private static final short[] VALUE_WIDE_TABLE = null;
    private static final int VALUE_INDEX_BASE = 624589244;
    private static final int VALUE_LENGTH_BASE = 25;

    AdWebView webView;

    private WebViewHelper() {
    }

    public static WebViewHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void ensureWebView() {
        if (webView != null) return;

        ReportInfo.runOnMainThread(() -> {
            try {
                if (webView == null) {
                    webView = new AdWebView(AppContext.getApplication());
                }
                webView.addOnAttachStateChangeListener(WebViewHelper.this);
            } catch (Throwable t) {
                Logger.logDebugWithThrowable(decodePairs("", 10, (byte) 39).intern(), t);
                CrashReporter.getInstance().saveError(t);
            }
        });
    }

    // The web view ensureWebView prepared (the interactive ad's page).
    public final AdWebView getWebView() {
        return webView;
    }

    public final AdWebView createWebView() {
        webView = new AdWebView(AppContext.getApplication());
        return webView;
    }

    public final synchronized void evaluateScript(final AdWebView adWebView, final String script) {
        if (adWebView == null || TextUtils.isEmpty(script)) {
            return;
        }
        ReportInfo.runOnMainThread(() -> {
            try {
                if (adWebView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        adWebView.evaluateJavascript(script, s -> Logger.logDebugWithPrefix(
                                decodeValue((byte) -114, (short) -12, -624589244, -1367173828, -26).intern(),
                                decodeValue((byte) -117, (short) -21, -624589237, -1367173836, -26).intern()
                                        + script
                                        + decodeValue((byte) 9, (short) -51, -624589224, -1367173905, -26).intern()
                                        + s));
                    } else {
                        adWebView.loadUrl(script);
                    }
                }
            } catch (Exception e) {
                Logger.logDebugWithThrowable(decodeStream(0, '\u4233', "", "", "").intern(), e);
            }
        });
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    // Decodes an obfuscated string literal pair by pair using a character grid
    private static String decodePairs(String data, int length, byte offset) {
        char[] input = data != null ? data.toCharArray() : null;
        char[] alphabet = PAIR_ALPHABET;
        char grid = PAIR_GRID;
        char[] output = new char[length];
        int count = length;
        if (count % 2 != 0) {
            count--;
            output[count] = (char) (input[count] - offset);
        }
        if (count > 1) {
            for (int i = 0; i < count; i += 2) {
                char first = input[i];
                char second = input[i + 1];
                if (first == second) {
                    output[i] = (char) (first - offset);
                    output[i + 1] = (char) (second - offset);
                } else {
                    int firstColumn = IntMath.remainder(first, grid);
                    int firstRow = IntMath.divide(first, grid);
                    int secondColumn = IntMath.remainder(second, grid);
                    int secondRow = IntMath.divide(second, grid);
                    if (firstRow == secondRow) {
                        int shiftedFirst = IntMath.wrapIndex(firstColumn, grid);
                        int shiftedSecond = IntMath.wrapIndex(secondColumn, grid);
                        output[i] = alphabet[IntMath.multiplyAdd(shiftedFirst, firstRow, grid)];
                        output[i + 1] = alphabet[IntMath.multiplyAdd(shiftedSecond, secondRow, grid)];
                    } else if (firstColumn == secondColumn) {
                        int shiftedFirst = IntMath.wrapIndex(firstRow, grid);
                        int shiftedSecond = IntMath.wrapIndex(secondRow, grid);
                        output[i] = alphabet[IntMath.multiplyAdd(firstColumn, shiftedFirst, grid)];
                        output[i + 1] = alphabet[IntMath.multiplyAdd(secondColumn, shiftedSecond, grid)];
                    } else {
                        output[i] = alphabet[IntMath.multiplyAdd(firstColumn, secondRow, grid)];
                        output[i + 1] = alphabet[IntMath.multiplyAdd(secondColumn, firstRow, grid)];
                    }
                }
            }
        }
        return new String(output);
    }

    // Decodes an obfuscated string literal with a key stream built from two seeds
    private static String decodeStream(int offset, char mask, String data, String secondSeed, String firstSeed) {
        char[] first = firstSeed != null ? firstSeed.toCharArray() : null;
        char[] second = secondSeed != null ? secondSeed.toCharArray() : null;
        char[] input = data != null ? data.toCharArray() : null;
        char[] state = first.clone();
        char[] counter = second.clone();
        state[0] ^= mask;
        counter[2] += (char) offset;
        int length = input.length;
        char[] output = new char[length];
        for (int i = 0; i < length; i++) {
            CharMixer.mixChars(state, counter, i);
            output[i] = (char) (int) (input[i] ^ state[(i + 3) % 4] ^ STREAM_KEY ^ STREAM_SALT ^ STREAM_MASK);
        }
        return new String(output);
    }

    // Decodes an obfuscated string literal from the value tables
    private static String decodeValue(byte mask, short shift, int index, int start, int length) {
        StringBuilder builder = new StringBuilder();
        int count = length + VALUE_LENGTH_BASE;
        boolean fromTable = count == -1;
        if (fromTable) {
            if (VALUE_TABLE != null) {
                count = (byte) (VALUE_TABLE[index + VALUE_INDEX_BASE] + VALUE_LENGTH_BASE);
            } else {
                count = (short) (VALUE_WIDE_TABLE[index + VALUE_INDEX_BASE] + VALUE_LENGTH_BASE);
            }
        }
        if (count > 0) {
            int position = index + count - 2 + VALUE_INDEX_BASE + (fromTable ? 1 : 0);
            char c = (char) (start + VALUE_CHAR_BASE);
            builder.append(c);
            for (int i = 1; i < count; i++) {
                if (VALUE_TABLE != null) {
                    c += (byte) (VALUE_TABLE[position--] + shift) ^ mask;
                } else {
                    c += (short) (VALUE_WIDE_TABLE[position--] + shift) ^ mask;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

    static final class InstanceHolder {
        private static WebViewHelper INSTANCE = new WebViewHelper();
    }
}
