/*
 * Builds and shows a banner when run. It reuses the owner's web view after pulling it out of its
 * old parent, or creates a new one. The container is detached from any parent and set to full
 * width with wrapped height, and the web view is placed in it centered at 320x50 dp. Settings are
 * applied, the ad's first resource is loaded, the owner is registered for the container's attach
 * and detach events, and readiness is signalled last.
 */
package com.elvirio.sdk.core.internal;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class AdViewSetupTask implements Runnable {
    private AdViewContainer owner;

    AdViewSetupTask(AdViewContainer container) {
        this.owner = container;
    }

    @Override
    public final void run() {
        if (AdViewContainer.getWebView(owner) == null) {
            AdViewContainer.setWebView(owner, new AdWebView(AdViewContainer.getContext(owner)));
        } else {
            // A reused web view must leave its old parent before addView below, which rejects a
            // view that already has a parent.
            ViewGroup parent = (ViewGroup) AdViewContainer.getWebView(owner).getParent();
            parent.removeView(AdViewContainer.getWebView(owner));
        }

        if (AdViewContainer.getContainer(owner).getParent() != null) {
            ViewGroup parent = (ViewGroup) AdViewContainer.getContainer(owner).getParent();
            parent.removeView(AdViewContainer.getContainer(owner));
        }


        ViewGroup.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AdViewContainer.getContainer(owner).setLayoutParams(containerLayoutParams);

        // Converts dp to pixels with the display density, truncated by the cast: at density 2.0,
        // 320x50 dp becomes 640x100 px; at 1.5 it becomes 480x75.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, AdViewContainer.getContext(owner).getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, AdViewContainer.getContext(owner).getResources().getDisplayMetrics());
        FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(width, height);
        webViewLayoutParams.gravity = Gravity.CENTER;
        AdViewContainer.getContainer(owner).addView(AdViewContainer.getWebView(owner), webViewLayoutParams);

        // Both settings steps run before loadUrl, so they are in place for the first page load.
        AdViewContainer.applyWebSettings(owner);
        AdViewContainer.applyAdSettings(owner);

        // Only the first entry of the ad's resources is loaded.
        AdViewContainer.getWebView(owner).loadUrl(AdViewContainer.getAd(owner).getResources().get(0));
        AdViewContainer.getContainer(owner).addOnAttachStateChangeListener(owner);

        // Called last, so whoever is notified sees a view that is attached, configured and already
        // loading.
        owner.notifyReady();
    }
}
