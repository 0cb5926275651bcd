/*
 * Runs the SDK's init, load, ready, impression and banner jobs under Robolectric the way an app
 * would. Most jobs throw at their first hidden string, so each runs through upToHiddenString. That
 * helper lets a throw pass only when it is traced to a decode method or to an SDK class whose
 * static initializer already failed, and the test then asserts what the job did before it stopped.
 * Static SDK state such as the Initializer flags, the manager singleton and AdRegistry outlives a
 * test, so flags are reset in finally blocks. AdScreensTest reuses sdkApplication, ad,
 * nextMainTask and upToHiddenString.
 */
package com.elvirio.sdk.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elvirio.sdk.ElviRioAds;
import com.elvirio.sdk.InitCallback;
import com.elvirio.sdk.banner.BannerAd;
import com.elvirio.sdk.banner.BannerAdListener;
import com.elvirio.sdk.bean.AdBean;
import com.elvirio.sdk.interstitial.InterstitialAdListener;
import com.elvirio.sdk.utils.error.ElviRioError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/** The ad jobs as the app starts them: init, load, ready, and the banner's page. */
@RunWith(RobolectricTestRunner.class)
public class AdInstanceTest {

    /**
     * The load timeout in milliseconds: a load is expected to schedule its timeout exactly this
     * far past the current uptime, and the banner test idles this long so a timeout left in place
     * would fire.
     */
    private static final long LOAD_TIMEOUT_MS = 60000;

    // Nearly every SDK string is decoded from an empty table, so a job throws at its first one.
    // Runs a job up to there; the caller asserts what it did before. Any other throw fails the test.
    static void upToHiddenString(Runnable job) {
        try {
            job.run();
        } catch (NoClassDefFoundError e) {
            // a class of the SDK whose static initializer failed at a hidden string before
            if (!String.valueOf(e.getMessage()).startsWith("Could not initialize class com.elvirio.sdk.")) {
                // Rethrown unless the message names an SDK class: a later use of a class whose
                // initializer failed gets this error with no decode frame in its trace, so the
                // message decides.
                throw e;
            }
        } catch (ExceptionInInitializerError e) {
            // The first failed use wraps the initializer's throw, so the cause's trace, not the
            // wrapper's, shows which method threw.
            if (!fromDecodeMethod(e.getCause())) {
                throw e;
            }
        } catch (RuntimeException e) {
            // Any other unchecked throw passes only if it came out of a decode method; errors such
            // as a failed assertion are not caught here and fail the test.
            if (!fromDecodeMethod(e)) {
                throw e;
            }
        }
    }

    // the helpers the decode methods run their tables through; the methods that decode or load a table
    private static final Set<String> DECODE_HELPERS = Set.of(BlowfishCipher.class.getName(),
            CharMixer.class.getName(), IntMath.class.getName());
    /**
     * matches() needs the whole method name to fit, so decodeTable counts but redecode does not.
     */
    private static final Pattern DECODE_METHOD = Pattern.compile(
            "decode\\w*|decrypt\\w*|unmask|unscramble|encodeString|loadData|initDecodeTable");

    // The first frame of the SDK that threw, past the decode helpers, is a decode method.
    private static boolean fromDecodeMethod(Throwable thrown) {
        // Frames outside the SDK, such as a library method that threw, are passed over; only the
        // first SDK frame decides, and deeper frames never do.
        for (StackTraceElement frame : thrown.getStackTrace()) {
            String className = frame.getClassName();
            // Helper frames are skipped so the frame judged is the method that called into them: a
            // trace topped by CharMixer then an SDK frame named unmask counts, while one topped by
            // CharMixer then an SDK frame named load does not.
            if (className.startsWith("com.elvirio.sdk.") && !DECODE_HELPERS.contains(className)) {
                return DECODE_METHOD.matcher(frame.getMethodName()).matches();
            }
        }
        // No SDK frame at all, or an empty trace, means the throw is not accepted.
        return false;
    }

    // The SDK sets its application in AppContext.init, which throws right after (Logger's hidden string).
    static Application sdkApplication() {
        Application app = RuntimeEnvironment.getApplication();
        upToHiddenString(() -> AppContext.init(app));
        // Returned whether or not init got further; tests call this first so the SDK holds the
        // application before the job under test runs.
        return app;
    }

