/*
 * Acts as a sample host for the ads SDK. On creation it starts the SDK for interstitial, rewarded
 * video and interactive ads, registers itself as the listener for one placement of each, and
 * starts their loads. It then loads a banner through a separate object. Every SDK callback funnels
 * into print, so the output on standard out is the trace of what the SDK reported. The only shared
 * state is the root layout: onCreate builds it and onBannerAdReady later fills it.
 */
package com.elvirio.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elvirio.sdk.ElviRioAds;
import com.elvirio.sdk.InitCallback;
import com.elvirio.sdk.banner.BannerAd;
import com.elvirio.sdk.banner.BannerAdListener;
import com.elvirio.sdk.core.internal.AdInstanceManager;
import com.elvirio.sdk.interactive.InteractiveAdListener;
import com.elvirio.sdk.interstitial.InterstitialAdListener;
import com.elvirio.sdk.utils.error.ElviRioError;
import com.elvirio.sdk.video.RewardedVideoListener;

/**
 * A host app's part: init the SDK, set a listener for each ad type and load it, add a banner.
 * Every callback is printed.
 */
public class ExampleActivity extends Activity implements InitCallback, InterstitialAdListener,
        RewardedVideoListener, InteractiveAdListener, BannerAdListener {

    /**
     * Each placement id is passed both to set a listener and to load. It comes back as the
     * placementId argument of that type's callbacks.
     */
    static final String INTERSTITIAL_ID = "interstitial-1";
    static final String REWARDED_ID = "rewarded-1";
    static final String INTERACTIVE_ID = "interactive-1";
    static final String BANNER_ID = "banner-1";

    /**
     * Root content view, kept in a field because the banner view arrives later in a callback
     * rather than during onCreate.
     */
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        setContentView(layout);

        // A missing extra yields null here; ExampleRun always supplies one.
        String appKey = getIntent().getStringExtra("appKey");
        AdInstanceManager ads = AdInstanceManager.getInstance();
        // The activity is its own init callback. BANNER is not among the listed types; the banner
        // goes through its own BannerAd object below. The loads that follow are issued at once,
        // without waiting for onSuccess.
        ads.init(this, appKey, this, ElviRioAds.AD_TYPE.INTERSTITIAL,
                ElviRioAds.AD_TYPE.REWARDED_VIDEO, ElviRioAds.AD_TYPE.INTERACTIVE);
        // Each listener is registered before its load starts, so a result reported during the load
        // call still has a receiver.
        ads.setInterstitialListener(INTERSTITIAL_ID, this);
        ads.loadInterstitial(INTERSTITIAL_ID);
        ads.setRewardedVideoListener(REWARDED_ID, this);
        ads.loadRewardedVideo(REWARDED_ID);
        ads.setInteractiveListener(INTERACTIVE_ID, this);
        ads.loadInteractive(INTERACTIVE_ID);

        // the banner goes into the layout once it is ready (onBannerAdReady)
        BannerAd banner = new BannerAd(this, BANNER_ID);
        // The banner follows the same order: listener first, then loadAd.
        banner.setAdListener(this);
        banner.loadAd();
    }

    private static void print(String callback, String placementId, Object detail) {
        // For example, print("onFailed", "init", error) gives "callback onFailed init " followed
        // by the error's toString. With a null detail, as in print("onSuccess", "init", null), the
        // line ends after the id with no trailing space.
        System.out.println("callback " + callback + " " + placementId + (detail == null ? "" : " " + detail));
    }

    @Override
    public void onSuccess() {
        // Init callbacks carry no placement, so the literal "init" fills the id slot in the
        // printed line.
        print("onSuccess", "init", null);
    }

    @Override
    public void onFailed(ElviRioError error) {
        print("onFailed", "init", error);
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        print("onInterstitialAdLoadSuccess", placementId, null);
    }

    @Override
    public void onInterstitialAdLoadFailed(String placementId, ElviRioError error) {
        print("onInterstitialAdLoadFailed", placementId, error);
    }

    @Override
    public void onInterstitialAdShowed(String placementId) {
        print("onInterstitialAdShowed", placementId, null);
    }

    @Override
    public void onInterstitialAdShowFailed(String placementId, ElviRioError error) {
        print("onInterstitialAdShowFailed", placementId, error);
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        print("onInterstitialAdClicked", placementId, null);
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        print("onInterstitialAdClosed", placementId, null);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String placementId) {
        print("onRewardedVideoAdLoadSuccess", placementId, null);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String placementId, ElviRioError error) {
        print("onRewardedVideoAdLoadFailed", placementId, error);
    }

    @Override
    public void onRewardedVideoAdShowed(String placementId) {
        print("onRewardedVideoAdShowed", placementId, null);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String placementId, ElviRioError error) {
        print("onRewardedVideoAdShowFailed", placementId, error);
    }

    @Override
    public void onRewardedVideoAdClicked(String placementId) {
        print("onRewardedVideoAdClicked", placementId, null);
    }

    @Override
    public void onRewardedVideoAdClosed(String placementId) {
        print("onRewardedVideoAdClosed", placementId, null);
    }

    @Override
    public void onRewardedVideoAdStarted(String placementId) {
        print("onRewardedVideoAdStarted", placementId, null);
    }

    @Override
    public void onRewardedVideoAdEnded(String placementId) {
        print("onRewardedVideoAdEnded", placementId, null);
    }

    @Override
    public void onRewardedVideoAdRewarded(String placementId) {
        print("onRewardedVideoAdRewarded", placementId, null);
    }

    @Override
    public void onInteractiveAdLoadSuccess(String placementId) {
        print("onInteractiveAdLoadSuccess", placementId, null);
    }

    @Override
    public void onInteractiveAdLoadFailed(String placementId, ElviRioError error) {
        print("onInteractiveAdLoadFailed", placementId, error);
    }

    @Override
    public void onInteractiveAdShowed(String placementId) {
        print("onInteractiveAdShowed", placementId, null);
    }

    @Override
    public void onInteractiveAdShowedFailed(String placementId, ElviRioError error) {
        print("onInteractiveAdShowedFailed", placementId, error);
    }

    @Override
    public void onInteractiveAdClosed(String placementId) {
        print("onInteractiveAdClosed", placementId, null);
    }

    @Override
    public void onBannerAdReady(String placementId, View view) {
        print("onBannerAdReady", placementId, view);
        // Each ready call appends another child to the root layout; nothing removes earlier ones.
        layout.addView(view);
    }

    @Override
    public void onBannerAdFailed(String placementId, ElviRioError error) {
        print("onBannerAdFailed", placementId, error);
    }

    @Override
    public void onBannerAdClicked(String placementId) {
        print("onBannerAdClicked", placementId, null);
    }

    @Override
    public void onBannerAdShowFailed(String placementId, ElviRioError error) {
        print("onBannerAdShowFailed", placementId, error);
    }
}
