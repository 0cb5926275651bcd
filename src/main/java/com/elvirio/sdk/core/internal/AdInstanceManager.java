/*
 * Keeps one process-wide manager that routes interstitial, rewarded-video and interactive ad
 * calls, keyed by placement id, to per-placement ad objects once SDK initialization has finished.
 * While the Initializer is still running, listeners and load requests are held in per-type maps
 * and queues, and callbacks waiting on init are queued. The manager passes itself to
 * Initializer.init, so its onSuccess or onFailed runs when init ends. onSuccess builds the ad
 * objects from the cached AdConfig instance map, reattaches held listeners, replays held loads,
 * preloads the requested types and then notifies waiting callbacks. onFailed reports the error to
 * held loads and callbacks and drops every held listener; each load, readiness and show call also
 * reports a numeric event for its placement through EventReporter.
 */
package com.elvirio.sdk.core.internal;

import android.app.Activity;

import com.elvirio.sdk.ElviRioAds;
import com.elvirio.sdk.InitCallback;
import com.elvirio.sdk.interactive.InteractiveAdListener;
import com.elvirio.sdk.interstitial.InterstitialAdListener;
import com.elvirio.sdk.utils.error.ElviRioError;
import com.elvirio.sdk.utils.error.ErrorFactory;
import com.elvirio.sdk.utils.model.AdConfig;
import com.elvirio.sdk.utils.model.TrackingConfig;
import com.elvirio.sdk.video.RewardedVideoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AdInstance manager，Used to manage the lifecycle of the ElviRio AdInstance
 */
public final class AdInstanceManager implements InitCallback {
    /**
     * Each flag turns true as soon as the matching init...Instances method starts, even if it then
     * finds no ad object to load. The already-initialized path of init uses the flags to skip that
     * type, and nothing in this class sets them back to false.
     */
    private AtomicBoolean interstitialInitDone = new AtomicBoolean(false);
    private AtomicBoolean interactiveInitDone = new AtomicBoolean(false);
    private AtomicBoolean rewardedInitDone = new AtomicBoolean(false);

    /**
     * Placement id to ad object, one map per type, filled only by onSuccess from type codes 4, 2
     * and 3. Every lookup made by the public methods and the preload methods is gated on
     * isSdkInitialized, so a lookup before init finishes yields null.
     */
    private Map<String, InterstitialAdapter> interstitialAds;
    private Map<String, RewardedVideoInstance> rewardedAds;
    private Map<String, InteractiveAd> interactiveAds;


    /**
     * Placement ids whose load was asked for while init was running. These queues are created on
     * first use and stay null until then, which is why every reader checks for null. onSuccess
     * replays them, onFailed fails them, and both clear them.
     */
    private ConcurrentLinkedQueue<String> pendingInterstitialLoads;
    private ConcurrentLinkedQueue<String> pendingRewardedLoads;
    private ConcurrentLinkedQueue<String> pendingInteractiveLoads;
    /**
     * Listeners held while a placement has no ad object, either because init is running or because
     * the config gave that placement none. Load and show also read them for failure callbacks when
     * no ad object is found. A later put for the same placement replaces the earlier listener.
     */
    private ConcurrentMap<String, InterstitialAdListener> interstitialListeners;
    private ConcurrentMap<String, RewardedVideoListener> rewardedVideoListeners;
    private ConcurrentMap<String, InteractiveAdListener> interactiveListeners;
    /**
     * Static queue of callbacks waiting for init to end; onSuccess and onFailed notify each one
     * and then clear the queue.
     */
    private static ConcurrentLinkedQueue<InitCallback> initCallbacks;
    /**
     * Ad types passed to init before it finished. onSuccess preloads just these types, or all
     * three when the list is empty. Repeated init calls append to it, so a type can appear more
     * than once, and its preload then runs once per occurrence.
     */
    private List<ElviRioAds.AD_TYPE> requestedTypes;

