/*
 * Callbacks for a native ad placement: ready with its AdInfo, load or show failure with the error,
 * and click.
 */
package com.elvirio.sdk.nativead;

import com.elvirio.sdk.utils.error.ElviRioError;

public interface NativeAdListener {
    void onNativeAdReady(String placementId, AdInfo info);

    void onNativeAdFailed(String placementId, ElviRioError error);

    void onNativeAdShowFailed(String placementId, ElviRioError error);

    void onNativeAdClicked(String placementId);
}
