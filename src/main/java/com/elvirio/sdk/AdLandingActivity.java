/*
 * Shows a clicked ad's landing page in a full-screen web view that WebViewManager shares, with a
 * JavaScript bridge attached under a fixed name. start() packs the placement id and the AdBean
 * into intent extras, and onCreate reads them back with the same keys. Ads flagged as web view
 * show the page with a close button; any other ad keeps the page hidden behind a spinner, and the
 * activity finishes when UrlInterceptClient ends it or when CloseTask runs 8000 ms later.
 * onDestroy detaches the views, cancels the pending close, releases the bridge and hands the
 * shared view back to WebViewManager under the same bridge name.
 */
package com.elvirio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvirio.sdk.bean.AdBean;
import com.elvirio.sdk.core.internal.CircleCloseView;
import com.elvirio.sdk.core.internal.ValidationHelper;
import com.elvirio.sdk.core.internal.ReportInfo;
import com.elvirio.sdk.core.internal.CrashReporter;
import com.elvirio.sdk.core.internal.WebViewManager;
import com.elvirio.sdk.core.internal.BaseWebViewClient;
import com.elvirio.sdk.core.internal.DeepLinkHelper;
import com.elvirio.sdk.core.internal.AdJsBridge;
import com.elvirio.sdk.core.internal.AdWebView;
import com.elvirio.sdk.core.internal.Logger;

import java.nio.charset.Charset;

public class AdLandingActivity extends Activity {

    /**
     * Holds the web view plus either the close button or the spinner; onDestroy clears it so the
     * shared view is detached before WebViewManager destroys it.
     */
    private RelativeLayout rootLayout;
    /**
     * Made once per activity instance from the placement id and the ad's original data; onDestroy
     * releases it and sets it to null.
     */
    private AdJsBridge jsBridge;
    /**
     * Set only on the non-web-view path; onDestroy removes closeTask from it so finish() cannot
     * run after the activity is gone.
     */
    private ReportInfo.MainHandler handler;
    private CloseTask closeTask;

    private static char[] decodeTable;
    private static long decodeKey;

