/*
 * Represents a rewarded-video placement built on AdInstance, and counts as cached only when the
 * base check passes and the file cached for the ad's video URL exists with nonzero size. Showing
 * it registers the instance in AdRegistry under adId before starting AdActivity, and destroy
 * removes that entry. Playback callbacks log a debug message, notify the listener manager and
 * report events 307, 309 and 310. The reward callback also sends a report when a video URL was
 * set.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import com.elvirio.sdk.AdActivity;
import com.elvirio.sdk.video.RewardedVideoListener;

import java.io.File;

public final class RewardedVideoInstance extends AdInstance {
    /**
     * Only onRewarded reads this, to decide whether to send a report, and it is separate from
     * ad.getVideoUrl used by isCached.
     */
    private String videoUrl;
    private static int stringIndexBase;
    private static int stringLengthBase;
    private static int stringCharBase;
    private static byte[] stringData;
    /**
     * decodeString reads stringData when it is non-null and falls back to this array otherwise.
     */
    private static short[] stringDataWide;

    static {
        stringCharBase = -1739156856;
        stringData = new byte[]{-26, 26, -68, -1, -15, 2, 17, -19, 33, -17, 35, -46, 10, 1, -5, 19, -14, -1, 1, -14, 17, -22,
                18, 19, -28, -1, -26, 26, -68, -1, 1, -10, 41, -42, 10, 1, -5, 19, -14, -1, 1, -14, 17, -22, 18, 19,
                -28, -1, -26, 26, -68, -1, 1, -14, 17, -22, 18, 19, -18, -1, 1, -14, 17, -22, 18, 19, -28, -1, 0, 0, 0};
        stringIndexBase = 412011159;
        stringLengthBase = 109;
    }

    public RewardedVideoInstance(String placementId) {
        super(placementId);
    }

    @Override
    public final int getAdType() {
        return 2;
    }

    public final void setListener(RewardedVideoListener listener) {
        // The listener is held by the inherited listenerManager, not by this instance.
        listenerManager.setRewardedVideoListener(listener);
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public final boolean isCached() {
        try {
            if (!super.isCached()) {
                return false;
            }
            // If the ad or its URL causes any exception here, the catch below turns it into false.
            File videoFile = CacheFiles.getCacheFile(AppContext.getApplication(), ad.getVideoUrl(), null);
            return videoFile.exists() && videoFile.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void onShow() {
        // The base registers first, then adId maps to this instance; destroy removes the
        // mapping after the base.
        super.onShow();
        AdRegistry.register(adId, this);
        startActivity(AdActivity.class);
    }

    @Override
    public final void destroy() {
        super.destroy();
        AdRegistry.unregister(adId);
    }

    public final void onVideoStarted() {
        Logger.logDebug(decodeString(-412011159, (byte) 0, 1739156967, -82, (short) 0).intern() + adId);
        listenerManager.dispatchVideoAdStarted(adId);
        EventReporter.report(adId, 307);
    }

    public final void onVideoEnded() {
        Logger.logDebug(decodeString(-412011133, (byte) 0, 1739156967, -86, (short) 0).intern() + adId);
        listenerManager.dispatchVideoAdEnded(adId);
        EventReporter.report(adId, 309);
    }

    public final void onRewarded() {
        Logger.logDebug(decodeString(-412011111, (byte) 0, 1739156967, -88, (short) 0).intern()
                + adId);
        // The report goes out only when a URL was set; the reward and the 310 event happen
        // regardless.
        if (!TextUtils.isEmpty(videoUrl)) {
            ReportUploader.sendReport(adId, videoUrl);
        }
        listenerManager.dispatchAdRewarded(adId);
        EventReporter.report(adId, 310);
    }

    // Decodes an obfuscated string from the static string table.
    private static String decodeString(int index, byte mask, int firstChar, int lengthDelta, short shift) {
        StringBuilder builder = new StringBuilder();
        // The length is lengthDelta plus 109, so onVideoStarted's -82 gives 27 characters,
        // onVideoEnded's -86 gives 23 and onRewarded's -88 gives 21.
        int length = lengthDelta + stringLengthBase;
        // A sum of exactly -1 means the length is stored in the table at the index itself, and the
        // characters then start one slot further on.
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (stringData != null) {
                length = (byte) (stringData[index + stringIndexBase] + stringLengthBase);
            } else {
                length = (short) (stringDataWide[index + stringIndexBase] + stringLengthBase);
            }
        }
        if (length > 0) {
            // Reading runs backward from the string's last slot: index -412011159 plus base
            // 412011159 is 0, so for length 27 the position starts at 25 and walks down to 0.
            int position = index + length - 2 + stringIndexBase + (lengthFromTable ? 1 : 0);
            char c = (char) (firstChar + stringCharBase);
            builder.append(c);
            for (int i = 1; i < length; i++) {
                if (stringData != null) {
                    // Each character is the previous one plus the table value with shift added and
                    // mask XORed in, so with shift and mask 0, as every caller passes, it is a
                    // plain running sum.
                    c += (byte) (stringData[position--] + shift) ^ mask;
                } else {
                    c += (short) (stringDataWide[position--] + shift) ^ mask;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
