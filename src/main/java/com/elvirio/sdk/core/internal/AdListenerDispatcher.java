/*
 * Holds up to five ad-format listeners and turns SDK ad events into callbacks on them. Each
 * dispatch method checks its listener fields in a fixed order on the calling thread and, for the
 * first non-null one, posts a Runnable through ReportInfo.runOnMainThread. That Runnable records
 * the event with EventReporter and then invokes the listener. The setters are the only writers of
 * these fields, so a format receives events only after its setter has been given a non-null
 * listener. An event with no matching listener is dropped and is not reported.
 */
package com.elvirio.sdk.core.internal;

import android.view.View;

import com.elvirio.sdk.banner.BannerAdListener;
import com.elvirio.sdk.interactive.InteractiveAdListener;
import com.elvirio.sdk.interstitial.InterstitialAdListener;
import com.elvirio.sdk.nativead.AdInfo;
import com.elvirio.sdk.nativead.NativeAdListener;
import com.elvirio.sdk.utils.error.ElviRioError;
import com.elvirio.sdk.video.RewardedVideoListener;

public final class AdListenerDispatcher {

    /**
     * Each listener field stays null until its setter runs. Passing null to a setter switches that
     * format off again, because every dispatch branch tests the field before posting anything.
     */
    private RewardedVideoListener rewardedVideoListener;
    private InterstitialAdListener interstitialAdListener;
    private BannerAdListener bannerAdListener;
    private NativeAdListener nativeAdListener;
    private InteractiveAdListener interactiveAdListener;

