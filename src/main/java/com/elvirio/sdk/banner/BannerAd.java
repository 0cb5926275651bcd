/*
 * A FrameLayout banner that passes its placement id and itself to an AdViewContainer, which does
 * the loading and teardown; setting the listener, loading and destroying are forwarded straight to
 * that container.
 */
package com.elvirio.sdk.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.elvirio.sdk.core.internal.AdViewContainer;

public class BannerAd extends FrameLayout {

    private AdViewContainer mBannerImp;

    public BannerAd(Context context, String placementId) {
        super(context);
        mBannerImp = new AdViewContainer(placementId, this);
    }

    public void setAdListener(BannerAdListener listener) {
        mBannerImp.setListener(listener);
    }

    public void loadAd() {
        mBannerImp.load(4);
    }

    public void destroy() {
        mBannerImp.destroy();
    }
}
