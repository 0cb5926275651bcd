package com.elvirio.sdk.core.internal;

final class WebViewLoader implements Runnable {
    private FullScreenWebViewManager owner;
    private static char[] cipherTable = new char[]{};
    private static char cipherKey = '\u0004';
    // Counters driving the obfuscated control flow.
    private static int flowState = 0;
    private static int flowKey = 1;

    WebViewLoader(FullScreenWebViewManager manager) {
        this.owner = manager;
    }

    /**
     * Recreates the web view if it is missing or destroyed, then loads it.
     */
    @Override
    public final void run() {
        boolean recreate;
        try {
            if (FullScreenWebViewManager.webViewOf(owner) == null) {
                recreate = true;
            } else {
                int i2 = flowState + 45;
                flowKey = i2 % 128;
                if (i2 % 2 == 0) {
                    boolean destroyed = FullScreenWebViewManager.isDestroyed(owner);
                    int i3 = 74 / 0;
                    recreate = destroyed;
                } else {
                    recreate = FullScreenWebViewManager.isDestroyed(owner);
                }
            }
            if (recreate) {
                FullScreenWebViewManager.setWebView(owner, new AdWebView(AppContext.getApplication()));
                int i2 = flowKey + 1;
                flowState = i2 % 128;
            }
            FullScreenWebViewManager.clearDestroyed(owner);
            FullScreenWebViewManager.webViewOf(owner).loadUrl(decode("", 11, (byte) 10).intern());
        } catch (Throwable e) {
            Logger.logDebugWithThrowable(decode("", 10, (byte) 96).intern(), e);
            CrashReporter.getInstance().saveError(e);
        }
    }

    /**
     * Decodes an obfuscated string pairwise against the cipher table.
     */
    private static String decode(String source, int length, byte offset) {
        char[] chars = null;
        if (source != null) {
            int i2 = flowKey + 75;
            flowState = i2 % 128;
            chars = source.toCharArray();
        }
        char[] table = cipherTable;
        char key = cipherKey;
        int count = length;
        char[] result = new char[count];
        if (count % 2 != 0) {
            count--;
            result[count] = (char) (chars[count] - offset);
        }
        if (count > 1) {
            for (int i4 = 0; i4 < count; i4 += 2) {
                int i5 = flowKey + 21;
                flowState = i5 % 128;
                char first = chars[i4];
                char second = chars[i4 + 1];
                if (first == second) {
                    result[i4] = (char) (first - offset);
                    result[i4 + 1] = (char) (second - offset);
                    continue;
                }
                int firstRow = IntMath.divide(first, key);
                int firstColumn = IntMath.remainder(first, key);
                int secondRow = IntMath.divide(second, key);
                int secondColumn = IntMath.remainder(second, key);
                if (firstColumn == secondColumn) {
                    int i10 = flowState + 95;
                    flowKey = i10 % 128;
                    int shiftedFirstRow = IntMath.wrapIndex(firstRow, key);
                    int shiftedSecondRow = IntMath.wrapIndex(secondRow, key);
                    result[i4] = table[IntMath.multiplyAdd(shiftedFirstRow, firstColumn, key)];
                    result[i4 + 1] = table[IntMath.multiplyAdd(shiftedSecondRow, secondColumn, key)];
                } else if (firstRow == secondRow) {
                    int i10 = flowState + 57;
                    flowKey = i10 % 128;
                    int shiftedFirstColumn = IntMath.wrapIndex(firstColumn, key);
                    int shiftedSecondColumn = IntMath.wrapIndex(secondColumn, key);
                    result[i4] = table[IntMath.multiplyAdd(firstRow, shiftedFirstColumn, key)];
                    result[i4 + 1] = table[IntMath.multiplyAdd(secondRow, shiftedSecondColumn, key)];
                } else {
                    result[i4] = table[IntMath.multiplyAdd(firstRow, secondColumn, key)];
                    result[i4 + 1] = table[IntMath.multiplyAdd(secondRow, firstColumn, key)];
                }
            }
        }
        return new String(result);
    }
}