    /**
     * This is the guard used by every dispatch branch. It only checks the reference and does not
     * inspect the listener.
     */
    private static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * A new listener here also reaches Runnables that were posted but have not run yet, because
     * each Runnable reads the field when it executes rather than capturing it when posted.
     */
    public final void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        this.rewardedVideoListener = rewardedVideoListener;
    }

    public final void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    public final void setBannerAdListener(BannerAdListener adListener) {
        this.bannerAdListener = adListener;
    }

    public final void setNativeAdListener(NativeAdListener adListener) {
        this.nativeAdListener = adListener;
    }

    public final void setInteractiveAdListener(InteractiveAdListener interactiveAdListener) {
        this.interactiveAdListener = interactiveAdListener;
    }

    /**
     * Banner readiness goes only to the banner listener, and the loaded View is passed through
     * unchanged. It shares event code 600 with native readiness and with load success.
     */
    public final void dispatchBannerAdReady(final String placementId, final View view) {
        if (isNotNull(bannerAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            // The report is made inside the posted Runnable and before the
                            // callback, so it is already recorded if the listener then throws.
                            EventReporter.report(placementId, 600);
                            bannerAdListener.onBannerAdReady(placementId, view);
                        }
                    }
            );
        }
    }

    /**
     * This mirrors dispatchBannerAdReady for the native format, handing the AdInfo to the native
     * listener under code 600.
     */
    public final void dispatchNativeAdReady(final String placementId, final AdInfo info) {
        if (isNotNull(nativeAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 600);
                            nativeAdListener.onNativeAdReady(placementId, info);
                        }
                    }
            );
        }
    }

    /**
     * Only one listener is told of a load failure: the first non-null one in the order banner,
     * rewarded video, interstitial, native, interactive. For example, with both a banner and a
     * rewarded listener set, the failure reaches onBannerAdFailed alone. Every branch reports the
     * error with code 601 before calling back.
     */
    public final void dispatchAdLoadFailed(final String placementId, final ElviRioError error) {
        if (isNotNull(bannerAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter
                                    .reportError(placementId, error, 601);
                            bannerAdListener.onBannerAdFailed(placementId, error);
                        }
                    }
            );
        } else if (isNotNull(rewardedVideoListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter
                                    .reportError(placementId, error, 601);
                            rewardedVideoListener.onRewardedVideoAdLoadFailed(placementId, error);
                        }
                    }
            );
        } else if (isNotNull(interstitialAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter
                                    .reportError(placementId, error, 601);
                            interstitialAdListener.onInterstitialAdLoadFailed(placementId, error);
                        }
                    }
            );
        } else if (isNotNull(nativeAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter
                                    .reportError(placementId, error, 601);
                            nativeAdListener.onNativeAdFailed(placementId, error);
                        }
                    }
            );
        } else if (isNotNull(interactiveAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter
                                    .reportError(placementId, error, 601);
                            interactiveAdListener.onInteractiveAdLoadFailed(placementId, error);
                        }
                    }
            );
        }
    }

    /**
     * The banner and native listeners are not consulted here, since their readiness is dispatched
     * by dispatchBannerAdReady and dispatchNativeAdReady. The order is rewarded video,
     * interstitial, interactive, each reported as 600.
     */
    public final void dispatchAdLoadSuccess(final String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 600);
                            rewardedVideoListener.onRewardedVideoAdLoadSuccess(placementId);
                        }
                    }
            );
        } else if (isNotNull(interstitialAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 600);
                            interstitialAdListener.onInterstitialAdLoadSuccess(placementId);
                        }
                    }
            );
        } else if (isNotNull(interactiveAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 600);
                            interactiveAdListener.onInteractiveAdLoadSuccess(placementId);
                        }
                    }
            );
        }
    }

    /**
     * A show event is reported as 605 and goes to the first non-null listener among rewarded
     * video, interstitial and interactive. Banner and native have no branch here.
     */
    public final void dispatchAdShowed(final String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 605);
                            rewardedVideoListener.onRewardedVideoAdShowed(placementId);
                        }
                    }
            );
        } else if (isNotNull(interstitialAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 605);
                            interstitialAdListener.onInterstitialAdShowed(placementId);
                        }
                    }
            );
        } else if (isNotNull(interactiveAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 605);
                            interactiveAdListener.onInteractiveAdShowed(placementId);
                        }
                    }
            );
        }

    }

    /**
     * This uses the same five-listener order as dispatchAdLoadFailed but reports code 602. The
     * identifier parameter is named id here, not placementId.
     */
    public final void dispatchAdShowFailed(final String id, final ElviRioError error) {
        if (isNotNull(bannerAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.reportError(id, error, 602);
                            bannerAdListener.onBannerAdShowFailed(id, error);
                        }
                    }
            );
        } else if (isNotNull(rewardedVideoListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.reportError(id, error, 602);
                            rewardedVideoListener.onRewardedVideoAdShowFailed(id, error);
                        }
                    }
            );
        } else if (isNotNull(interstitialAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.reportError(id, error, 602);
                            interstitialAdListener.onInterstitialAdShowFailed(id, error);
                        }
                    }
            );
        } else if (isNotNull(nativeAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.reportError(id, error, 602);
                            nativeAdListener.onNativeAdShowFailed(id, error);
                        }
                    }
            );
        } else if (isNotNull(interactiveAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.reportError(id, error, 602);
                            interactiveAdListener.onInteractiveAdShowedFailed(id, error);
                        }
                    }
            );
        }
    }

    /**
     * Clicks check the listeners in the order rewarded video, interstitial, banner, native, and
     * the interactive listener never receives them. So with a banner and a rewarded listener both
     * set, a click reaches the rewarded listener while a load failure reaches the banner listener.
     */
    public final void dispatchAdClicked(final String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 603);
                            rewardedVideoListener.onRewardedVideoAdClicked(placementId);
                        }
                    }
            );
        } else if (isNotNull(interstitialAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 603);
                            interstitialAdListener.onInterstitialAdClicked(placementId);
                        }
                    }
            );
        } else if (isNotNull(bannerAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 603);
                            bannerAdListener.onBannerAdClicked(placementId);
                        }
                    }
            );
        } else if (isNotNull(nativeAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 603);
                            nativeAdListener.onNativeAdClicked(placementId);
                        }
                    }
            );
        }
    }

    /**
     * A close is reported as 606 and follows the same three-listener order as dispatchAdShowed.
     */
    public final void dispatchAdClosed(final String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 606);
                            rewardedVideoListener.onRewardedVideoAdClosed(placementId);
                        }
                    }
            );
        } else if (isNotNull(interstitialAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 606);
                            interstitialAdListener.onInterstitialAdClosed(placementId);
                        }
                    }
            );
        } else if (isNotNull(interactiveAdListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 606);
                            interactiveAdListener.onInteractiveAdClosed(placementId);
                        }
                    }
            );
        }
    }

    /**
     * Video start and end go only to the rewarded listener. Unlike the other events, they make no
     * EventReporter call.
     */
    public final void dispatchVideoAdStarted(final String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            rewardedVideoListener.onRewardedVideoAdStarted(placementId);
                        }
                    }
            );
        }
    }

    public final void dispatchVideoAdEnded(final String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            rewardedVideoListener.onRewardedVideoAdEnded(placementId);
                        }
                    }
            );
        }
    }

    /**
     * The reward callback is reported as 608 and is sent only when a rewarded video listener is
     * set.
     */
    public final void dispatchAdRewarded(final String placementId) {
        if (isNotNull(rewardedVideoListener)) {
            ReportInfo.runOnMainThread(
                    new Runnable() {
                        public void run() {
                            EventReporter.report(placementId, 608);
                            rewardedVideoListener.onRewardedVideoAdRewarded(placementId);
                        }
                    }
            );
        }
    }
}
