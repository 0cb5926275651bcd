/*
 * Keeps track of the app's current foreground Activity for the SDK as a lazily created singleton
 * that registers itself for the Application's activity lifecycle callbacks when it is constructed.
 * The tracked Activity is set when an Activity is created or started, or through
 * setCurrentActivity. It is cleared only when that same Activity is destroyed. Activities whose
 * toString text contains an entry of excludedActivities are ignored on start. getCurrentActivity
 * reads the latest value from any thread.
 */
package com.elvirio.sdk.core.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Base64;

import java.util.concurrent.atomic.AtomicReference;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Key used by decryptString, both in CharShuffler.shuffle and in the per-character mixing. It
     * stays 0 until initDecryptKey runs, so the static block must set it before building
     * excludedActivities.
     */
    private static long decryptKey;
    private static int flowCounter = 0;
    private static int flowIndex = 1;
    /**
     * Held in an AtomicReference so lifecycle callbacks and callers of getCurrentActivity on other
     * threads see the latest value without locking. It is null until the first Activity is created
     * or started, and again after the tracked one is destroyed.
     */
    private AtomicReference<Activity> currentActivity = new AtomicReference<>(null);
    /**
     * Substrings matched against Activity.toString() in isExcludedActivity. The array holds one
     * entry, which is decoded and then Base64-decoded in the static block.
     */
    private static String[] excludedActivities;

    static {
        // Must come first, because decryptString on the next statement reads decryptKey.
        initDecryptKey();
        excludedActivities = new String[]{
                new String(Base64.decode(decryptString("").intern(), Base64.NO_WRAP))
        };
        int i = flowIndex + 121;
        flowCounter = i % 128;
        if (i % 2 != 0) {
        }
    }

    /**
     * Only InstanceHolder calls this. Once registration succeeds, every Activity of the app
     * reports its lifecycle here. An exception goes to CrashReporter instead of propagating, which
     * leaves an instance that never receives callbacks.
     */
    private ActivityTracker() {
        try {
            AppContext.getApplication().registerActivityLifecycleCallbacks(this);

        } catch (Exception e) {
            CrashReporter.getInstance().saveError(e);
        }

    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds and registers the tracker, once
     * and lazily on first access from getInstance.
     */
    static final class InstanceHolder {
        private static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    public static ActivityTracker getInstance() {
        ActivityTracker activityTracker = InstanceHolder.INSTANCE;
        int i = 2 % 2;
        int i2 = flowCounter + 65;
        flowIndex = i2 % 128;
        if (i2 % 2 != 0) {
            return activityTracker;
        }
        throw null;
    }

    /**
     * Lets code outside the lifecycle callbacks replace the tracked Activity directly.
     */
    public final void setCurrentActivity(Activity activity) {
        int i = 2 % 2;
        int i3 = flowCounter + 69;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            this.currentActivity.set(activity);
            throw null;
        }
        this.currentActivity.set(activity);
        int i4 = flowIndex + 75;
        flowCounter = i4 % 128;
        if (i4 % 2 != 0) {
        }
    }

    public final Activity getCurrentActivity() {
        int i = 2 % 2;
        int i3 = flowCounter + 35;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            Activity activity = this.currentActivity.get();
            throw null;
        }
        Activity activity2 = this.currentActivity.get();
        return activity2;
    }

    /**
     * No exclusion check is made here, so an excluded Activity can still become current when it is
     * created.
     */
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        int i = 2 % 2;
        int i2 = flowIndex + 105;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
        }
        this.currentActivity.set(activity);
        int i4 = flowIndex + 93;
        flowCounter = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
    }

    public final void onActivityStarted(Activity activity) {
        int i = 2 % 2;
        Logger.logDebug(decryptString("").intern() + activity.toString());
        // Excluded activities are skipped entirely, so the previously tracked Activity stays
        // current.
        if (isExcludedActivity(activity)) {
            int i2 = flowIndex + 1;
            flowCounter = i2 % 128;
            return;
        }
        Activity activity2 = this.currentActivity.get();
        if (activity2 != null) {
            int i3 = flowCounter + 65;
            flowIndex = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
            // Identity comparison: if the same instance is already tracked, no write is needed.
            if (!(activity2 != activity)) {
                return;
            }
        }
        this.currentActivity.set(activity);
    }

    /**
     * Resume, pause, stop and save-state leave currentActivity untouched, so a paused or stopped
     * Activity stays tracked until another one replaces it or it is destroyed.
     */
    public final void onActivityResumed(Activity activity) {
        int i = 2 % 2;
        int i3 = flowIndex + 115;
        flowCounter = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
    }

    public final void onActivityPaused(Activity activity) {
        int i = 2 % 2;
        int i2 = flowCounter + 119;
        flowIndex = i2 % 128;
        if (i2 % 2 == 0) {
        }
    }

    public final void onActivityStopped(Activity activity) {
        int i = 2 % 2;
        int i3 = flowCounter + 121;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
        }
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        int i = 2 % 2;
        int i2 = flowCounter + 73;
        flowIndex = i2 % 128;
        if (i2 % 2 == 0) {
        }
    }

    public final void onActivityDestroyed(Activity activity) {
        int i = 2 % 2;
        Logger.logDebug(decryptString("").intern() + activity.toString());
        Activity activity2 = this.currentActivity.get();
        // Cleared only on an identity match. For example, with A started and then B started
        // (current = B), destroying A leaves B tracked.
        if (activity2 == activity) {
            this.currentActivity.set(null);
            int i4 = flowCounter + 83;
            flowIndex = i4 % 128;
            if (i4 % 2 == 0) {
                int i6 = 2 / 5;
            } else {
                int i5 = 2 % 2;
            }
        }
        int i7 = flowCounter + 63;
        flowIndex = i7 % 128;
        if (i7 % 2 == 0) {
            int i8 = 25 / 0;
        }
    }

    /**
     * Linear scan of excludedActivities that returns on the first entry contained in the
     * Activity's toString text. An empty array yields false.
     */
    private static boolean isExcludedActivity(Activity activity) {
        int i = 2 % 2;
        int i2 = flowCounter + 65;
        flowIndex = i2 % 128;
        int i3 = i2 % 2;
        String activityName = activity.toString();
        String[] strArr = excludedActivities;
        int length = strArr.length;
        int i4 = 0;
        while (true) {
            if (!(i4 < length)) {
                int i5 = flowIndex + 17;
                flowCounter = i5 % 128;
                if (i5 % 2 != 0) {
                    int i6 = 28 / 0;
                }
                return false;
            } else if (activityName.contains(strArr[i4])) {
                int i8 = flowCounter + 49;
                flowIndex = i8 % 128;
                return i8 % 2 != 0;
            } else {
                i4++;
            }
        }
    }

    // Decodes an obfuscated string constant
    private static String decryptString(String value) {
        int i = 2 % 2;
        int i2 = flowCounter + 113;
        flowIndex = i2 % 128;
        char[] chars = null;
        if (value != null) {
            int i4 = flowIndex + 73;
            flowCounter = i4 % 128;
            chars = value.toCharArray();
        }
        // The shuffled array's first four chars act as a rolling key. From index 4 on, each char
        // is combined with shuffle[i % 4] and a term derived from its position and decryptKey.
        char[] shuffle = CharShuffler.shuffle(decryptKey, chars);
        int i6 = 4;
        while (i6 < shuffle.length) {
            int i8 = flowIndex + 83;
            flowCounter = i8 % 128;
            if (i8 % 2 == 0) {
                shuffle[i6] = (char) (int) (shuffle[i6] ^ shuffle[i6 % 4] ^ (i6 - 4) * decryptKey);
                i6++;
            } else {
                shuffle[i6] = (char) (int) ((shuffle[i6] ^ shuffle[i6 << 4]) / (i6 * 5 + decryptKey));
                i6 += 72;
            }
            int i9 = 2 % 2;
        }
        // Drops the four key chars. The shuffled array must therefore hold at least four chars, or
        // this String constructor throws.
        return new String(shuffle, 4, shuffle.length - 4);
    }

    /**
     * Package-private so the static block can reset the key. It has to run before any
     * decryptString call.
     */
    static void initDecryptKey() {
        decryptKey = -2035087769898967574L;
    }
}
