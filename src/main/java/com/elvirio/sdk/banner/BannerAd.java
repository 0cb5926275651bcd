package com.elvirio.sdk.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.elvirio.sdk.core.internal.AdViewContainer;
import com.elvirio.sdk.core.internal.AdInstance;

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
        ((AdInstance) mBannerImp).load(4);
    }

    public void destroy() {
        ((AdInstance) mBannerImp).destroy();
    }
}