    /**
     * Character table and key read by decode, both set by initStringTable.
     */
    private static char[] stringTable;
    private static long stringKey;

    static {
        // Runs once at class load, before getSdkName or any logging path can call decode.
        initStringTable();
        initCallbacks = new ConcurrentLinkedQueue<>();
    }

    /**
     * Returns the single shared manager. The nested Holder class is loaded only on the first call,
     * and JVM class initialization builds the instance once even when threads race.
     */
    public static AdInstanceManager getInstance() {
        return Holder.instance;
    }

    static final class Holder {
        private static final AdInstanceManager instance = new AdInstanceManager();
    }

    /**
     * Private, so getInstance is the only way to obtain the manager. The pending load queues are
     * left null here and created on the first queued load.
     */
    private AdInstanceManager() {
        interstitialAds = new HashMap<>();
        rewardedAds = new HashMap<>();
        interactiveAds = new HashMap<>();
        interstitialListeners = new ConcurrentHashMap<>();
        rewardedVideoListeners = new ConcurrentHashMap<>();
        interactiveListeners = new ConcurrentHashMap<>();
        requestedTypes = new ArrayList<>();
    }


    /**
     * Starts SDK initialization, or applies the request at once if init has already finished. When
     * initialized, held listeners are reattached, callback gets onSuccess immediately, and each
     * requested type whose preload has not yet run is preloaded from the cached AdConfig. When not
     * initialized, callback is queued and Initializer.init is started with this manager as its
     * callback. If an init is already running, the callback only joins the queue. A null callback
     * is never queued.
     */
    public void init(Activity act, String appKey, InitCallback callback, ElviRioAds.AD_TYPE... types) {
        if (Initializer.isInitialized()) {
            // Held listeners whose placement now has an ad object move onto it; the rest stay
            // held.
            flushPendingListeners();
            if (callback != null) {
                callback.onSuccess();
            }

            Logger.logDebug(decode('\u18eb', 33, 80).intern());

            // With types null nothing is preloaded here. An empty array reaches the loop and
            // preloads nothing either.
            if (types != null) {
                // Reads the cached configuration under the same key onSuccess uses. A missing
                // config or an empty instance map ends the call after a debug log, with nothing
                // preloaded.
                AdConfig config = (AdConfig) ConfigCache.getInstance().get(decode('\0', 6, 74).intern());

                if (null == config) {
                    Logger.logDebug(decode('\0', 59, 113).intern());
                    return;
                }

                Map<String, TrackingConfig> instanceMap = config.getInstanceMap();
                if (null == instanceMap || instanceMap.isEmpty()) {
                    Logger.logDebug(decode('\uaaaf', 65, 172).intern());
                    return;
                }

                // skips each requested type whose instances are already initialized
                for (ElviRioAds.AD_TYPE type : types) {

                    // Example: after a first init that asked only for REWARDED_VIDEO, init(act,
                    // key, cb, REWARDED_VIDEO, INTERSTITIAL) skips the rewarded branch because its
                    // flag is true, and preloads only the interstitial placements.
                    if (type == ElviRioAds.AD_TYPE.REWARDED_VIDEO) {
                        if (rewardedInitDone.get()) {
                            continue;
                        }
                        initRewardedInstances(instanceMap.entrySet());
                    } else if (type == ElviRioAds.AD_TYPE.INTERSTITIAL) {
                        if (interstitialInitDone.get()) {
                            continue;
                        }
                        initInterstitialInstances(instanceMap.entrySet());
                    } else if (type == ElviRioAds.AD_TYPE.INTERACTIVE) {
                        if (interactiveInitDone.get()) {
                            continue;
                        }
                        initInteractiveInstances(instanceMap.entrySet());
                    }
                }
            }
            return;
        }

        // Only the caller that finds no init in progress starts the Initializer; callers arriving
        // while it runs just add their callback to the queue.
        if (!Initializer.isInitializing()) {

            if (initCallbacks != null && callback != null) {
                initCallbacks.add(callback);
            }
            Initializer.init(act, appKey, this);
        } else if (initCallbacks != null && callback != null) {
            initCallbacks.add(callback);
        }

        // Appended after Initializer.init has been called, and also when an init was already
        // running. onSuccess reads this list to choose which types to preload.
        if (types != null && types.length > 0) {
            requestedTypes.addAll(Arrays.asList(types));
        }
    }