    static {
        decodeKey = 47066244423924994L;
        decodeTable = new char[]{};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            rootLayout = new RelativeLayout(this);
            setContentView(rootLayout);

            // These keys must match start(): both sides pass the same arguments, (0, 11) and (11,
            // 2), to decode.
            String placementId = getIntent().getStringExtra(decode(0, 11, '\0').intern());
            if (getIntent().getExtras() != null) {
                // The Parcelable AdBean is unmarshalled with the SDK's class loader; without it,
                // reading the extra can fail to find the AdBean class.
                getIntent().getExtras().setClassLoader(AdBean.class.getClassLoader());
            }
            final AdBean ad = getIntent().getParcelableExtra(decode(11, 2, '\0').intern());
            // finish() does not end onCreate, so the return is needed to skip building the views.
            if (TextUtils.isEmpty(ad.getAdUrl())) {
                finish();
                return;
            }
            // The WebView comes from the WebViewManager singleton and is reused across activities,
            // not created here.
            AdWebView appWebView = WebViewManager.getInstance().getWebView();
            if (jsBridge == null) {
                jsBridge = new AdJsBridge(placementId, ad.getOriData(), null);
            }
            WebViewManager.getInstance();
            final String javaScriptObjName = decode(24, 3, '\u952d').intern();
            if (jsBridge != null && appWebView != null) {
                // Removing first makes the name point to this activity's bridge rather than one
                // left on the shared view.
                appWebView.removeJavascriptInterface(javaScriptObjName);
                appWebView.addJavascriptInterface(jsBridge, javaScriptObjName);
            }
            // A View can have only one parent; adding it while it still has one throws
            // IllegalStateException.
            if (appWebView.getParent() != null)
                ((ViewGroup) appWebView.getParent()).removeView(appWebView);
            rootLayout.addView(appWebView);
            // addView without params gives wrap-content defaults, so the size is widened to fill
            // the layout afterwards.
            appWebView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            appWebView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            if (ad.isWebview()) {
                appWebView.setVisibility(View.VISIBLE);
                CircleCloseView close = new CircleCloseView(this, (byte) 0);
                rootLayout.addView(close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The 20 dp is converted to pixels and truncated, e.g. 20 × 2.0 density = 40 px;
                // the 30 px margins are raw pixels, not dp.
                int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams layoutParams
                        = new RelativeLayout.LayoutParams(dp, dp);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(30, 30, 30, 30);
                close.setLayoutParams(layoutParams);
            } else {
                // On this path the page stays hidden; the user sees only the spinner until the
                // activity is finished.
                appWebView.setVisibility(View.GONE);
                ProgressBar progressBar = new ProgressBar(this);
                rootLayout.addView(progressBar);
                int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                        getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp, dp);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                progressBar.setLayoutParams(layoutParams);

                if (handler == null) {
                    handler = new ReportInfo.MainHandler();
                }
                if (closeTask == null) {
                    closeTask = new CloseTask();
                }
                // Fallback that finishes the activity 8000 ms after onCreate if nothing has ended
                // it sooner.
                handler.postDelayed(closeTask, 8000);
            }
            String url;
            // String.replace removes every occurrence of the decoded substring, not only the
            // first.
            if ((url = ad.getAdUrl()).contains(decode(27, 7, '\u4e9b').intern())) {
                url = url.replace(decode(27, 7, '\u4e9b').intern(), "");
            }
            appWebView.setWebViewClient(new UrlInterceptClient(this, ad.getPkgName()));
            appWebView.loadUrl(url);
        } catch (Throwable e) {
            // Catches any Throwable, errors included, logs and saves it, then finishes instead of
            // leaving a half-built screen.
            Logger.logDebugWithThrowable(decode(13, 11, '\u3ced').intern(), e);
            CrashReporter.getInstance().saveError(e);
            finish();
        }
    }

    // Opens the landing page of a clicked ad, with the two extras onCreate reads.
    public static void start(Context context, String placementId, AdBean ad) {
        Intent intent = new Intent(context, AdLandingActivity.class);
        intent.putExtra(decode(0, 11, '\0').intern(), placementId);
        intent.putExtra(decode(11, 2, '\0').intern(), ad);
        // Needed when context is not an Activity, such as an application context, or startActivity
        // throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // The name the page's JavaScript bridge is added under, as onCreate adds it.
    static String jsObjectName() {
        // Uses the same decode arguments as onCreate and onDestroy, so the three names agree.
        return decode(24, 3, '\u952d').intern();
    }

    @Override
    protected void onDestroy() {
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        if (handler != null) {
            handler.removeCallbacks(closeTask);
            closeTask = null;
            handler = null;
        }
        if (jsBridge != null) {
            jsBridge.release();
            jsBridge = null;
        }

        // The bridge name is the key WebViewManager uses to clean up the shared view;
        // super.onDestroy() runs last.
        final String javaScriptObjName = decode(24, 3, '\u952d').intern();
        WebViewManager.getInstance().destroy(javaScriptObjName);
        super.onDestroy();
    }

    // Decodes an obfuscated string from the character table.
    private static String decode(int offset, int length, char mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // i * decodeKey is a long; the XOR result is cast to char, keeping only its low 16
            // bits. offset + length must stay within decodeTable.
            chars[i] = (char) (decodeTable[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(chars);
    }

    final class UrlInterceptClient extends BaseWebViewClient {

        private AdLandingActivity activity;

        private static char[] decodeTable;

        static {
            decodeTable = new char[]{};
        }

        UrlInterceptClient(final Activity activity, final String packageName) {
            super(activity, packageName);
            // The field is always the enclosing activity, whatever Activity is passed to the
            // constructor.
            this.activity = AdLandingActivity.this;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // If the base client handles the URL itself, the activity finishes.
            if (super.shouldOverrideUrlLoading(view, url)) {
                activity.finish();
                return true;
            }
            try {
                // Deep links open with the application context and then end the activity; other
                // URLs load in the same view only if they match the validation pattern.
                if (DeepLinkHelper.isDeepLink(url)) {
                    DeepLinkHelper.openDeepLink(view.getContext().getApplicationContext(), url);
                    activity.finish();
                } else if (ValidationHelper.matchesPattern(url)) {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                Logger.logDebugWithThrowable(decode(new int[]{}, true, "").intern(), e);
                CrashReporter.getInstance().saveError(e);
            }
            // Always true, so the WebView never loads a URL itself; a URL that is neither a deep
            // link nor a pattern match is dropped.
            return true;
        }

        // Decodes an obfuscated string: unmask, rotate, optionally reverse, then shift.
        private static String decode(int[] params, boolean reverse, String mask) {
            // params holds offset, length, shift and rotate in that order; mask, when given, needs
            // at least length bytes, one per char under ISO-8859-1.
            byte[] maskBytes = null;
            if (mask != null) {
                maskBytes = mask.getBytes(Charset.forName("ISO-8859-1"));
            }
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotate = params[3];
            char[] chars = new char[length];
            System.arraycopy(decodeTable, offset, chars, 0, length);
            if (maskBytes != null) {
                char[] unmasked = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (maskBytes[i] == 1) {
                        // Each output char is twice the input, plus one if the mask byte is 1,
                        // minus the previous output: for inputs {5, 9} with mask bits {1, 0}, the
                        // outputs are 11, then 18 − 11 = 7.
                        unmasked[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        unmasked[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = unmasked[i];
                }
                chars = unmasked;
            }
            if (rotate > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Moves the first rotate chars to the end: "abcde" with rotate 2 becomes "cdeab".
                System.arraycopy(copy, 0, chars, length - rotate, rotate);
                System.arraycopy(copy, rotate, chars, 0, length - rotate);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = chars[length - i - 1];
                }
                chars = reversed;
            }
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    // Subtracts the shift from every char, after any reversal.
                    chars[i] -= params[2];
                }
            }
            return new String(chars);
        }
    }

    final class CloseTask implements Runnable {

        private AdLandingActivity activity;

        private CloseTask() {
            this.activity = AdLandingActivity.this;
        }

        @Override
        public void run() {
            // Posted only on the non-web-view path; onDestroy removes it before it can run late.
            activity.finish();
        }
    }
}
