package com.elvirio.sdk.banner;

import android.view.View;

import com.elvirio.sdk.utils.error.ElviRioError;

public interface BannerAdListener {
    void onBannerAdReady(String instanceId, View instance);

    void onBannerAdFailed(String instanceId, ElviRioError error);

    void onBannerAdClicked(String instanceId);

    void onBannerAdShowFailed(String instanceId, ElviRioError error);
}