    private static boolean isSdkInitializing() {
        return Initializer.isInitializing();
    }

    public static boolean isSdkInitialized() {
        return Initializer.isInitialized();
    }

    /**
     * Forwards the amount and name unchanged to MetricReporter.
     */
    public static void reportValue(float amount, String name) {
        MetricReporter.reportValue(amount, name);
    }


    public static String getSdkName() {
        // Built by decode from the first five table characters with a zero mask.
        return decode('\0', 5, 0).intern();
    }

    //=================================== Interstitial Methods =============

    public void setInterstitialListener(String placementId, InterstitialAdListener listener) {

        // While init runs, the listener is only held, because ad objects do not exist yet;
        // flushPendingListeners moves it onto the adapter in onSuccess.
        if (isSdkInitializing()) {
            if (interstitialListeners == null) {
                interstitialListeners = new ConcurrentHashMap<>();
            }
            interstitialListeners.put(placementId, listener);
            return;
        }

        // After init, a placement with an adapter gets the listener directly. A placement with no
        // adapter, or a call made before any init has started, keeps the listener in the map,
        // where load and show failures look it up.
        InterstitialAdapter adapter = isSdkInitialized() ? interstitialAds.get(placementId) : null;
        if (adapter == null) {
            if (interstitialListeners == null) {
                interstitialListeners = new ConcurrentHashMap<>();
            }
            interstitialListeners.put(placementId, listener);
        } else {
            adapter.setListener(listener);
        }

    }

    public void loadInterstitial(String placementId) {

        // Event 500 is reported on every call, including calls replayed from the pending queue by
        // onSuccess.
        EventReporter.report(placementId, 500);

        InterstitialAdapter adapter = isSdkInitialized() ? interstitialAds.get(placementId) : null;
        if (adapter != null) {
            // Loads requested by the caller pass 4, while the preload in initInterstitialInstances
            // passes 1.
            adapter.load(4);
            return;
        }

        // During init the request is only queued, and a placement asked for twice is queued twice.
        // onSuccess replays the queue and onFailed fails it.
        if (isSdkInitializing()) {
            if (pendingInterstitialLoads == null) {
                pendingInterstitialLoads = new ConcurrentLinkedQueue<>();
            }
            pendingInterstitialLoads.add(placementId);
            return;
        }

        // Reached when there is no adapter and no init is running. A held listener gets a load
        // failure built from error code 201 and reported as event 601; with no listener, only a
        // debug error is logged.
        if (interstitialListeners.containsKey(placementId)) {
            ElviRioError error = ErrorFactory.createError(201);
            EventReporter.reportError(placementId, error, 601);
            interstitialListeners.get(placementId).onInterstitialAdLoadFailed(placementId, error);
        } else {
            DebugLogger.getInstance().error(decode('\0', 22, 5).intern());
        }
    }

    public boolean isInterstitialReady(String placementId) {

        // False when init has not finished or the placement has no adapter. Event 502 is reported
        // for true and 503 for false.
        InterstitialAdapter adapter = isSdkInitialized() ? interstitialAds.get(placementId) : null;
        boolean isReady = adapter != null && adapter.isReady();
        int repId = isReady ? 502 : 503;
        EventReporter.report(placementId, repId);

        return isReady;
    }

