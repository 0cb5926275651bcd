/*
 * Callbacks for an interstitial placement: load success or failure, shown, show failure, click and
 * close, each with the placement id and, on failure, the error.
 */
package com.elvirio.sdk.interstitial;

import com.elvirio.sdk.utils.error.ElviRioError;

public interface InterstitialAdListener {
    void onInterstitialAdLoadSuccess(String placementId);

    void onInterstitialAdLoadFailed(String placementId, ElviRioError error);

    void onInterstitialAdShowed(String placementId);

    void onInterstitialAdShowFailed(String placementId, ElviRioError error);

    void onInterstitialAdClicked(String placementId);

    void onInterstitialAdClosed(String placementId);
}
