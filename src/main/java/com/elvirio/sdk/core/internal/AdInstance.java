/*
 * Drives one ad placement from request to show. load(int) sets the loading flag, arms a 60-second
 * timeout on the main thread and sends the request. LoadCallback reads the answer on a background
 * thread: it decrypts, gunzips and parses it, then hands the bean to AdLoadTask, after which
 * start() caches the files. Every outcome is routed to the main thread through the handler.
 * onReady, onError (reached through fail and LoadErrorTask) and checkTimeout all check loading
 * first, so only the first result of a load reaches the listener. show() then needs isReady and a
 * passed show interval before it calls the subclass hook onShow.
 */
package com.elvirio.sdk.core.internal;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvirio.sdk.AdLandingActivity;
import com.elvirio.sdk.bean.AdBean;
import com.elvirio.sdk.utils.error.ElviRioError;
import com.elvirio.sdk.utils.error.ErrorFactory;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Base of every ad placement: loads an ad (request, parse, cache its resources), reports
 * the result, and shows it through the subclass's show hook.
 */
public abstract class AdInstance {

    // Intent extra that carries the placement id to the activity an ad starts.
    public static final String EXTRA_AD_ID = "com.elvirio.sdk.adId";

    /**
     * 60 s; if no result has ended the load by then, checkTimeout reports error 207.
     */
    private static final long LOAD_TIMEOUT_MS = 60000;

    public final String adId;
    public final AdListenerDispatcher listenerManager;
    /**
     * volatile because the loading path and the show and click paths read it from different
     * threads.
     */
    public volatile AdBean ad;

    // the load type of the last load(int), passed to AdRequestSender.sendRequest
    int loadType;

    /**
     * Bound to the main looper, so results, failures and the timeout all run on the main thread,
     * one after another.
     */
    private final ReportInfo.MainHandler handler;
    private final LoadTimeoutTask timeoutTask;
    /**
     * True from load(int) until onReady, onError or cancelLoad. It is the gate that turns a second
     * load call into a no-op and drops late results.
     */
    private volatile boolean loading;
    /**
     * Set only by onReady; cleared by a new load(int) and by onShow.
     */
    private volatile boolean ready;

    public AdInstance(String placementId) {
        this.adId = placementId;
        this.listenerManager = new AdListenerDispatcher();
        this.handler = new ReportInfo.MainHandler(Looper.getMainLooper());
        this.timeoutTask = new LoadTimeoutTask(this);
    }

    public abstract int getAdType();

    /**
     * A call while a load is pending is ignored, so repeated refreshes never stack requests or
     * timeouts.
     */
    public void load(int loadType) {
        if (loading) {
            return;
        }
        loading = true;
        // Cleared at once, so isReady stays false for the whole new load.
        ready = false;
        this.loadType = loadType;
        // Armed before sending; onReady, onError and cancelLoad each remove it, whichever runs
        // first.
        handler.postDelayed(timeoutTask, LOAD_TIMEOUT_MS);
        load();
    }

    // Sends the ad request; the answer arrives in LoadCallback.
    void load() {
        // An exception while building or sending the request is saved and becomes error 214,
        // posted like every other failure.
        try {
            AdRequestSender.sendRequest(AdRequestSender.createParams(adId), loadType, new LoadCallback(this));
        } catch (Exception e) {
            CrashReporter.getInstance().saveError(e);
            fail(ErrorFactory.createError(214));
        }
    }

    // Called by AdLoadTask once the ad is set: caches its resources and its video, if it has
    // one, then reports ready when the instance counts them as cached.
    void start() throws Exception {
        // The result is posted rather than handled here, because onReady must run on the handler's
        // main thread.
        String video = ad.getVideoUrl();
        // Short-circuit order: the video is cached only after the resources succeed, and isCached
        // then needs half the resource files on disk. Any false gives error 215. Exceptions from
        // caching go to the caller.
        if (ResourceCache.cacheResources(ad.getResources())
                && (video == null || ResourceCache.cacheResources(Collections.singletonList(video)))
                && isCached()) {
            handler.post(this::onReady);
        } else {
            fail(ErrorFactory.createError(215));
        }
    }

    // Main thread. A load that has already timed out or failed stays failed.
    void onReady() {
        // cancelLoad also clears loading, so a success after cancelLoad is dropped here too.
        if (!loading) {
            return;
        }
        loading = false;
        ready = true;
        handler.removeCallbacks(timeoutTask);
        listenerManager.dispatchAdLoadSuccess(adId);
    }

    /**
     * Posts instead of calling onError, so it may be called from any thread and the listener still
     * hears on the main thread.
     */
    void fail(ElviRioError error) {
        handler.post(new LoadErrorTask(this, error));
    }