    static AdBean ad(String... resources) {
        // The URLs go into an ArrayList rather than the immutable List.of result, and every ad
        // built here names the same package.
        return new AdBean.Builder().setResources(new ArrayList<>(List.of(resources)))
                .setPackageName("com.advertised.app").build();
    }

    // The uptime of the next task on the main looper; ZERO when there is none.
    static Duration nextMainTask() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
    }

    @Test
    public void initSetsTheApplicationAndMarksTheSdkInitializingBeforeItsFirstHiddenString() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> callbacks = new ArrayList<>();
        InitCallback callback = new InitCallback() {
            @Override public void onSuccess() { callbacks.add("success"); }
            @Override public void onFailed(ElviRioError error) { callbacks.add("failed"); }
        };
        AtomicBoolean initializing = initializingFlag();
        initializing.set(false); // static across the test classes of one sandbox
        try {
            upToHiddenString(() -> AdInstanceManager.getInstance().init(activity, "app-key", callback,
                    ElviRioAds.AD_TYPE.INTERSTITIAL));

            // The initializing flag is set, initialized is not, the application is stored and no
            // callback has run, all before the first hidden string.
            assertTrue(Initializer.isInitializing());
            assertFalse(Initializer.isInitialized());
            assertSame(activity.getApplication(), AppContext.getApplication());
            assertEquals(Collections.emptyList(), callbacks);
        } finally {
            // Reset even when an assertion fails, since the flag is static.
            initializing.set(false);
        }
    }

    /**
     * Reads Initializer's private static flag by reflection and returns the live object, so set
     * calls change the SDK's own state.
     */
    private static AtomicBoolean initializingFlag() throws Exception {
        Field field = Initializer.class.getDeclaredField("initializing");
        field.setAccessible(true);
        return (AtomicBoolean) field.get(null);
    }

    @Test
    public void initKeepsTheListenerOfAPlacementWithNoInstanceAndAFailedInitDropsItsQueuedLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInstanceManager manager = AdInstanceManager.getInstance();
        Map<String, InterstitialAdListener> listeners = ReflectionHelpers.getField(manager, "interstitialListeners");
        // A proxy that does nothing serves as the listener, with no hand-written class for each
        // callback.
        InterstitialAdListener listener = (InterstitialAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterstitialAdListener.class}, (proxy, method, args) -> null);
        // Forces the already-initialized state so the calls below take that path; reset in finally
        // because the flag is static.
        AtomicBoolean initialized = ReflectionHelpers.getStaticField(Initializer.class, "initialized");
        initialized.set(true);
        try {
            manager.setInterstitialListener("no-instance", listener);
            // init again hands the waiting listeners on, then stops at its hidden log line
            upToHiddenString(() -> manager.init(activity, "app-key", null));
            assertSame("kept for the load-failed answer", listener, listeners.get("no-instance"));
        } finally {
            initialized.set(false);
        }

        Queue<String> queued = new ConcurrentLinkedQueue<>(List.of("interstitial-queued"));
        // Swaps in a queue the test holds, so the test can see onFailed drain it.
        ReflectionHelpers.setField(manager, "pendingInterstitialLoads", queued);
        manager.onFailed(new ElviRioError(109, "init failed"));
        assertTrue("a later init does not load them again", queued.isEmpty());
        // A failed init also clears every listener, including the one kept above.
        assertTrue(listeners.isEmpty());
    }

    @Test
    public void anImpressionIsSentOnceEvenForAnAdWithoutImpressionTrackers() {
        sdkApplication();
        AdBean bean = ad("https://ads.example/banner.html");

        TrackerDispatcher.trackImpression("banner-1", bean, false); // its report runs on ScheduledTaskExecutor

        // The static queue holds the bean after one call, although the ad lists no impression
        // trackers.
        Queue<AdBean> sent = ReflectionHelpers.getStaticField(TrackerDispatcher.class, "impressionSent");
        assertTrue(sent.contains(bean));
    }

    @Test
    public void loadPostsItsTimeoutAndIgnoresAnotherLoadWhileLoading() {
        sdkApplication();
        InterstitialAdapter interstitial = new InterstitialAdapter("interstitial-1");
        upToHiddenString(() -> interstitial.load(4)); // the request stops in AdRequestSender.createParams

        // With an uptime of U ms, the next main task is the timeout at U + 60000; nothing else the
        // load posted comes sooner.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + LOAD_TIMEOUT_MS), nextMainTask());
        // Not wrapped: a load ignored while one is running must return before any hidden string,
        // and loadType keeps 4 rather than 1.
        interstitial.load(1);
        assertEquals(4, interstitial.loadType);

        // an interactive ad prepares its page's web view before it sends the request
        WebViewHelper.getInstance().webView = null;
        upToHiddenString(() -> new InteractiveAd("interactive-1").load(4));
        assertNotNull(WebViewHelper.getInstance().getWebView());
    }

    @Test
    public void onReadyEndsTheLoadAndCancelsItsTimeoutButNeedsCachedResourcesToBeReady() {
        sdkApplication();
        RewardedVideoInstance rewarded = new RewardedVideoInstance("rewarded-1");
        upToHiddenString(() -> rewarded.load(4));

        // Called directly, since the request never got an answer.
        rewarded.onReady();

        // ZERO shows the timeout task was removed from the main looper.
        assertEquals(Duration.ZERO, nextMainTask());
        assertFalse(rewarded.isReady()); // no ad, so nothing cached
        // Wrapped because an accepted load reaches the request again.
        upToHiddenString(() -> rewarded.load(1)); // a new load is taken again
        assertEquals(1, rewarded.loadType);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerSetupPutsTheAdPageInTheBannerAtBannerSizeAndDestroyTakesItOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdkApplication();
        BannerAd banner = new BannerAd(activity, "banner-1");
        AdViewContainer container = containerOf(banner);
        // Set directly, as no load has run.
        container.ad = ad("https://ads.example/banner.html");

        // stops at ConnectionConfigLoader.createDefaultHeaders, after the page is in the banner
        upToHiddenString(new AdViewSetupTask(container)::run);

        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdWebView);
        FrameLayout.LayoutParams size = (FrameLayout.LayoutParams) banner.getChildAt(0).getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // At xhdpi the density is 2.0, so 320 by 50 becomes 640 by 100 pixels; the cast drops any
        // fraction.
        assertEquals((int) (320 * density), size.width);
        assertEquals((int) (50 * density), size.height);
        assertEquals(Gravity.CENTER, size.gravity);
        // Setup also registers the container under the placement id, and destroy later removes it.
        assertSame(container, AdRegistry.get("banner-1"));

        upToHiddenString(banner::destroy); // stops at the bridge's name, after the page is out

        assertEquals(0, banner.getChildCount());
        assertNull(AdRegistry.get("banner-1"));
    }

    // BannerAd keeps the container its constructor builds private.
    static AdViewContainer containerOf(BannerAd banner) throws Exception {
        Field field = BannerAd.class.getDeclaredField("mBannerImp");
        field.setAccessible(true);
        return (AdViewContainer) field.get(banner);
    }

    @Test
    public void bannerDestroyedDuringItsLoadCallsNoListener() throws Exception {
        sdkApplication();
        BannerAd banner = new BannerAd(RuntimeEnvironment.getApplication(), "banner-2");
        List<String> heard = new ArrayList<>();
        banner.setAdListener((BannerAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BannerAdListener.class}, (proxy, method, args) -> heard.add(method.getName())));
        // The load stops at a hidden string after scheduling its timeout.
        upToHiddenString(banner::loadAd);
        AdViewContainer container = containerOf(banner);

        // Not wrapped, so destroying a banner with no page must return without reaching a hidden
        // string.
        banner.destroy();

        assertEquals("the load timeout is removed", Duration.ZERO, nextMainTask());
        container.onReady(); // the answer of the ended load
        container.fail(new ElviRioError(203, "no answer"));
        // Idling the whole timeout would run any timeout destroy left behind, so an empty list
        // shows no path reached the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LOAD_TIMEOUT_MS));
        assertEquals(Collections.emptyList(), heard);
    }
}
