/*
 * Immutable value for one request: the constructor fixes placement id, app key and version, and
 * the getters only read them; nothing is checked, so null ids pass through unchanged.
 */
package com.elvirio.sdk.utils.model;

/**
 * What one ad request names: the placement, the app key and the version.
 */
public final class AdRequestParams {

    private final String placementId;
    private final String appKey;
    private final int version;

    public AdRequestParams(String placementId, String appKey, int version) {
        this.placementId = placementId;
        this.appKey = appKey;
        this.version = version;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getVersion() {
        return version;
    }
}
