/*
 * Enforces a minimum time between ad shows per placement by persisting per-placement values in
 * ConfigCache under keys formed as a prefix plus the placement id. recordShow stores the last show
 * time, increments a show count, keeps the first show time and notifies ParamEncoder.
 * isWithinShowInterval compares the time since the last recorded show with the TrackingConfig
 * interval and reports event 402 when too little time has passed. The prefixes are decoded once in
 * the static block, after the seed is set.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import com.elvirio.sdk.utils.event.EventManager;
import com.elvirio.sdk.utils.model.TrackingConfig;

public final class ShowLimiter {
    /**
     * Each prefix is joined with a placement id to key one of three values: last show time, show
     * count and first show time.
     */
    private static String showPrefix = null;
    private static String countPrefix = null;
    private static String timePrefix = null;
    private static int flowIndex = 1;
    private static int flowCounter = 0;
    private static long seed;

    static {
        // Sets seed before the three decryptString calls that depend on it.
        initDecryptKey();
        showPrefix = decryptString("").intern();
        countPrefix = decryptString("").intern();
        timePrefix = decryptString("").intern();
        int i2 = flowCounter + 117;
        flowIndex = i2 % 128;
        if (i2 % 2 == 0) {
        }
    }

    public static void recordShow(String placementId) {
        int i = 2 % 2;
        // The last-show timestamp is overwritten on every show. isWithinInterval reads this key.
        ConfigCache.getInstance().put(showPrefix + placementId, System.currentTimeMillis());
        Integer count = ConfigCache.getInstance().get(countPrefix + placementId, Integer.TYPE);
        // A missing count counts as 0, so the first show stores 1.
        if (count == null) {
            int i2 = flowCounter + 37;
            flowIndex = i2 % 128;
            if (i2 % 2 == 0) {
            }
            count = 0;
        }
        Logger.logDebug(decryptString("").intern() + placementId + decryptString("").intern() + count + '1');
        ConfigCache.getInstance().put(countPrefix + placementId, Integer.valueOf(count.intValue() + 1));
        // Written only when absent, so the earliest show is kept. For shows at t=1000 and t=5000,
        // this key stays 1000 while the last-show key becomes 5000.
        Long firstShowTime = ConfigCache.getInstance().get(timePrefix + placementId, Long.TYPE);
        if (firstShowTime == null) {
            ConfigCache.getInstance().put(timePrefix + placementId, System.currentTimeMillis());
        }
        ParamEncoder.addShow(placementId);
        int i4 = flowCounter + 73;
        flowIndex = i4 % 128;
        if (i4 % 2 != 0) {
        }
    }

    /**
     * A null config or an empty placement id yields false. Event 402 is reported each time the
     * check finds the placement still inside its interval.
     */
    public static boolean isWithinShowInterval(TrackingConfig tp) {
        int i = 2 % 2;
        if (tp != null) {
            int i2 = flowIndex + 5;
            flowCounter = i2 % 128;
            if (i2 % 2 != 0) {
            }
            if (!TextUtils.isEmpty(tp.getPlacementId())) {
                boolean isWithinInterval = isWithinInterval(tp.getPlacementId(), tp.getInterval());
                if (isWithinInterval) {
                    int i3 = flowCounter + 63;
                    flowIndex = i3 % 128;
                    if (i3 % 2 == 0) {
                    }
                    EventManager.getInstance().reportEvent(402, null);
                }
                return isWithinInterval;
            }
        }
        int i4 = flowIndex + 113;
        flowCounter = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        return false;
    }

    private static boolean isWithinInterval(String placementId, long interval) {
        int i = 2 % 2;
        int i2 = flowCounter + 5;
        flowIndex = i2 % 128;
        if (i2 % 2 == 0) {
        }
        // An interval of 0 disables limiting for the placement.
        if (interval == 0) {
            return false;
        }
        Long lastTime = ConfigCache.getInstance().get(showPrefix + placementId, Long.TYPE);
        // A placement never shown through recordShow is never limited.
        if (lastTime == null) {
            int i3 = flowCounter + 37;
            flowIndex = i3 % 128;
            if (i3 % 2 == 0) {
            }
            return false;
        }
        Logger.logDebug(decryptString("").intern() + placementId + decryptString("").intern() + (System.currentTimeMillis() - lastTime.longValue()) + decryptString("").intern() + interval);
        // The comparison is strict, with intervals in milliseconds as for currentTimeMillis. With
        // last=10000 and interval=3000, now=12500 gives 2500<3000 and so true, while now=13000
        // gives false.
        if ((System.currentTimeMillis() - lastTime.longValue() < interval ? 24 : 14) != 24) {
            return false;
        }
        int i4 = flowCounter + 53;
        flowIndex = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 15 / 0;
        }
        return true;
    }

    // Decodes an obfuscated string constant
    private static String decryptString(String in) {
        int i = 2 % 2;
        char[] chars = null;
        if (in != null) {
            int i1 = flowCounter + 85;
            flowIndex = i1 % 128;
            chars = in.toCharArray();
            if (i1 % 2 == 0) {
                int i4 = 48 / 0;
            }
        }
        // Same layout as in ActivityTracker: the first four shuffled chars are the key for the
        // remaining ones.
        char[] buff = CharShuffler.shuffle(seed, chars);
        int pos = 4;
        while (pos < buff.length) {
            int i2 = flowIndex + 27;
            flowCounter = i2 % 128;
            if ((i2 % 2 == 0 ? 'R' : 'P') != 'P') {
            }
            // Each char from index 4 is XORed with buff[pos % 4], then XORed with seed*(pos-4)
            // truncated to a char.
            buff[pos] = (char) (buff[pos] ^ buff[pos % 4]);
            buff[pos] = (char) ((seed * (pos - 4)) ^ buff[pos]);
            pos++;
            int i3 = 2 % 2;
        }
        return new String(buff, 4, buff.length - 4);
    }

    /**
     * Package-private setter for seed. It must run before any decryptString call, and the static
     * block calls it first.
     */
    static void initDecryptKey() {
        seed = 1070504226675884080L;
    }
}
