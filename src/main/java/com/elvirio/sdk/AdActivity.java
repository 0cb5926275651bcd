/*
 * Shows one ad full screen. onCreate finds the AdInstance in AdRegistry by the id in the intent
 * and borrows a shared web view: WebViewHelper's for interactive ads, FullScreenWebViewManager's
 * for the rest. It binds an AdJsBridge that calls back into this activity as its Host, and loads
 * the ad's first resource url. The page then drives the overlay through closeAd, setCloseVisible
 * and showProgress; these hop onto the UI thread into task classes, which read private state
 * through the static accessors. onDestroy undoes this in order: views are detached, the bridge is
 * released, the web view is returned or destroyed, and then listeners are told the ad closed.
 */
package com.elvirio.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirio.sdk.bean.AdBean;
import com.elvirio.sdk.core.internal.AdInstance;
import com.elvirio.sdk.core.internal.AdRegistry;
import com.elvirio.sdk.core.internal.AdWebView;
import com.elvirio.sdk.core.internal.BaseWebViewClient;
import com.elvirio.sdk.core.internal.CircleCloseView;
import com.elvirio.sdk.core.internal.AdJsBridge;
import com.elvirio.sdk.core.internal.TrackerDispatcher;
import com.elvirio.sdk.core.internal.WebViewHelper;
import com.elvirio.sdk.core.internal.FullScreenWebViewManager;

/**
 * Shows an interstitial, rewarded video or interactive ad full screen in the ad's web view.
 * The ad instance is found in AdRegistry by the placement id the instance put in the intent.
 */
public class AdActivity extends Activity implements AdJsBridge.Host {

    // getAdType() of an interactive ad: its page lives in WebViewHelper's web view.
    private static final int TYPE_INTERACTIVE = 3;

    private AdInstance instance;
    private AdBean ad;
    private RelativeLayout rootLayout;
    private AdWebView webView;
    private CircleCloseView closeView;
    private AdJsBridge jsBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = AdRegistry.get(getIntent().getStringExtra(AdInstance.EXTRA_AD_ID));
        // Finishing here leaves every field null, so onDestroy skips all of its cleanup and no
        // closed event is sent.
        if (instance == null) {
            finish();
            return;
        }
        ad = instance.ad;
        rootLayout = new RelativeLayout(this);
        setContentView(rootLayout);

        webView = instance.getAdType() == TYPE_INTERACTIVE
                ? WebViewHelper.getInstance().getWebView()
                : FullScreenWebViewManager.getInstance().getWebView();
        // A view may have only one parent, so the shared web view is detached from wherever it was
        // last shown; addView would throw otherwise.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        rootLayout.addView(webView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        jsBridge = new AdJsBridge(instance.adId, ad.getOriData(), this);
        // The page reaches the bridge under AdLandingActivity.jsObjectName(); onDestroy removes or
        // destroys the interface by the same name.
        FullScreenWebViewManager.bindJsInterface(webView, jsBridge, AdLandingActivity.jsObjectName());
        webView.setWebViewClient(new BaseWebViewClient(this, ad.getPkgName()));
        // Needs at least one entry in resources; the first is the page shown.
        webView.loadUrl(ad.getResources().get(0));

        // the text the page sets through videoProgress (ProgressTextTask)
        TextView textView = new TextView(this);
        // ProgressTextTask finds this view by the same tag, so the tag must be set before any
        // progress arrives.
        ProgressTextTask.tagTextView(textView);
        textView.setTextColor(Color.WHITE);
        textView.setOnClickListener(new BackClickListener(this));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Margins are raw pixels, unlike the close view's size, which is given in dp.
        textParams.setMargins(30, 30, 30, 30);
        rootLayout.addView(textView, textParams);

        // hidden until the page asks for it (showClose)
        closeView = new CircleCloseView(this);
        closeView.setOnClickListener(new CloseClickListener(this));
        // 20 dp in pixels, truncated; at density 2.0 this is 40.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(30, 30, 30, 30);
        rootLayout.addView(closeView, closeParams);
        // Run directly, since onCreate is already on the UI thread.
        new CloseVisibilityTask(this, false).run();

        instance.listenerManager.dispatchAdShowed(instance.adId);
        TrackerDispatcher.trackImpression(instance.adId, ad, false);
    }

    @Override
    protected void onDestroy() {
        if (rootLayout != null) {
            // Detaches the shared web view from this layout before it is handed back.
            rootLayout.removeAllViews();
        }
        if (jsBridge != null) {
            jsBridge.release();
            jsBridge = null;
        }
        if (webView != null) {
            if (instance.getAdType() == TYPE_INTERACTIVE) {
                // WebViewHelper keeps its web view for the next interactive ad
                webView.removeJavascriptInterface(AdLandingActivity.jsObjectName());
            } else {
                // The manager destroys the full screen web view, and then startLoad is called on
                // the same manager.
                FullScreenWebViewManager.getInstance().destroyWebView(webView, AdLandingActivity.jsObjectName());
                FullScreenWebViewManager.getInstance().startLoad();
            }
            webView = null;
        }
        // Null only when onCreate finished early; listeners hear closed before instance.destroy()
        // runs.
        if (instance != null) {
            instance.listenerManager.dispatchAdClosed(instance.adId);
            instance.destroy();
        }
        super.onDestroy();
    }

    // AdJsBridge.Host: called from the page's JavaScript thread.

    @Override
    public void closeAd() {
        // Bridge calls come off the UI thread, so each view change is posted with runOnUiThread.
        runOnUiThread(this::finish);
    }

    @Override
    public void setCloseVisible(boolean visible) {
        runOnUiThread(new CloseVisibilityTask(this, visible));
    }

    @Override
    public void showProgress(int progress) {
        // The progress reaches the view as its decimal text; for example, 42 becomes "42".
        runOnUiThread(new ProgressTextTask(this, String.valueOf(progress)));
    }

    @Override
    public AdWebView getWebView() {
        // Null after onDestroy or when onCreate finished early.
        return webView;
    }

    // The close action of CloseClickListener.
    static void close(AdActivity activity) {
        activity.finish();
    }

    /**
     * These static accessors let the package's listener and task classes read private state; each
     * returns null when onCreate finished early.
     */
    static RelativeLayout getRootLayout(AdActivity activity) {
        return activity.rootLayout;
    }

    static AdBean getAd(AdActivity activity) {
        return activity.ad;
    }

    static CircleCloseView getCloseView(AdActivity activity) {
        return activity.closeView;
    }
}
