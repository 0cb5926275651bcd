/*
 * Public enum naming the three ad formats the SDK offers.
 */
package com.elvirio.sdk;

public final class ElviRioAds {

    public enum AD_TYPE {
        REWARDED_VIDEO,
        INTERSTITIAL,
        INTERACTIVE
    }
}