    public void showInterstitial(String placementId) {

        // Event 501 is reported before the lookup, so it is recorded even when the show then
        // fails.
        EventReporter.report(placementId, 501);

        InterstitialAdapter adapter = isSdkInitialized() ? interstitialAds.get(placementId) : null;
        if (adapter != null) {
            adapter.show();
        } else if (interstitialListeners.containsKey(placementId)) {
            ElviRioError error = ErrorFactory.createError(304);
            EventReporter.reportError(placementId, error, 601);
            interstitialListeners.get(placementId).onInterstitialAdShowFailed(placementId, error);
        } else {
            DebugLogger.getInstance().error(decode('\u1ac4', 22, 27).intern());
        }
    }

    //================================ Rewarded Video Methods ====================================

    public void setInstanceValue(String placementId, String videoUrl) {

        // The URL reaches the instance only when init has finished and the placement has a
        // rewarded instance. Otherwise the call does nothing and the value is not held for later.
        RewardedVideoInstance rewardedVideoInstance = isSdkInitialized() ? rewardedAds.get(placementId) : null;
        if (rewardedVideoInstance != null) {
            rewardedVideoInstance.setVideoUrl(videoUrl);
        }
    }

    public void setRewardedVideoListener(String placementId, RewardedVideoListener listener) {


        // Same holding rules as setInterstitialListener, applied to rewarded-video instances and
        // their listener map.
        if (isSdkInitializing()) {

            if (rewardedVideoListeners == null) {
                rewardedVideoListeners = new ConcurrentHashMap<>();
            }
            rewardedVideoListeners.put(placementId, listener);
            return;
        }
        RewardedVideoInstance adapter = isSdkInitialized() ? rewardedAds.get(placementId) : null;

        if (adapter != null) {
            adapter.setListener(listener);
        } else {
            if (rewardedVideoListeners == null) {
                rewardedVideoListeners = new ConcurrentHashMap<>();
            }
            rewardedVideoListeners.put(placementId, listener);
        }
    }

    public void loadRewardedVideo(String placementId) {

        EventReporter.report(placementId, 500);

        // Follows loadInterstitial step for step: load(4) on an existing instance, a queue entry
        // during init, or a failure through the held listener.
        RewardedVideoInstance instance = isSdkInitialized() ? rewardedAds.get(placementId) : null;

        if (instance != null) {
            instance.load(4);
            return;
        }

        if (isSdkInitializing()) {
            if (pendingRewardedLoads == null) {
                pendingRewardedLoads = new ConcurrentLinkedQueue<>();
            }
            pendingRewardedLoads.add(placementId);
            return;
        }

        if (rewardedVideoListeners.containsKey(placementId)) {
            ElviRioError error = ErrorFactory.createError(201);
            // This failure is reported through EventReporter.report with event 601 alone, while
            // the interstitial and interactive load paths call reportError with the error
            // attached.
            EventReporter.report(placementId, 601);
            rewardedVideoListeners.get(placementId).onRewardedVideoAdLoadFailed(placementId, error);
        } else {
            DebugLogger.getInstance().error(decode('\0', 22, 5).intern());
        }
    }

    public boolean isRewardedVideoReady(String placementId) {

        // Readiness check and event choice match isInterstitialReady: 502 when ready, 503 when
        // not.
        RewardedVideoInstance instance = isSdkInitialized() ? rewardedAds.get(placementId) : null;
        boolean isReady = instance != null && instance.isReady();

        int repId = isReady ? 502 : 503;
        EventReporter.report(placementId, repId);

        return isReady;
    }

    public void showRewardedVideo(String placementId) {


        EventReporter.report(placementId, 501);

        RewardedVideoInstance instance = isSdkInitialized() ? rewardedAds.get(placementId) : null;

        if (instance != null) {
            instance.show();
        } else if (rewardedVideoListeners.containsKey(placementId)) {
            ElviRioError error = ErrorFactory.createError(304);
            EventReporter.reportError(placementId, error, 601);
            rewardedVideoListeners.get(placementId).onRewardedVideoAdShowFailed(placementId, error);
        } else {
            DebugLogger.getInstance().error(decode('\u1ac4', 22, 27).intern());
        }
    }

