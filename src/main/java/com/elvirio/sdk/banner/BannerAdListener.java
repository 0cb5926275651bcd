/*
 * Callbacks a banner reports for each placement id: a ready view to show, a load or show failure
 * with its error, and a click.
 */
package com.elvirio.sdk.banner;

import android.view.View;

import com.elvirio.sdk.utils.error.ElviRioError;

public interface BannerAdListener {
    void onBannerAdReady(String placementId, View view);

    void onBannerAdFailed(String placementId, ElviRioError error);

    void onBannerAdClicked(String placementId);

    void onBannerAdShowFailed(String placementId, ElviRioError error);
}
