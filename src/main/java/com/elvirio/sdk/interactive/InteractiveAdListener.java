/*
 * Callbacks for an interactive ad placement: load success or failure, shown, show failure and
 * closed, each with the placement id and, for failures, the error.
 */
package com.elvirio.sdk.interactive;

import com.elvirio.sdk.utils.error.ElviRioError;

public interface InteractiveAdListener {
    void onInteractiveAdLoadSuccess(String placementId);

    void onInteractiveAdLoadFailed(String placementId, ElviRioError error);

    void onInteractiveAdShowed(String placementId);

    void onInteractiveAdShowedFailed(String placementId, ElviRioError error);

    void onInteractiveAdClosed(String placementId);
}