    //=============================================== Interactive Methods =============================================================

    public void setInteractiveListener(String placementId, InteractiveAdListener interactiveAdListener) {

        // Same holding rules as the other two listener setters, applied to interactive ads.
        if (isSdkInitializing()) {

            if (interactiveListeners == null) {
                interactiveListeners = new ConcurrentHashMap<>();
            }
            interactiveListeners.put(placementId, interactiveAdListener);
            return;
        }
        InteractiveAd adapter = isSdkInitialized() ? interactiveAds.get(placementId) : null;

        if (adapter != null) {
            adapter.setListener(interactiveAdListener);
        } else {
            if (interactiveListeners == null) {
                interactiveListeners = new ConcurrentHashMap<>();
            }
            interactiveListeners.put(placementId, interactiveAdListener);
        }

    }

    public void loadInteractive(String placementId) {

        EventReporter.report(placementId, 500);

        // Mirrors loadInterstitial for interactive ads, passing 4 to load on an existing instance.
        InteractiveAd instance = isSdkInitialized() ? interactiveAds.get(placementId) : null;

        if (instance != null) {
            instance.load(4);
            return;
        }

        if (isSdkInitializing()) {
            if (pendingInteractiveLoads == null) {
                pendingInteractiveLoads = new ConcurrentLinkedQueue<>();
            }
            pendingInteractiveLoads.add(placementId);
            return;
        }

        // Failure path used only when no init is running: error code 201 and event 601 go to the
        // held listener, if one exists.
        if (interactiveListeners.containsKey(placementId)) {
            ElviRioError error = ErrorFactory.createError(201);
            EventReporter.reportError(placementId, error, 601);
            interactiveListeners.get(placementId).onInteractiveAdLoadFailed(placementId, error);
        } else {
            DebugLogger.getInstance().error(decode('\0', 22, 5).intern());
        }

    }

    public boolean isInteractiveReady(String placementId) {

        InteractiveAd instance = isSdkInitialized() ? interactiveAds.get(placementId) : null;
        // A missing instance short-circuits to event 503 and false, the same result the combined
        // check gives for the other two types.
        if (instance == null) {
            EventReporter.report(placementId, 503);
            return false;
        }

        boolean isReady = instance.isReady();
        int repId = isReady ? 502 : 503;
        EventReporter.report(placementId, repId);

        return isReady;
    }

    public void showInteractive(String placementId) {

        EventReporter.report(placementId, 501);
        InteractiveAd instance = isSdkInitialized() ? interactiveAds.get(placementId) : null;

        if (instance != null) {
            instance.show();
        } else if (interactiveListeners.containsKey(placementId)) {
            ElviRioError error = ErrorFactory.createError(304);
            EventReporter.reportError(placementId, error, 601);
            interactiveListeners.get(placementId).onInteractiveAdShowedFailed(placementId, error);
        } else {
            DebugLogger.getInstance().error(decode('\u1ac4', 22, 27).intern());
        }
    }

    //=================================================end============================================

