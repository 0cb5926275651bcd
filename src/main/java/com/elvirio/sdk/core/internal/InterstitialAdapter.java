package com.elvirio.sdk.core.internal;

import com.elvirio.sdk.SdkCore;
import com.elvirio.sdk.interstitial.InterstitialAdListener;

public final class InterstitialAdapter extends BaseAd {
    public InterstitialAdapter(String str) {
        super(str);
    }

    @Override
    public final int getAdType() {
        return 4;
    }

    public final void setListener(InterstitialAdListener interstitialAdListener) {
        this.adapter.setListener(interstitialAdListener);
    }

    @Override
    public final void register() {
        super.register();
        AdRegistry.register(this.adType, this);
        attach(SdkCore.class);
    }

    @Override
    public final void unregister() {
        super.unregister();
        AdRegistry.unregister(this.adType);
    }
}
