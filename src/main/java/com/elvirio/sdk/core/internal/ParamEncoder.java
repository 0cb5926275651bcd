/*
 * Stores each placement's show times as one comma-joined string in ConfigCache, under the prefix
 * followed by the placement id. addShow appends and trims the record, and getShowTimes and
 * getShowCount read it. reportImpression posts screen size and ad details to the impression url.
 * The record methods are synchronized on the class, so no two of them interleave during addShow's
 * read, change and write; reportImpression is not synchronized and touches no record.
 */
package com.elvirio.sdk.core.internal;

import android.app.Application;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elvirio.sdk.bean.AdBean;
import com.elvirio.sdk.utils.model.AdConfig;
import com.elvirio.sdk.utils.model.TrackingConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The show record of each placement (the times it was shown, kept in ConfigCache), the
// request values made from it, and the impression report.
final class ParamEncoder {

    /**
     * Key example: placement p1 is stored under show_record_p1.
     */
    private static final String RECORD_PREFIX = "show_record_";
    // the record keeps the latest shows only
    private static final int MAX_RECORD = 50;

    // Adds a show, now, to the placement's record.
    static synchronized void addShow(String placementId) {
        List<String> record = readRecord(placementId);
        // Epoch milliseconds as decimal text contain no comma, so they survive the join and the
        // later split.
        record.add(String.valueOf(System.currentTimeMillis()));
        // Oldest first: with 50 stored, adding the 51st removes index 0 once, leaving 50.
        while (record.size() > MAX_RECORD) {
            record.remove(0);
        }
        ConfigCache.getInstance().put(RECORD_PREFIX + placementId, TextUtils.join(",", record));
    }

    // The show times from index getAdType() of the config up to endIndex (oldest first), comma separated.
    static synchronized String getShowTimes(TrackingConfig config, int endIndex) {
        List<String> record = readRecord(config.getPlacementId());
        // getAdType serves as the start index, and a negative value is raised to 0; with 10 shows,
        // adType 3 and endIndex 8, the result is entries 3 to 7, five times.
        int from = Math.max(0, config.getAdType());
        int to = Math.min(endIndex, record.size());
        // An endIndex beyond the record is cut to its size; an empty or inverted range gives an
        // empty string, not null.
        if (from >= to) {
            return "";
        }
        return TextUtils.join(",", record.subList(from, to));
    }

    // How many shows the placement's record holds.
    static synchronized int getShowCount(String placementId) {
        // At most MAX_RECORD, since addShow trims to it.
        return readRecord(placementId).size();
    }

    // Sends the impression report of an ad shown in the placement.
    static void reportImpression(AdBean bean, String placementId) {
        try {
            AdConfig config = AdRequestSender.getConfig();
            // Without a report url nothing is sent, and only a debug line is written.
            if (config == null || config.getReport() == null || TextUtils.isEmpty(config.getReport().getUrl())) {
                Logger.logDebug("impression report: no report url");
                return;
            }
            Application app = AppContext.getApplication();
            // Width and height are sent in pixels as decimal text.
            DisplayMetrics metrics = app.getResources().getDisplayMetrics();
            // placement, screen width and height, package, web view flag, app key, ad url
            byte[] payload = PayloadBuilder.buildReportPayload(placementId,
                    String.valueOf(metrics.widthPixels), String.valueOf(metrics.heightPixels),
                    bean.getPkgName(), bean.isWebview() ? "1" : "0",
                    PayloadBuilder.getAppKey(), bean.getAdUrl());
            // No callback is set, so the server's reply is not read here.
            ConfigProvider.newPostRequest()
                    .url(PayloadBuilder.buildImpressionUrl(config.getReport().getUrl()))
                    .headers(ConnectionConfigLoader.createDefaultHeaders())
                    .body(new ByteArraySource(payload))
                    .connectTimeout(30000)
                    .readTimeout(60000)
                    .build()
                    .send(app);
        } catch (RuntimeException e) {
            // a fault of the SDK itself is no failed report
            throw e;
        } catch (Exception e) {
            Logger.logErrorWithThrowable("impression report", e);
            CrashReporter.getInstance().saveError(e);
        }
    }

    /**
     * Copying into an ArrayList matters: Arrays.asList is fixed-size, and addShow adds and removes
     * entries; an absent or empty value gives an empty list.
     */
    private static List<String> readRecord(String placementId) {
        String stored = ConfigCache.getInstance().get(RECORD_PREFIX + placementId, String.class);
        List<String> record = new ArrayList<>();
        if (!TextUtils.isEmpty(stored)) {
            record.addAll(Arrays.asList(stored.split(",")));
        }
        return record;
    }
}
