/*
 * Callbacks a rewarded video ad reports through, each naming the placement id it concerns; only
 * the load and show failures add an ElviRioError, and the implementer decides what each event
 * does.
 */
package com.elvirio.sdk.video;

import com.elvirio.sdk.utils.error.ElviRioError;

public interface RewardedVideoListener {
    void onRewardedVideoAdLoadSuccess(String placementId);

    void onRewardedVideoAdLoadFailed(String placementId, ElviRioError error);

    void onRewardedVideoAdShowed(String placementId);

    void onRewardedVideoAdShowFailed(String placementId, ElviRioError error);

    void onRewardedVideoAdClicked(String placementId);

    void onRewardedVideoAdClosed(String placementId);

    void onRewardedVideoAdStarted(String placementId);

    void onRewardedVideoAdEnded(String placementId);

    void onRewardedVideoAdRewarded(String placementId);
}