    @Override
    public void onSuccess() {
        // Creates one ad object per placement from the cached instance map: type code 4 gives an
        // InterstitialAdapter, 2 a RewardedVideoInstance and 3 an InteractiveAd. Other codes, null
        // entries and a null config are skipped. A placement already present keeps its object, so
        // two entries with the same id and type produce one object.
        AdConfig config = (AdConfig) ConfigCache.getInstance().get(decode('\0', 6, 74).intern());
        if (null != config) {
            Map<String, TrackingConfig> instanceMap = config.getInstanceMap();
            if (null != instanceMap && !instanceMap.isEmpty()) {
                for (Map.Entry<String, TrackingConfig> entry : instanceMap.entrySet()) {
                    if (null != entry) {
                        TrackingConfig tc = entry.getValue();
                        if (null != tc) {
                            int adType = tc.getAdType();
                            String placementId = tc.getPlacementId();
                            switch (adType) {
                                case 4:
                                    if (!interstitialAds.containsKey(placementId)) {
                                        InterstitialAdapter adapter = new InterstitialAdapter(placementId);
                                        interstitialAds.put(placementId, adapter);
                                    }
                                    break;
                                case 2:
                                    if (!rewardedAds.containsKey(placementId)) {
                                        RewardedVideoInstance instance = new RewardedVideoInstance(placementId);
                                        rewardedAds.put(placementId, instance);
                                    }

                                    break;
                                case 3:
                                    if (!interactiveAds.containsKey(placementId)) {
                                        InteractiveAd interactiveAd = new InteractiveAd(placementId);
                                        interactiveAds.put(placementId, interactiveAd);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // Reattaching must come after the ad objects exist; done earlier, every listener would
        // simply be stored again in the holding maps.
        flushPendingListeners();

        // Held loads are replayed through the public load methods, which reach the new ad objects
        // when isSdkInitialized already returns true at this point. Each queue is cleared after
        // its replay.
        if (pendingInterstitialLoads != null) {
            for (String placementId : pendingInterstitialLoads) {
                loadInterstitial(placementId);
            }
            pendingInterstitialLoads.clear();
        }

        if (pendingRewardedLoads != null) {
            for (String placementId : pendingRewardedLoads) {
                loadRewardedVideo(placementId);
            }
            pendingRewardedLoads.clear();
        }

        if (pendingInteractiveLoads != null) {
            for (String placementId : pendingInteractiveLoads) {
                loadInteractive(placementId);
            }
            pendingInteractiveLoads.clear();
        }

        Logger.logDebug(decode('\u44ea', 19, 237).intern());

        // The config is read again for the preload step. A missing config or an empty instance map
        // only logs, and the waiting callbacks below are still notified.
        AdConfig configNew = (AdConfig) ConfigCache.getInstance().get(decode('\0', 6, 74).intern());
        if (null == configNew) {
            Logger.logDebug(decode('\0', 45, 256).intern());
        } else {
            Map<String, TrackingConfig> instanceMap = configNew.getInstanceMap();
            if (null == instanceMap || instanceMap.isEmpty()) {
                Logger.logDebug(decode('\u276b', 51, 301).intern());
            } else {
                Set<Map.Entry<String, TrackingConfig>> set = instanceMap.entrySet();

                // Example: init called with no types leaves the list empty, so all three types
                // preload. Init called with INTERACTIVE alone preloads only interactive
                // placements, and the other two flags stay false, so a later init naming those
                // types preloads them.
                if (requestedTypes.isEmpty()) {
                    Logger.logDebug(decode('\0', 14, 352).intern());
                    initInterstitialInstances(set);
                    initRewardedInstances(set);
                    initInteractiveInstances(set);
                } else {
                    for (ElviRioAds.AD_TYPE type : requestedTypes) {
                        if (type == ElviRioAds.AD_TYPE.INTERSTITIAL) {
                            initInterstitialInstances(set);
                        } else if (type == ElviRioAds.AD_TYPE.REWARDED_VIDEO) {
                            initRewardedInstances(set);
                        } else if (type == ElviRioAds.AD_TYPE.INTERACTIVE) {
                            initInteractiveInstances(set);
                        }
                    }
                }
            }
        }

        if (initCallbacks == null) {
            return;
        }

        // Callbacks run last, so a caller reacting to onSuccess finds the ad objects already in
        // the maps, with listeners attached and preloads started.
        for (InitCallback callback : initCallbacks) {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        initCallbacks.clear();
    }

    /**
     * Re-applies each held listener through its public setter. The holding map is copied and
     * cleared first, then every entry is set again. A listener whose placement now has an ad
     * object is attached and drops out of the map; one without an ad object, or any listener while
     * init still runs, is put back. Example: held listeners for placements a and b, with an
     * adapter only for a, leave the map holding just b. Copying first keeps the loop off a map the
     * setters write to.
     */
    private void flushPendingListeners() {
        if (interstitialListeners != null && !interstitialListeners.isEmpty()) {
            Map<String, InterstitialAdListener> pending = new HashMap<>(interstitialListeners);
            interstitialListeners.clear();
            for (Map.Entry<String, InterstitialAdListener> listenerEntry : pending.entrySet()) {
                if (listenerEntry != null) {
                    setInterstitialListener(listenerEntry.getKey(), listenerEntry.getValue());
                }
            }
        }
        if (rewardedVideoListeners != null && !rewardedVideoListeners.isEmpty()) {
            Map<String, RewardedVideoListener> pending = new HashMap<>(rewardedVideoListeners);
            rewardedVideoListeners.clear();
            for (Map.Entry<String, RewardedVideoListener> listenerEntry : pending.entrySet()) {
                if (listenerEntry != null) {
                    setRewardedVideoListener(listenerEntry.getKey(), listenerEntry.getValue());
                }
            }
        }
        if (interactiveListeners != null && !interactiveListeners.isEmpty()) {
            Map<String, InteractiveAdListener> pending = new HashMap<>(interactiveListeners);
            interactiveListeners.clear();
            for (Map.Entry<String, InteractiveAdListener> listenerEntry : pending.entrySet()) {
                if (listenerEntry != null) {
                    setInteractiveListener(listenerEntry.getKey(), listenerEntry.getValue());
                }
            }
        }
    }

    /**
     * Called by the Initializer when init fails. Each queued load whose placement has a held
     * listener gets a load failure carrying the init error and event 601, waiting init callbacks
     * receive onFailed, and then all held listeners are dropped. After this, once no init is
     * running, load and show calls for those placements find no listener and only log until
     * listeners are set again.
     */
    @Override
    public void onFailed(ElviRioError error) {
        // Queued loads with no held listener are dropped without a callback, and each queue is
        // cleared either way.
        if (pendingInterstitialLoads != null) {
            for (String placementId : pendingInterstitialLoads) {
                if (interstitialListeners != null && !interstitialListeners.isEmpty()) {
                    if (interstitialListeners.get(placementId) != null) {
                        EventReporter.report(placementId, 601);
                        interstitialListeners.get(placementId).onInterstitialAdLoadFailed(placementId, error);
                    }
                }
            }
            pendingInterstitialLoads.clear();
        }
        if (pendingRewardedLoads != null) {
            for (String placementId : pendingRewardedLoads) {
                if (rewardedVideoListeners != null && !rewardedVideoListeners.isEmpty()) {
                    if (rewardedVideoListeners.get(placementId) != null) {
                        EventReporter.report(placementId, 601);
                        rewardedVideoListeners.get(placementId).onRewardedVideoAdLoadFailed(placementId, error);
                    }
                }
            }
            pendingRewardedLoads.clear();
        }
        if (pendingInteractiveLoads != null) {
            for (String placementId : pendingInteractiveLoads) {
                if (interactiveListeners != null && !interactiveListeners.isEmpty()) {
                    if (interactiveListeners.get(placementId) != null) {
                        EventReporter.report(placementId, 601);
                        interactiveListeners.get(placementId).onInteractiveAdLoadFailed(placementId, error);
                    }
                }
            }
            pendingInteractiveLoads.clear();
        }

        // Init callbacks are told before the listener maps are emptied.
        if (initCallbacks != null) {
            for (InitCallback initCallback : initCallbacks) {
                if (initCallback != null) {
                    initCallback.onFailed(error);
                } else {
                    DebugLogger.getInstance().debug(decode('\u5960', 25, 49).intern() + error);
                }
            }
            initCallbacks.clear();
        }
        //clean rewarded vide listeners
        if (rewardedVideoListeners != null) {
            rewardedVideoListeners.clear();
        }
        //clean interstitial listeners
        if (interstitialListeners != null) {
            interstitialListeners.clear();
        }
        //clean interactive listeners
        if (interactiveListeners != null) {
            interactiveListeners.clear();
        }
    }


    /**
     * Preloads interstitial placements. It marks the type done before looping, then for each
     * config entry with type code 4 calls load(1) on the matching adapter. Entries with a null
     * config, another type code or no adapter are skipped, which covers every entry when init has
     * not finished, but the flag stays set.
     */
    private void initInterstitialInstances(Set<Map.Entry<String, TrackingConfig>> set) {

        interstitialInitDone.set(true);

        for (Map.Entry<String, TrackingConfig> entry : set) {
            TrackingConfig tc = entry.getValue();
            if (null == tc) {
                continue;
            }
            int adType = tc.getAdType();
            if (adType == 4) {

                String placementId = tc.getPlacementId();

                InterstitialAdapter adapter = isSdkInitialized() ?
                        interstitialAds.get(placementId) : null;
                if (adapter != null) {
                    Logger.logDebug(decode('\0', 28, 366).intern() + tc.getPlacementId());
                    adapter.load(1);
                }
            }
        }
    }

    /**
     * Preloads rewarded-video placements the same way as initInterstitialInstances, matching type
     * code 2 and calling load(1) on each instance found. The flag is set before the loop, whether
     * or not any instance is loaded.
     */
    private void initRewardedInstances(Set<Map.Entry<String, TrackingConfig>> set) {

        Logger.logDebug(decode('\0', 9, 394).intern());

        rewardedInitDone.set(true);

        for (Map.Entry<String, TrackingConfig> entry : set) {
            TrackingConfig tc = entry.getValue();
            if (null != tc) {
                int adType = tc.getAdType();
                if (adType == 2) {

                    String placementId = tc.getPlacementId();
                    RewardedVideoInstance instance = isSdkInitialized() ?
                            rewardedAds.get(placementId) : null;
                    if (instance != null) {
                        Logger.logDebug(decode('\0', 28, 403).intern() + tc.getPlacementId());
                        instance.load(1);
                    }
                }
            }
        }
    }

    /**
     * Preloads interactive placements, matching type code 3 and calling load(1) on each
     * InteractiveAd found. The done flag is set before the loop, so a later init skips this type
     * even if nothing was loaded.
     */
    private void initInteractiveInstances(Set<Map.Entry<String, TrackingConfig>> set) {
        Logger.logDebug(decode('\0', 15, 431).intern());

        interactiveInitDone.set(true);

        for (Map.Entry<String, TrackingConfig> entry : set) {
            TrackingConfig tc = entry.getValue();
            if (null == tc) {
                continue;
            }
            int adType = tc.getAdType();
            if (adType == 3) {
                String placementId = tc.getPlacementId();
                InteractiveAd adapter = isSdkInitialized() ?
                        interactiveAds.get(placementId) : null;
                if (adapter != null) {
                    Logger.logDebug(decode('\0', 28, 403).intern() + tc.getPlacementId());
                    adapter.load(1);
                }
            }
        }
    }

    // Decodes an encoded string from the shared character table
    private static String decode(char mask, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output char is table entry offset+i XORed with i times stringKey and with mask,
            // then narrowed to its low 16 bits by the char cast. The caller must keep
            // offset+length within the table.
            chars[i] = (char) (stringTable[offset + i] ^ i * stringKey ^ mask);
        }
        return new String(chars);
    }

    /**
     * Sets the key and table that decode reads. It is called from the static initializer, so both
     * are in place before any other code in the class runs.
     */
    static void initStringTable() {
        stringKey = 6136011192452866635L;
        stringTable = new char[]{};
    }
}
