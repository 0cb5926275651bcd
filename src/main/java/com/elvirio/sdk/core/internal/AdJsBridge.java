/*
 * Receives calls from an ad page's JavaScript and routes them. Calls about the ad (click, refresh,
 * events, video, reward) look up the live instance in AdRegistry by id each time. They act on
 * whichever instance is registered at that moment, and do nothing when none is. Calls about the
 * screen go through host. release() clears host, so later page calls fall through, and it empties
 * the main-thread handler that delayed page actions are posted to.
 */
package com.elvirio.sdk.core.internal;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collections;

/**
 * The object an ad page calls from JavaScript. Ad calls go to the instance registered in
 * AdRegistry under the placement id; screen calls go to the host showing the page (none on a
 * landing page).
 */
public final class AdJsBridge implements FullScreenJsBridge, VideoWebBridge {

    // The screen that shows the page (AdActivity).
    public interface Host {
        void closeAd();

        void setCloseVisible(boolean visible);

        void showProgress(int progress);

        AdWebView getWebView();
    }

    private final String id;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile because JavaScript interface calls arrive on a WebView background thread while
     * release runs from the screen. Each method copies it to a local once.
     */
    private volatile Host host;

    // data: the ad's source JSON, as callers pass it; no bridge method reads it.
    public AdJsBridge(String id, String data, Host host) {
        this.id = id;
        this.host = host;
    }

    public void release() {
        host = null;
        // Drops pending reloads and URL loads, so none runs on a web view already torn down.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    @JavascriptInterface
    public void click() {
        AdInstance instance = AdRegistry.get(id);
        if (instance != null) {
            // The full click: report plus landing page.
            instance.click();
        }
    }

    @Override
    @JavascriptInterface
    public void wvClick() {
        AdInstance instance = AdRegistry.get(id);
        if (instance != null) {
            // Reports the click without opening the landing page.
            instance.reportClick();
        }
    }

    @Override
    @JavascriptInterface
    public void resetPage(long delay) {
        Host current = host;
        if (current != null) {
            // The host is captured now; if release comes before the delay ends, the posted reload
            // is removed with the handler's callbacks.
            handler.postDelayed(() -> current.getWebView().reload(), delay);
        }
    }

    @Override
    @JavascriptInterface
    public void loadUrl(String url, long delay) {
        Host current = host;
        if (current != null) {
            handler.postDelayed(() -> current.getWebView().loadUrl(url), delay);
        }
    }

    @Override
    @JavascriptInterface
    public void openBrowser(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW, from the Application context, hence
        // NEW_TASK.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getApplication().startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void refreshAd(long delay) {
        AdInstance instance = AdRegistry.get(id);
        if (instance != null) {
            // Reuses the load type of the last load; load(int) ignores the call while a load is
            // pending.
            handler.postDelayed(() -> instance.load(instance.loadType), delay);
        }
    }

    // events: a JSON array of event ids, each reported for this placement.
    @Override
    @JavascriptInterface
    public void addEvent(String events) {
        try {
            JSONArray ids = new JSONArray(events);
            for (int i = 0; i < ids.length(); i++) {
                // If an entry is not an int, the loop stops there; ids before it are already
                // reported. Unparsable text reports none.
                EventReporter.report(id, ids.getInt(i));
            }
        } catch (JSONException e) {
            CrashReporter.getInstance().saveError(e);
        }
    }

    @Override
    @JavascriptInterface
    public void close() {
        Host current = host;
        if (current != null) {
            current.closeAd();
        }
    }

    @Override
    @JavascriptInterface
    public void showClose() {
        Host current = host;
        if (current != null) {
            current.setCloseVisible(true);
        }
    }

    @Override
    @JavascriptInterface
    public void hideClose() {
        Host current = host;
        if (current != null) {
            current.setCloseVisible(false);
        }
    }

    @Override
    @JavascriptInterface
    public void videoProgress(int progress) {
        Host current = host;
        if (current != null) {
            current.showProgress(progress);
        }
    }

    // The video has been watched to the end: ended, then rewarded.
    @Override
    @JavascriptInterface
    public void addRewarded() {
        AdInstance instance = AdRegistry.get(id);
        // Other ad types ignore this call.
        if (instance instanceof RewardedVideoInstance) {
            ((RewardedVideoInstance) instance).onVideoEnded();
            ((RewardedVideoInstance) instance).onRewarded();
        }
    }

    // Caches the ad's video if it is not on disk yet.
    @Override
    @JavascriptInterface
    public void loadVideo() {
        AdInstance instance = AdRegistry.get(id);
        if (instance != null && instance.ad != null) {
            // The URL is read now on the calling thread; the download runs on the executor.
            String videoUrl = instance.ad.getVideoUrl();
            ScheduledTaskExecutor.execute(() -> {
                try {
                    ResourceCache.cacheResources(Collections.singletonList(videoUrl));
                } catch (RuntimeException e) {
                    // a fault of the SDK itself is no failed download
                    throw e;
                } catch (Exception e) {
                    // Download failures are only saved; the page can poll isVideoReady.
                    CrashReporter.getInstance().saveError(e);
                }
            });
        }
    }

    // The page starts the video: reports it started; false when this is no rewarded video.
    @Override
    @JavascriptInterface
    public boolean playVideo() {
        AdInstance instance = AdRegistry.get(id);
        if (instance instanceof RewardedVideoInstance) {
            ((RewardedVideoInstance) instance).onVideoStarted();
            return true;
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public boolean isVideoReady() {
        AdInstance instance = AdRegistry.get(id);
        // Uses the same half-of-resources rule as AdInstance.isCached, not a check of the video
        // file alone.
        return instance != null && instance.isCached();
    }
}
