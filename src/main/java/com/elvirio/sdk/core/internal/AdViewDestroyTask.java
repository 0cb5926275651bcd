/*
 * Tears down a banner when run: the container is always emptied, and if a web view is present its
 * bridge and client are detached, loading is stopped, history and memory are released and the view
 * is destroyed. The owner's state is then cleared and its web view reference set to null, so a
 * later AdViewSetupTask builds a fresh AdWebView instead of reusing a destroyed one.
 */
package com.elvirio.sdk.core.internal;

final class AdViewDestroyTask implements Runnable {
    private AdViewContainer owner;

    AdViewDestroyTask(AdViewContainer container) {
        this.owner = container;
    }

    @Override
    public final void run() {
        AdViewContainer.getContainer(owner).removeAllViews();
        // Only the container step runs without a web view; every step below needs a live one.
        if (AdViewContainer.getWebView(owner) == null) {
            return;
        }
        // Uses the same decodeString input as jsInterfaceName, so the bridge removed here is the
        // one that name refers to.
        AdViewContainer.getWebView(owner).removeJavascriptInterface(decodeString("").intern());
        AdViewContainer.getWebView(owner).removeAllViews();
        AdViewContainer.getWebView(owner).setWebViewClient(null);
        AdViewContainer.getWebView(owner).stopLoading();
        AdViewContainer.getWebView(owner).clearHistory();
        AdViewContainer.getWebView(owner).freeMemory();
        AdViewContainer.getWebView(owner).destroy();
        AdViewContainer.clearState(owner);
        AdViewContainer.setWebView(owner, null);
    }

    // The name the banner's JavaScript bridge is added under (AdViewContainer.applyAdSettings).
    static String jsInterfaceName() {
        return decodeString("").intern();
    }

    private static long key = -336957277050919623L;

    // Decodes an obfuscated string constant; the first character is the seed.
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        char seed = chars[0];

        char[] result = new char[chars.length - 1];
        int i = 1;
        while (i < chars.length) {
            // The cast to char keeps only the low 16 bits of the XOR with key, so only those bits
            // of key affect the result.
            result[i - 1] = (char) (chars[i] ^ (i * seed) ^ key);
            ++i;
        }
        return new String(result);
    }
}
