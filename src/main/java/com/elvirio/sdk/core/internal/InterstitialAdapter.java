/*
 * Specializes AdInstance for interstitial placements: it reports ad type 4 and hands its listener
 * to the inherited listener manager. On show it registers itself in AdRegistry under adId before
 * starting AdActivity, and on destroy it removes that entry.
 */
package com.elvirio.sdk.core.internal;

import com.elvirio.sdk.AdActivity;
import com.elvirio.sdk.interstitial.InterstitialAdListener;

public final class InterstitialAdapter extends AdInstance {
    public InterstitialAdapter(String placementId) {
        super(placementId);
    }

    @Override
    public final int getAdType() {
        return 4;
    }

    public final void setListener(InterstitialAdListener interstitialAdListener) {
        this.listenerManager.setInterstitialAdListener(interstitialAdListener);
    }

    @Override
    public final void onShow() {
        super.onShow();
        AdRegistry.register(this.adId, this);
        startActivity(AdActivity.class);
    }

    @Override
    public final void destroy() {
        super.destroy();
        AdRegistry.unregister(this.adId);
    }
}
