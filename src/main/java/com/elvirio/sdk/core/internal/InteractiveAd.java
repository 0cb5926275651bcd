/*
 * Defines an ad type that ensures a WebView exists before loading, registers itself under its adId
 * in AdRegistry when shown, then starts AdActivity, and removes that registry entry when
 * destroyed.
 */
package com.elvirio.sdk.core.internal;

import com.elvirio.sdk.AdActivity;
import com.elvirio.sdk.interactive.InteractiveAdListener;

public final class InteractiveAd extends AdInstance {
    public InteractiveAd(String placementId) {
        super(placementId);
    }

    public final void setListener(InteractiveAdListener interactiveAdListener) {
        this.listenerManager.setInteractiveAdListener(interactiveAdListener);
    }

    @Override
    public final void load() {
        // Runs before the base load.
        WebViewHelper.getInstance().ensureWebView();
        super.load();
    }

    @Override
    public final void onShow() {
        super.onShow();
        // The entry added here stays until destroy() removes it under the same adId.
        AdRegistry.register(this.adId, this);
        startActivity(AdActivity.class);
    }

    @Override
    public final void destroy() {
        super.destroy();
        AdRegistry.unregister(this.adId);
    }

    @Override
    public final int getAdType() {
        return 3;
    }
}