    // Main thread (LoadErrorTask).
    void onError(ElviRioError error) {
        // Only the first outcome counts. For example, a timeout at 60 s followed by a late parse
        // error reports only 207.
        if (!loading) {
            return;
        }
        loading = false;
        handler.removeCallbacks(timeoutTask);
        listenerManager.dispatchAdLoadFailed(adId, error);
    }

    // Main thread (LoadTimeoutTask), when the load timeout has passed.
    void checkTimeout() {
        if (loading) {
            onError(ErrorFactory.createError(207));
        }
    }

    /**
     * The files must still be on disk as well, so a cache cleared after loading makes show fail
     * with 301.
     */
    public boolean isReady() {
        return ready && isCached();
    }

    // At least half of the ad's resources are on disk, as ResourceCache requires after a load.
    public boolean isCached() {
        // ad is read once into a local, so a new bean arriving mid-check can't mix two ads. No
        // bean, or a bean with no resources, counts as not cached.
        AdBean current = ad;
        if (current == null || !ListHelper.hasItems(current.getResources())) {
            return false;
        }
        List<String> resources = current.getResources();
        int missing = 0;
        for (String url : resources) {
            if (!CacheFiles.isCached(AppContext.getApplication(), url)) {
                missing++;
            }
        }
        // Integer division. With 5 resources up to 2 may be missing (3 cached); with 4, up to 2;
        // with 1, none.
        return missing <= resources.size() / 2;
    }

    /**
     * The checks run in order: not ready gives 301, still inside the placement's show interval
     * gives 302, otherwise the hook runs.
     */
    public void show() {
        if (!isReady()) {
            listenerManager.dispatchAdShowFailed(adId, ErrorFactory.createError(301));
            return;
        }
        if (ShowLimiter.isWithinShowInterval(AdRequestSender.getTrackingConfig(adId))) {
            listenerManager.dispatchAdShowFailed(adId, ErrorFactory.createError(302));
            return;
        }
        onShow();
    }

    // Show hook: the ad is used up by this show. Subclasses register and start their screen.
    public void onShow() {
        // Subclasses that override this must call super; otherwise ready stays set and ShowLimiter
        // never sees the show.
        ready = false;
        ShowLimiter.recordShow(adId);
    }

    // Close hook: the ad's screen is gone. The ad stays: it may be a newer one, loaded during
    // the show; the show hook has already cleared ready.
    public void destroy() {
    }

    // Ends a pending load: its timeout is removed and its answer no longer reaches the listener.
    void cancelLoad() {
        // Leaves ready and ad alone; AdViewContainer.destroy calls this before unregistering.
        loading = false;
        handler.removeCallbacks(timeoutTask);
    }

    // Starts the screen that shows this ad; it finds the instance in AdRegistry by adId.
    void startActivity(Class<?> activityClass) {
        Application context = AppContext.getApplication();
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_AD_ID, adId);
        // Started from the Application context, which needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // A click on the ad: reports it and opens the landing page.
    void click() {
        reportClick();
        AdLandingActivity.start(AppContext.getApplication(), adId, ad);
    }

    /**
     * Reports the click without opening the landing page; AdJsBridge.wvClick uses this on its own.
     */
    void reportClick() {
        listenerManager.dispatchAdClicked(adId);
        TrackerDispatcher.trackClick(ad);
    }

    // Answer of the ad request (runs on a background thread).
    static final class LoadCallback implements AdEventHub.ResponseCallback {
        private final AdInstance owner;

        LoadCallback(AdInstance owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(ReportSession session) {
            try {
                // A null body gives 204. A body goes decrypt, then gunzip, then a UTF-8 JSON
                // array; a null bean from the parser gives 206.
                byte[] body = ConfigLoader.readBody(session);
                if (body == null) {
                    owner.fail(ErrorFactory.createError(204));
                    return;
                }
                byte[] json = ByteCompressor.decompress(CipherUtil.decrypt(body));
                AdBean bean = AdBeanParser.parseAdBeans(new JSONArray(new String(json, StandardCharsets.UTF_8)));
                if (bean == null) {
                    owner.fail(ErrorFactory.createError(206));
                    return;
                }
                // Caching runs on the executor, not on this callback's thread.
                ScheduledTaskExecutor.execute(new AdLoadTask(owner, bean.getResources(), owner.loadType, bean));
            } catch (Exception e) {
                CrashReporter.getInstance().saveError(e);
                owner.fail(ErrorFactory.createError(214));
            } finally {
                // Runs on every path, including the early returns, so the session is always
                // closed.
                StreamUtils.closeQuietly(session);
            }
        }

        @Override
        public void onError(String message) {
            // A transport failure: the message is only logged, and the listener gets 203.
            Logger.logDebug(message);
            owner.fail(ErrorFactory.createError(203));
        }
    }
}
