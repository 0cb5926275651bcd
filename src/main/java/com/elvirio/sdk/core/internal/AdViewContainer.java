/*
 * Adds a banner step to the base load flow. After the base onReady reports success, it builds the
 * web view, and notifyReady then tells the banner listener. The static accessors give the setup
 * and destroy tasks access to the private web view and banner. applyWebSettings and
 * applyAdSettings need webView set first. destroy stops a pending load, drops the registry entry
 * and tears the view down on the main thread.
 */
package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;

import com.elvirio.sdk.banner.BannerAd;
import com.elvirio.sdk.banner.BannerAdListener;
import com.elvirio.sdk.bean.AdBean;

/**
 * The banner behind a BannerAd: loads like every ad, then shows the ad page in a web view
 * inside the banner (AdViewSetupTask) and removes it on destroy (AdViewDestroyTask).
 */
public final class AdViewContainer extends AdInstance implements View.OnAttachStateChangeListener {

    private final BannerAd container;
    /**
     * Changed only through setWebView. It is null before the first setup, so the attach callbacks
     * check it.
     */
    private AdWebView webView;

    public AdViewContainer(String placementId, BannerAd bannerAd) {
        super(placementId);
        this.container = bannerAd;
    }

    @Override
    public final int getAdType() {
        return 1;
    }

    public final void setListener(BannerAdListener listener) {
        listenerManager.setBannerAdListener(listener);
    }

    // Main thread: the ad is loaded and cached; build the banner's web view.
    @Override
    final void onReady() {
        super.onReady();
        // Checked again because super.onReady returns early when the load had already ended, so a
        // success after a timeout builds no view.
        if (isReady()) {
            new AdViewSetupTask(this).run();
        }
    }

    // Called by AdViewSetupTask once the web view is in the banner.
    final void notifyReady() {
        listenerManager.dispatchBannerAdReady(adId, container);
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Cancel first, so a pending load can't report after the banner is gone; then unregister,
        // so bridge calls find nothing.
        cancelLoad();
        AdRegistry.unregister(adId);
        ReportInfo.runOnMainThread(new AdViewDestroyTask(this));
    }

    // The banner is on screen: the impression.
    @Override
    public final void onViewAttachedToWindow(View v) {
        if (webView != null) {
            webView.onResume();
        }
        // Tracked on every attach, so re-attaching the banner tracks again.
        TrackerDispatcher.trackImpression(adId, ad, false);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        if (webView != null) {
            webView.onPause();
        }
    }

    static AdWebView getWebView(AdViewContainer owner) {
        return owner.webView;
    }

    static void setWebView(AdViewContainer owner, AdWebView webView) {
        owner.webView = webView;
    }

    static Context getContext(AdViewContainer owner) {
        return owner.container.getContext();
    }

    static BannerAd getContainer(AdViewContainer owner) {
        return owner.container;
    }

    static AdBean getAd(AdViewContainer owner) {
        return owner.ad;
    }

    /**
     * Needs owner.webView set through setWebView first.
     */
    static void applyWebSettings(AdViewContainer owner) {
        AdWebView view = owner.webView;
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        WebSettings settings = view.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    // The page's client and JavaScript bridge; the bridge finds this banner in AdRegistry.
    static void applyAdSettings(AdViewContainer owner) {
        AdBean bean = owner.ad;
        // Registered at view setup, so the bridge's AdRegistry lookups succeed while the page
        // runs.
        AdRegistry.register(owner.adId, owner);
        owner.webView.setWebViewClient(new UrlRedirectClient(getContext(owner), bean.getPkgName(),
                MultiValueStore.toMap(ConnectionConfigLoader.createDefaultHeaders())));
        // The host is null, so the page's close, close-button, progress, reload and loadUrl calls
        // do nothing in a banner.
        owner.webView.addJavascriptInterface(new AdJsBridge(owner.adId, bean.getOriData(), null),
                AdViewDestroyTask.jsInterfaceName());
    }

    // After the web view is destroyed: the banner no longer follows attach changes.
    static void clearState(AdViewContainer owner) {
        owner.container.removeOnAttachStateChangeListener(owner);
    }
}
