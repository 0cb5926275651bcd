/*
 * Checks the full-screen ad path under Robolectric: an instance starts AdActivity, which shows the
 * shared full-screen web view, and the page's AdJsBridge calls close it, load pages, report video
 * events and open links. Jobs run through AdInstanceTest's upToHiddenString, and delayed bridge
 * work is checked by advancing the main looper. Links are judged by the intents Robolectric
 * records as started. AdRegistry entries are static, so tests that register entries undo them in
 * finally.
 */
package com.elvirio.sdk.core.internal;

import static com.elvirio.sdk.core.internal.AdInstanceTest.ad;
import static com.elvirio.sdk.core.internal.AdInstanceTest.nextMainTask;
import static com.elvirio.sdk.core.internal.AdInstanceTest.sdkApplication;
import static com.elvirio.sdk.core.internal.AdInstanceTest.upToHiddenString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.elvirio.sdk.AdActivity;
import com.elvirio.sdk.bean.AdBean;
import com.elvirio.sdk.video.RewardedVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The full-screen ad's screen, the page's JavaScript bridge and the links a page opens. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /**
     * Runs every main-looper task due within the next millis milliseconds and advances the clock
     * by that much.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void adActivityStartedForAnInstanceShowsItsWebViewAndThePageClosesIt() {
        Application app = sdkApplication();
        FullScreenWebViewManager.getInstance().init(app); // as Initializer does
        InterstitialAdapter interstitial = new InterstitialAdapter("interstitial-1");
        interstitial.ad = ad("https://ads.example/ad.html");
        AdRegistry.register(interstitial.adId, interstitial); // the show hook's steps after ShowLimiter
        interstitial.startActivity(AdActivity.class);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("interstitial-1", started.getStringExtra(AdInstance.EXTRA_AD_ID));
        // The activity is started from the application, not from an activity, which is why the
        // intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, started);
        upToHiddenString(controller::create); // stops at AdLandingActivity.jsObjectName
        AdActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertEquals(1, root.getChildCount());
        // The content root holds one child, the web view FullScreenWebViewManager owns, not a
        // fresh one.
        assertSame(FullScreenWebViewManager.getInstance().getWebView(), root.getChildAt(0));
        assertFalse(activity.isFinishing());

        // A bridge for this placement with the activity as its screen; the looper is idled before
        // finishing is checked.
        new AdJsBridge(interstitial.adId, null, activity).close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // an ad loaded while this one was on screen stays after the close hook
        AdBean newer = ad("https://ads.example/next.html");
        // Runs a load of a newer ad up to its hidden string, leaving that ad on the instance.
        upToHiddenString(new AdLoadTask(interstitial, newer.getResources(), 4, newer)::run);
        interstitial.destroy();
        assertSame(newer, interstitial.ad);
        // destroy keeps the newer ad but removes the registration.
        assertNull(AdRegistry.get(interstitial.adId));
    }

    @Test
    public void adActivityFinishesWhenNoInstanceIsRegisteredForItsPlacement() {
        Intent intent = new Intent().putExtra(AdInstance.EXTRA_AD_ID, "no-such-placement");
        // With nothing registered under the id, create finishes at once and, not being wrapped,
        // must reach no hidden string.
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinksAreEveryLinkButHttpAndOpenOnlyWhenAnAppHandlesThem() {
        assertTrue(DeepLinkHelper.isDeepLink("market://details?id=com.advertised.app"));
        assertFalse(DeepLinkHelper.isDeepLink("https://ads.example/landing"));
        // The scheme check ignores case, so HTTP counts as web; a string with no scheme is not a
        // deep link.
        assertFalse(DeepLinkHelper.isDeepLink("HTTP://ads.example/landing"));
        assertFalse(DeepLinkHelper.isDeepLink("no-scheme"));

        Application app = sdkApplication();
        // With checkActivities on, Robolectric starts only what some component resolves, so
        // openDeepLink reports false and nothing is started.
        shadowOf(app).checkActivities(true); // no app installed handles myapp://
        assertFalse(DeepLinkHelper.openDeepLink(app, "myapp://open"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void webViewClientOpensDeepLinksInTheirAppAndLeavesWebLinksToTheWebView() {
        Application app = sdkApplication();
        BaseWebViewClient client = new BaseWebViewClient(app, "com.advertised.app");
        AdWebView webView = new AdWebView(app);

        // true means the client took the URL: it starts a VIEW intent for it in a new task.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.advertised.app"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("market://details?id=com.advertised.app"), opened.getData());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // false leaves the https link to the web view, and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://ads.example/landing"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // the page's openBrowser sends a web link to the browser
        new AdJsBridge("interstitial-1", null, null).openBrowser("https://ads.example/landing");
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://ads.example/landing"), opened.getData());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // The screen a page is shown on, as the bridge sees it.
    private static final class Screen implements AdJsBridge.Host {
        /**
         * Each Host call is recorded as text, so both order and arguments can be compared.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * A web view whose shadow remembers the URLs it loads and its reload calls.
         */
        final AdWebView webView = new AdWebView(sdkApplication());

        @Override public void closeAd() { calls.add("close"); }
        @Override public void setCloseVisible(boolean visible) { calls.add("closeVisible " + visible); }
        @Override public void showProgress(int progress) { calls.add("progress " + progress); }
        @Override public AdWebView getWebView() { return webView; }
    }

    @Test
    public void bridgeForwardsPageCallsToItsScreenUntilReleased() {
        Screen screen = new Screen();
        AdJsBridge bridge = new AdJsBridge("interstitial-1", null, screen);

        bridge.showClose();
        bridge.hideClose();
        bridge.videoProgress(42);
        bridge.close();
        assertEquals(List.of("closeVisible true", "closeVisible false", "progress 42", "close"), screen.calls);

        // loadUrl is due at 1000 ms and resetPage at 2000 ms: after 999 ms nothing has loaded, and
        // after 2000 ms both have run, giving the URL and one reload.
        bridge.loadUrl("https://ads.example/next.html", 1000);
        bridge.resetPage(2000);
        idleFor(999);
        assertNull(shadowOf(screen.webView).getLastLoadedUrl());
        idleFor(1001);
        assertEquals("https://ads.example/next.html", shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals(1, shadowOf(screen.webView).getReloadInvocations());

        bridge.loadUrl("https://ads.example/late.html", 1000);
        // After release, the pending load and any later call do nothing: the last URL stays
        // next.html and the screen still has 4 calls.
        bridge.release();
        bridge.close();
        idleFor(1000);
        assertEquals("https://ads.example/next.html", shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals(4, screen.calls.size());
    }

    @Test
    public void bridgeForwardsAdCallsToTheInstanceRegisteredForItsPlacement() {
        sdkApplication();
        RewardedVideoInstance rewarded = new RewardedVideoInstance("rewarded-1");
        List<String> heard = new ArrayList<>();
        rewarded.setListener((RewardedVideoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RewardedVideoListener.class}, (proxy, method, args) -> heard.add(method.getName())));
        AdRegistry.register("rewarded-1", rewarded);
        InterstitialAdapter interstitial = new InterstitialAdapter("interstitial-1");
        AdRegistry.register("interstitial-1", interstitial);
        try {
            AdJsBridge bridge = new AdJsBridge("rewarded-1", null, null);
            upToHiddenString(bridge::playVideo); // EventReporter's hidden string follows the dispatch
            upToHiddenString(bridge::addRewarded);
            // Started then Ended, in call order; each dispatch happens before the hidden string
            // that stops the call.
            assertEquals(List.of("onRewardedVideoAdStarted", "onRewardedVideoAdEnded"), heard);

            // refreshAd loads the instance again after the delay
            bridge.refreshAd(5000);
            idleFor(4999);
            assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 1), nextMainTask());
            upToHiddenString(() -> idleFor(1));
            assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 60000), nextMainTask());

            // only a rewarded video plays; an unknown placement does nothing
            assertFalse(new AdJsBridge("interstitial-1", null, null).playVideo());
            assertFalse(new AdJsBridge("unknown", null, null).playVideo());
            assertFalse(new AdJsBridge("unknown", null, null).isVideoReady());
        } finally {
            // Removed even on failure, since the registry is static.
            AdRegistry.unregister("rewarded-1");
            AdRegistry.unregister("interstitial-1");
        }
    }
}
